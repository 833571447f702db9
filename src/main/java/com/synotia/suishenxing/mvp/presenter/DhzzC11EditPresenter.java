/*
 * Extends the C11 detail presenter with delete and save requests, so one view can load, delete and
 * save a record. The inherited loadRecord uses the parent's own model. Delete and save use the
 * DisasterReportModel2 built here. Each request shows the loading dialog on start and closes it on
 * success, error or cancel. Results and ApiExceptions then go to the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.mvp.model.DisasterReportModel2;

import app.contract.DhzzC11EditContract;
import app.contract.DhzzC11EditContract.DhzzC11EditView;
import app.view.DialogContract.DialogView;

public class DhzzC11EditPresenter<T extends DhzzC11EditView & DialogView> extends DhzzC11Presenter<T>
        implements DhzzC11EditContract.DhzzC11EditPresenter {

    /**
     * Separate from the parent's private model field; only delete and saveRecord use this one.
     */
    private final DisasterReportModel2 model;

    public DhzzC11EditPresenter(Context context) {
        super(context);
        model = new DisasterReportModel2(context);
    }

    @Override
    public void delete(String recordid) {
        // The disposable is passed straight to addDisposable and not kept in a field, so nothing
        // here stops a second delete from starting while one is still running.
        addDisposable(model.requestDeleteRecord(recordid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                // The toast shows the server's own message. Deletion then ends in showSaveSuccess,
                // the same view callback a save would use.
                getView().dismissLoadingDialog();
                getView().showToast(result.getMsg());
                getView().showSaveSuccess();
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
                // Cancel closes the dialog too; onComplete does nothing, so it is not relied on
                // for cleanup.
                getView().dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void saveRecord(DhzzC11DTO recordDTO) {
        addDisposable(model.requestSaveRecord(recordDTO, new OnModelCallBack<DhzzC11DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC11DTO savedRecord) {
                getView().dismissLoadingDialog();
                getView().showRecord4(savedRecord);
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
