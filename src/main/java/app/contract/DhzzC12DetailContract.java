/*
 * Loads one DhzzC12 record by id: Presenter.loadRecord takes the id, Model.queryRecord reports the
 * record through its callback, and View2.showRecord displays it.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;

public interface DhzzC12DetailContract {
    interface View2 {
        void showRecord(DhzzC12DTO dhzzC12DTO);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryRecord(
                String id,
                OnModelCallBack<DhzzC12DTO> callBack
        );
    }

    interface Presenter {
        void loadRecord(String id);
    }
}
