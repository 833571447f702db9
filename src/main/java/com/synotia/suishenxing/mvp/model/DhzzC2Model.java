/*
 * Fetches one detail record by id from the disaster API and hands it to a model callback.
 * fetchItem builds the request, unwraps the server result, routes errors through the shared error
 * function, then subscribes the callback and returns the subscription so the caller can dispose
 * it.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzC2BaseContract;

public class DhzzC2Model extends BaseModel implements DhzzC2BaseContract.BaseModel {

    public DhzzC2Model(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber fetchItem(String id, OnModelCallBack<DhzzC2DTO> callBack) {
        // A new service proxy is created on each call, and the request is issued only when
        // subscribeTo subscribes to this flow.
        Flowable flow = ApiServiceFactory.INSTANCE
            .create(getContext(), "https://service.example/", DisasterApi.class)
            .getRouteDetail(id)
            .map(new ServerResultFunc())
            .onErrorResumeNext(new ErrorToObservableFunction());
        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }
}
