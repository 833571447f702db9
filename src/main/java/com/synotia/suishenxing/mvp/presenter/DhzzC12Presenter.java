/*
 * Loads one C12 record by its unique id through DhzzC12Model2 and hands it to the view's
 * showRecord, wrapping the request in a loading dialog. The view type must implement both the
 * detail contract and DialogContract.DialogView, which supplies the loading dialog calls. The edit
 * presenter extends this class to reuse loadRecord.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.mvp.model.DhzzC12Model2;

import app.contract.DhzzC12DetailContract;
import app.view.DialogContract;

/**
 * C12查询展示业务
 */
public class DhzzC12Presenter<T extends DhzzC12DetailContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC12DetailContract.Presenter {

    private final DhzzC12Model2 model;

    public DhzzC12Presenter(Context context) {
        super(context);
        model = new DhzzC12Model2(context);
    }

    @Override
    public void loadRecord(String uniqueId) {
        // Only success reaches showRecord. Errors go to showApiError, and a cancel just closes the
        // dialog, leaving whatever the view showed before.
        addDisposable(model.queryRecord(uniqueId, new OnModelCallBack<DhzzC12DTO>(){

            @Override
            public void onSuccess(DhzzC12DTO dto) {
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
