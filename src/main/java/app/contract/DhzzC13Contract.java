/*
 * Declares view, presenter and model roles for one DhzzC13DTO. The model looks it up by a query
 * string with a callback typed for a DhzzC13DTO, and the view displays that item.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC13Contract {

    interface View2 {

        void showItem(DhzzC13DTO item);
    }

    interface Presenter {

        void onDelete(String id);
    }

    interface Model {

        DisposableSubscriber requestItem(String query, OnModelCallBack<DhzzC13DTO> listener);
    }
}
