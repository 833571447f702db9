/*
 * Fetches the location list for a track through TrackDetailModel and hands it to the view's
 * showLocations. No loading dialog is used: onStart, onComplete and onCancel do nothing, and
 * errors go straight to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.mvp.model.TrackDetailModel;

import java.util.List;

import app.contract.LocationDetailContract;
import app.view.DialogContract;

public class LocationDetailPresenter<T extends LocationDetailContract.View2 & DialogContract.DialogView>
extends BasePresenter<T>
implements LocationDetailContract.Presenter {

    /**
     * Set once in the constructor and only read afterwards.
     */
    private TrackDetailModel model;

    public LocationDetailPresenter(Context context) {
        super(context);
        model = new TrackDetailModel(context);
    }

    @Override
    public void requestLocations(String trackId) {
        addDisposable(
                model.queryLocations(trackId, new OnModelCallBack<List<LocationDetail>>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().showApiError(e);
                    }

                    // No check for an empty or null list is made here; the list goes to the view
                    // exactly as the model delivers it.
                    @Override
                    public void onSuccess(List<LocationDetail> data) {
                        getView().showLocations(data);
                    }

                    @Override
                    public void onCancel() {}
                }));
    }
}
