/*
 * Pages through patrol records of one station, 20 per request, through StationPatrolRecordModel.
 * onRecordEdited asks for page 1 filtered by the given code, and onRecordRemoved asks for the next
 * page after the stored index with the same filter. Both send a clone of the stored query. A valid
 * reply writes its pageIndex back into that query. One shared pendingRequest keeps the two from
 * overlapping. Refresh and load-more progress are shown through showRefreshing and showLoadingMore
 * respectively.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordQO;
import com.synotia.suishenxing.mvp.model.StationPatrolRecordModel;
import app.contract.StationPatrolListContract;
import app.view.DialogContract;

import io.reactivex.disposables.Disposable;

public class StationPatrolRecordPresenter<T extends StationPatrolListContract.StationPatrolListCallback & DialogContract.DialogView>
        extends BasePresenter<T>
        implements StationPatrolListContract.StationPatrolListView {
    /**
     * Set on the stored query in the constructor, in each next-page request and on every query
     * change.
     */
    private static final int PAGE_SIZE = 20;
    private StationPatrolRecordModel model;

    /**
     * Undisposed while a request is in flight; both loaders return early when it is.
     */
    private Disposable pendingRequest;

    /**
     * Holds filters and the last page index the server confirmed; the code argument is set only on
     * clones, never on this object.
     */
    private StationPatrolRecordQO query;

    @Override
    public void onRecordEdited(String code) {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        StationPatrolRecordQO record = null;
        try {
            // The id set on the clone applies to this request only, so each call must pass the
            // code again.
            record = (StationPatrolRecordQO) query.clone();
            record.setId(code);
            record.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchRecordPage(record, new OnModelCallBack<Pager<StationPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<StationPatrolRecordDTO> page) {
                getView().showRefreshing(false);
                // A reply without pageIndex or pageCount is reported with a toast and nothing else
                // changes.
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().onPageLoaded(page);
                    query.setPageIndex(page.pageIndex);
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().showRefreshing(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(pendingRequest);
    }

    /**
     * Loads the page after the stored one: with page 2 stored, this requests page 3, and the
     * stored index moves to 3 only if a valid page comes back.
     */
    @Override
    public void onRecordRemoved(String code) {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        StationPatrolRecordQO record = null;
        try {
            record = (StationPatrolRecordQO) query.clone();
            record.setId(code);
            // Derived from the stored query, not from the clone's own index, which matches it
            // anyway at clone time.
            record.setPageIndex(query.getPageIndex() + 1);
            record.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.fetchRecordPage(record, new OnModelCallBack<Pager<StationPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onSuccess(Pager<StationPatrolRecordDTO> page) {
                getView().showLoadingMore(false);
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().onPageLoaded(page);
                    query.setPageIndex(page.pageIndex);
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().showLoadingMore(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(pendingRequest);
    }

    /**
     * Starts the query at page 1 so the first next-page request asks for page 2.
     */
    public StationPatrolRecordPresenter(Context context) {
        super(context);
        model = new StationPatrolRecordModel(context);
        query = new StationPatrolRecordQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public StationPatrolRecordQO getQuery() {
        return query;
    }

    /**
     * Adopts the caller's object as the stored query with its page size set to 20; it sends no
     * request, and null leaves the current query unchanged.
     */
    @Override
    public void onQueryChanged(StationPatrolRecordQO query) {
        if (query == null) {
            return;
        }
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }
}
