/*
 * Defines loading one DhzzC10DTO by id: presenter loadRecord, model requestRecord with a callback
 * typed on the bare DTO, view showRecord. The edit contract extends all three interfaces.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;

public interface DhzzC10DetailContract {
    interface DhzzC10DetailView {
        void showRecord(DhzzC10DTO dhzzC10DTO);
    }

    interface DhzzC10DetailPresenter {
         void loadRecord(String id);
    }

    interface DhzzC10DetailModel {

        io.reactivex.subscribers.DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC10DTO> callBack);
    }
}
