/*
 * Presenter for a QR-code login screen with two remote calls on RemoteDataModel, one through
 * fetchItem and one through uploadItem. Both calls share the disposable field, so while either
 * request is still undisposed, any further call to either method returns without doing anything.
 * Each request shows the loading dialog on start and dismisses it on success, error or cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.RemoteDataModel;

import app.contract.ItemContract;
import app.view.DialogContract;

import io.reactivex.disposables.Disposable;

public class QrLoginPresenter<T extends ItemContract.ItemView & DialogContract.DialogView>
        extends BasePresenter<T> implements ItemContract.ItemPresenterContract {

    /**
     * Most recent request from either method, null until the first call. The guards treat it as
     * running until it reports isDisposed().
     */
    private Disposable disposable;
    private final RemoteDataModel qrModel;

    public QrLoginPresenter(Context context) {
        super(context);
        qrModel = new RemoteDataModel(context);
    }

    @Override
    public void removeItem(String uuid) {
        // Ignore while a previous request is still running
        if (disposable != null && !disposable.isDisposed()) return;
        // Assigned before addDisposable, so the guard in both methods sees this request while
        // it runs.
        disposable = qrModel.fetchItem(uuid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> response) {
                getView().dismissLoadingDialog();
                // Compares the raw code field. "1002" shows a timeout toast, and every other code,
                // success or not, ends in showFailure.
                if ("1002".equals(response.code)) {
                    getView().showToast("登录二维码已超时");
                } else {
                    getView().showFailure();
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                // Nothing here clears the field, so the guard depends only on the disposable's own
                // state.
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public void updateItem(int screenId, String sessionId) {
        // Ignore while a previous request is still running
        if (disposable != null && !disposable.isDisposed()) return;
        // Unlike removeItem, any successful response calls showSuccess without inspecting the
        // result code.
        disposable = qrModel.uploadItem(screenId, sessionId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> response) {
                getView().dismissLoadingDialog();
                getView().showSuccess();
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
        });
        addDisposable(disposable);
    }
}
