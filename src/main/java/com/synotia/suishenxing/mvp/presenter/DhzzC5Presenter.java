/*
 * Loads one DhzzC5 record for a detail screen: the given id goes to DhzzC5Model.requestRecord, and
 * the DTO it delivers goes to showRecord. A loading dialog covers the request from onStart until
 * success, error or cancel, and errors are passed to showApiError. The Disposable is registered
 * through addDisposable, and each repeated call starts its own request.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC5DetailContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.mvp.model.DhzzC5Model;

public class DhzzC5Presenter<T extends DhzzC5DetailContract.DhzzC5DetailView & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzC5DetailContract.DhzzC5DetailPresenter {

    private final DhzzC5Model model;

    public DhzzC5Presenter(Context context) {
        super(context);
        model = new DhzzC5Model(context);
    }

    @Override
    public void loadRecord(String contractId) {
        // contractId is forwarded unchecked, so a null or empty id reaches the model as is.
        addDisposable(model.requestRecord(contractId, new OnModelCallBack<DhzzC5DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(DhzzC5DTO dhzzC5DTO) {
                getView().dismissLoadingDialog();
                // The DTO is passed to the view without a null check.
                getView().showRecord(dhzzC5DTO);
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
        }));
    }
}
