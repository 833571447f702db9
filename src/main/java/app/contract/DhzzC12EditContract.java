/*
 * Extends the DhzzC12 detail contract with saving and deleting, so an edit screen also gets
 * loadRecord, queryRecord and showRecord. submitRecord reports the stored DhzzC12DTO, which
 * showSavedRecord takes, while removeRecord reports only a BaseResult of String and no record.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;

public interface DhzzC12EditContract {
    interface View2 extends DhzzC12DetailContract.View2 {
        void showSavedRecord(DhzzC12DTO c12);

        void dismissDialog();
    }

    interface Model extends DhzzC12DetailContract.Model {
        io.reactivex.subscribers.DisposableSubscriber submitRecord(
                DhzzC12DTO c12,
                OnModelCallBack<DhzzC12DTO> callBack
        );

        io.reactivex.subscribers.DisposableSubscriber removeRecord(String id, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface Presenter extends DhzzC12DetailContract.Presenter {
        void saveRecord(DhzzC12DTO c12);

        void delete(String id);
    }
}
