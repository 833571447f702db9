/*
 * Extends each detail interface so an edit screen inherits loading by id and adds save and delete.
 * A save returns the saved DhzzC5DTO through its callback and a delete only a BaseResult<String>.
 * The view here is told of a delete through showDeleteSuccess rather than of a save.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;

public interface DhzzC5EditContract {
    interface DhzzC5EditView extends DhzzC5DetailContract.DhzzC5DetailView{

        void showRecord3(DhzzC5DTO dhzzC5DTO);

        void showDeleteSuccess();
    }

    interface DhzzC5EditPresenter extends DhzzC5DetailContract.DhzzC5DetailPresenter{

        void saveRecord(DhzzC5DTO dhzzC5DTO);

        void delete(String id);
    }

    interface DhzzC5EditModel extends DhzzC5DetailContract.DhzzC5DetailModel{

        io.reactivex.subscribers.DisposableSubscriber requestSaveRecord(DhzzC5DTO dhzzC5DTO, OnModelCallBack<DhzzC5DTO> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack);

    }
}
