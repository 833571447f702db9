/*
 * Declares roles for risk disaster records queried by community and riskPointSubType. The model's
 * callback receives an androidx Pair of a RiskPointDTO and a RiskDisasterRecordDTO, matching the
 * two arguments of the view's showRecord.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;

import io.reactivex.subscribers.DisposableSubscriber;
import androidx.core.util.Pair;

public interface RiskDisasterContract {


    interface View2 {

        void showRecord(RiskPointDTO record, RiskDisasterRecordDTO delete);
    }

    interface Presenter {

        void onQuery(String community, String riskPointSubType);
    }

    interface Model {

        DisposableSubscriber requestRecords(String community, String riskPointSubType, OnModelCallBack<Pair<RiskPointDTO, RiskDisasterRecordDTO>> listener);
    }
}
