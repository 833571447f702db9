/*
 * Loads a C1 disaster record for viewing. It sends the given body string to the disaster API's
 * remote-sense detail endpoint, unwraps the result with ServerResultFunc, routes errors through
 * ErrorToObservableFunction, and hands the DhzzC1DTO to the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzDetailContract;

/**
 * 地灾详细-C1-查看的Model.
 */
public class DhzzC1Model2 extends BaseModel implements DhzzDetailContract.Model {

    public DhzzC1Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber loadDhzzDetail(String body, OnModelCallBack<DhzzC1DTO> callBack) {
        // The returned DisposableSubscriber lets the caller dispose of the pending request, for
        // example when the view goes away.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                .getRemoteSenseDetail(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
