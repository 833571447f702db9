/*
 * Fetches the account when the view reports it missing, and uses pendingRequest to keep at most
 * one fetch running at a time. A loaded account goes to onAccountLoaded. Every error is logged,
 * and only code 1004 is also shown to the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.model.AccountModel;

import app.view.DialogContract;
import app.contract.AccountContract;

import io.reactivex.disposables.Disposable;

public class AccountPresenter<T extends AccountContract.AccountCallback & DialogContract.DialogView>
        extends BasePresenter<T> implements AccountContract.AccountView {

    private AccountModel model;

    /**
     * Holds the latest fetch; it is null until the first call.
     */
    private Disposable pendingRequest;

    public AccountPresenter(Context context) {
        super(context);
        model = new AccountModel(context);
    }

    @Override
    public void onAccountMissing() {
        // Skip while a previous request is still running
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        // The disposable is kept in pendingRequest so the check above can see a running request;
        // it is also handed to addDisposable.
        pendingRequest = model.fetchAccount(new OnModelCallBack<Account>() {
            // No loading dialog is opened here, so onStart, onComplete and onCancel have nothing
            // to close.
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                LogUtils.error(e.getErrorMessage());
                // Errors with other codes stay hidden from the user and appear only in the log.
                if ("1004".equals(e.getCode())) {
                    getView().showApiError(e);
                }
            }

            @Override
            public void onSuccess(Account result) {
                getView().onAccountLoaded(result);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {

            }
        });
        addDisposable(pendingRequest);
    }
}
