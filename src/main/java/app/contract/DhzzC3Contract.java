/*
 * Declares the DhzzC3 contract. Each of its three interfaces extends an interface of
 * DhzzC3Contract2, so implementers must also meet that interface's methods.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC3Contract {
    interface DhzzC3View extends DhzzC3Contract2.Presenter {
        void onItemUpdated(DhzzC3DTO item);

        void delete(String id);

    }

    interface DhzzC3Callback extends DhzzC3Contract2.View2  {

        void onItemLoaded(DhzzC3DTO item);

        void hideLoading();
    }

    interface DhzzC3Model  extends DhzzC3Contract2.Model {
        /**
         * fetchDhzzC3 reports a BaseResult<String>, whereas submitDhzzC3 returns the DTO itself.
         */
        DisposableSubscriber fetchDhzzC3(String id, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber submitDhzzC3(DhzzC3DTO dto, OnModelCallBack<DhzzC3DTO> callBack);
    }

}
