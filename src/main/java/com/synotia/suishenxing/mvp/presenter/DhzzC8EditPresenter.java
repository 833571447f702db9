/*
 * Saves or deletes a single DhzzC8 record through an upload model. Each call shows a loading
 * dialog in onStart and closes it on success, error or cancel. It extends DhzzC8Presenter and adds
 * only these two write calls. Both requests are registered with addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC8EditContract;
import app.view.DialogContract;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.mvp.model.DhzzUploadModel;

/**
 * DhzzC8 记录的保存与删除
 */
public class DhzzC8EditPresenter<T extends DhzzC8EditContract.View2 & DialogContract.DialogView> extends DhzzC8Presenter<T> implements DhzzC8EditContract.Presenter {
    /**
     * Model used only by the save and delete calls in this class.
     */
    private final DhzzUploadModel uploadModel;

    public DhzzC8EditPresenter(Context context) {
        super(context);
        this.uploadModel = new DhzzUploadModel(context);
    }


    /**
     * No busy check guards this call, so each invocation starts its own request.
     */
    @Override
    public void saveRecord(DhzzC8DTO record) {
        addDisposable(uploadModel.submitRecord(record, new OnModelCallBack<DhzzC8DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC8DTO result) {
                getView().dismissLoadingDialog();
                // The view receives the record as the server returned it, not the object passed
                // in.
                getView().showSavedRecord(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }

    /**
     * The record is named by id only. The server's reply message is shown as a toast.
     */
    @Override
    public void delete(String recordId) {
        addDisposable(uploadModel.removeRecord(recordId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();;
                getView().showToast(result.getMsg());
                // Closes the view's dialog only after a successful delete; on error the dialog
                // stays open and the API error is shown.
                getView().dismissDialog();
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }
}
