/*
 * Adds server save and delete for a single DhzzC5 record on top of DhzzC5Presenter, sending both
 * requests through DisasterReportModel3. Each method shows the loading dialog in onStart. It
 * dismisses the dialog on success, error or cancel, and then passes the outcome to the view.
 * Neither method checks for a request already in flight, so every call starts a new one.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.mvp.model.DisasterReportModel3;

import app.contract.DhzzC5EditContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class DhzzC5Presenter2<T extends DhzzC5EditContract.DhzzC5EditView & DialogContract.DialogView>
        extends DhzzC5Presenter<T> implements DhzzC5EditContract.DhzzC5EditPresenter {

    /**
     * Separate model for the save and delete requests, created once per presenter.
     */
    private final DisasterReportModel3 disasterReportModel3;

    public DhzzC5Presenter2(Context context) {
        super(context);
        disasterReportModel3 = new DisasterReportModel3(context);
    }

    @Override
    public void saveRecord(DhzzC5DTO record) {
        // The DTO goes to the model as passed. Any validation must happen before this call.
        Disposable disposable = disasterReportModel3.requestSaveRecord(record, new OnModelCallBack<DhzzC5DTO>() {
            @Override
            public void onSuccess(DhzzC5DTO o) {
                getView().dismissLoadingDialog();
                // The view receives the record returned by the server, not the one that was passed
                // in. This lets it pick up server-side values.
                getView().showRecord3(o);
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
        });
        // Registered with the base presenter's addDisposable, like every request in this class.
        addDisposable(disposable);
    }

    @Override
    public void delete(String id) {
        // The id is passed straight to the model without a null or empty check.
        Disposable disposable = disasterReportModel3.requestDeleteRecord(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The server's message is shown as-is. Only after that is the view told the delete
                // succeeded.
                getView().showToast(result.getMsg());
                getView().showDeleteSuccess();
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
        });
        addDisposable(disposable);
    }
}
