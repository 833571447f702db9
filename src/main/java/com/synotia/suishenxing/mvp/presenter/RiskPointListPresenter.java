/*
 * Pages through the risk point list using a RiskPointQO that holds the filter and the last page
 * shown. loadFirstPage and loadNextPage each send a clone of that query with the wanted page
 * index. Only a successful response with a page index writes that index back, so a failed or
 * cancelled load leaves the position unchanged. One shared disposable field keeps the two loads
 * from overlapping, and refresh and load-more indicators take the place of the loading dialog.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;
import com.synotia.suishenxing.mvp.model.RiskPointModel2;

import app.contract.RiskPointListContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

/**
 * 风险点列表业务
 */
public class RiskPointListPresenter<T extends RiskPointListContract.View2 & DialogContract.DialogView> extends BasePresenter<T>
        implements RiskPointListContract.Presenter {

    /**
     * Page size put into the initial query and into every query passed to applyQuery, whatever
     * size the caller set.
     */
    private static final int pageSize = 20;

    private RiskPointModel2 model;
    /**
     * Latest list request from either load method; while it is not yet disposed, both load methods
     * return at once.
     */
    private Disposable disposable;

    /**
     * Current filter and page position. It starts at page 1 with 20 items, and after each accepted
     * response its page index equals the index the server reported.
     */
    private RiskPointQO query;

    public RiskPointListPresenter(Context context) {
        super(context);
        model = new RiskPointModel2(context);
        // 初始化查询条件
        query = new RiskPointQO();
        query.setPageIndex(1);
        query.setPageSize(pageSize);
    }

    @Override
    public void applyQuery(RiskPointQO query) {
        // A null query is ignored and the previous filter kept. A non-null query is stored as
        // passed, not copied, so later changes made by the caller also affect it.
        if (query == null) return;
        // 强制每页 20 条
        query.setPageSize(pageSize);
        this.query = query;
    }

    @Override
    public void loadFirstPage() {
        // Drops the call while the last request's disposable is not yet disposed, whether that
        // request was a refresh or a load-more.
        if (disposable != null && !disposable.isDisposed()) {return;}
        RiskPointQO curr = null;
        try {
            // Working on a clone keeps the stored query at its current page until the server
            // answers.
            curr = (RiskPointQO) query.clone();
            curr.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.queryPoints(curr, new OnModelCallBack<Pager<RiskPointDTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<RiskPointDTO> pager) {
                getView().setRefreshing(false);
                // The page is shown only when the server supplied both pageIndex and pageCount;
                // otherwise a fixed toast appears and query keeps its old page.
                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().showPage(pager);
                // 修改 QO 切换到当前页
                query.setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().setRefreshing(false);
                getView().showApiError(e);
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
    public void loadNextPage() {
        if (disposable != null && !disposable.isDisposed()) {return;}
        RiskPointQO curr = null;
        try {
            curr = (RiskPointQO) query.clone();
            // Asks for the page after the last one loaded. If query is at page 3, curr asks for
            // page 4, and query moves to 4 only when that response arrives reporting pageIndex 4.
            curr.setPageIndex(query.getPageIndex() + 1);
            curr.setPageSize(pageSize);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.queryPoints(curr, new OnModelCallBack<Pager<RiskPointDTO>>() {
            @Override
            public void onStart() {
                // This path drives the load-more indicator, while loadFirstPage drives the refresh
                // indicator.
                getView().setLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<RiskPointDTO> pager) {
                getView().setLoadingMore(false);
                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u52a0\u8f7d");
                    return;
                }
                getView().showPage(pager);
                // 修改 QO 切换到当前页
                query.setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingMore(false);
                getView().showApiError(e);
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

    @Override
    public RiskPointQO getQuery() {
        // Returns the live query object, so any change the caller makes to it affects the next
        // load.
        return query;
    }
}
