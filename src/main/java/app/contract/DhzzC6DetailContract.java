/*
 * Defines loading one DhzzC6DTO by id: presenter loadRecord, model requestRecord with a callback
 * on the bare DTO, view showRecord. The edit contract extends all three.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;

public interface DhzzC6DetailContract {
    interface DhzzC6DetailView{
        void showRecord(DhzzC6DTO dhzzC6DTO);
    }

    interface DhzzC6DetailPresenter{

        void loadRecord(String id);
    }

    interface DhzzC6DetailModel{

        io.reactivex.subscribers.DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC6DTO> callBack);
    }
}
