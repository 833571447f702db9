/*
 * Loads one C6 record by id through DhzzC6Model and passes it to the view's showRecord. The
 * loading dialog opens when the request starts. It closes on success, error or cancel, and an
 * error is shown through showApiError. onComplete is left empty, so cleanup does not depend on it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.mvp.model.DhzzC6Model;

import app.contract.DhzzC6DetailContract.DhzzC6DetailPresenter;
import app.contract.DhzzC6DetailContract.DhzzC6DetailView;
import app.view.DialogContract.DialogView;

public class DhzzC6Presenter<T extends DhzzC6DetailView & DialogView> extends BasePresenter<T>
        implements DhzzC6DetailPresenter {


    /**
     * Only loadRecord uses this model.
     */
    private final DhzzC6Model model;

    public DhzzC6Presenter(Context context) {
        super(context);
        model = new DhzzC6Model(context);
    }

    @Override
    public void loadRecord(String recordId) {
        // Each call starts its own request; a second call while one is running is not blocked.
        addDisposable(model.requestRecord(recordId, new OnModelCallBack<DhzzC6DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC6DTO recordDTO) {
                getView().dismissLoadingDialog();
                // The record object is passed on exactly as the model delivered it.
                getView().showRecord(recordDTO);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        }));
    }

}
