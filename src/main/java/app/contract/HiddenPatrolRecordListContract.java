/*
 * Declares paged list roles for HiddenPatrolRecordDTO records. Unlike the other list contracts,
 * refresh and load-more here take a String id, and requestPage takes a point string alongside the
 * HiddenPatrolRecordQO. Each request yields one Pager for the view.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordQO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HiddenPatrolRecordListContract {

    interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showPage(Pager<HiddenPatrolRecordDTO> result);
    }

    interface Presenter {

        void onQuery(HiddenPatrolRecordQO query);

        void loadMoreRecords(String id);

        void refreshRecords(String id);

        HiddenPatrolRecordQO getQuery();
    }

    interface Model {

        DisposableSubscriber requestPage(String point, HiddenPatrolRecordQO query, OnModelCallBack<Pager<HiddenPatrolRecordDTO>> listener);
    }
}
