/*
 * Drives paged loading of approval lists for a view that is both a list callback and a dialog
 * view, covering pending items, done items and items requested with flow status 0. Each refresh or
 * load-more method first drops the call if pendingRequest is still active. It then builds a copy
 * of the shared query with the wanted page index and hands it to one of three ApprovalModel fetch
 * methods. The callbacks toggle the refreshing or loading-more indicator and pass a valid page to
 * the view, and only then write the returned page index back into the shared query. onQueryChanged
 * swaps that query and getQuery exposes it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.mvp.model.ApprovalModel;

import app.contract.ApprovalListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

/**
 * T is bounded by both the list callback and the dialog view interfaces, and getView() is used for
 * indicator, page, toast and error calls alike.
 */
public class ApprovalPresenter<T extends ApprovalListContract.ApprovalListCallback & DialogContract.DialogView> extends BasePresenter<T> implements ApprovalListContract.ApprovalListView {

    /**
     * Rows per request. The constructor and onQueryChanged put it on the stored query, each
     * load-more copy sets it again, and refresh copies inherit it from the stored query.
     */
    private static final int PAGE_SIZE = 20;
    private ApprovalModel model;
    /**
     * One query serves all six loaders, so its page index is the last page loaded successfully by
     * whichever list ran last. A load-more after another list's refresh continues from that list's
     * page.
     */
    private ApprovalQO query;
    /**
     * Handle of the latest request; it is read only by the busy checks at the top of each loader.
     */
    private Disposable pendingRequest;

    public ApprovalPresenter(Context mContext) {
        super(mContext);
        model = new ApprovalModel(mContext);
        query = new ApprovalQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    /**
     * 加载更多待办
     */
    @Override
    public void onLoadMoreTodo() {
        // Allows one request at a time across every list: while the previous handle exists and is
        // not disposed, the call returns without doing anything, so a fast second swipe does not
        // send a duplicate request.
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        ApprovalQO next = null;
        try {
            // The request works on a clone, so the stored page index changes only after success;
            // with a stored index of 3 this asks for page 4.
            next = (ApprovalQO) query.clone();
            next.setPageIndex(query.getPageIndex() + 1);
            next.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchPendingApprovals(next, new OnModelCallBack<Pager<ApprovalTable>>() {

            @Override
            public void onStart() {
                // The loading-more indicator shown here is hidden again in onCancel, onSuccess and
                // onError; onComplete leaves it alone.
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
            public void onSuccess(Pager<ApprovalTable> tablePager) {
                getView().showLoadingMore(false);
                final Integer pageIndex = tablePager.pageIndex;
                final Integer pageCount = tablePager.pageCount;
                // A page with no index or no count is not passed to the view; a fixed toast is
                // shown and the stored page index stays as it was.
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tablePager);
                // Storing the server's index rather than the requested one keeps the next
                // load-more in step. In the example above it becomes 4, while a failed or canceled
                // request leaves 3, so the same page is asked for again.
                query.setPageIndex(tablePager.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }
        });
        addDisposable(pendingRequest);
    }

    /**
     * 刷新已办
     */
    @Override
    public void onRefresh() {
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // This local query shadows the field, which is why the success callback below writes
        // through ApprovalPresenter.this.query.
        ApprovalQO query = null;
        try {
            query = (ApprovalQO) this.query.clone();
            // Refresh always asks for page 1; the stored index is reset to the returned value only
            // on success, e.g. from 5 to 1.
            query.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Done items are fetched here, with the refreshing indicator instead of the loading-more
        // one.
        pendingRequest = model.fetchDoneApprovals(query, new OnModelCallBack<Pager<ApprovalTable>>() {
            @Override
            public void onSuccess(Pager<ApprovalTable> tablePager) {
                getView().showRefreshing(false);
                final Integer pageIndex = tablePager.pageIndex;
                final Integer pageCount = tablePager.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tablePager);
                ApprovalPresenter.this.query.setPageIndex(tablePager.pageIndex);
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
                getView().showRefreshing(true);
            }
        });
        addDisposable(pendingRequest);
    }

    /**
     * 加载更多已办
     */
    @Override
    public void onLoadMore() {
        // Same guard, clone and page arithmetic as onLoadMoreTodo, but the page comes from
        // fetchDoneApprovals.
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        ApprovalQO next = null;
        try {
            next = (ApprovalQO) query.clone();
            next.setPageIndex(query.getPageIndex() + 1);
            next.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchDoneApprovals(next, new OnModelCallBack<Pager<ApprovalTable>>() {

            @Override
            public void onSuccess(Pager<ApprovalTable> tablePager) {
                getView().showLoadingMore(false);
                final Integer pageIndex = tablePager.pageIndex;
                final Integer pageCount = tablePager.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tablePager);
                query.setPageIndex(tablePager.pageIndex);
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
        addDisposable(pendingRequest);
    }

    /**
     * 刷新流程状态为0的列表
     */
    @Override
    public void onRefreshInProgress() {
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        ApprovalQO next = null;
        try {
            next = (ApprovalQO) query.clone();
            next.setPageIndex(1);
            // Flow status is set on the copy only and the stored query keeps its own value.
            // onLoadMoreInProgress therefore sets it again for each further page.
            next.setFlowStatus(0);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // fetchApprovals is the only model call given flow status 0; refresh and load-more for
        // this list both set it on their copies.
        pendingRequest = model.fetchApprovals(next, new OnModelCallBack<Pager<ApprovalTable>>() {

            @Override
            public void onSuccess(Pager<ApprovalTable> tablePager) {
                getView().showRefreshing(false);
                final Integer pageIndex = tablePager.pageIndex;
                final Integer pageCount = tablePager.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tablePager);
                query.setPageIndex(tablePager.pageIndex);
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
                getView().showRefreshing(true);
            }
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void onRefreshTodo() {
        // Pending-list refresh: page 1 via fetchPendingApprovals, sharing the busy guard and
        // page-index bookkeeping with the other loaders.
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        ApprovalQO next = null;
        try {
            next = (ApprovalQO) query.clone();
            next.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchPendingApprovals(next, new OnModelCallBack<Pager<ApprovalTable>>() {

            @Override
            public void onSuccess(Pager<ApprovalTable> tablePager) {
                getView().showRefreshing(false);
                final Integer pageIndex = tablePager.pageIndex;
                final Integer pageCount = tablePager.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tablePager);
                query.setPageIndex(tablePager.pageIndex);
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
                getView().showRefreshing(true);
            }
        });
        addDisposable(pendingRequest);
    }

    /**
     * 加载更多流程状态为0的列表
     */
    @Override
    public void onLoadMoreInProgress() {
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        ApprovalQO next = null;
        try {
            next = (ApprovalQO) query.clone();
            next.setPageIndex(query.getPageIndex() + 1);
            next.setPageSize(PAGE_SIZE);
            // For example, a stored index of 2 gives a request for page 3 with flow status 0 and
            // page size 20.
            next.setFlowStatus(0);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchApprovals(next, new OnModelCallBack<Pager<ApprovalTable>>() {

            @Override
            public void onSuccess(Pager<ApprovalTable> tablePager) {
                getView().showLoadingMore(false);
                final Integer pageIndex = tablePager.pageIndex;
                final Integer pageCount = tablePager.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tablePager);
                query.setPageIndex(tablePager.pageIndex);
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
        addDisposable(pendingRequest);
    }

    @Override
    public void onQueryChanged(ApprovalQO qo) {
        if (null == qo) {
            return;
        }
        // A null query is ignored. Otherwise the caller's object itself is kept, with its page
        // size forced to 20 but its page index left as given, so the next load-more continues from
        // the index it carries; for example, 1 leads to page 2.
        qo.setPageSize(PAGE_SIZE);
        this.query = qo;
    }

    @Override
    public ApprovalQO getQuery() {
        // Returns the live stored object, not a copy, so changes the caller makes to it affect
        // later requests.
        return query;
    }
}
