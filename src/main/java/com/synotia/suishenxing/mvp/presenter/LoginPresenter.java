/*
 * Runs a captcha-based login. logout() asks LoginModel for a credential pair, passes the pair's
 * second value to showError and stores its first value as captchaKey. updateAccount() then sends
 * the stored key to requestLogin together with the user name, password and typed captcha code.
 * Both methods share captchaKey, so it stays null until logout() has succeeded once. A failed
 * login calls logout() again to fetch a fresh pair.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.model.LoginModel;
import app.contract.AccountContract2;
import app.view.DialogContract;

public class LoginPresenter<T extends AccountContract2.AccountView & DialogContract.DialogView> extends BasePresenter<T> implements AccountContract2.AccountPresenter {

    /**
     * Set only from a successful logout() response or through setCaptchaKey, and read when
     * updateAccount builds the login request.
     */
    private String captchaKey;
    private final LoginModel model;

    public LoginPresenter(Context context) {
        super(context);
        model = new LoginModel(context);
    }

    @Override
    public void logout() {

        addDisposable(model.requestCredentials(new OnModelCallBack<Pair<String, String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);

                // Along with the error message, the view is given the captcha-error drawable as
                // its status image.
                getView().showStatus(R.drawable.ic_captcha_error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<String, String> pair) {
                getView().dismissLoadingDialog();
                getView().showError(pair.second);
                setCaptchaKey(pair.first);
            }
        }));
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    @Override
    public void updateAccount(String userName, String password, String captchaCode) {

        // captchaKey is read when the request is built, so a later logout() that replaces the key
        // does not change a request already sent.
        addDisposable(model.requestLogin(captchaKey, userName, password, captchaCode, new OnModelCallBack<Account>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                // Calling logout() after a failed login requests a new pair, so the next attempt
                // uses a fresh captchaKey; it also starts a second request that shows the loading
                // dialog again.
                logout();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Account account) {
                getView().dismissLoadingDialog();
                getView().showAccount(account);
            }
        }));
    }
}
