/*
 * Loads one record by id from getMudrockDetail. The response goes through ServerResultFunc, and
 * errors go through ErrorToObservableFunction. The outcome goes to the callback, and the returned
 * DisposableSubscriber lets the caller cancel the request.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzC8Contract;

public class DhzzC8DetailModel extends BaseModel implements DhzzC8Contract.Model {


    public DhzzC8DetailModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestItem(String id, OnModelCallBack<DhzzC8DTO> callBack) {
        // The id is passed through unchecked; whatever the endpoint returns for it, including an
        // error, flows to the callback.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", DisasterApi.class)
                        .getMudrockDetail(id)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }
}
