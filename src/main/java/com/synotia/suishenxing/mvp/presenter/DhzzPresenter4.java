/*
 * Sends delete and save requests for a DhzzC4 record through DhzzC4Model2 and reports each outcome
 * to the view. Both methods follow the same flow. onStart shows a loading dialog, and onSuccess,
 * onError and onCancel each dismiss it before making any other view call, so the dialog closes
 * however the request ends. The subscription the model returns is handed to the inherited
 * addDisposable. The view type must implement both the contract's View2 and DialogView, so dialog
 * calls and result calls go to the same getView().
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DhzzC4EditContract;
import app.view.DialogContract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.mvp.model.DhzzC4Model2;

public class DhzzPresenter4<T extends DhzzC4EditContract.View2 & DialogContract.DialogView> extends DhzzPresenter3<T> implements DhzzC4EditContract.Presenter {
    /**
     * Created once in the constructor from the same Context that is passed to the superclass. Both
     * delete and saveDhzzC4 go through this one instance.
     */
    private final DhzzC4Model2 dhzzC4Model2;

    public DhzzPresenter4(Context context) {
        super(context);
        dhzzC4Model2 = new DhzzC4Model2(context);
    }

    @Override
    public void delete(String id) {
        // On success the server message is shown as a toast, then showDhzzC4Loaded is called with
        // no arguments, so the view gets no record back from a delete.
        addDisposable(dhzzC4Model2.requestDeleteDhzzC4(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> res) {
                getView().dismissLoadingDialog();
                getView().showToast(res.getMsg());
                getView().showDhzzC4Loaded();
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

            // Left empty because the terminal callbacks above already dismiss the dialog.
            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void saveDhzzC4(DhzzC4DTO form) {
        // Unlike delete, success delivers a bare DhzzC4DTO rather than a BaseResult. It goes
        // straight to showDhzzC4Saved with no toast.
        addDisposable(dhzzC4Model2.requestSaveDhzzC4(form, new OnModelCallBack<DhzzC4DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC4DTO dhzzC4DTO) {
                getView().dismissLoadingDialog();
                getView().showDhzzC4Saved(dhzzC4DTO);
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
        }));
    }
}
