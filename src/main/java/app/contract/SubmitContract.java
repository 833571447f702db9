/*
 * Declares the roles for a submit form: the presenter and the model both take a name, a hasCheck
 * string and the content. The model reports a BaseResult of String, and View2 only signals
 * success.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.SubmitContract.java 提交页面
 **/
public interface SubmitContract {

    interface Model {
        DisposableSubscriber requestSubmit(String name, String hasCheck,String content, OnModelCallBack<BaseResult<String>> callBack);
    }


    interface View2 {
        void showSubmitSuccess();
    }


    interface Presenter {
        void saveSubmitForm(String name, String hasCheck,String content);
    }


}
