/*
 * Queries one page of DhzzC7DTO items. queryPage serialises the DhzzC7QO query to JSON, posts it
 * to DisasterApi.listCollapse and delivers the unwrapped Pager to the callback through
 * BaseModel.subscribeTo. The JSON is built inside Flowable.create, so serialisation happens only
 * when the flow is subscribed.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7QO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC7ListContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DhzzC7Model2 extends BaseModel implements DhzzC7ListContract.Model {
    public DhzzC7Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryPage(DhzzC7QO qo, OnModelCallBack<Pager<DhzzC7DTO>> onModelCallBack) {
        // At most one item is emitted, which flatMap's initial request covers, so the ERROR
        // backpressure strategy does not trigger.
        Flowable<Pager<DhzzC7DTO>> flowable = Flowable.create((FlowableEmitter<String> it) -> {
            // A null query fails the flow with ApiException code "1005" and no request is sent.
            // This error skips ErrorToObservableFunction, which sits inside flatMap.
            if (qo == null) {
                it.onError(new ApiException("1005", "缺少参数，获取失败"));
                return;
            }
            String json = new Gson().toJson(qo);
            it.onNext(json);
            it.onComplete();
        }, BackpressureStrategy.ERROR)
                .flatMap(json -> {
                    RequestBody body = RequestBody.create(
                            MediaType.get("application/json; charset=utf-8"), json);
                    return ApiServiceFactory.INSTANCE.create(
                            getContext(),
                            "https://api.example/",
                            DisasterApi.class
                    ).listCollapse(body)
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>());
                });
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }
}
