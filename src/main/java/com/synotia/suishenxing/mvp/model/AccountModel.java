/*
 * Fetches the current account from the server and, for each account emitted, stores it in the
 * private "data" SharedPreferences and announces it on RxBus. The request is mapped by
 * ServerResultFunc and its errors go through ErrorToObservableFunction. The storage and event step
 * runs in doOnNext, before the CallbackSubscriber wrapping the caller's callback receives the
 * account. The inherited subscribeTo joins the two and returns the DisposableSubscriber the caller
 * holds.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.kw.rxbus.RxBus;

import app.contract.AccountContract;

import io.reactivex.functions.Consumer;

import io.reactivex.subscribers.DisposableSubscriber;

public class AccountModel extends BaseModel implements AccountContract.AccountModel {
    private final Gson gson;
    private final SharedPreferences preferences;

    public AccountModel(Context context) {
        super(context);
        // The login name and the ACCOUNT_INFO entry both live in this private "data" file, and
        // doOnNext reads and writes it on every fetch.
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public DisposableSubscriber fetchAccount(OnModelCallBack<Account> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getCurrentAccount()
                .map(new ServerResultFunc<Account>())
                .onErrorResumeNext(new ErrorToObservableFunction<Account>())
                .doOnNext(new Consumer<Account>() {
                    @Override
                    public void accept(Account account) throws Exception {
                        // commit writes synchronously and sits outside the try, so the login name
                        // is stored even if the loading, saving or sending below fails.
                        preferences.edit().putString("LOGIN_NAME", account.getUserName()).commit();
                        try {
                            Account tempAccount = Account.load(preferences, "ACCOUNT_INFO");
                            LoginEvent<Account> loginEvent = new LoginEvent<Account>(LoginEvent.EventType.USER_CHANGE);
                            // The token the server returned is replaced by the one already stored;
                            // if nothing is stored yet, the fetched account is saved with its own
                            // token.
                            if (tempAccount != null) {
                                account.setToken(tempAccount.getToken());
                            }
                            Account.save(preferences, "ACCOUNT_INFO", account);
                            loginEvent.setData(account);
                            RxBus.getInstance().send(loginEvent);
                        } catch (Exception throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }), new CallbackSubscriber<Account>(callBack));
    }
}
