/*
 * Defines editing of one HiddenPointDTO as model, presenter and view roles, each built on a
 * matching role from HiddenPointContract. The model adds calls to fetch detail by id and name,
 * fetch a MenuEditState, and submit, upload or delete a point. The view shows menu state, edit
 * results and detail, and can hide loading.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HiddenPointEditContract {

    interface HiddenPointEditModel extends HiddenPointContract.HiddenPointModel {
        /**
         * Every model call gets its result through the callback it is given, and returns a DisposableSubscriber for
         * that request.
         */
        DisposableSubscriber submitPoint(HiddenPointDTO point, OnModelCallBack<Map<String,Object>> callBack);

        DisposableSubscriber queryPointDetail(String id, String name, OnModelCallBack<BaseResult<HiddenPointDTO>> callBack);

        DisposableSubscriber fetchMenuState(String id, OnModelCallBack<MenuEditState> callBack);

        DisposableSubscriber deleteHiddenPoint(String id, OnModelCallBack<BaseResult<String>> callBack);

        DisposableSubscriber uploadPoint(HiddenPointDTO point, OnModelCallBack<BaseResult<Map<String, Object>>> callBack);
    }

    /**
     * Extends HiddenPointContract.HiddenPointView, so any implementation also carries that
     * interface's methods.
     */
    interface HiddenPointPresenterContract extends HiddenPointContract.HiddenPointView {
        void updateField(String id, String key);

        void delete(String id);

        void savePoint(HiddenPointDTO point);

        void loadPoint(String id);

        void showPoint(HiddenPointDTO point);
    }

    /**
     * Extends HiddenPointContract.HiddenPointCallback, so an implementing view takes on those
     * callback methods too.
     */
    interface HiddenPointView extends HiddenPointContract.HiddenPointCallback {
        void showMenuState(HiddenPointDTO item, MenuEditState editState);

        void onMenuEdit(MenuEditState editState);

        void showEditResult(HiddenPointDTO item, MenuEditState editState);

        void showPointDetail(HiddenPointDTO item);

        void hideLoading();
    }
}
