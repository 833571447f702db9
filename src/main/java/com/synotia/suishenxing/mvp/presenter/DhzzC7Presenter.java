/*
 * Fetches a single C7 record by unique id with DhzzC7Model3 and passes it to the view's
 * showRecord. The loading dialog opens in onStart and closes in each of onSuccess, onError and
 * onCancel, and errors go to showApiError. The edit presenter subclasses this class to reuse
 * loadRecord.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.mvp.model.DhzzC7Model3;

import app.contract.DhzzC7DetailContract;
import app.view.DialogContract;

/**
 * c7查询展示业务
 */
public class DhzzC7Presenter<T extends DhzzC7DetailContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC7DetailContract.Presenter {

    private final DhzzC7Model3 model;

    public DhzzC7Presenter(Context context) {
        super(context);
        model = new DhzzC7Model3(context);
    }

    @Override
    public void loadRecord(String uniqueId) {
        // The returned disposable is handed to addDisposable. A cancel leaves the view unchanged
        // apart from closing the loading dialog.
        addDisposable(model.queryRecord(uniqueId, new OnModelCallBack<DhzzC7DTO>(){

            @Override
            public void onSuccess(DhzzC7DTO dto) {
                getView().dismissLoadingDialog();
                getView().showRecord(dto);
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
