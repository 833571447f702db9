/*
 * Extends the DhzzC4 detail roles with saving and deleting. Because each interface extends its
 * DhzzC4Contract counterpart, an implementation must also provide the inherited load and show
 * members. Delete reports a BaseResult of String, while save reports a DhzzC4DTO through its
 * callback.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.DhzzC4EditContract.java DhzzC4编辑Contract
 **/
public interface DhzzC4EditContract {

    interface Model extends DhzzC4Contract.Model {
        DisposableSubscriber requestDeleteDhzzC4(String tableUrl, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestSaveDhzzC4(DhzzC4DTO data, OnModelCallBack<DhzzC4DTO> callBack);
    }

    interface View2 extends DhzzC4Contract.View2 {
        void showDhzzC4Saved(DhzzC4DTO data);
        void showDhzzC4Loaded();
    }

    interface Presenter extends DhzzC4Contract.Presenter {
        void saveDhzzC4(DhzzC4DTO data);
        void delete(String tableUrl);
    }


}
