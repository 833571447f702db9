/*
 * Defines a paged patrol record list filtered by a FkqPatrolRecordQO. The presenter exposes its
 * query and load methods keyed by an fkqId. The model turns one query into one
 * Pager<FkqPatrolRecordDTO>, and the view toggles separate refreshing and loading-more indicators.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordQO;

public interface PatrolRecordListContract {

    interface PatrolRecordListView {
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);

        void showRecords(Pager<FkqPatrolRecordDTO> records);
    }

    interface PatrolRecordListPresenter {
        FkqPatrolRecordQO getQuery();

        void queryPatrolRecords(FkqPatrolRecordQO fkqPatrolRecordQO);

        /**
         * Both load the patrol records of the prevention area with this id.
         */
        void loadMoreRecords(String fkqId);

        void loadRecords(String fkqId);
    }

    interface PatrolRecordListModel {

        io.reactivex.subscribers.DisposableSubscriber requestPatrolRecords(FkqPatrolRecordQO fkqPatrolRecordQO, OnModelCallBack<Pager<FkqPatrolRecordDTO>> callBack);
    }
}
