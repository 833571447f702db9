/*
 * Loads one StationPointDTO by fid through StationPointModel and passes it to showStationPoint;
 * the loading dialog is shown from the start until success, error or cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.mvp.model.StationPointModel;
import app.contract.StationPointContract2;
import app.view.DialogContract;

public class StationPointPresenter2<T extends StationPointContract2.View2 & DialogContract.DialogView> extends BasePresenter<T> implements StationPointContract2.Presenter {

    /**
     * Created once per presenter from the Context that is also passed to BasePresenter.
     */
    private final StationPointModel stationModel;

    public StationPointPresenter2(Context context) {
        super(context);
        stationModel = new StationPointModel(context);
    }

    @Override
    public void loadStationPointDetail(String fid) {
        // onSuccess receives the DTO directly rather than a BaseResult; errors go to showApiError,
        // while cancel only closes the dialog.
        addDisposable(stationModel.requestStationPoint(fid, new OnModelCallBack<StationPointDTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(StationPointDTO result) {
                getView().dismissLoadingDialog();
                getView().showStationPoint(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
