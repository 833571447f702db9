/*
 * Declares view, presenter and model roles for one DhzzC8DTO, which the model looks up by id. The
 * presenter's only action is onDelete.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC8Contract {

    interface View2 {

        void showItem(DhzzC8DTO item);
    }

    interface Presenter {

        void onDelete(String id);
    }

    interface Model {

        DisposableSubscriber requestItem(String id, OnModelCallBack<DhzzC8DTO> listener);
    }
}
