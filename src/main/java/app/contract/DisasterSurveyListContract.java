/*
 * Declares the paged disaster survey list contract. The view carries a DzDisasterSurveyQO query
 * and refresh or load-more triggers, and the callback shows progress and takes the loaded page.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DisasterSurveyListContract {
    interface DisasterSurveyListView {
        void onRefresh();
        void onLoadMore();

        DzDisasterSurveyQO getQuery();

        void onQueryChanged(DzDisasterSurveyQO queryObject);

    }

    interface DisasterSurveyListCallback {

        void onPageLoaded(Pager<DzDisasterSurveyDTO> pager);

        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);
    }

    interface DisasterSurveyListModel {
        /**
         * The Pager<DzDisasterSurveyDTO> result matches the parameter of onPageLoaded.
         */
        DisposableSubscriber fetchSurveyPage(DzDisasterSurveyQO queryObject, OnModelCallBack<Pager<DzDisasterSurveyDTO>> callBack);

    }

}
