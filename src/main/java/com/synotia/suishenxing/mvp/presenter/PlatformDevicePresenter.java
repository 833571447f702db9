/*
 * Requests the device linked to a token through PlatformDeviceModel and passes the data field of
 * the result to the view. The single request shows a loading dialog when it starts and dismisses
 * it on success, error or cancel. The view type must implement both
 * PlatformDeviceLinkContract.View2 and DialogContract.DialogView.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.PlatformDeviceLinkContract;
import app.view.DialogContract;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.mvp.model.PlatformDeviceModel;

public class PlatformDevicePresenter<T extends PlatformDeviceLinkContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements PlatformDeviceLinkContract.Presenter {
    private io.reactivex.disposables.Disposable disposable;
    private PlatformDeviceModel platformDeviceModel;

    public PlatformDevicePresenter(Context context) {
        super(context);
        platformDeviceModel = new PlatformDeviceModel(context);
    }


    @Override
    public void loadLinkedDevice(String token) {
        // Only res.data reaches showLinkedDevice. The result's code and message are not examined
        // here, so a null data field is passed through as is.
        addDisposable(platformDeviceModel.requestLinkedDevice(token, new OnModelCallBack<BaseResult<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(BaseResult<PlatformDeviceDto> res) {
                getView().dismissLoadingDialog();
                getView().showLinkedDevice(res.data);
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

            // This is declared after the other callbacks, but source order inside the anonymous
            // class has no effect on when the model invokes it.
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }
}
