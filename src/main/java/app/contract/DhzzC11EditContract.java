/*
 * Extends each detail interface so an edit screen inherits loading by id and adds delete and save.
 * A save hands the saved DhzzC11DTO back through its callback, while a delete hands back only a
 * BaseResult<String>; the view adds showRecord4 and showSaveSuccess.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;

public interface DhzzC11EditContract {
    interface DhzzC11EditView extends DhzzC11DetailContract.DhzzC11DetailView{
        void showRecord4(DhzzC11DTO dhzzC11DTO);

        void showSaveSuccess();
    }

    interface DhzzC11EditPresenter extends DhzzC11DetailContract.DhzzC11DetailPresenter{

        void delete(String id);

        void saveRecord(DhzzC11DTO dhzzC11DTO);
    }

    interface DhzzC11EditModel extends DhzzC11DetailContract.DhzzC11DetailModel{

        io.reactivex.subscribers.DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestSaveRecord(DhzzC11DTO dhzzC11DTO, OnModelCallBack<DhzzC11DTO> callBack);

    }
}
