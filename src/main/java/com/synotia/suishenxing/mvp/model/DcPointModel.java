/*
 * Fetches the detail of one DC point by its id from the remote API and reports it through a model
 * callback. A service is created on each call, its response is mapped through
 * ServerResultWithDataFunc, and failures are turned into a resumed stream before the subscriber
 * from subscribeTo delivers the result.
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
import com.synotia.suishenxing.beans.dz.dc.DcPointInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DcPointContract;

public class DcPointModel extends BaseModel implements DcPointContract.DcPointModel {
    @Override
    public DisposableSubscriber requestPoint(String pointId, OnModelCallBack<BaseResult<DcPointInfo>> callBack) {
        // onErrorResumeNext hands any error to ErrorToObservableFunction and continues with the
        // stream it returns, so a failed request reaches CallbackSubscriber as whatever that
        // stream emits.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .getDcPointDetail(pointId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));

    }

    public DcPointModel(Context context) {
        super(context);
    }
}
