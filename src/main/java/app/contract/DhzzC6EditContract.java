/*
 * Extends each detail interface so an edit screen inherits loading by id and adds save and delete.
 * A save returns the saved DhzzC6DTO through its callback and a delete only a BaseResult<String>.
 * The view adds showRecord5 and showSaveSuccess.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;

public interface DhzzC6EditContract {

    interface DhzzC6EditView extends DhzzC6DetailContract.DhzzC6DetailView{

        void showRecord5(DhzzC6DTO dhzzC6DTO);

        void showSaveSuccess();
    }

    interface DhzzC6EditPresenter extends DhzzC6DetailContract.DhzzC6DetailPresenter{

        void saveRecord(DhzzC6DTO dhzzC6DTO);

        void delete(String id);
    }

    interface DhzzC6EditModel extends DhzzC6DetailContract.DhzzC6DetailModel{

        io.reactivex.subscribers.DisposableSubscriber requestSaveRecord(DhzzC6DTO dhzzC6DTO, OnModelCallBack<DhzzC6DTO> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack);
    }
}
