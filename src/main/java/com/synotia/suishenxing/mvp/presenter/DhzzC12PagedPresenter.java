/*
 * Loads DhzzC12DTO records one page at a time through DhzzC12Model. It keeps a single query
 * holding the filters, the page size and the last page index the server confirmed. Each load sends
 * a clone of that query, so the stored index moves only after a valid response. Both loads share
 * one in-flight guard, and applyQuery swaps the filters used by later loads.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12QO;
import com.synotia.suishenxing.mvp.model.DhzzC12Model;

import app.contract.DhzzC12ListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class DhzzC12PagedPresenter<T extends DhzzC12ListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC12ListContract.Presenter {
    /**
     * Written into the query in the constructor, in applyQuery and in loadNextPage, overriding any
     * size a caller set.
     */
    private final static int PAGE_SIZE = 20;

    private DhzzC12Model mModel;
    /**
     * While this request is not disposed, both load methods return at once, so a refresh and a
     * load-more never run together.
     */
    private Disposable mDisposable;
    private DhzzC12QO mQo;

    public DhzzC12PagedPresenter(Context context) {
        super(context);
        mModel = new DhzzC12Model(context);
        mQo = new DhzzC12QO();
        mQo.setPageIndex(1);
        mQo.setPageSize(PAGE_SIZE);
    }

    /**
     * 加载第一页
     */
    @Override
    public void loadFirstPage() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            return;
        }
        DhzzC12QO qo = null;
        try {
            // Works on a copy, so a failed refresh leaves the stored index where it was, and
            // loadNextPage carries on from there.
            qo = (DhzzC12QO) mQo.clone();
            qo.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mDisposable = mModel.queryPage(qo, new OnModelCallBack<Pager<DhzzC12DTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC12DTO> pager) {
                getView().setRefreshing(false);
                // A page without index or count only shows the toast; showPage is skipped and the
                // stored index stays unchanged.
                if (pager.pageIndex == null || pager.pageCount == null) {
                    ((DialogContract.DialogView) getView()).showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(pager);
                // queryOf reads mQo at response time, so a query set by applyQuery during the
                // request receives this index.
                queryOf(DhzzC12PagedPresenter.this).setPageIndex(pager.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().setRefreshing(false);
                ((DialogContract.DialogView) getView()).showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(mDisposable);
    }

    /**
     * 加载下一页
     */
    @Override
    public void loadNextPage() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            return;
        }
        DhzzC12QO qo = null;
        try {
            qo = (DhzzC12QO) mQo.clone();
            // A stored index of 3 requests page 4; the stored value becomes 4 only when onSuccess
            // copies the server's index back.
            qo.setPageIndex(mQo.getPageIndex() + 1);
            qo.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mDisposable = mModel.queryPage(qo, new OnModelCallBack<Pager<DhzzC12DTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC12DTO> pager) {
                getView().setLoadingMore(false);
                if (pager.pageIndex == null || pager.pageCount == null) {
                    ((DialogContract.DialogView) getView()).showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(pager);
                queryOf(DhzzC12PagedPresenter.this).setPageIndex(pager.pageIndex);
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
    public void applyQuery(DhzzC12QO qo) {
        if (qo == null) {
            return;
        }
        // 在这里又塞进了PageSize！
        qo.setPageSize(PAGE_SIZE);
        // Stores the caller's object itself and keeps its page index; loadFirstPage resets the
        // index on its copy, but loadNextPage adds 1 to whatever index the caller left.
        mQo = qo;
    }

    @Override
    public DhzzC12QO getQuery() {
        // Returns the live query, so edits the caller makes to it affect later loads.
        return mQo;
    }

    static DhzzC12QO queryOf(DhzzC12PagedPresenter presenter) {
        return presenter.mQo;
    }
}
