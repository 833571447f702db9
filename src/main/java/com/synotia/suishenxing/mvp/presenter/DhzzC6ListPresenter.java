/*
 * Loads DhzzC6DTO records page by page for a list view, with a stored query that carries the
 * filter and the index of the last page received. Each load clones the query, picks the page
 * number on the clone, and passes the clone to DhzzC6ListModel, so a failed or rejected response
 * never moves the stored index. The refresh and load-more paths share one pageRequest guard and
 * differ only in the page they ask for and the progress indicator they toggle. applyQuery and
 * getQuery let the screen replace or read the filter between loads.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC6ListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6QO;
import com.synotia.suishenxing.mvp.model.DhzzC6ListModel;

import io.reactivex.disposables.Disposable;

public class DhzzC6ListPresenter<T extends DhzzC6ListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC6ListContract.Presenter {
    /**
     * Page size applied to the initial query, to queries passed to applyQuery, and to each
     * load-more copy.
     */
    private static final int PAGE_SIZE = 20;
    private DhzzC6ListModel model;
    /**
     * Shared by both loads; an undisposed value here makes a new load call return without a
     * request.
     */
    private Disposable pageRequest;
    /**
     * Updated with the server's page index after each valid page; the index starts at 1.
     */
    private DhzzC6QO query;

    public DhzzC6ListPresenter(Context context) {
        super(context);
        model = new DhzzC6ListModel(context);
        query = new DhzzC6QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void applyQuery(DhzzC6QO query) {
        if (query == null) return;
        // Mutates the caller's object and keeps that same reference, so its page index advances as
        // pages arrive.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public DhzzC6QO getQuery() {
        // Hands out the stored object itself, so callers see and can change the live filter.
        return query;
    }

    @Override
    public void loadFirstPage() {
        if (null != pageRequest && !pageRequest.isDisposed()) {
            return;
        }
        // The copy keeps the stored filter and PAGE_SIZE but always asks for page 1.
        DhzzC6QO pageQuery = null;
            try {
                pageQuery = (DhzzC6QO) query.clone();
                pageQuery.setPageIndex(1);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        addDisposable(pageRequest = model.queryPage(pageQuery, new OnModelCallBack<Pager<DhzzC6DTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onCancel() {
                getView().setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().setRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(Pager<DhzzC6DTO> bean) {
                getView().setRefreshing(false);
                // Both fields are required; without them the page is dropped with a toast and
                // paging state is left as it was.
                if (bean.pageIndex == null || bean.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(bean);
                // Stores the index the server sent back, which the next loadNextPage adds 1 to.
                query.setPageIndex(bean.pageIndex);
            }
        }));
    }

    @Override
    public void loadNextPage() {
        if (null != pageRequest && !pageRequest.isDisposed()) {
            return;
        }
        DhzzC6QO pageQuery = null;
            try {
                pageQuery = (DhzzC6QO) query.clone();
                // For example, after page 2 has arrived this asks for page 3; the stored index
                // moves to 3 only once that page is accepted.
                pageQuery.setPageIndex(query.getPageIndex() + 1);
                pageQuery.setPageSize(PAGE_SIZE);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        addDisposable(pageRequest = model.queryPage(pageQuery, new OnModelCallBack<Pager<DhzzC6DTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(Pager<DhzzC6DTO> bean) {
                getView().setLoadingMore(false);
                if (bean.pageIndex == null || bean.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(bean);
                query.setPageIndex(bean.pageIndex);
            }
        }));
    }


}
