/*
 * Adds saving and deleting of DhzzC13 records on top of the View2, Model and Presenter of
 * DhzzC13Contract. submitRecord reports the stored DhzzC13DTO, which View2.showSavedRecord takes,
 * while removeRecord reports only a BaseResult of String for the removed id.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;

public interface DhzzC13EditContract {
    interface View2 extends DhzzC13Contract.View2 {

        void showSavedRecord(DhzzC13DTO record);

        void dismissDialog();
    }

    interface Model extends DhzzC13Contract.Model {
        io.reactivex.subscribers.DisposableSubscriber submitRecord(
                DhzzC13DTO record,
                OnModelCallBack<DhzzC13DTO> callBack
        );

        io.reactivex.subscribers.DisposableSubscriber removeRecord(String id, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface Presenter extends DhzzC13Contract.Presenter {

        void saveRecord(DhzzC13DTO record);

        void delete(String item);
    }
}
