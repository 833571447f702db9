/*
 * Loads one C11 record by id and hands it to the view. The request shows the loading dialog when
 * it starts. It closes the dialog on success, error or cancel. onComplete is left empty.
 * DhzzC11EditPresenter extends this class and inherits loadRecord.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.mvp.model.DhzzC11Model2;

import app.contract.DhzzC11DetailContract.DhzzC11DetailPresenter;
import app.contract.DhzzC11DetailContract.DhzzC11DetailView;
import app.view.DialogContract.DialogView;

public class DhzzC11Presenter<T extends DhzzC11DetailView & DialogView> extends BasePresenter<T>
        implements DhzzC11DetailPresenter {


    /**
     * Private, so a subclass cannot reach it and must build its own model for other requests.
     */
    private final DhzzC11Model2 model;

    public DhzzC11Presenter(Context context) {
        super(context);
        model = new DhzzC11Model2(context);
    }

    @Override
    public void loadRecord(String recordId) {
        // Nothing guards against overlapping calls; each call starts a new request, and its
        // disposable goes to addDisposable.
        addDisposable(model.requestRecord(recordId, new OnModelCallBack<DhzzC11DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC11DTO recordDTO) {
                getView().dismissLoadingDialog();
                // The dialog is dismissed before the record is shown, so the view renders with no
                // dialog on top.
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
                // Cancel ends the request with no result, but the dialog still has to be closed
                // here.
                getView().dismissLoadingDialog();
            }
        }));
    }

}
