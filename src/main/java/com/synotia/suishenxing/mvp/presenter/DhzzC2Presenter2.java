/*
 * Loads DhzzC2DTO rows page by page for a view that is both a list callback and a dialog view.
 * onRefresh asks for page 1 and onLoadMore for the page after the stored index, each on a clone of
 * the stored query passed to fetchDhzzC2Page. Both share a busy check on pendingRequest. The
 * stored query's page index changes only when a page with both an index and a count arrives.
 * onQueryUpdated replaces the query and getQuery returns it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2QO;
import com.synotia.suishenxing.mvp.model.DhzzC2Model2;

import app.contract.DhzzC2ListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

/**
 * @description DhzzC2 分页列表逻辑
 */
public class DhzzC2Presenter2<T extends DhzzC2ListContract.DhzzC2ListCallback & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC2ListContract.DhzzC2ListView {

    private static final int PAGE_SIZE = 20;
    private DhzzC2Model2 model;
    private DhzzC2QO query;
    /**
     * Handle of the latest request. While it is not disposed, neither refresh nor load-more starts
     * another request.
     */
    private Disposable pendingRequest;

    public DhzzC2Presenter2(Context context) {
        super(context);
        model = new DhzzC2Model2(context);
        query = new DhzzC2QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void onQueryUpdated(DhzzC2QO qo) {
        // Null is ignored. Otherwise the given object itself is stored with its page size forced
        // to 20 and its page index kept, and that index is where the next load-more continues
        // from.
        if (null == qo) {
            return;
        }
        qo.setPageSize(PAGE_SIZE);
        this.query = qo;
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // The local name shadows the field, hence DhzzC2Presenter2.this.query in the success
        // callback.
        DhzzC2QO query = null;
        try {
            query = (DhzzC2QO) this.query.clone();
            query.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchDhzzC2Page(query, new OnModelCallBack<Pager<DhzzC2DTO>>() {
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
            public void onSuccess(Pager<DhzzC2DTO> result) {
                getView().showRefreshing(false);
                final Integer pageIndex = result.pageIndex;
                final Integer pageCount = result.pageCount;
                // Pages missing an index or a count show a fixed toast, are not passed to
                // onPageLoaded, and leave the stored index unchanged.
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(result);
                DhzzC2Presenter2.this.query.setPageIndex(result.pageIndex);
            }

            @Override
            public void onError(ApiException ex) {
                getView().showRefreshing(false);
                getView().showApiError(ex);
            }
        });
        addDisposable(pendingRequest);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DhzzC2QO next = null;
        try {
            next = (DhzzC2QO) query.clone();
            // For example, a stored index of 2 asks for page 3; a failed or canceled request
            // leaves 2, so the next attempt asks for page 3 again.
            next.setPageIndex(query.getPageIndex() + 1);
            next.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchDhzzC2Page(next, new OnModelCallBack<Pager<DhzzC2DTO>>() {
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
            public void onSuccess(Pager<DhzzC2DTO> result) {
                getView().showLoadingMore(false);
                final Integer pageIndex = result.pageIndex;
                final Integer pageCount = result.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(result);
                // The server's index is stored, so if it answers with page 3 the next load-more
                // asks for page 4.
                query.setPageIndex(result.pageIndex);
            }

            @Override
            public void onError(ApiException ex) {
                getView().showLoadingMore(false);
                getView().showApiError(ex);
            }
        });
        addDisposable(pendingRequest);
    }

    @Override
    public DhzzC2QO getQuery() {
        // Returns the stored object itself, not a copy.
        return query;
    }
}
