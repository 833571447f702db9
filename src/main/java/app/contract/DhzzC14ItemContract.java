/*
 * Declares the base roles for loading one DhzzC14DTO by project id. DhzzC14Contract extends each
 * of its three interfaces, so members added here must be implemented there too.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC14ItemContract {

    interface View2 {

        void showItem(DhzzC14DTO item);
    }

    interface Presenter {

        void onSelect(String id);
    }

    interface Model {

        DisposableSubscriber requestItem(String projectId, OnModelCallBack<DhzzC14DTO> listener);
    }
}
