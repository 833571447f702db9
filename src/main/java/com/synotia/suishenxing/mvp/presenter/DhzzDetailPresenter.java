/*
 * Loads one detail record through DhzzC1Model2 for a view that is both a DhzzView and a
 * DialogView. The model's callback opens a loading dialog when the request starts. Cancel, success
 * and error each close that dialog before making any other view call. The returned subscription is
 * handed to addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.mvp.model.DhzzC1Model2;
import app.contract.DhzzDetailContract;
import app.view.DialogContract;

public class DhzzDetailPresenter<T extends DhzzDetailContract.DhzzView & DialogContract.DialogView> extends BasePresenter<T> implements DhzzDetailContract.DhzzPresenterContract {

    public DhzzDetailPresenter(Context context) {
        super(context);
        model = new DhzzC1Model2(context);
    }

    /**
     * Built in the constructor and used for every request this presenter makes.
     */
    private final DhzzC1Model2 model;

    @Override
    public void loadDhzzDetail(String id) {
        // Requests the detail for id and, on success, hands the DTO to showDhzzDetail.
        addDisposable(model.loadDhzzDetail(id, new OnModelCallBack<DhzzC1DTO>() {
            @Override
            public void onStart() {
                // Opened here so that onCancel, onSuccess and onError all have a dialog to
                // dismiss.
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC1DTO dhzzC1DTO) {
                getView().dismissLoadingDialog();
                getView().showDhzzDetail(dhzzC1DTO);
            }

            @Override
            public void onError(ApiException ex) {
                getView().dismissLoadingDialog();
                getView().showApiError(ex);
            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
