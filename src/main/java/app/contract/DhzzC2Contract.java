/*
 * Builds the DhzzC2 contract on top of DhzzC2BaseContract, so each interface here inherits a base
 * member as well.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC2Contract {
    interface DhzzC2View extends DhzzC2BaseContract.BaseDeleteView {
        void showDetail(DhzzC2DTO dto);

        void delete(String id);
    }

    /**
     * Because this extends BaseItemView, an implementer must provide both onItemLoaded and
     * onDetailLoaded, and both take a DhzzC2DTO.
     */
    interface DhzzC2Callback extends DhzzC2BaseContract.BaseItemView {
        void onDetailLoaded(DhzzC2DTO dto);

        void hideLoading();
    }

    interface DhzzC2Model  extends DhzzC2BaseContract.BaseModel{
        /**
         * fetchDhzzC2 reports a BaseResult<String>, while the inherited fetchItem reports a
         * DhzzC2DTO for the same kind of id.
         */
        DisposableSubscriber fetchDhzzC2(String id, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber submitDhzzC2(DhzzC2DTO dto, OnModelCallBack<DhzzC2DTO> callBack);
    }

}
