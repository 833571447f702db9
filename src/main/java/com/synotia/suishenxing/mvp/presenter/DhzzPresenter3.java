/*
 * Loads one DhzzC4DTO for a point id and shows it. loadDhzzC4 passes pointId to DhzzC4Model, shows
 * the loading dialog when the request starts, and dismisses it on success, error or cancel. On
 * success the DTO goes to showDhzzC4 exactly as received; errors go to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.mvp.model.DhzzC4Model;
import app.contract.DhzzC4Contract;
import app.view.DialogContract;

public class DhzzPresenter3<T extends DhzzC4Contract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC4Contract.Presenter {


    /**
     * Final and created once in the constructor, so every call of loadDhzzC4 reuses the same
     * model.
     */
    private final DhzzC4Model model;

    public DhzzPresenter3(Context context) {
        super(context);
        model = new DhzzC4Model(context);
    }

    @Override
    public void loadDhzzC4(String pointId) {
        addDisposable(model.requestDhzzC4(pointId, new OnModelCallBack<DhzzC4DTO>() {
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
            public void onSuccess(DhzzC4DTO dhzzC4DTO) {
                getView().dismissLoadingDialog();
                getView().showDhzzC4(dhzzC4DTO);
            }
        }));

    }
}
