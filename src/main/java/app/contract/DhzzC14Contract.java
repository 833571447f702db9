/*
 * Extends the single-item C14 contract with grid points, deletion and saving. An implementation of
 * any role here must also implement the matching role of DhzzC14ItemContract. The model's save
 * callback receives a DhzzC14DTO, while its delete callback receives a BaseResult wrapping a
 * String.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointDTO;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC14Contract {

    interface View2 extends DhzzC14ItemContract.View2 {

        void showGridPoints(List<DhzzEntryGridPointDTO> result);

        void showEmpty();

        void showItem2(DhzzC14DTO item);
    }

    interface Presenter extends DhzzC14ItemContract.Presenter {

        void onGridPoints(List<DhzzEntryGridPointDTO> gridPoints);

        void delete(String id);

        void onSave(DhzzC14DTO item);
    }

    interface Model extends DhzzC14ItemContract.Model {

        DisposableSubscriber requestDelete(String id, OnModelCallBack<BaseResult<String>> listener);

        /**
         * The grid point list is both the input and the callback's result type, and the view's
         * showGridPoints takes that same List type.
         */
        DisposableSubscriber requestGridPoints(List<DhzzEntryGridPointDTO> result, OnModelCallBack<List<DhzzEntryGridPointDTO>> listener);

        DisposableSubscriber requestSave(DhzzC14DTO disaster, OnModelCallBack<DhzzC14DTO> listener);
    }
}
