/*
 * Loads DzDisasterSurveyDTO pages for a view that is both a list callback and a dialog view.
 * onRefresh requests page 1 and onLoadMore the page after the stored index, each on a clone of the
 * stored query sent to fetchSurveyPage. A shared busy check on pendingRequest allows one request
 * at a time. The stored page index is overwritten only when a page carrying both an index and a
 * count comes back. onQueryChanged replaces the query and getQuery exposes it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel2;

import app.contract.DisasterSurveyListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

/**
 * @description 地质灾害调查列表逻辑
 */
public class DzDisasterSurveyPresenter<T extends DisasterSurveyListContract.DisasterSurveyListCallback & DialogContract.DialogView> extends BasePresenter<T> implements DisasterSurveyListContract.DisasterSurveyListView {

    private static final int PAGE_SIZE = 20;
    private DisasterSurveyModel2 model;
    private DzDisasterSurveyQO query;
    private Disposable pendingRequest;


    /**
     * Starts at page 1 with 20 rows, so a load-more before any refresh asks for page 2.
     */
    public DzDisasterSurveyPresenter(Context mContext) {
        super(mContext);

        model = new DisasterSurveyModel2(mContext);
        query = new DzDisasterSurveyQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public DzDisasterSurveyQO getQuery() {
        return query;
    }

    @Override
    public void onRefresh() {
        // While the previous request handle is not disposed the call is dropped, which also stops
        // a load-more from overlapping a refresh.
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DzDisasterSurveyQO query = null;
        try {
            // The local query shadows the field; the success callback therefore writes through
            // DzDisasterSurveyPresenter.this.query.
            query = (DzDisasterSurveyQO) this.query.clone();
            query.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchSurveyPage(query, new OnModelCallBack<Pager<DzDisasterSurveyDTO>>() {
            @Override
            public void onSuccess(Pager<DzDisasterSurveyDTO> tPager) {
                getView().showRefreshing(false);
                final Integer pageIndex = tPager.pageIndex;
                final Integer pageCount = tPager.pageCount;
                // Without an index or a count the page is not given to onPageLoaded; a fixed toast
                // is shown and the stored index keeps its old value.
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tPager);
                // After a good refresh the stored index becomes the returned one, e.g. 1, so the
                // next load-more asks for page 2.
                DzDisasterSurveyPresenter.this.query.setPageIndex(tPager.pageIndex);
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
    public void onLoadMore() {
        final Disposable disposable = pendingRequest;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        DzDisasterSurveyQO next = null;
        try {
            next = (DzDisasterSurveyQO) query.clone();
            // With a stored index of 4 this requests page 5; the stored index moves only in
            // onSuccess.
            next.setPageIndex(query.getPageIndex() + 1);
            next.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchSurveyPage(next, new OnModelCallBack<Pager<DzDisasterSurveyDTO>>() {
            @Override
            public void onSuccess(Pager<DzDisasterSurveyDTO> tPager) {
                getView().showLoadingMore(false);
                final Integer pageIndex = tPager.pageIndex;
                final Integer pageCount = tPager.pageCount;
                if (null == pageIndex || null == pageCount) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().onPageLoaded(tPager);
                query.setPageIndex(tPager.pageIndex);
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
    public void onQueryChanged(DzDisasterSurveyQO qo) {
        if (null == qo) {
            return;
        }
        // Null is ignored. Otherwise the caller's object itself is kept with its page size forced
        // to 20, and its page index decides the next load-more page.
        qo.setPageSize(PAGE_SIZE);
        this.query = qo;
    }
}
