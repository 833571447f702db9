/*
 * Declares search roles for hidden points by keyword and project id. The search yields an androidx
 * Pair of a HiddenPointDTO and a HiddenPatrolRecordDTO, matching the two arguments of the view's
 * showRecord.
 */
package app.contract;

import androidx.core.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HiddenPointContract2 {

    interface View2 {

        void showRecord(HiddenPointDTO record, HiddenPatrolRecordDTO delete);
    }

    interface Presenter {

        void onSearch(String keywords, String projectId);
    }

    interface Model {

        DisposableSubscriber requestRecords(String keywords, String projectId, OnModelCallBack<Pair<HiddenPointDTO, HiddenPatrolRecordDTO>> listener);
    }
}
