/*
 * Drives a device-control screen: each public method passes its arguments to one
 * DeviceControlModel request and gets the outcome through an OnModelCallBack whose handlers update
 * the view. Every request shows the loading dialog on start and dismisses it on success, error or
 * cancel, and errors also go to showApiError. The switch-off, value and reset commands also call
 * setDeviceLoading(true) on success. loadDeviceControl hands the fetched control list to the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DeviceControl;
import com.synotia.suishenxing.mvp.model.DeviceControlModel;
import app.contract.DeviceControlContract;
import app.view.DialogContract;

import java.util.List;

/**
 * The view type must be both a device-control view and a dialog view, so getView() can update the
 * controls and also open and close the loading dialog.
 */
public class DeviceControlPresenter<T extends DeviceControlContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DeviceControlContract.Presenter {


    /**
     * Built once in the constructor from the same context given to the base presenter; every
     * request in this class goes through it.
     */
    private DeviceControlModel model;

    public DeviceControlPresenter(Context context) {
        super(context);
        model = new DeviceControlModel(context);
    }

    @Override
    public void setDeviceOn(String deviceId, String value) {
        // The Disposable returned by the model is handed to addDisposable, and the callback below
        // is the only path by which the result reaches the view.
        addDisposable(model.requestSetDeviceOn(deviceId, value, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            // onComplete is empty, so the dialog is closed only by onSuccess, onError and
            // onCancel; each of them must keep its dismiss call or the dialog stays on screen.
            @Override
            public void onComplete() {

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
            public void onSuccess(BaseResult<String> result) {
                // A successful switch-on only closes the dialog and, unlike the other three
                // commands, does not call setDeviceLoading; the BaseResult is not read.
                getView().dismissLoadingDialog();
            }
        }));
    }


    @Override
    public void setDeviceOff(String deviceId, String value) {
        addDisposable(model.requestSetDeviceOff(deviceId, value, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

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
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // After the dialog closes, the view's loading flag is set to true; the returned
                // BaseResult payload is ignored.
                getView().setDeviceLoading(true);
            }
        }));
    }

    @Override
    public void setDeviceValue(String deviceId, String value, String token) {
        // The token goes to the model together with deviceId and value; this presenter does not
        // inspect it.
        addDisposable(model.requestSetDeviceValue(deviceId, value, token, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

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
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().setDeviceLoading(true);
            }
        }));
    }

    @Override
    public void loadDeviceControl(String deviceId) {
        addDisposable(model.requestDeviceControls(deviceId, new OnModelCallBack<List<DeviceControl>>() {

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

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
            public void onSuccess(List<DeviceControl> deviceControls) {
                getView().dismissLoadingDialog();
                // A null list and an empty list are handled alike, with a toast saying the
                // returned data is abnormal and cannot be loaded, so showDeviceControls only ever
                // receives a non-empty list.
                if (null == deviceControls || deviceControls.isEmpty())
                    getView().showToast("返回数据异常，无法加载");
                else
                    getView().showDeviceControls(deviceControls);
            }
        }));
    }

    @Override
    public void resetDeviceControl(String deviceId, String value) {
        addDisposable(model.requestResetDeviceControl(deviceId, value, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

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
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // Same success handling as setDeviceOff and setDeviceValue: close the dialog, then
                // set the view's loading flag.
                getView().setDeviceLoading(true);
            }
        }));
    }

}
