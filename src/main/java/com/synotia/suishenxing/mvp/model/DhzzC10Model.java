/*
 * Fetches one DhzzC10DTO record by id from the DisasterApi service and passes it, or the request's
 * error, to the caller's OnModelCallBack.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC10DetailContract;

public class DhzzC10Model extends BaseModel implements DhzzC10DetailContract.DhzzC10DetailModel {

    public DhzzC10Model(Context context) {
        super(context);
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC10DTO> onModelCallBack) {
        // The getSinkDetail result is mapped by ServerResultFunc and its errors go through
        // ErrorToObservableFunction. subscribeTo then attaches a CallbackSubscriber wrapping the
        // callback, and the returned subscriber lets the caller dispose of the request.
        return subscribeTo(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", DisasterApi.class)
                .getSinkDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(onModelCallBack));
    }

}
