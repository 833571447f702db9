/*
 * Fetches one DhzzC11DTO record by id and hands it to an OnModelCallBack. requestRecord builds a
 * DisasterApi client from the context and calls getFissureDetail. ServerResultFunc unwraps the
 * response, ErrorToObservableFunction supplies the stream on failure, and BaseModel.subscribeTo
 * subscribes the result.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC11DetailContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class DhzzC11Model2 extends BaseModel implements DhzzC11DetailContract.DhzzC11DetailModel {
    public DhzzC11Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestRecord(String recordId, OnModelCallBack<DhzzC11DTO> onModelCallBack) {
        // The client factory is invoked on each call, and recordId is passed to getFissureDetail
        // unchanged.
        Flowable<DhzzC11DTO> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                DisasterApi.class
        ).getFissureDetail(recordId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        // The returned DisposableSubscriber lets the caller cancel the request; the callback is
        // reached only through CallbackSubscriber.
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }
}
