/*
 * Defines a paged report query filtered by a StatisticsQuery, plus submitting a ReportList. The
 * model returns one Pager<ReportItem> per query and a BaseResult<String> per submission. The view
 * toggles refreshing and loading-more indicators separately and shows errors as text.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportItem;
import com.synotia.suishenxing.beans.ReportList;
import com.synotia.suishenxing.beans.dz.StatisticsQuery;

public interface ReportStatisticsQueryContract {
    interface ReportStatisticsQueryView {
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);

        void showReports(Pager<ReportItem> pager);

        void showError(String msg);
    }

    interface ReportStatisticsQueryPresenter {
        StatisticsQuery getQuery();

        void queryStatistics(StatisticsQuery query);

        void submitReportList(ReportList reportList);

        void updateReportStatus(String id, String recommendedStatusId);

        void commentReport(String id, String desc);
    }

    interface ReportStatisticsQueryModel {
        io.reactivex.subscribers.DisposableSubscriber requestReportPage(StatisticsQuery query, OnModelCallBack<Pager<ReportItem>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestSubmitReport(ReportList reportList, OnModelCallBack<BaseResult<String>> callBack);

    }
}
