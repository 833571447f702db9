/*
 * Pages through the disaster records of a risk point using a stored query whose page index follows
 * the last page shown. loadMoreRecords asks for the page after the stored index, and
 * refreshRecords asks for page 1. Both send a clone, so the stored query changes only when a
 * response carries both pageIndex and pageCount. The single pageRequest field serves both methods,
 * so while one request is live, any further load or refresh call returns at once. applyQuery
 * replaces the filter criteria between requests.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordQO;
import com.synotia.suishenxing.mvp.model.DisasterRecordModel;

import app.contract.RiskDisasterListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class RiskDisasterRecordPresenter<T extends RiskDisasterListContract.View & DialogContract.DialogView>
extends BasePresenter<T>
implements RiskDisasterListContract.Presenter {

    /**
     * Page size put on every query: in the constructor, in applyQuery and on each load-more clone.
     */
    private static final int PAGE_SIZE = 20;

    private DisasterRecordModel model;
    /**
     * Holds the filters and the index of the last page shown; it starts at page 1 with PAGE_SIZE.
     */
    private RiskDisasterRecordQO query;
    /**
     * The latest page request, shared by both load methods to allow only one request at a time.
     */
    private Disposable pageRequest;

    public RiskDisasterRecordPresenter(Context context) {
        super(context);

        this.model = new DisasterRecordModel(context);
        this.query = new RiskDisasterRecordQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void applyQuery(RiskDisasterRecordQO newQuery) {
        // A null argument is ignored and the current query is kept.
        if (newQuery == null) {
            return;
        }
        // Only the page size is overwritten. The new query's page index is kept as given, so the
        // next load-more asks for that index plus one.
        newQuery.setPageSize(PAGE_SIZE);

        query = newQuery;
    }

    @Override
    public RiskDisasterRecordQO getQuery() {
        return query;
    }

    @Override
    public void loadMoreRecords(String pointId) {
        // Returns while the previous request's Disposable is not yet disposed, so a second call
        // during a load or refresh is dropped, not queued.
        if (pageRequest != null && !pageRequest.isDisposed()) {
            return;
        }

        RiskDisasterRecordQO parcel = null;
        try {
            // The clone keeps the stored query unchanged until a good response arrives; for
            // example, with a stored index of 3 the clone asks for page 4 while the query still
            // holds 3.
            parcel = (RiskDisasterRecordQO) query.clone();

            // 获取下一页
            parcel.setPageIndex(query.getPageIndex() +1);
            parcel.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException ex) { ex.printStackTrace(); }

        pageRequest =
                model.queryPage(pointId, parcel, new OnModelCallBack<Pager<RiskDisasterRecordDTO>>() {
                    @Override
                    public void onStart() {
                        getView().setLoadingMore(true);
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().setLoadingMore(false);
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(Pager<RiskDisasterRecordDTO> data) {
                        getView().setLoadingMore(false);

                        if (data.pageIndex == null || data.pageCount == null) {
                            getView().showToast("返回数据异常，无法加载");
                        } else {
                            getView().showPage(data);
                            // The stored index takes the page the server reports, not the one
                            // requested. A response missing pageIndex or pageCount leaves the
                            // index as it was and shows a toast instead of the page.
                            query.setPageIndex(data.pageIndex);
                        }
                    }

                    @Override
                    public void onCancel() { getView().setLoadingMore(false); }
                });

        // Kept in pageRequest for the guard above and also handed to addDisposable.
        addDisposable(pageRequest);
    }

    /**
     * Reloads from page 1 using the clone, with the same single-request guard as loadMoreRecords.
     */
    @Override
    public void refreshRecords(String pointId) {
        if (pageRequest != null && !pageRequest.isDisposed()) {
            return;
        }

        RiskDisasterRecordQO parcel = null;
        try {
            // Refresh keeps the stored page size and filters and changes only the page index on
            // the clone.
            parcel = (RiskDisasterRecordQO) query.clone();

            // 刷新
            parcel.setPageIndex(1);
        } catch (CloneNotSupportedException ex) { ex.printStackTrace(); }

        pageRequest =
                model.queryPage(pointId, parcel, new OnModelCallBack<Pager<RiskDisasterRecordDTO>>() {
                    @Override
                    public void onStart() {
                        // Refresh drives the refreshing indicator and load-more drives the
                        // load-more indicator; each end path here turns off only the refreshing
                        // one.
                        getView().setRefreshing(true);
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().setRefreshing(false);
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(Pager<RiskDisasterRecordDTO> data) {
                        getView().setRefreshing(false);

                        if (data.pageIndex == null || data.pageCount == null) {
                            getView().showToast("返回数据异常，无法加载");
                        } else {
                            getView().showPage(data);
                            // After a refresh, the stored index becomes the server's reported
                            // page, so the next loadMoreRecords continues from it.
                            query.setPageIndex(data.pageIndex);
                        }
                    }

                    @Override
                    public void onCancel() { getView().setRefreshing(false); }
                });

        addDisposable(pageRequest);
    }
}
