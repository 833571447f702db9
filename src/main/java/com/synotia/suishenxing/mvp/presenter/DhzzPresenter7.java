/*
 * Drives saving and deleting a single record for a view that also offers a loading dialog, by
 * forwarding each action to DhzzSubmitModel and mapping its callbacks onto the view. Both actions
 * follow the same shape: the dialog opens on start, and success, cancel and error each dismiss it,
 * while onComplete does nothing. Each request's Disposable is handed to addDisposable from the
 * base presenter.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.mvp.model.DhzzSubmitModel;

import app.contract.DhzzC1Contract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class DhzzPresenter7<T extends DhzzC1Contract.View2 & DialogContract.DialogView> extends DhzzDetailPresenter<T> implements DhzzC1Contract.Presenter {
    private final DhzzSubmitModel dhzzModel;

    public DhzzPresenter7(Context context) {
        super(context);
        // The model is built once from the same context and reused by both actions.
        dhzzModel = new DhzzSubmitModel(context);
    }

    @Override
    public void onSave(DhzzC1DTO dto) {
        Disposable disposable = dhzzModel.requestSave(dto, new OnModelCallBack<DhzzC1DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC1DTO c1Dto) {
                getView().dismissLoadingDialog();
                // The view shows the record returned by the server, not the dto that was passed
                // in.
                getView().showItem(c1Dto);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public void delete(String id) {
        Disposable disposable = dhzzModel.requestDelete(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // After a delete, the server's message is toasted and the view switches to its
                // empty state, since the record no longer exists.
                getView().showToast(result.getMsg());
                getView().showEmpty();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }
}
