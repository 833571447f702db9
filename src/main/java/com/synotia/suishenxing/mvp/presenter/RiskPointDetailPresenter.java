/*
 * Loads one risk point by unique id through RiskPointModel and shows it via showPointDetail. It
 * opens the loading dialog in onStart and closes it in onSuccess, onError and onCancel, sending
 * failures to showApiError. The view must implement both RiskPointDetailContract.View and
 * DialogContract.DialogView.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.model.RiskPointModel;

import app.contract.RiskPointDetailContract;
import app.view.DialogContract;

/**
 * 风险点详情
 */
public class RiskPointDetailPresenter<T extends RiskPointDetailContract.View & DialogContract.DialogView> extends BasePresenter<T>
        implements RiskPointDetailContract.Presenter {

    private final RiskPointModel model;

    public RiskPointDetailPresenter(Context context) {
        super(context);
        model = new RiskPointModel(context);
    }

    @Override
    public void loadPointDetail(String uniqueId) {
        // Success passes the model's RiskPointDTO straight to the view. A cancel leaves the view
        // as it was, apart from closing the dialog.
        addDisposable(model.queryPointDetail(uniqueId, new OnModelCallBack<RiskPointDTO>(){
            @Override
            public void onSuccess(RiskPointDTO dto) {
                getView().dismissLoadingDialog();
                getView().showPointDetail(dto);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

        }));
    }
}
