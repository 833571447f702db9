/*
 * Drives a paged list of DhzzC5DTO records for a view that also shows toasts and errors. One
 * stored query object holds the filter and the page index of the last page the server returned.
 * loadFirstPage and loadNextPage each clone it, set the page to request, and hand the copy to
 * DhzzC5Model2. Both methods share requestDisposable, so while either request is live any further
 * load call returns at once. A valid response writes its page index back to the stored query,
 * which is how the next loadNextPage knows which page follows.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5QO;
import com.synotia.suishenxing.mvp.model.DhzzC5Model2;
import app.contract.DhzzC5ListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class DhzzPagePresenter<T extends DhzzC5ListContract.DhzzC5ListView & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzC5ListContract.DhzzC5ListPresenter {

    private DhzzC5Model2 model;
    /**
     * Shared filter and paging state. Its page index moves only when a response arrives, not when
     * a request is sent.
     */
    private DhzzC5QO query;
    /**
     * Tracks the last load from either method. While it is not disposed, both load methods do
     * nothing.
     */
    private Disposable requestDisposable;
    private static final int PAGE_SIZE = 20;

    public DhzzPagePresenter(Context context) {
        super(context);
        this.model = new DhzzC5Model2(context);
        this.query = new DhzzC5QO();
        this.query.setPageIndex(1);
        this.query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void queryRecords(DhzzC5QO query) {
        if (query == null) {
            return;
        }
        // Forces the page size to PAGE_SIZE and keeps the caller's page index. The caller's object
        // is stored, not copied, and nothing is loaded until one of the load methods runs.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public void loadFirstPage() {
        // A refresh requested while a next-page load is running, or the reverse, is dropped rather
        // than queued.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            return;
        }
        DhzzC5QO newQuery = null;
        try {
            // Works on a clone so that the stored query keeps its old page index if this request
            // fails or is cancelled.
            newQuery = (DhzzC5QO) query.clone();
            newQuery.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        requestDisposable = model.requestRecords(newQuery, new OnModelCallBack<Pager<DhzzC5DTO>>() {
            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC5DTO> data) {
                getView().showRefreshing(false);
                // A page that lacks its index or count is treated as bad data. Only a toast is
                // shown, the records are not passed on, and the stored page index stays as it was.
                if (data.pageIndex == null || data.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showRecords(data);
                // Example: the stored index is 3 and the first page returns pageIndex 1. The
                // stored index becomes 1, so the next loadNextPage asks for page 2.
                query.setPageIndex(data.pageIndex);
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
        });
        addDisposable(requestDisposable);
    }

    @Override
    public void loadNextPage() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            return;
        }
        DhzzC5QO newQuery = null;
        try {
            newQuery = (DhzzC5QO) query.clone();
            // Example: a stored index of 2 requests page 3. The stored query moves to 3 only once
            // onSuccess receives a valid page.
            newQuery.setPageIndex(query.getPageIndex() + 1);
            newQuery.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        requestDisposable = model.requestRecords(newQuery, new OnModelCallBack<Pager<DhzzC5DTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC5DTO> data) {
                getView().showLoadingMore(false);
                if (data.pageIndex == null || data.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showRecords(data);
                query.setPageIndex(data.pageIndex);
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
        });

        addDisposable(requestDisposable);
    }

    @Override
    public DhzzC5QO getQuery() {
        // Returns the live object, so any change the caller makes to it alters what the next load
        // requests.
        return query;
    }
}
