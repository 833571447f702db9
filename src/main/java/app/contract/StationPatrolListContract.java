/*
 * Declares the paged station patrol record list contract. The view carries a StationPatrolRecordQO
 * query and reacts to a record being removed or edited by id. The callback shows progress and
 * takes a loaded page.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordQO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface StationPatrolListContract {
    interface StationPatrolListView {
        void onQueryChanged(StationPatrolRecordQO query);

        public StationPatrolRecordQO getQuery();

        void onRecordRemoved(String id);
        void onRecordEdited(String id);

    }

    interface StationPatrolListCallback {
        void onPageLoaded(Pager<StationPatrolRecordDTO> recordDTOPager);

        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);
    }

    interface StationPatrolListModel {

        /**
         * The Pager<StationPatrolRecordDTO> result matches the parameter of onPageLoaded.
         */
        public DisposableSubscriber fetchRecordPage(StationPatrolRecordQO query, OnModelCallBack<Pager<StationPatrolRecordDTO>> callBack);

    }
}
