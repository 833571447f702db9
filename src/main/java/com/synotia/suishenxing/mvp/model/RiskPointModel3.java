/*
 * Loads one RiskPointDTO through SuishenxingApi.getRiskPointDetail and unwraps it with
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
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.RiskPointDetailContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class RiskPointModel3 extends BaseModel implements RiskPointDetailContract.Model {
    public RiskPointModel3(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryPointDetail(String pointState, OnModelCallBack<RiskPointDTO> onModelCallBack) {
        // pointState is sent unchanged as the detail lookup argument; nothing here checks it for
        // null or empty.
        Flowable<RiskPointDTO> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).getRiskPointDetail(pointState)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        // The caller keeps the returned DisposableSubscriber to cancel the request and stop
        // callbacks.
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }
}
