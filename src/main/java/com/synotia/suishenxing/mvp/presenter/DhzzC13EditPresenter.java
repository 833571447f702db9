/*
 * Saves and deletes C13 records from the edit view, adding these write calls to the C13 detail
 * presenter it extends. Each action hands DhzzC13Model a callback and registers the returned
 * subscription through addDisposable. The callback opens the loading dialog in onStart and closes
 * it in onError, onSuccess and onCancel, so the dialog closes however the request ends; onComplete
 * does nothing.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.mvp.model.DhzzC13Model;

import app.contract.DhzzC13EditContract;
import app.view.DialogContract;

/**
 * C13 编辑
 */
public class DhzzC13EditPresenter<T extends DhzzC13EditContract.View2 & DialogContract.DialogView>
        extends DhzzC13Presenter<T>
        implements DhzzC13EditContract.Presenter {

    /**
     * Model for the write calls only; the parent class keeps its own private model for reading
     * single items.
     */
    private final DhzzC13Model dhzzC13Model;

    public DhzzC13EditPresenter(Context context) {
        super(context);
        this.dhzzC13Model = new DhzzC13Model(context);
    }

    @Override
    public void saveRecord(DhzzC13DTO record) {
        // On success the view gets the DTO delivered by submitRecord, not the record passed in, so
        // the two may differ.
        addDisposable(
                dhzzC13Model.submitRecord(record, new OnModelCallBack<DhzzC13DTO>() {
                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(DhzzC13DTO data) {
                        getView().dismissLoadingDialog();

                        // 提交成功后向UI页面反馈提交结果
                        getView().showSavedRecord(data);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void delete(String id) {
        // Any new terminal handling added here must dismiss the loading dialog too, because
        // onComplete leaves it open.
        addDisposable(
                dhzzC13Model.removeRecord(id, new OnModelCallBack<BaseResult<String>>() {
                    @Override
                    public void onStart() {getView().showLoadingDialog();}

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> data) {
                        // On success the loading dialog closes first, the server message from
                        // getMsg is toasted, and then dismissDialog closes the enclosing dialog;
                        // error and cancel leave that dialog open.
                        getView().dismissLoadingDialog();
                        getView().showToast(data.getMsg());
                        getView().dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }
}
