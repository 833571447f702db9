/*
 * Loads a hidden point together with one of its disaster records. Model.queryPointDetail reports
 * both as an androidx Pair, and View2.showPointDetail takes them as two separate arguments. The
 * edit contract extends all three roles.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;

public interface HiddenPointDetailContract {

    interface View2 {
        void showPointDetail(HiddenPointDTO point, HiddenDisasterRecordDTO record);
    }


    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPointDetail(
                String recordId,
                String pointId,
                OnModelCallBack<androidx.core.util.Pair<HiddenPointDTO, HiddenDisasterRecordDTO>> callBack
        );
    }

    interface Presenter {

        /**
         * Takes pointId before recordId, while queryPointDetail takes recordId first.
         */
        void loadPointDetail(String pointId, String recordId);
    }
}
