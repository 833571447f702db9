/*
 * Fetches text through a LogoutModel and, on success, calls the view's showEmpty. The fetched
 * String is not passed on. A loading dialog is shown on start and dismissed on success, error or
 * cancel, and onComplete is left empty.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.TextRequestContract;
import app.view.DialogContract;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.LogoutModel;

public class ReportPresenter<T extends TextRequestContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements TextRequestContract.Presenter {

    /**
     * Final, and built in the constructor from the presenter's Context. It is the only model that
     * refresh uses.
     */
    private final LogoutModel model;

    public ReportPresenter(Context context) {
        super(context);
        model = new LogoutModel(context);
    }

    @Override
    public void refresh() {
        // refresh sends no parameters to the model. Each call adds its own subscription through
        // addDisposable.
        addDisposable(model.fetchText(new OnModelCallBack<String>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(String text) {
                getView().dismissLoadingDialog();
                getView().showEmpty();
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
