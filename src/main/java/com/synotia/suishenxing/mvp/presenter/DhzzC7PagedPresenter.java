/*
 * Pages through DhzzC7DTO records via DhzzC7Model2 and drives the view's refresh and load-more
 * indicators around each request. One stored query carries the filters, a fixed page size and the
 * last confirmed page index. Loads send a clone and write the index back only from a response that
 * reports both index and page count. A single Disposable blocks a new load while one is running.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7QO;
import com.synotia.suishenxing.mvp.model.DhzzC7Model2;

import app.contract.DhzzC7ListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class DhzzC7PagedPresenter<T extends DhzzC7ListContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzC7ListContract.Presenter {

    private static final int PAGE_SIZE = 20;

    /**
     * Shared by loadFirstPage and loadNextPage; a call that arrives while it is still active is
     * dropped rather than queued.
     */
    private Disposable mDisposable;

    private DhzzC7Model2 mModel;

    private DhzzC7QO mQo;

    public DhzzC7PagedPresenter(Context context) {
        super(context);
        mModel = new DhzzC7Model2(context);
        mQo = new DhzzC7QO();
        mQo.setPageIndex(1);
        mQo.setPageSize(PAGE_SIZE);
    }

    @Override
    public void applyQuery(DhzzC7QO qo) {
        if (qo == null) {
            return;
        }
        // The caller's page size is overwritten, and the object is kept by reference, so later
        // edits by the caller show up in the next load.
        qo.setPageSize(PAGE_SIZE);
        this.mQo = qo;
    }

    @Override
    public void loadFirstPage() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            return;
        }
        DhzzC7QO qo = null;
        try {
            qo = (DhzzC7QO) mQo.clone();
            // Only the copy is reset to page 1; mQo keeps its old index until the response
            // arrives.
            qo.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mDisposable = mModel.queryPage(qo, new OnModelCallBack<Pager<DhzzC7DTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC7DTO> pager) {
                getView().setRefreshing(false);
                if (pager.pageIndex == null || pager.pageCount == null) {
                    ((DialogContract.DialogView) getView()).showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(pager);
                // Copies the server's index back, for example 1 after a refresh, so the next
                // loadNextPage requests page 2.
                queryOf(DhzzC7PagedPresenter.this).setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().setRefreshing(false);
                ((DialogContract.DialogView) getView()).showApiError(e);
            }

            @Override
            public void onCancel() {
                // Cancellation must also clear the refreshing state set in onStart; otherwise
                // nothing here would clear it.
                getView().setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(mDisposable);
    }

    @Override
    public void loadNextPage() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            return;
        }
        DhzzC7QO qo = null;
        try {
            qo = (DhzzC7QO) mQo.clone();
            // The next page is one past the last confirmed index: a confirmed 2 requests page 3.
            qo.setPageIndex(mQo.getPageIndex() + 1);
            qo.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mDisposable = mModel.queryPage(qo, new OnModelCallBack<Pager<DhzzC7DTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC7DTO> pager) {
                getView().setLoadingMore(false);
                // Rejects a page missing either index or count: the toast replaces showPage and
                // the index is not advanced, so a retry requests the same page.
                if (pager.pageIndex == null || pager.pageCount == null) {
                    ((DialogContract.DialogView) getView()).showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(pager);
                queryOf(DhzzC7PagedPresenter.this).setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingMore(false);
                ((DialogContract.DialogView) getView()).showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(mDisposable);
    }

    @Override
    public DhzzC7QO getQuery() {
        return mQo;
    }

    /**
     * Lets the anonymous callbacks read the presenter's current query when a response arrives.
     */
    static DhzzC7QO queryOf(DhzzC7PagedPresenter presenter) {
        return presenter.mQo;
    }
}
