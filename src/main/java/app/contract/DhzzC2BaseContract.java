/*
 * Declares base interfaces for DhzzC2DTO items: one delivers a loaded item, one deletes by pid,
 * and one fetches by id. DhzzC2Contract extends all three.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC2BaseContract {

    interface BaseItemView {
        void onItemLoaded(DhzzC2DTO dto);
    }
    interface BaseDeleteView {
        void onDeleteItem(String pid);
    }
    interface BaseModel {

        DisposableSubscriber fetchItem(String id, OnModelCallBack<DhzzC2DTO> callback);

    }
}
