/*
 * Fetches the C-3 detail record for one id from DisasterApi.getGeneralDetail and passes the
 * response through ServerResultFunc and ErrorToObservableFunction. The resulting DhzzC3DTO is
 * delivered to the callback via BaseModel.subscribeTo, which returns a DisposableSubscriber for
 * cancelling.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzC3Contract2;

/**
 * 地灾隐患C-3
 *
 */
public class DhzzC3Model extends BaseModel implements DhzzC3Contract2.Model {
    public DhzzC3Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDhzzC3(String id, OnModelCallBack<DhzzC3DTO> callBack) {
        // Unlike the paged models, there is no JSON body and no null check: the id is passed
        // straight to the API call as given.
        Flowable<DhzzC3DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", DisasterApi.class).getGeneralDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(observable, new CallbackSubscriber<>(callBack));
    }
}
