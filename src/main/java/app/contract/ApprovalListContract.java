/*
 * Declares the paged approval list contract. The view carries an ApprovalQO query through getQuery
 * and onQueryChanged, plus refresh and load-more triggers. The callback toggles the refreshing and
 * loading-more indicators and takes a loaded Pager of tables. The model offers three fetches.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;

import io.reactivex.subscribers.DisposableSubscriber;

public interface ApprovalListContract {
    interface ApprovalListView {

        public void onQueryChanged(ApprovalQO query);
        void onRefresh();

        void onLoadMore();

        void onRefreshTodo();

        public ApprovalQO getQuery();

        void onLoadMoreInProgress();

        void onRefreshInProgress();

        void onLoadMoreTodo();
    }

    interface ApprovalListCallback {

        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);


        void onPageLoaded(Pager<ApprovalTable> pager);
    }

    interface ApprovalListModel {
        /**
         * fetchPendingApprovals, fetchDoneApprovals and fetchApprovals all take the same
         * ApprovalQO and return a Pager<ApprovalTable>, which matches the parameter of
         * onPageLoaded.
         */
        public DisposableSubscriber fetchPendingApprovals(ApprovalQO query, OnModelCallBack<Pager<ApprovalTable>> callBack);
        public DisposableSubscriber fetchDoneApprovals(ApprovalQO query, OnModelCallBack<Pager<ApprovalTable>> callBack);

        DisposableSubscriber fetchApprovals(ApprovalQO query, OnModelCallBack<Pager<ApprovalTable>> callBack);
    }
}
