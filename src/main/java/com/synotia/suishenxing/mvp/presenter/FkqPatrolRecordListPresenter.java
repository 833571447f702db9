/*
 * Lists patrol records for one id in pages, keeping a stored query for the filter and the last
 * page index received. loadRecords and loadMoreRecords clone that query, stamp the id and page
 * number onto the clone, and send it through FkqPatrolRecordModel2, with refresh or load-more
 * indicators toggled around the request. Only a valid response writes back, and it writes just the
 * page index. queryPatrolRecords replaces the filter with the fixed page size and does not itself
 * trigger a load.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.PatrolRecordListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordQO;
import com.synotia.suishenxing.mvp.model.FkqPatrolRecordModel2;

import io.reactivex.disposables.Disposable;

public class FkqPatrolRecordListPresenter<T extends PatrolRecordListContract.PatrolRecordListView & DialogContract.DialogView>
        extends BasePresenter<T> implements PatrolRecordListContract.PatrolRecordListPresenter {
    /**
     * Set on the initial query, on each query passed to queryPatrolRecords, and on each load-more
     * copy.
     */
    private static final int PAGE_SIZE = 20;
    private FkqPatrolRecordModel2 model;
    /**
     * Keeps the filter and last page index; the id is never stored here because it is set only on
     * the clones.
     */
    private FkqPatrolRecordQO query;
    /**
     * Latest load of either kind, checked at the start of both loads.
     */
    private Disposable pageRequest;

    public FkqPatrolRecordListPresenter(Context context) {
        super(context);
        model = new FkqPatrolRecordModel2(context);
        query = new FkqPatrolRecordQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void queryPatrolRecords(FkqPatrolRecordQO newQuery) {
        if (newQuery == null) return;
        // The caller's object is changed and kept by reference, so later page-index updates appear
        // in it too.
        newQuery.setPageSize(PAGE_SIZE);
        this.query = newQuery;
    }

    // Loads the next page of patrol records for the given id
    @Override
    public void loadMoreRecords(String id) {
        // Shares one in-flight guard with loadRecords. While either request is open, a call to the
        // other is dropped rather than queued.
        if (null != pageRequest && !pageRequest.isDisposed()) {
            return;
        }
        FkqPatrolRecordQO pageQuery = null;
        try {
            pageQuery = (FkqPatrolRecordQO) query.clone();
            // The id goes on the copy only, so every call must supply it again.
            pageQuery.setFkqId(id);
            // For example, with the stored index at 1 this requests page 2; on failure the index
            // stays 1 and a retry requests page 2 again.
            pageQuery.setPageIndex(query.getPageIndex() + 1);
            pageQuery.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        addDisposable(pageRequest = model.requestPatrolRecords(pageQuery, new OnModelCallBack<Pager<FkqPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(Pager<FkqPatrolRecordDTO> bean) {
                getView().showLoadingMore(false);
                // A page without index or count is skipped with a toast, and the stored index is
                // left unchanged.
                if (bean.pageIndex == null || bean.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showRecords(bean);
                // Records the server's index, so the next load-more continues after the page
                // actually returned.
                query.setPageIndex(bean.pageIndex);
            }
        }));
    }

    // Loads the first page of patrol records for the given id
    @Override
    public void loadRecords(String id) {
        if (null != pageRequest && !pageRequest.isDisposed()) {
            return;
        }
        FkqPatrolRecordQO pageQuery = null;
        try {
            pageQuery = (FkqPatrolRecordQO) query.clone();
            pageQuery.setFkqId(id);
            // The page size already comes from the stored query, so only the id and page 1 are set
            // on this copy.
            pageQuery.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        addDisposable(pageRequest = model.requestPatrolRecords(pageQuery, new OnModelCallBack<Pager<FkqPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().showRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(Pager<FkqPatrolRecordDTO> bean) {
                getView().showRefreshing(false);
                // Same validity check as the load-more path; a rejected first page leaves the
                // previous paging state in place.
                if (bean.pageIndex == null || bean.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showRecords(bean);
                // After a first page this is normally 1, so the next call to loadMoreRecords asks for
                // page 2.
                query.setPageIndex(bean.pageIndex);
            }
        }));
    }

    @Override
    public FkqPatrolRecordQO getQuery() {
        // Returns the stored object itself, including its current page index.
        return query;
    }
}
