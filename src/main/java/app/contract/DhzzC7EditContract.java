/*
 * Extends the DhzzC7 detail contract with saving and deleting, so an edit screen also gets
 * loadRecord, queryRecord and showRecord. submitRecord reports the stored DhzzC7DTO, which
 * showSavedRecord takes, while removeRecord reports only a BaseResult of String and no record.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;

public interface DhzzC7EditContract {

    interface View2 extends DhzzC7DetailContract.View2 {
        void dismissDialog();

        void showSavedRecord(DhzzC7DTO dhzzC7DTO);
    }

    interface Model extends DhzzC7DetailContract.Model {
        io.reactivex.subscribers.DisposableSubscriber submitRecord(
                DhzzC7DTO record,
                OnModelCallBack<DhzzC7DTO> callBack
        );

        io.reactivex.subscribers.DisposableSubscriber removeRecord(String id, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface Presenter extends DhzzC7DetailContract.Presenter {
        void delete(String item);

        void saveRecord(DhzzC7DTO record);
    }
}
