/*
 * Loads hole detail records through HoleDetailListModel, filtered by a keyword and a
 * HoleDetailQuery, with up to 200 records per page. onFilterChanged and onSearch only store the
 * keyword and filter. onReload sends the request and is skipped while the previous disposable is
 * still undisposed. When the request succeeds, the refresh and load-more indicators are cleared
 * and a DeviceEvent with operation START is sent on RxBus.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.events.DeviceEvent;
import com.synotia.suishenxing.mvp.model.HoleDetailListModel;
import com.kw.rxbus.RxBus;

import java.util.List;

import app.contract.HoleDetailContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class HoleDetailPresenter3<T extends HoleDetailContract.HoleDetailCallback & DialogContract.DialogView>
        extends BasePresenter<T> implements HoleDetailContract.HoleDetailView {

    /**
     * Applied to the query in the constructor, in both filter setters and again on each reload.
     */
    private static final int PAGE_SIZE = 200;
    private HoleDetailQuery query;
    private HoleDetailListModel model;
    /**
     * Handle of the latest fetch. onReload returns early while it is not disposed.
     */
    private Disposable disposable;
    /**
     * Keyword sent alongside the query. It is null until onFilterChanged or onSearch sets it.
     */
    private String holeKeyword;

    public HoleDetailPresenter3(Context context) {
        super(context);
        model = new HoleDetailListModel(context);
        query = new HoleDetailQuery();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }


    @Override
    public void onReload() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        HoleDetailQuery query = null;
        try {
            // Cloned so the request cannot alter the stored query. The stored page index is not
            // changed anywhere in this class.
            query = (HoleDetailQuery) this.query.clone();
            // Requests the page after the stored index: a stored 1 gives page 2.
            query.setPageIndex(this.query.getPageIndex() + 1);
            query.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.fetchHoleDetails(holeKeyword, query, new OnModelCallBack<List<HoleDetailInfo>>() {
            @Override
            public void onSuccess(List<HoleDetailInfo> result) {
                getView().showRefreshing(false);
                getView().showLoadingMore(false);
                // The START event goes to any RxBus subscriber of DeviceEvent once the fetch
                // succeeds.
                RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefreshing(false);
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
                getView().showLoadingMore(false);
            }

            @Override
            public void onStart() {
                // One request serves both indicators. They are turned on together here and cleared
                // together in success, error and cancel.
                getView().showRefreshing(true);
                getView().showLoadingMore(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);

    }

    @Override
    public void onFilterChanged(String holeKeyword) {
        // Only the page size and keyword change. The rest of the stored query, including its page
        // index, is kept.
        this.query.setPageSize(PAGE_SIZE);
        this.holeKeyword = holeKeyword;
    }

    @Override
    public void onSearch(String keyword, HoleDetailQuery query) {
        // A null query is ignored entirely, so the keyword is not updated either.
        if (query == null) return;
        query.setPageSize(PAGE_SIZE);
        // Stored by reference, so later page-size writes land in the caller's object.
        this.query = query;
        this.holeKeyword = keyword;
    }

    @Override
    public HoleDetailQuery getQuery() {
        return query;
    }
}
