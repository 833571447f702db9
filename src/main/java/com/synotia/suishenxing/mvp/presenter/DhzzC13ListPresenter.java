/*
 * Drives a paged list of DhzzC13 records. The view calls onQuery to set filters, then onRefresh to
 * load page 1 or onLoadMore to load the next page, and each result goes to the view's showPage.
 * One stored query keeps the page index of the last page the server returned. Requests are built
 * from clones of it, so a failed load leaves that index unchanged. A single loadRequest handle
 * lets only one refresh or load-more run at a time, and every request is also registered through
 * addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC13ListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13QO;
import com.synotia.suishenxing.mvp.model.DhzzC13ListModel;

import io.reactivex.disposables.Disposable;

/**
 * DhzzC13 分页列表
 */
public class DhzzC13ListPresenter<T extends DhzzC13ListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC13ListContract.Presenter {

    /**
     * Rows per request; onQuery and onLoadMore write this onto the query, so callers cannot choose
     * another page size.
     */
    private static final int PAGE_SIZE = 20;

    private DhzzC13ListModel model;
    private DhzzC13QO query;
    /**
     * Handle of the running refresh or load-more; non-null and not disposed means a load is still
     * pending.
     */
    private Disposable loadRequest;

    public DhzzC13ListPresenter(Context context) {
        super(context);
        this.model = new DhzzC13ListModel(context);
        this.query = new DhzzC13QO();
        // Starts at page 1, so a first onLoadMore without a prior refresh asks for page 2.
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    /**
     * Only replaces the stored filters and starts no request; the view must call onRefresh to see
     * results. A null argument is ignored and the previous query stays.
     */
    @Override
    public void onQuery(DhzzC13QO query) {
        if (query==null){
            return;
        }
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public void onRefresh() {
        // Returns at once while any load is pending, so two answers cannot race to set the page
        // index.
        if (this.loadRequest != null && !loadRequest.isDisposed()) return;
        DhzzC13QO query = null;
        try {
            // Works on a copy so the stored query keeps its old page index until the server
            // answers.
            query = (DhzzC13QO) this.query.clone();
            query.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The Disposable is kept here for the busy check above and also handed to the base
        // presenter below.
        this.loadRequest = model.requestPage(query, new OnModelCallBack<Pager<DhzzC13DTO>>() {
            @Override
            public void onStart() {
                getView().showRefresh(true);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                getView().showRefresh(false);
            }

            @Override
            public void onSuccess(Pager<DhzzC13DTO> result) {
                getView().showRefresh(false);
                // A page without pageIndex or pageCount cannot be placed in the list, so the view
                // gets a toast and the stored index is left as it was.
                if (result.pageIndex == null || result.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showPage(result);
                    // Takes the index from the server's answer rather than from the request, so
                    // later load-more calls continue from the page actually shown.
                    DhzzC13ListPresenter.this.query.setPageIndex(result.pageIndex);
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefresh(false);
                getView().showApiError(e);
            }
        });
        addDisposable(loadRequest);
    }

    @Override
    public void onLoadMore() {
        if (this.loadRequest != null && !loadRequest.isDisposed()) return;
        DhzzC13QO query = null;
        try {
            query = (DhzzC13QO) this.query.clone();
            // Example: after a refresh that returned page 1 this asks for page 2; once that
            // succeeds the stored index becomes 2 and the next call asks for 3.
            query.setPageIndex(this.query.getPageIndex() + 1);
            query.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.loadRequest = model.requestPage(query, new OnModelCallBack<Pager<DhzzC13DTO>>() {
            @Override
            public void onStart() {
                getView().showLoadMore(true);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                getView().showLoadMore(false);
            }

            @Override
            public void onSuccess(Pager<DhzzC13DTO> result) {
                getView().showLoadMore(false);
                if (result.pageIndex == null || result.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showPage(result);
                    DhzzC13ListPresenter.this.query.setPageIndex(result.pageIndex);
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadMore(false);
                getView().showApiError(e);
            }
        });
        addDisposable(loadRequest);
    }

    @Override
    public DhzzC13QO getQuery() {
        // Returns the live query object, not a copy, so changes the caller makes to it apply to
        // the next load.
        return query;
    }
}
