/*
 * Fetches the details of one rock mass by id through RockMassModel2 and hands the result to the
 * view's showRockMass. The view type combines the rock mass detail contract with
 * DialogContract.DialogView, which supplies the loading dialog. That dialog is shown in onStart
 * and dismissed in onSuccess, onError and onCancel. Errors are reported with showApiError, and
 * onComplete does nothing.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.mvp.model.RockMassModel2;

import app.contract.MainRockMassDetailContract;
import app.view.DialogContract;

/**
 * 岩体详情业务
 */
public class MainRockMassPresenter<T extends MainRockMassDetailContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements MainRockMassDetailContract.Presenter {

    private final RockMassModel2 model;

    public MainRockMassPresenter(Context context) {
        super(context);
        model = new RockMassModel2(context);
    }

    @Override
    public void loadRockMass(String id) {
        // The model's disposable is handed to addDisposable. A cancel only closes the loading
        // dialog and shows nothing.
        addDisposable(model.queryRockMass(id, new OnModelCallBack<MainRockMassDTO>() {
            @Override
            public void onSuccess(MainRockMassDTO mainRockMassDTO) {
                getView().dismissLoadingDialog();
                getView().showRockMass(mainRockMassDTO);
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
