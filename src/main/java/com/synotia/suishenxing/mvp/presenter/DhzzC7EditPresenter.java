/*
 * Adds deleting and saving of C7 records to the inherited C7 loader, through its own DhzzC7Model
 * rather than the parent's DhzzC7Model3. Both requests share one pattern: the loading dialog opens
 * in onStart and closes in onSuccess, onError and onCancel, while onComplete is empty. Results go
 * to the view, and each returned disposable is passed to addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.mvp.model.DhzzC7Model;

import app.contract.DhzzC7EditContract;
import app.view.DialogContract;

/**
 * C7
 */
public class DhzzC7EditPresenter<T extends DhzzC7EditContract.View2 & DialogContract.DialogView> extends DhzzC7Presenter<T> implements DhzzC7EditContract.Presenter {

    /**
     * Separate from the parent's private model; serves delete and saveRecord only.
     */
    private final DhzzC7Model editModel;

    public DhzzC7EditPresenter(Context context) {
        super(context);
        editModel = new DhzzC7Model(context);
    }

    @Override
    public void delete(String uniqueId) {
        // On success the server's message is shown and then the view's dialog is closed via
        // dismissDialog. Failure and cancel only close the loading dialog, so the view's dialog
        // stays open.
        addDisposable(editModel.removeRecord(uniqueId, new OnModelCallBack<BaseResult<String>>(){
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

    /**
     * Submits dto and shows the record returned by the server through showSavedRecord, not the object
     * passed in.
     */
    @Override
    public void saveRecord(DhzzC7DTO dto) {
        // Because onStart opens the loading dialog, each terminal path except onComplete must
        // close it.
        addDisposable(editModel.submitRecord(dto, new OnModelCallBack<DhzzC7DTO>(){

            @Override
            public void onSuccess(DhzzC7DTO dto) {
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
}
