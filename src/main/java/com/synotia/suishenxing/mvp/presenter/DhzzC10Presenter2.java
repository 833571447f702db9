/*
 * Drives a paged record list for a view that is both a list view and a dialog view. The presenter
 * keeps one filter object whose page index tracks the last page the server returned. loadFirstPage
 * and loadNextPage each send a copy of that filter to DhzzC10Model3, with the page index set to 1
 * or to the stored index plus one. The stored filter changes only when a valid page comes back.
 * queryRecords swaps in new filters without loading anything, so a load call has to follow it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10QO;
import com.synotia.suishenxing.mvp.model.DhzzC10Model3;

import app.contract.DhzzC10ListContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class DhzzC10Presenter2<T extends DhzzC10ListContract.DhzzC10ListView & DialogContract.DialogView>
        extends BasePresenter<T> implements DhzzC10ListContract.DhzzC10ListPresenter {

    private DhzzC10Model3 model;
    /**
     * Handle of the latest load. While it is not disposed, both load methods return at once, so a
     * refresh and a next-page request never run side by side.
     */
    private Disposable disposable;
    /**
     * Shared filter and page cursor. Requests only ever see clones of it.
     */
    private DhzzC10QO query;
    private static final int DEFAULT_PAGE_SIZE = 20;

    public DhzzC10Presenter2(Context context) {
        super(context);
        model = new DhzzC10Model3(context);
        query = new DhzzC10QO();
        // Starting at 1 means a loadNextPage before any refresh asks for page 2.
        query.setPageIndex(1);
        query.setPageSize(DEFAULT_PAGE_SIZE);
    }

    @Override
    public void loadFirstPage() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DhzzC10QO query = null;
        try {
            // The clone keeps the stored page index untouched until a response arrives. A failed
            // or cancelled refresh therefore leaves the cursor where it was.
            query = (DhzzC10QO) this.query.clone();
            query.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestRecords(query, new OnModelCallBack<Pager<DhzzC10DTO>>() {
            @Override
            public void onSuccess(Pager<DhzzC10DTO> pager) {
                getView().showRefreshing(false);
                // A page missing its index or count is rejected with a toast, and the cursor is
                // not moved. The next loadNextPage then asks for the same page again.
                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showRecords(pager);
                    // Records the page the server actually returned. For example, after page 3
                    // comes back, the next loadNextPage asks for page 4.
                    DhzzC10Presenter2.this.query.setPageIndex(pager.pageIndex);
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
                // The refresh indicator goes on here and is turned off in every other outcome:
                // success, error and cancel.
                getView().showRefreshing(true);
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void loadNextPage() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DhzzC10QO query = null;
        try {
            query = (DhzzC10QO) this.query.clone();
            // The next page is derived from the stored cursor: a stored 2 gives a request for page
            // 3.
            query.setPageIndex(this.query.getPageIndex() + 1);
            // Page size is reapplied because the clone carries whatever size the stored filter
            // had.
            query.setPageSize(DEFAULT_PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestRecords(query, new OnModelCallBack<Pager<DhzzC10DTO>>() {

            @Override
            public void onSuccess(Pager<DhzzC10DTO> pager) {
                getView().showLoadingMore(false);
                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showRecords(pager);
                    DhzzC10Presenter2.this.query.setPageIndex(pager.pageIndex);
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }
        });
        addDisposable(disposable);

    }

    @Override
    public void queryRecords(DhzzC10QO filters) {
        // Null filters are ignored and the current query stays in place.
        if (filters == null) return;
        filters.setPageSize(DEFAULT_PAGE_SIZE);
        // Kept by reference, including its page index. Later successful loads write the page index
        // into the caller's object.
        this.query = filters;
    }

    @Override
    public DhzzC10QO getQuery() {
        return query;
    }
}
