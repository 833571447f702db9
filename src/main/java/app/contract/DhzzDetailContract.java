package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Contract for one DhzzC1DTO. It is loaded by id and shown by the view.
 */
public interface DhzzDetailContract {
    interface Model {
        DisposableSubscriber loadDhzzDetail(String id, OnModelCallBack<DhzzC1DTO> callBack);
    }

    interface DhzzPresenterContract {
        void loadDhzzDetail(String id);
    }

    interface DhzzView {
        void showDhzzDetail(DhzzC1DTO dhzzDetail);
    }
}
