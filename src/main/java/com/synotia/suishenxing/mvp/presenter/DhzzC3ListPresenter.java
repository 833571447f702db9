/*
 * Pages through DhzzC3 records for a list screen, 20 per request, through DhzzC3Model3. The stored
 * query tracks the last page index the server confirmed. refreshDhzzC3List asks for page 1, and
 * loadMoreDhzzC3 asks for the stored index plus one. A valid reply from either writes its
 * pageIndex back into the query. Both share one pendingRequest, so a refresh and a load-more never
 * overlap. The refresh drives the loading indicator, and load-more drives the refresh indicator.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3QO;
import com.synotia.suishenxing.mvp.model.DhzzC3Model3;
import app.contract.DhzzC3ListContract;
import app.view.DialogContract;

import io.reactivex.disposables.Disposable;

public class DhzzC3ListPresenter<T extends DhzzC3ListContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzC3ListContract.Presenter {
    /**
     * Forced onto the query in the constructor, in each load-more request and on every search.
     */
    private static final int PAGE_SIZE = 20;
    private DhzzC3Model3 model;

    /**
     * Shared by refresh and load-more: while it is undisposed, both methods return without sending
     * anything.
     */
    private Disposable pendingRequest;

    /**
     * Holds the search filters plus the page index of the last valid page shown.
     */
    private DhzzC3QO query;

    public DhzzC3ListPresenter(Context context) {
        super(context);
        model = new DhzzC3Model3(context);
        query = new DhzzC3QO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void refreshDhzzC3List() {
        // The refresh is dropped, not queued, when a request is still running.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        DhzzC3QO record = null;
        try {
            // Cloned so page 1 is requested without touching the stored index until the reply is
            // accepted.
            record = (DhzzC3QO) query.clone();
            record.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.requestDhzzC3Page(record, new OnModelCallBack<Pager<DhzzC3DTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingVisible(true);
            }

            @Override
            public void onSuccess(Pager<DhzzC3DTO> page) {
                getView().setLoadingVisible(false);
                // A page without pageIndex or pageCount only shows a toast; the view and stored
                // index stay as they were.
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showDhzzC3Page(page);
                    // Taking the index from the reply, not the request, keeps the next load-more
                    // in step with what the server actually returned.
                    query.setPageIndex(page.pageIndex);
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().setLoadingVisible(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setLoadingVisible(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void loadMoreDhzzC3() {
        // Same busy check as the refresh, so a load-more is ignored while a refresh is in flight.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        DhzzC3QO record = null;
        try {
            record = (DhzzC3QO) query.clone();
            // The next page is derived from the stored index: after page 3 was accepted,
            // getPageIndex returns 3 and this asks for page 4; a failed or rejected reply leaves
            // 3, so retrying asks for 4 again.
            record.setPageIndex(query.getPageIndex() + 1);
            record.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.requestDhzzC3Page(record, new OnModelCallBack<Pager<DhzzC3DTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshVisible(true);
            }

            // On success the page goes to the same showDhzzC3Page as a refresh.
            @Override
            public void onSuccess(Pager<DhzzC3DTO> page) {
                getView().setRefreshVisible(false);
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showDhzzC3Page(page);
                    query.setPageIndex(page.pageIndex);
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().setRefreshVisible(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setRefreshVisible(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(pendingRequest);
    }

    @Override
    public DhzzC3QO getQuery() {
        return query;
    }

    /**
     * The caller's object becomes the stored query with its page size set to 20; no request is
     * sent here, and null is ignored.
     */
    @Override
    public void searchDhzzC3List(DhzzC3QO query) {
        if (query == null) {
            return;
        }
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }
}
