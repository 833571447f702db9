/*
 * Drives a paged list of DhzzC8 records. onQuery stores filters, onRefresh reloads from page 1,
 * and onLoadMore requests the page after the last one received. Every successful page goes to
 * showPage. The stored query's page index only moves when a valid page arrives. Requests are sent
 * with cloned queries, and a single loadRequest handle keeps refresh and load-more from
 * overlapping.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC8ListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8QO;
import com.synotia.suishenxing.mvp.model.DhzzC8Model;

import io.reactivex.disposables.Disposable;

/**
 * DhzzC8 分页列表
 */
public class DhzzC8ListPresenter<T extends DhzzC8ListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC8ListContract.Presenter {

    /**
     * Fixed page size; onQuery and onLoadMore overwrite whatever size the query carried.
     */
    private static final int PAGE_SIZE = 20;

    private DhzzC8Model model;
    private DhzzC8QO query;
    /**
     * Pending request shared by refresh and load-more; used to refuse a new load while one is
     * running.
     */
    private Disposable loadRequest;

    public DhzzC8ListPresenter(Context context) {
        super(context);
        this.model = new DhzzC8Model(context);
        this.query = new DhzzC8QO();
        // Initial index 1 means onLoadMore before any refresh requests page 2.
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    /**
     * Stores the filters without loading; a null query is ignored. The caller triggers the actual
     * request with onRefresh.
     */
    @Override
    public void onQuery(DhzzC8QO query) {
        if (query==null){
            return;
        }
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh or load-more is pending, so the page index cannot be set by two
        // answers in turn.
        if (this.loadRequest != null && !loadRequest.isDisposed()) return;
        DhzzC8QO query = null;
        try {
            query = (DhzzC8QO) this.query.clone();
            // Only the copy is reset to page 1; the stored index changes after the server replies.
            query.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.loadRequest = model.requestPage(query, new OnModelCallBack<Pager<DhzzC8DTO>>() {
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
            public void onSuccess(Pager<DhzzC8DTO> result) {
                getView().showRefresh(false);
                // Both fields must be present to place the page; otherwise a toast is shown and
                // the stored index is not touched.
                if (result.pageIndex == null || result.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showPage(result);
                    // Stores the index the server reports, which the next onLoadMore adds one to.
                    DhzzC8ListPresenter.this.query.setPageIndex(result.pageIndex);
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
        DhzzC8QO query = null;
        try {
            query = (DhzzC8QO) this.query.clone();
            // Example: stored index 3 gives a request for page 4; an error leaves the index at 3,
            // so retrying asks for page 4 again.
            query.setPageIndex(this.query.getPageIndex() + 1);
            query.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.loadRequest = model.requestPage(query, new OnModelCallBack<Pager<DhzzC8DTO>>() {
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
            public void onSuccess(Pager<DhzzC8DTO> result) {
                getView().showLoadMore(false);
                if (result.pageIndex == null || result.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showPage(result);
                    DhzzC8ListPresenter.this.query.setPageIndex(result.pageIndex);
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
    public DhzzC8QO getQuery() {
        // Hands out the stored object itself; edits to it change the next request.
        return query;
    }
}
