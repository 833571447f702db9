/*
 * Declares paged list roles for RiskPatrolRecordDTO records. As in the hidden patrol list, refresh
 * and load-more take a String id, and requestPage takes a point string alongside the
 * RiskPatrolRecordQO, returning one Pager for the view.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordQO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface RiskPatrolRecordListContract {

    interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showPage(Pager<RiskPatrolRecordDTO> result);
    }

    interface Presenter {

        void onQuery(RiskPatrolRecordQO query);

        void loadMoreRecords(String id);

        void refreshRecords(String id);

        RiskPatrolRecordQO getQuery();
    }

    interface Model {

        DisposableSubscriber requestPage(String point, RiskPatrolRecordQO query, OnModelCallBack<Pager<RiskPatrolRecordDTO>> listener);
    }
}
