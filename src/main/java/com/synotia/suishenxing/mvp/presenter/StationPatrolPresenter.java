/*
 * Fetches a station point and one of its patrol records together and hands both to the view.
 * onRecordSaved passes the point id and record id to PatrolRecordModel.fetchPointRecord, which
 * delivers them as a Pair. The loading dialog is shown on start and dismissed on success, error or
 * cancel. On success the pair is split into its two parts for onPointRecordLoaded.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.mvp.model.PatrolRecordModel;
import app.contract.StationPointContract;
import app.view.DialogContract;

/**
 * The presenter implements StationPointContract.StationPointView, while its view type must be both
 * a StationPointCallback and a DialogView.
 */
public class StationPatrolPresenter<T extends StationPointContract.StationPointCallback & DialogContract.DialogView> extends BasePresenter<T> implements StationPointContract.StationPointView {


    private final PatrolRecordModel model;

    public StationPatrolPresenter(Context context) {
        super(context);
        model = new PatrolRecordModel(context);
    }

    @Override
    public void onRecordSaved(String pointId, String recordId) {
        addDisposable(model.fetchPointRecord(pointId, recordId, new OnModelCallBack<Pair<StationPointDTO, StationPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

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
            public void onSuccess(Pair<StationPointDTO, StationPatrolRecordDTO> pair) {
                getView().dismissLoadingDialog();
                // first is the StationPointDTO and second the StationPatrolRecordDTO, following
                // the Pair's type order.
                getView().onPointRecordLoaded(pair.first, pair.second);
            }
        }));
    }
}
