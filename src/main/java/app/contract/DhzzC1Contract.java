/*
 * Builds the C1 record roles on top of DhzzDetailContract's view, presenter and model, adding
 * display, deletion and saving of a DhzzC1DTO.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC1Contract {

    interface View2 extends DhzzDetailContract.DhzzView {

        void showItem(DhzzC1DTO item);

        void showEmpty();
    }

    interface Presenter extends DhzzDetailContract.DhzzPresenterContract {

        void delete(String id);

        void onSave(DhzzC1DTO item);
    }

    interface Model extends DhzzDetailContract.Model {

        /**
         * Deletion here is keyed by processInstId, and its callback gets a BaseResult wrapping a
         * String rather than a record.
         */
        DisposableSubscriber requestDelete(String processInstId, OnModelCallBack<BaseResult<String>> listener);

        DisposableSubscriber requestSave(DhzzC1DTO item, OnModelCallBack<DhzzC1DTO> listener);
    }
}
