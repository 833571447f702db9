/*
 * Sends a submit request built from a field number, a note and an operator through
 * ServerCodeModel, and reports the outcome to the view. A loading dialog is shown on start and
 * dismissed on success, error or cancel. A second call is ignored while the previous subscription
 * is still undisposed, which blocks duplicate submissions from quick repeated taps.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.ServerCodeModel;

import app.contract.SubmitContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class SubmitPresenter<T extends SubmitContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements SubmitContract.Presenter {

    private ServerCodeModel model;
    /**
     * Handle of the latest submit. A live handle makes saveSubmitForm return at once.
     */
    private Disposable disposable;

    public SubmitPresenter(Context context) {
        super(context);
        model = new ServerCodeModel(context);
    }

    @Override
    public void saveSubmitForm(String fidldno, String opernote, String opertor) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // All three strings go to the model unchecked.
        disposable = model.requestSubmit(fidldno, opernote, opertor, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> o) {
                getView().dismissLoadingDialog();
                // The BaseResult body is not read. Any success shows the same confirmation.
                getView().showSubmitSuccess();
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
        });
        addDisposable(disposable);
    }
}
