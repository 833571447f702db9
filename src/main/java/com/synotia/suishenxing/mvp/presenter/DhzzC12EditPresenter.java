/*
 * Adds saving and deleting of C12 records to the inherited C12 loader, through a
 * DhzzSurveyUploadModel, while loading stays with the parent's model. Both requests follow one
 * pattern: onStart shows the loading dialog, and onSuccess, onError and onCancel each dismiss it
 * before reporting to the view, while onComplete does nothing. The disposable returned by the
 * model is handed to addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.mvp.model.DhzzSurveyUploadModel;

import app.contract.DhzzC12EditContract;
import app.view.DialogContract;

/**
 * 地灾C12查询编辑
 */
public class DhzzC12EditPresenter<T extends DhzzC12EditContract.View2 & DialogContract.DialogView> extends DhzzC12Presenter<T> implements DhzzC12EditContract.Presenter {

    /**
     * Held apart from the parent's private query model and used only for submitting and removing
     * records.
     */
    private final DhzzSurveyUploadModel editModel;

    public DhzzC12EditPresenter(Context context) {
        super(context);
        editModel = new DhzzSurveyUploadModel(context);
    }

    /**
     * Submits dto and passes the record the server sends back to showSavedRecord, so the view shows
     * the saved state rather than the object that was sent.
     */
    @Override
    public void saveRecord(DhzzC12DTO dto) {
        // onStart opens the loading dialog, so every terminal callback except the empty onComplete
        // closes it again; dropping one of those calls would leave the dialog on screen.
        addDisposable(editModel.submitRecord(dto, new OnModelCallBack<DhzzC12DTO>(){

            @Override
            public void onSuccess(DhzzC12DTO dto) {
                getView().dismissLoadingDialog();
                getView().showSavedRecord(dto);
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

    @Override
    public void delete(String uuid) {
        // On success the server's message is toasted and then dismissDialog closes the view's
        // dialog. On error or cancel only the loading dialog is closed, so the view's dialog stays
        // open.
        addDisposable(editModel.removeRecord(uuid, new OnModelCallBack<BaseResult<String>>(){
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.getMsg());
                getView().dismissDialog();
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
