/*
 * Saves and deletes DhzzC10 records through DhzzC10Model2 for an edit screen, extending
 * DhzzPresenter6 instead of BasePresenter. Both calls show a loading dialog on start and dismiss
 * it on success, error or cancel, and they pass ApiException failures to showApiError. Each
 * request's Disposable is registered through addDisposable, and neither method blocks a second
 * call while one is in flight.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC10EditContract;
import app.view.DialogContract;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.mvp.model.DhzzC10Model2;

public class DhzzC10Presenter<T extends DhzzC10EditContract.DhzzC10EditView & DialogContract.DialogView>
        extends DhzzPresenter6<T>
        implements DhzzC10EditContract.DhzzC10EditPresenter {

    private final DhzzC10Model2 model;

    public DhzzC10Presenter(Context context) {
        super(context);
        model = new DhzzC10Model2(context);
    }

    @Override
    public void saveRecord(DhzzC10DTO record) {
        // On success the view gets the DTO delivered by the model through showRecord2, not the
        // record that was passed in.
        addDisposable(model.requestSaveRecord(record, new OnModelCallBack<DhzzC10DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(DhzzC10DTO dhzzC10DTO) {
                getView().dismissLoadingDialog();
                getView().showRecord2(dhzzC10DTO);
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
    @Override
    public void delete(String recordId) {
        // The record id is forwarded unchecked, so a null or empty id reaches the model as is.
        addDisposable(model.requestDeleteRecord(recordId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // Success first shows the result's message text as a toast and then calls
                // showSaveSuccess. The result's data field is never read.
                getView().showToast(result.getMsg());
                getView().showSaveSuccess();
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
