/*
 * Extends each detail interface, so an edit screen inherits loading by id and adds saving and
 * deleting. A save hands the saved DhzzC10DTO back through its callback, while a delete hands back
 * only a BaseResult<String>.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;

public interface DhzzC10EditContract {
    
    interface DhzzC10EditView extends DhzzC10DetailContract.DhzzC10DetailView {
        void showRecord2(DhzzC10DTO record);

        void showSaveSuccess();
    }

    interface DhzzC10EditPresenter extends DhzzC10DetailContract.DhzzC10DetailPresenter{
        void saveRecord(DhzzC10DTO dhzzC10DTO);

        void delete(String id);
    }

    interface DhzzC10EditModel extends DhzzC10DetailContract.DhzzC10DetailModel {

        io.reactivex.subscribers.DisposableSubscriber requestSaveRecord(DhzzC10DTO dhzzC10DTO, OnModelCallBack<DhzzC10DTO> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack);

    }
}
