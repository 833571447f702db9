/*
 * Submits a login password change: the current password, the new one and its confirmation go in
 * one request, and the string result is passed to the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Arrays;

import app.contract.SubmitContract;

public class ServerCodeModel extends BaseModel implements SubmitContract.Model {
    @Override
    public DisposableSubscriber requestSubmit(String password, String newpassword, String newpwdconfirm, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .changeLoginPassword(password, newpassword, newpwdconfirm)
                        .map(new ServerResultWithDataFunc<>(Arrays.asList("1000")))
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    public ServerCodeModel(Context context) {
        super(context);
    }
}
