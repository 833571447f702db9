/*
 * Pages through DhzzC1DTO records by sending copies of one stored DhzzC1QO query through
 * DhzzC1Model, with page index 1 for refresh and the stored index plus one for loadMore. A valid
 * page goes to the view, and the stored query then takes the returned page index, so the next
 * loadMore continues from the last page shown. Both methods share one Disposable field, so neither
 * starts a request while the previous one is still not disposed. Each request is also passed to
 * addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1QO;
import com.synotia.suishenxing.mvp.model.DhzzC1Model;

import io.reactivex.disposables.Disposable;

/**
 *
 * 功能描述:地灾治理数据列表PRE
 */

public class DhzzListPresenter<T extends DhzzListContract.DhzzListView & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzListContract.DhzzListPresenterContract {

    /**
     * Set on the initial query, on any query passed to setQuery, and again on each loadMore
     * request.
     */
    private static final int PAGE_SIZE = 20;

    private DhzzC1Model model;
    /**
     * Holds the filters and the page index of the last page shown. Requests send a clone of it,
     * and only a successful response writes back its page index.
     */
    private DhzzC1QO query;

    public DhzzListPresenter(Context context) {
        super(context);

        model = new DhzzC1Model(context);
        query = new DhzzC1QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public DhzzC1QO getQuery() {
        return query;
    }

    @Override
    public void setQuery(DhzzC1QO query) {
        // A null query is ignored, so the current one stays in use. A non-null query keeps its own
        // page index, but its page size is forced to 20 before it replaces the stored one.
        if(query == null){
            return;
        }
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    //未完成查询，过滤点击
    private Disposable disposable;

    @Override
    public void refresh() {
        // While the earlier refresh or loadMore request is not yet disposed, this returns without
        // sending anything, which filters repeated pulls.
        if(disposable != null && !disposable.isDisposed()){
            return;
        }
        DhzzC1QO refreshQuery = null;
        try {
            refreshQuery = (DhzzC1QO) this.query.clone();
            // Only the clone is reset to page 1. If this refresh fails or is cancelled, the stored
            // query keeps its old index.
            refreshQuery.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.queryList(refreshQuery, new OnModelCallBack<com.welbefen.lib.rx.Pager<DhzzC1DTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC1DTO> pager) {
                getView().setRefreshing(false);

                // A page that lacks an index or a count is reported, and neither the view nor the
                // stored index changes.
                if(pager.pageIndex == null || pager.pageCount == null){
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(pager);
                query.setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException error) {
                getView().setRefreshing(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public void loadMore() {
        if(disposable != null && !disposable.isDisposed()){
            return;
        }
        DhzzC1QO loadMoreQ = null;
        try {
            loadMoreQ = (DhzzC1QO) this.query.clone();
            // Example: with the stored index at 3, this asks for page 4. The stored query moves to
            // 4 only when onSuccess receives a pager whose pageIndex is 4.
            loadMoreQ.setPageIndex(this.query.getPageIndex() + 1);
            loadMoreQ.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.queryList(loadMoreQ, new OnModelCallBack<com.welbefen.lib.rx.Pager<DhzzC1DTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC1DTO> pager) {
                getView().setLoadingMore(false);

                if(pager.pageIndex == null || pager.pageCount == null){
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(pager);
                query.setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException error) {
                getView().setLoadingMore(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }
}
