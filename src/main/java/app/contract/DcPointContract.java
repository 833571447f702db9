/*
 * Loads one DcPointInfo by id through requestPoint. Its callback gets a BaseResult wrapper, but
 * showPoint takes the bare DcPointInfo, so the presenter has to take the info out of the result.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.dc.DcPointInfo;

public interface DcPointContract {
    interface DcPointView {
        void showPoint(DcPointInfo dcPointInfo);
    }

    interface DcPointPresenter {
         void loadPoint(String id);
    }

    interface DcPointModel {

        io.reactivex.subscribers.DisposableSubscriber requestPoint(String id, OnModelCallBack<BaseResult<DcPointInfo>> dhzzPointInfoOnModelCallBack);
    }
}
