/*
 * Loads the track records that match a stored TrackRecordQuery and hands the list to the view,
 * showing a loading dialog while the request runs. The query is created at construction and
 * prefilled with the logged-in account's user id. applyQuery replaces it, and loadTracks sends a
 * copy. A loadRequest handle blocks a second load while one is still pending.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.TrackRecordListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.beans.track.TrackRecordQuery;
import com.synotia.suishenxing.mvp.model.TrackRecordModel;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class TrackRecordListPresenter<T extends TrackRecordListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements TrackRecordListContract.Presenter {
    private TrackRecordModel model;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * directly.
     */
    TrackRecordQuery query;
    private Disposable loadRequest;

    public TrackRecordListPresenter(Context context) {
        super(context);
        this.model = new TrackRecordModel(context);
        this.query = new TrackRecordQuery();
        Account account = Account.loadDefault(context);
        if (Account.isLogin(account)) {
            // The account stores the user id as a string and it is parsed here; a non-numeric id
            // throws NumberFormatException from the constructor. When no one is logged in, no user
            // id is set on the query.
            query.setUserId(Long.parseLong(account.getUserId()));
        }
    }

    @Override
    public void loadTracks() {
        // Returns at once if an earlier load has not yet finished or been disposed.
        if (this.loadRequest != null && !loadRequest.isDisposed()) return;
        TrackRecordQuery query = null;
        try {
            // The copy goes to the model, so a later applyQuery does not alter a request already
            // sent.
            query = (TrackRecordQuery) this.query.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.loadRequest = model.queryTracks(query, new OnModelCallBack<List<TrackRecord>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<TrackRecord> result) {
                getView().dismissLoadingDialog();
                getView().showTracks(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        });
        addDisposable(loadRequest);

    }

    @Override
    public TrackRecordQuery getQuery() {
        return query;
    }

    @Override
    public void applyQuery(TrackRecordQuery query) {
        // Replaces the query with no copy or null check; it takes effect on the next loadTracks.
        this.query = query;
    }
}
