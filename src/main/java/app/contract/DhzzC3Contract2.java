/*
 * Declares the roles for loading one DhzzC3DTO by table URL: the model fetches it through a
 * callback and View2 shows it, while DhzzC3ListContract covers the paged list.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * app.contract.DhzzC3Contract2.java DhzzC3详情Contract
 **/
public interface DhzzC3Contract2 {

    interface Model {
        DisposableSubscriber requestDhzzC3(String tableUrl, OnModelCallBack<DhzzC3DTO> callBack);
    }

    interface View2 {
        void showDhzzC3(DhzzC3DTO data);
    }

    interface Presenter {
        void loadDhzzC3(String tableUrl);
    }


}
