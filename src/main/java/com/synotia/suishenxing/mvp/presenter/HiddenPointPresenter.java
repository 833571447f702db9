/*
 * Loads one hidden point for the given value through HiddenPointModel3 and hands it to
 * onPointLoaded. The view shows a loading dialog from the start of the request until it succeeds,
 * fails or is cancelled. Failures are shown as API errors.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.model.HiddenPointModel3;

import app.view.DialogContract;
import app.contract.HiddenPointContract;

public class HiddenPointPresenter<T extends HiddenPointContract.HiddenPointCallback & DialogContract.DialogView>
        extends BasePresenter<T> implements HiddenPointContract.HiddenPointView {

    /**
     * Created once in the constructor from the same context and used for every load.
     */
    private final HiddenPointModel3 model;

    public HiddenPointPresenter(Context context) {
        super(context);
        model = new HiddenPointModel3(context);
    }

    @Override
    public void loadHiddenPoint(String value) {
        // Each call starts a new request; nothing stops two loads from running at once, and each
        // result reaches the view separately.
        addDisposable(model.fetchHiddenPoint(value, new OnModelCallBack<HiddenPointDTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(HiddenPointDTO result) {
                getView().dismissLoadingDialog();
                getView().onPointLoaded(result);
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
