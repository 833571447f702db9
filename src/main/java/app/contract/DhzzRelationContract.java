/*
 * Declares save and delete roles for one DhzzRelationDTO. The model's save callback receives a
 * DhzzRelationDTO and its delete callback a BaseResult wrapping a String, while the view can show
 * the item or an empty state.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzRelationContract {

    interface View2 {

        void showEmpty();

        void showItem(DhzzRelationDTO item);
    }

    interface Presenter {

        void onSave(DhzzRelationDTO item);

        void delete(String id);
    }

    interface Model {

        DisposableSubscriber requestDelete(String id, OnModelCallBack<BaseResult<String>> listener);

        DisposableSubscriber requestSave(DhzzRelationDTO item, OnModelCallBack<DhzzRelationDTO> listener);
    }
}
