/*
 * Fetches PlatformStationDeviceVo records through StationDeviceModel2 on each loadStations call
 * and hands the list to showStations; failures go to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.mvp.model.StationDeviceModel2;

import java.util.List;

import app.contract.PlatformStationContract;
import app.view.DialogContract;

public class PlatformStationDevicePresenter<T extends PlatformStationContract.PlatformStationView & DialogContract.DialogView>
        extends BasePresenter<T>
        implements PlatformStationContract.PlatformStationPresenter {

    /**
     * Built once in the constructor and used for every request.
     */
    private StationDeviceModel2 mModel;

    public PlatformStationDevicePresenter(Context context) {
        super(context);
        mModel = new StationDeviceModel2(context);
    }

    /**
     * Calls are not guarded, so repeated calls start overlapping requests, and each successful one
     * calls showStations in turn; no progress indicator is shown.
     */
    @Override
    public void loadStations() {
        addDisposable(mModel.requestStations(new OnModelCallBack<List<PlatformStationDeviceVo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<PlatformStationDeviceVo> data) {
                getView().showStations(data);
            }

            // The error is shown and nothing is retried.
            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
