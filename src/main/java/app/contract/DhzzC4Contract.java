/*
 * Declares the read-only roles for a single DhzzC4DTO keyed by table URL; DhzzC4EditContract
 * extends all three interfaces to add saving and deleting.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * app.contract.DhzzC4Contract.java DhzzC4详情Contract
 **/
public interface DhzzC4Contract {

    interface Model {
        DisposableSubscriber requestDhzzC4(String tableUrl, OnModelCallBack<DhzzC4DTO> callBack);
    }

    interface View2 {
        void showDhzzC4(DhzzC4DTO data);
    }

    interface Presenter {
        void loadDhzzC4(String tableUrl);
    }


}
