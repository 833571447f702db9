/*
 * Fetches one DhzzC5DTO by id through DisasterApi.getSlopDetail and unwraps the response with
 * ServerResultFunc. Failures are routed through ErrorToObservableFunction, and
 * BaseModel.subscribeTo delivers the result to the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC5DetailContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class DhzzC5Model extends BaseModel implements DhzzC5DetailContract.DhzzC5DetailModel {

    public DhzzC5Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC5DTO> onModelCallBack) {
        // The id is passed to getSlopDetail unchanged, and the service client is built from the
        // current context on each call.
        Flowable<DhzzC5DTO> flowable  = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                DisasterApi.class
        ).getSlopDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        // Disposing the returned subscriber cancels delivery to onModelCallBack.
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));

    }

}
