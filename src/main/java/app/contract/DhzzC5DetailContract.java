/*
 * Defines loading one DhzzC5DTO by id: presenter loadRecord, model requestRecord with a callback
 * on the bare DTO, view showRecord. The edit contract extends all three.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;

public interface DhzzC5DetailContract {
    interface DhzzC5DetailView{
        void showRecord(DhzzC5DTO dhzzC5DTO);
    }

    interface DhzzC5DetailPresenter{

        void loadRecord(String id);
    }

    interface DhzzC5DetailModel{

        io.reactivex.subscribers.DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC5DTO> callBack);
    }
}
