/*
 * Declares roles for submitting a Map of String keys to Objects. The model's callback receives a
 * BaseResult wrapping a String, and the view declares no methods.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface MapSubmitContract {

    interface View2 {

    }

    interface Presenter {

        void onSubmit(Map<String, Object> params);
    }

    interface Model {

        DisposableSubscriber requestSubmit(Map<String, Object> params, OnModelCallBack<BaseResult<String>> listener);
    }
}
