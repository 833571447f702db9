/*
 * Drives a paged list of DhzzC14DTO rows. onRefresh loads page 1, onLoadMore asks for the page
 * after the last one loaded, and each reply goes to the view through showPage. Both paths share
 * one query object and one Disposable. The Disposable stops a new request from starting while one
 * is pending, and the query's page index moves only after the server answers. onQuery swaps in new
 * criteria, which take effect on the next refresh or load-more.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14QO;
import com.synotia.suishenxing.mvp.model.DhzzC14Model;

import app.contract.DhzzC14ListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class DhzzC14ListPresenter<T extends DhzzC14ListContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzC14ListContract.Presenter {

    private DhzzC14Model model;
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
    private DhzzC14QO query;

    public DhzzC14ListPresenter(Context context) {
        super(context);
        model = new DhzzC14Model(context);
        query = new DhzzC14QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        if (disposable != null && !disposable.isDisposed()) return;

        DhzzC14QO clone = null;
        try {
            // Requests go out on a clone, so a failed or cancelled request leaves the stored page
            // index untouched.
            clone = (DhzzC14QO) query.clone();
            clone.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestPage(clone, new OnModelCallBack<Pager<DhzzC14DTO>>() {
            @Override
            public void onStart() {
                getView().showRefresh(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC14DTO> pager) {
                getView().showRefresh(false);

                // Both fields are checked before showPage because the page index is written back
                // into the query below.
                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(pager);
                // queryOf reads the field when the callback runs, so if onQuery replaced the query
                // while the request was pending, the new query receives this page index.
                queryOf(DhzzC14ListPresenter.this).setPageIndex(pager.pageIndex);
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

    static DhzzC14QO queryOf(DhzzC14ListPresenter<?> presenter) {
        return presenter.query;
    }

    @Override
    public void onLoadMore() {
        if (disposable != null && !disposable.isDisposed()) return;

        DhzzC14QO clone = null;
        try {
            clone = (DhzzC14QO) query.clone();
            // With a stored index of 2, the clone asks for page 3; the stored query moves to 3
            // only when onSuccess gets pageIndex 3 back.
            clone.setPageIndex(query.getPageIndex() + 1);
            clone.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestPage(clone, new OnModelCallBack<Pager<DhzzC14DTO>>() {
            @Override
            public void onStart() {
                getView().showLoadMore(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC14DTO> pager) {
                getView().showLoadMore(false);

                if (pager.pageIndex == null || pager.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(pager);
                queryOf(DhzzC14ListPresenter.this).setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException error) {
                getView().showLoadMore(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().showLoadMore(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public DhzzC14QO getQuery() {
        // Returns the live object rather than a copy, so changes made by the caller reach the next
        // request.
        return query;
    }

    @Override
    public void onQuery(DhzzC14QO query) {
        if (query == null) {
            return;
        }
        // The page size is forced to PAGE_SIZE on the caller's object; no request is sent here,
        // and a null query keeps the previous one.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }
}
