/*
 * Pages the disaster records of one risk point. The Presenter takes a RiskDisasterRecordQO through
 * applyQuery and a point id on each load. Model.queryPage needs the point id and the query
 * together, and reports a Pager through its callback. The view interface here is named View and
 * shows each page along with the refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordQO;

public interface RiskDisasterListContract {

    interface View {
        void setRefreshing(boolean isRefreshing);

        void setLoadingMore(boolean isLoadingMore);

        void showPage(Pager<RiskDisasterRecordDTO> pager);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPage(
                String pointId,
                RiskDisasterRecordQO query,
                OnModelCallBack<Pager<RiskDisasterRecordDTO>> callBack
        );
    }

    interface Presenter {

        void applyQuery(RiskDisasterRecordQO query);

        /**
         * Loading more and refreshing each take the point's id.
         */
        void loadMoreRecords(String pointId);

        void refreshRecords(String pointId);

        RiskDisasterRecordQO getQuery();
    }
}
