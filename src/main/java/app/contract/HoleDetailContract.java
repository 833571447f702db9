/*
 * Declares the hole detail contract. The view reloads, searches or changes a filter String
 * alongside a HoleDetailQuery, and the callback shows progress and takes the loaded details.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailQuery;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HoleDetailContract {
    interface HoleDetailView {
        void onReload();
        void onSearch(String filter, HoleDetailQuery holeDetailQuery);
        void onFilterChanged(String filter);
         HoleDetailQuery getQuery();

    }

    interface HoleDetailCallback {
        /**
         * Despite its name, the pager parameter is a plain List, not a Pager.
         */
        void onDetailsLoaded(List<HoleDetailInfo> pager);
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);
    }

    interface HoleDetailModel {
        /**
         * This method takes the same filter and HoleDetailQuery pair as onSearch, and its list
         * result matches onDetailsLoaded.
         */
        DisposableSubscriber fetchHoleDetails(String filter, HoleDetailQuery holeDetailQuery, OnModelCallBack<List<HoleDetailInfo>> callBack);

    }
}
