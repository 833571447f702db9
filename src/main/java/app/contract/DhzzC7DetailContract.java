/*
 * Loads one DhzzC7 record by id: Presenter.loadRecord takes the id, Model.queryRecord reports it,
 * and View2.showRecord displays it.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;

public interface DhzzC7DetailContract {

    interface View2 {
        void showRecord(DhzzC7DTO record);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryRecord(String id, OnModelCallBack<DhzzC7DTO> callBack);
    }

    interface Presenter {
        void loadRecord(String id);
    }
}
