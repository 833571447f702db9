/*
 * Loads one DhzzC3DTO record by id through DhzzC3Model and shows it on a view that also provides
 * the loading dialog. The dialog opens in onStart and closes on success, error or cancel; success
 * passes the record to showDhzzC3 and errors go to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.mvp.model.DhzzC3Model;

import app.contract.DhzzC3Contract2;
import app.view.DialogContract;

public class DhzzPresenter2<T extends DhzzC3Contract2.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC3Contract2.Presenter {
    private final DhzzC3Model model;

    public DhzzPresenter2(Context context) {
        super(context);
        model = new DhzzC3Model(context);
    }

    @Override
    public void loadDhzzC3(String id) {
        // The disposable returned by requestDhzzC3 goes to addDisposable; onComplete stays empty
        // because success, error and cancel already close the dialog.
        addDisposable(model.requestDhzzC3(id, new OnModelCallBack<DhzzC3DTO>() {
            @Override
            public void onSuccess(DhzzC3DTO result) {
                getView().dismissLoadingDialog();
                getView().showDhzzC3(result);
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
