/*
 * Keeps a paged query for a list of DhzzC4DTO records, loads pages through DhzzC4Model3 and passes
 * each result to the view. A stored query holds the filters and the current page. Each load clones
 * that query, sets the page on the copy and sends the copy. The server's page index is written
 * back only when a successful response carries both page fields. One Disposable field stops a
 * second load from starting while one is in flight, and the view's refreshing or loading-more
 * indicator follows each request's start, success, error and cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4QO;
import com.synotia.suishenxing.mvp.model.DhzzC4Model3;
import app.contract.DhzzC4Contract2;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class DhzzC4ListPresenter<T extends DhzzC4Contract2.DhzzC4View & DialogContract.DialogView> extends BasePresenter<T>
        implements DhzzC4Contract2.DhzzC4Presenter {

    /**
     * Page size set on the constructor's query and on every query passed to queryRecords, so
     * requests use 20 rows unless a caller changes the object returned by getQuery.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Shared query state; its pageIndex starts at 1 and afterwards holds the page the server last
     * confirmed.
     */
    private DhzzC4QO query;
    /**
     * Most recent load request, checked by both load methods as a busy flag.
     */
    private Disposable disposable;

    private DhzzC4Model3 model;

    public DhzzC4ListPresenter(Context context) {
        super(context);
        model = new DhzzC4Model3(context);
        query = new DhzzC4QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void queryRecords(DhzzC4QO queryRecords) {
        // A null argument is ignored and the previous query stays. Otherwise the caller's own
        // object gets its page size overwritten and is stored by reference, keeping whatever page
        // index it already had.
        if (queryRecords == null) return;
        queryRecords.setPageSize(PAGE_SIZE);
        this.query = queryRecords;
    }

    @Override
    public DhzzC4QO getQuery() {
        // Returns the live object, so changes made by the caller alter what the next load sends.
        return query;
    }

    @Override
    public void loadFirstPage() {
        // Ignore the call while the previous load's Disposable is not yet disposed, so a refresh
        // and a load-more never run at once.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DhzzC4QO q = null;
        try {
            // Work on a copy so the stored page index moves only when the server answers.
            q = (DhzzC4QO) query.clone();
            q.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestRecords(q, new OnModelCallBack<Pager<DhzzC4DTO>>() {
            @Override
            public void onSuccess(Pager<DhzzC4DTO> baseResult) {
                getView().showRefreshing(false);
                // Both page fields must be present; otherwise the list and the stored page index
                // stay as they were.
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showRecords(baseResult);
                // update query
                getQueryFrom(DhzzC4ListPresenter.this).setPageIndex(baseResult.pageIndex);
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
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void loadNextPage() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DhzzC4QO q = null;
        try {
            q = (DhzzC4QO) query.clone();
            // Next page is the stored index plus one: after page 2 was confirmed this asks for 3,
            // and if the request fails the stored index stays 2, so a retry asks for 3 again.
            q.setPageIndex(query.getPageIndex() + 1);
            q.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestRecords(q, new OnModelCallBack<Pager<DhzzC4DTO>>() {
            @Override
            public void onSuccess(Pager<DhzzC4DTO> baseResult) {
                getView().showLoadingMore(false);
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showRecords(baseResult);
                // update query
                getQueryFrom(DhzzC4ListPresenter.this).setPageIndex(baseResult.pageIndex);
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
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    /**
     * Static accessor the callbacks use to read the query field at callback time, so a query
     * swapped in by queryRecords during a request receives the returned page index.
     */
    static DhzzC4QO getQueryFrom(DhzzC4ListPresenter presenter) {
        return presenter.query;
    }

}
