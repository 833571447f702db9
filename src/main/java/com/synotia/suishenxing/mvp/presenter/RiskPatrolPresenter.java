/*
 * Backs a paged list of risk patrol records for a view with load-more and refresh indicators. One
 * stored query holds the filter and the last page the server confirmed. Each request is sent with
 * a clone, and the stored page index moves only on a successful response with complete paging
 * data. onQuery swaps in a new query without sending anything, and the next load or refresh uses
 * it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordQO;
import com.synotia.suishenxing.mvp.model.RiskPatrolModel2;

import app.contract.RiskPatrolRecordListContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

/**
 * Paged list of risk patrol records, 20 per page. loadMoreRecords loads the next page and
 * refreshRecords reloads from page 1. Both share one disposable, so neither starts while the other
 * is running.
 */
public class RiskPatrolPresenter<T extends RiskPatrolRecordListContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements RiskPatrolRecordListContract.Presenter{

    private static final int PAGE_SIZE = 20;

    private RiskPatrolModel2 model;
    private Disposable disposable;

    /**
     * getQuery returns this same object, so the caller can change the filter that later requests
     * clone.
     */
    private RiskPatrolRecordQO query;

    public RiskPatrolPresenter(Context context) {
        super(context);
        model = new RiskPatrolModel2(context);
        query = new RiskPatrolRecordQO();
        // Starting at page 1 means the first loadMoreRecords requests page 2.
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void onQuery(RiskPatrolRecordQO query) {
        if(query == null)return;
        // The caller's query is set to 20 per page in place before it replaces the stored one. A
        // null query leaves the old one in use.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public RiskPatrolRecordQO getQuery() {
        return query;
    }

    @Override
    public void loadMoreRecords(String id) {
        // A request counts as running while the stored disposable exists and is not disposed; in
        // that case the call returns without doing anything.
        if(disposable != null && !disposable.isDisposed())return;

        RiskPatrolRecordQO queryTemp = null;
        try {
            queryTemp = (RiskPatrolRecordQO)query.clone();
            // Requests the page after the stored index: with index 2 stored this asks for page 3,
            // and the stored index stays 2 until onSuccess.
            queryTemp.setPageIndex(query.getPageIndex() + 1);
            queryTemp.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable =  model.requestPage(id, queryTemp, new OnModelCallBack<Pager<RiskPatrolRecordDTO>>() {
            @Override
            public void onSuccess(Pager<RiskPatrolRecordDTO> pager) {
                getView().showLoadMore(false);
                // Without both a page index and a page count, the pager is not shown and the
                // stored index is left as it was.
                if(pager.pageIndex != null && pager.pageCount != null) {
                    getView().showPage(pager);
                    // The stored index follows the server's reply, so the next call asks for the
                    // page after the one actually returned.
                    query.setPageIndex(pager.pageIndex);
                } else {
                    getView().showToast("返回数据异常，无法加载");
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showLoadMore(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().showLoadMore(true);
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void refreshRecords(String id) {
        if(disposable != null && !disposable.isDisposed())return;

        RiskPatrolRecordQO queryTemp = null;
        try {
            queryTemp = (RiskPatrolRecordQO)query.clone();
            // Only the page index is reset; the clone keeps the stored filter and its page size of
            // 20.
            queryTemp.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable =  model.requestPage(id, queryTemp, new OnModelCallBack<Pager<RiskPatrolRecordDTO>>() {
            @Override
            public void onSuccess(Pager<RiskPatrolRecordDTO> pager) {
                // Handled like loadMoreRecords, except that the refresh indicator is driven and a
                // successful reply sets the stored index to the returned page.
                getView().showRefresh(false);
                if(pager.pageIndex != null && pager.pageCount != null) {
                    getView().showPage(pager);
                    query.setPageIndex(pager.pageIndex);
                } else {
                    getView().showToast("返回数据异常，无法加载");
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefresh(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefresh(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().showRefresh(true);
            }
        });
        addDisposable(disposable);
    }
}
