/*
 * Saves and deletes a DhzzC6 record through DhzzC6Model2 and shows each request's result on a view
 * that is both an edit view and a dialog view. Each callback shows the loading dialog on start and
 * closes it on success, error or cancel, because onComplete does nothing. On success the result
 * then goes to the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.mvp.model.DhzzC6Model2;
import app.contract.DhzzC6EditContract;
import app.view.DialogContract;

/**
 * DhzzC6 记录的保存与删除
 */
public class DhzzC6Presenter2<T extends DhzzC6EditContract.DhzzC6EditView & DialogContract.DialogView>
        extends DhzzC6Presenter<T>
        implements DhzzC6EditContract.DhzzC6EditPresenter {

    /**
     * Built once per presenter from the same context passed to the parent presenter, and both
     * request methods go through it.
     */
    private final DhzzC6Model2 dhzzC6Model2;

    public DhzzC6Presenter2(Context context) {
        super(context);
        dhzzC6Model2 = new DhzzC6Model2(context);
    }

    @Override
    public void saveRecord(DhzzC6DTO record) {
        // The subscription returned by the model is passed to addDisposable. A successful save
        // passes the record returned by the server to showRecord5, not the argument that was sent.
        addDisposable(dhzzC6Model2.requestSaveRecord(record, new OnModelCallBack<DhzzC6DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(DhzzC6DTO strings) {
                getView().dismissLoadingDialog();
                getView().showRecord5(strings);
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

    @Override
    public void delete(final String bid) {
        // On success the server message in the result is toasted first, and then the view's
        // showSaveSuccess is called to signal that the delete finished.
        addDisposable(dhzzC6Model2.requestDeleteRecord(bid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                getView().showToast(strings.getMsg());
                getView().showSaveSuccess();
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
