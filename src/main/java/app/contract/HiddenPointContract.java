/*
 * Declares the hidden point contract: the view loads a point by id, and the model reports a
 * HiddenPointDTO of the type onPointLoaded takes.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HiddenPointContract {
    interface HiddenPointView {
        void loadHiddenPoint(String id);
    }

    interface HiddenPointCallback {
        void onPointLoaded(HiddenPointDTO dto);
    }

    interface HiddenPointModel {
        DisposableSubscriber fetchHiddenPoint(String id, OnModelCallBack<HiddenPointDTO> callBack);
    }

}
