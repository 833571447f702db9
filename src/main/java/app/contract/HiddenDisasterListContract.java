/*
 * Pages the disaster records of one hidden point. The Presenter takes a HiddenDisasterRecordQO
 * through applyQuery and a point id on each load. Model.queryPage needs the point id and the query
 * together, and reports a Pager through its callback. View2 shows each page along with the
 * refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordQO;

public interface HiddenDisasterListContract {

    interface View2 {
        void setRefreshing(boolean isRefreshing);

        void setLoadingMore(boolean isLoadingMore);

        void showPage(Pager<HiddenDisasterRecordDTO> pager);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPage(
                String pointId,
                HiddenDisasterRecordQO query,
                OnModelCallBack<Pager<HiddenDisasterRecordDTO>> callBack
        );
    }

    interface Presenter {
        void applyQuery(HiddenDisasterRecordQO query);

        /**
         * Loading more and refreshing each take the point's id.
         */
        void loadMoreRecords(String pointId);

        void refreshRecords(String pointId);

        HiddenDisasterRecordQO getQuery();
    }
}
