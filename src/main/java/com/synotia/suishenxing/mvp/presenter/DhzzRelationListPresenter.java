/*
 * Drives a paged list of DhzzRelationDTO rows. onRefresh loads page 1, onLoadMore asks for the
 * page after the last one confirmed, and each reply goes to showPage. Both paths share one query
 * object and one Disposable. The query's page index moves only when the server answers, and a
 * pending request blocks new ones. Refresh reports progress through showRefresh, while load-more
 * uses the loading dialog and also clears the load-more indicator.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.mvp.model.DhzzRelationModel;

import app.contract.DhzzRelationListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class DhzzRelationListPresenter<T extends DhzzRelationListContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzRelationListContract.Presenter {

    private final DhzzRelationModel model;
    /**
     * Holds the latest page request from either onRefresh or onLoadMore; while it is not disposed,
     * both methods return at once without sending anything.
     */
    private Disposable disposable;

    private static final int PAGE_SIZE = 20;
    /**
     * Current criteria; its page index holds the last page the server reported, not the page being
     * requested.
     */
    private DhzzRelationQO query;

    public DhzzRelationListPresenter(Context context) {
        super(context);
        model = new DhzzRelationModel(context);
        query = new DhzzRelationQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        if (disposable != null && !disposable.isDisposed()) return;

        DhzzRelationQO clone = null;
        try {
            // The request is built from a clone, so the stored page index changes only in
            // onSuccess and stays put on error or cancel.
            clone = (DhzzRelationQO) query.clone();
            clone.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestPage(clone, new OnModelCallBack<Pager<DhzzRelationDTO>>() {
            @Override
            public void onStart() {
                getView().showRefresh(true);
            }

            @Override
            public void onSuccess(Pager<DhzzRelationDTO> pager) {
                getView().showRefresh(false);

                // The reply's page index is copied into the query below, so a reply missing it or
                // the page count is rejected before showPage.
                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(pager);
                // queryOf reads the field when the callback runs, so a query swapped in by onQuery
                // during the request is the one that gets this index.
                queryOf(DhzzRelationListPresenter.this).setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException error) {
                getView().showRefresh(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().showRefresh(false);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    /**
     * Static accessor that the anonymous callbacks use to reach the presenter's current query
     * field.
     */
    static DhzzRelationQO queryOf(DhzzRelationListPresenter<?> presenter) {
        return presenter.query;
    }

    @Override
    public void onLoadMore() {
        if (disposable != null && !disposable.isDisposed()) return;

        DhzzRelationQO clone = null;
        try {
            clone = (DhzzRelationQO) query.clone();
            // After a refresh that returned pageIndex 1, this asks for page 2 with PAGE_SIZE rows;
            // a reply with pageIndex 2 then sets the stored index to 2.
            clone.setPageIndex(query.getPageIndex() + 1);
            clone.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestPage(clone, new OnModelCallBack<Pager<DhzzRelationDTO>>() {
            @Override
            public void onStart() {
                // Unlike onRefresh, progress here is shown with the loading dialog; onSuccess and
                // onError also call showLoadMore(false).
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Pager<DhzzRelationDTO> pager) {
                getView().dismissLoadingDialog();
                getView().showLoadMore(false);

                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(pager);
                queryOf(DhzzRelationListPresenter.this).setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showLoadMore(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public DhzzRelationQO getQuery() {
        return query;
    }

    @Override
    public void onQuery(DhzzRelationQO query) {
        if (query == null) {
            return;
        }
        // The page size is forced to PAGE_SIZE on the caller's object. No request is sent here,
        // and a null query keeps the previous one.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }
}
