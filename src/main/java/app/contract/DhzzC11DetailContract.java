/*
 * Defines loading one DhzzC11DTO by id: presenter loadRecord, model requestRecord with a callback
 * typed on the bare DTO, view showRecord. The edit contract extends all three interfaces.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;

public interface DhzzC11DetailContract {
    interface DhzzC11DetailView {
        void showRecord(DhzzC11DTO record);
    }

    interface DhzzC11DetailPresenter {
        void loadRecord(String id);
    }

    interface DhzzC11DetailModel {
        io.reactivex.subscribers.DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC11DTO> callBack);
    }
}
