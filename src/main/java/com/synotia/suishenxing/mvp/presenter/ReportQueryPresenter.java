/*
 * Pages through daily report items for a date range and submits report lists. The StatisticsQuery
 * kept in a field starts at page 1, size 20, from 00:00:00 to 23:59:59 on today's date, and
 * queryStatistics can replace it. commentReport reloads from page 1, and updateReportStatus loads
 * the page after the stored index. Each works on a clone of the query carrying the given dates,
 * and on success writes the server's pageIndex back to the stored query. A shared
 * requestDisposable lets only one of these two page loads run at a time; submitReportList is not
 * gated by it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportItem;
import com.synotia.suishenxing.beans.ReportList;
import com.synotia.suishenxing.beans.dz.StatisticsQuery;
import com.synotia.suishenxing.mvp.model.DailyReportModel;

import app.contract.ReportStatisticsQueryContract.ReportStatisticsQueryPresenter;
import app.contract.ReportStatisticsQueryContract.ReportStatisticsQueryView;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract.DialogView;

/**
 * 日报统计上报
 */
public class ReportQueryPresenter<T extends ReportStatisticsQueryView & DialogView> extends BasePresenter<T>
        implements ReportStatisticsQueryPresenter {


    private final DailyReportModel model;
    /**
     * Forced onto every stored query, including those passed in through queryStatistics.
     */
    private static final Integer PAGE_SIZE = 20;
    /**
     * Holds the filters and the last page index loaded; getQuery returns this same object.
     */
    private StatisticsQuery query;
    /**
     * Shared by refresh and load-more, so while one of them runs the other returns without
     * requesting.
     */
    private Disposable requestDisposable;

    public ReportQueryPresenter(Context context) {
        super(context);
        model = new DailyReportModel(context);
        query = new StatisticsQuery();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
        // A day string D becomes the range "D 00:00:00" to "D 23:59:59".
        String date = DateUtils.getCurrentDate();
        query.setStartDate(date + " " + "00:00:00");
        query.setEndDate(date + " " + "23:59:59");
    }

    @Override
    public void queryStatistics(StatisticsQuery query) {
        // A null argument is ignored and the current query kept. Otherwise page size is set to 20
        // and the caller's own object becomes the stored query.
        if (null != query) {
            query.setPageSize(PAGE_SIZE);
            this.query = query;
        }
    }

    @Override
    public void updateReportStatus(String startDate, String endDate) {
        if (null != requestDisposable && !requestDisposable.isDisposed()) {
            //还存在上一次请求，则放弃此次请求
            return;
        }
        //加载下一页
        StatisticsQuery cloneQuery = null;
        try {
            cloneQuery = (StatisticsQuery) query.clone();
            // Example: a stored index of 3 requests page 4. The stored query moves to 4 only when
            // the server returns pageIndex 4 in onSuccess.
            cloneQuery.setPageIndex(query.getPageIndex() + 1);
            cloneQuery.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The given dates are set on the clone only; the stored query keeps its own dates.
        cloneQuery.setStartDate(startDate + " " + "00:00:00");
        cloneQuery.setEndDate(endDate + " " + "23:59:59");
        requestDisposable = model.requestReportPage(cloneQuery, new OnModelCallBack<Pager<ReportItem>>() {
            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<ReportItem> listPager) {
                getView().showLoadingMore(false);
                // If pageIndex or pageCount is missing, a toast is shown and nothing is rendered.
                // The stored index is left as it was, so the next load-more asks for the same page
                // again.
                if (null == listPager.pageIndex || null == listPager.pageCount) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showReports(listPager);
                // The stored index follows the page index the server reports, not the one
                // requested.
                query.setPageIndex(listPager.pageIndex);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().showLoadingMore(false);
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }
        });
        addDisposable(requestDisposable);
    }

    @Override
    public void commentReport(String startDate, String endDate) {
        if (null != requestDisposable && !requestDisposable.isDisposed()) {
            //还存在上一次请求，则放弃此次请求
            return;
        }
        //从第一页重新加载
        StatisticsQuery cloneQuery = null;
        try {
            cloneQuery = (StatisticsQuery) query.clone();
            // Only the page index is reset; the page size is carried over from the stored query.
            cloneQuery.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        cloneQuery.setStartDate(startDate + " " + "00:00:00");
        cloneQuery.setEndDate(endDate + " " + "23:59:59");
        requestDisposable = model.requestReportPage(cloneQuery, new OnModelCallBack<Pager<ReportItem>>() {
            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<ReportItem> listPager) {
                getView().showRefreshing(false);
                if (null == listPager.pageIndex || null == listPager.pageCount) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showReports(listPager);
                // Example: if the server returns page 1, the next updateReportStatus asks for page
                // 2.
                query.setPageIndex(listPager.pageIndex);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().showRefreshing(false);
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }
        });
        addDisposable(requestDisposable);
    }

    @Override
    public void submitReportList(ReportList reportList) {
        addDisposable(model.requestSubmitReport(reportList, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The success result's data string is passed to showError; there is no separate
                // success callback.
                getView().showError(result.data);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        }));
    }

    @Override
    public StatisticsQuery getQuery() {
        // Returns the live instance, so a caller's changes affect later page requests.
        return query;
    }
}
