/*
 * Adds saving and deleting of DhzzC8 records on top of the View2, Model and Presenter of
 * DhzzC8Contract. submitRecord reports the stored DhzzC8DTO, which View2.showSavedRecord takes,
 * while removeRecord reports only a BaseResult of String for the removed id.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;

public interface DhzzC8EditContract {

    interface View2 extends DhzzC8Contract.View2 {
        void dismissDialog();

        void showSavedRecord(DhzzC8DTO dto);
    }

    interface Model extends DhzzC8Contract.Model {
        io.reactivex.subscribers.DisposableSubscriber submitRecord(
                DhzzC8DTO record,
                OnModelCallBack<DhzzC8DTO> callBack
        );

        io.reactivex.subscribers.DisposableSubscriber removeRecord(String id, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface Presenter extends DhzzC8Contract.Presenter {

        void delete(String item);

        void saveRecord(DhzzC8DTO record);
    }
}
