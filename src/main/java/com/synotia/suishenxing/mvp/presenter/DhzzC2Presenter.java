/*
 * Handles the view's delete-item event by fetching the item for the given key through DhzzC2Model
 * and passing it to onItemLoaded. A loading dialog is shown when the request starts and dismissed
 * on success, error or cancel. Errors are shown to the view as API errors.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.mvp.model.DhzzC2Model;

import app.view.DialogContract;
import app.contract.DhzzC2BaseContract;

public class DhzzC2Presenter<T extends DhzzC2BaseContract.BaseItemView & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC2BaseContract.BaseDeleteView {

    private final DhzzC2Model model;

    public DhzzC2Presenter(Context context) {
        super(context);
        model = new DhzzC2Model(context);
    }

    @Override
    public void onDeleteItem(String key) {
        // The subscriber is registered with addDisposable, which ties it to the presenter's
        // disposables. onComplete leaves the dialog alone because the success, error and cancel
        // paths already close it.
        addDisposable(model.fetchItem(key, new OnModelCallBack<DhzzC2DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(DhzzC2DTO result) {
                getView().dismissLoadingDialog();
                getView().onItemLoaded(result);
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
