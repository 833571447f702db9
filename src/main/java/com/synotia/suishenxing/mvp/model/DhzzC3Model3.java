/*
 * Fetches one page of C3 records. The query object is serialized to JSON inside a Flowable, posted
 * as the request body to the listGeneral endpoint of DisasterApi, unwrapped by ServerResultFunc
 * and delivered to the caller's callback through subscribeTo. A null query ends the stream with an
 * ApiException carrying code 1005, and no request is built.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.DhzzC3ListContract;

public class DhzzC3Model3 extends BaseModel implements DhzzC3ListContract.Model {

    public DhzzC3Model3(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDhzzC3Page(DhzzC3QO key, OnModelCallBack<Pager<DhzzC3DTO>> callBack) {
        return subscribeTo(
                Flowable.create((FlowableOnSubscribe<String>) e -> {
                    if (key == null) {
                        e.onError(new ApiException("1005", "缺少参数，获取失败"));
                    } else {
                        Gson gson = new Gson();
                        String gsonStr = gson.toJson(key);
                        e.onNext(gsonStr);
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).flatMap(gsonStr -> {

                    RequestBody body = RequestBody.create(
                            MediaType.get("application/json; charset=utf-8"), gsonStr);
                    // The service is created from the context on each call, and failures from the
                    // request or from ServerResultFunc are handed to ErrorToObservableFunction
                    // through onErrorResumeNext.
                    return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                            .listGeneral(body)
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>());
                })
                ,
                new CallbackSubscriber<>(callBack)
        );
    }
}
