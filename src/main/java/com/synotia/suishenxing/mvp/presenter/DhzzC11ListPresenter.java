/*
 * Pages through DhzzC11DTO records for a refreshable list, keeping one stored query whose page
 * index follows the last page the server confirmed. loadFirstPage and loadNextPage each clone that
 * query, set the page to request on the copy, and send the copy through DhzzC11Model, so the
 * stored query changes only when a valid page arrives. A single pageRequest disposable makes
 * either load return at once while the previous one is undisposed. applyQuery swaps in a new
 * filter with the fixed page size but does not start a load.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC11ListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11QO;
import com.synotia.suishenxing.mvp.model.DhzzC11Model;

import io.reactivex.disposables.Disposable;

public class DhzzC11ListPresenter<T extends DhzzC11ListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC11ListContract.Presenter {
    /**
     * Forced onto every query, whether it is built here or supplied through applyQuery.
     */
    private static final int PAGE_SIZE = 20;
    private DhzzC11Model model;
    /**
     * The latest page load of either kind; while it is not disposed, both load methods return
     * without sending a request.
     */
    private Disposable pageRequest;
    /**
     * Holds the filter and the index of the last page shown; requests work on clones so that a
     * failed load leaves it untouched.
     */
    private DhzzC11QO query;

    public DhzzC11ListPresenter(Context context) {
        super(context);
        model = new DhzzC11Model(context);
        query = new DhzzC11QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void loadFirstPage() {
        if (null != pageRequest && !pageRequest.isDisposed()) {
            return;
        }

        // The page size is not set on this copy because the stored query always carries PAGE_SIZE
        // already.
        DhzzC11QO pageQuery = null;
            try {
                pageQuery = (DhzzC11QO) query.clone();
                pageQuery.setPageIndex(1);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        addDisposable(pageRequest = model.queryPage(pageQuery, new OnModelCallBack<Pager<DhzzC11DTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onCancel() {
                getView().setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().setRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(Pager<DhzzC11DTO> bean) {
                getView().setRefreshing(false);
                // A page missing its index or count is rejected with a toast and is neither shown
                // nor recorded, so the stored index keeps its old value.
                if (bean.pageIndex == null || bean.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(bean);
                // Records the index the server reports rather than the one requested, so a refresh
                // resets paging to the server's first page.
                query.setPageIndex(bean.pageIndex);
            }
        }));
    }

    @Override
    public void loadNextPage() {
        if (null != pageRequest && !pageRequest.isDisposed()) {
            return;
        }
        DhzzC11QO pageQuery = null;
            try {
                pageQuery = (DhzzC11QO) query.clone();
                // For example, with the stored index at 3 the copy asks for page 4; if that fails,
                // the index stays 3 and the next call asks for page 4 again.
                pageQuery.setPageIndex(query.getPageIndex() + 1);
                pageQuery.setPageSize(PAGE_SIZE);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        addDisposable(pageRequest = model.queryPage(pageQuery, new OnModelCallBack<Pager<DhzzC11DTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(Pager<DhzzC11DTO> bean) {
                getView().setLoadingMore(false);
                if (bean.pageIndex == null || bean.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(bean);
                query.setPageIndex(bean.pageIndex);
            }
        }));
    }

    @Override
    public void applyQuery(DhzzC11QO query) {
        if (query == null) return;
        // The page size is written into the caller's own object and that object is kept, not
        // copied, so later loads also update its page index.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public DhzzC11QO getQuery() {
        // Returns the live stored query, not a copy; edits made to it affect the next load.
        return query;
    }
}
