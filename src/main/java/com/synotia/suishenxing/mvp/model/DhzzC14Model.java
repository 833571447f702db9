/*
 * Requests a page of C14 records: the query object is turned into JSON inside a Flowable, and that
 * JSON is posted to the disaster API's listGrid endpoint. The unwrapped server result then goes to
 * the caller's callback. requestPage chains the two private helpers in order: emitQueryParams
 * first, then requestC14List through flatMap. It hands the whole chain to subscribeTo and returns
 * the resulting subscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.DhzzC14ListContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DhzzC14Model extends BaseModel implements DhzzC14ListContract.Model {

    public DhzzC14Model(Context context) {
        super(context);
    }

    /**
     * 请求数据
     */
    @Override
    public DisposableSubscriber requestPage(DhzzC14QO qo, OnModelCallBack<Pager<DhzzC14DTO>> callBack) {
        // Building the JSON inside the Flowable means a null query reaches the callback as an
        // error instead of being thrown from requestPage. Only one item is ever emitted, so the
        // ERROR backpressure strategy has nothing to overflow.
        Flowable flow = Flowable.<String>create(emitter -> emitQueryParams(qo, emitter), BackpressureStrategy.ERROR)
                        .flatMap(json -> requestC14List(json));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }


    private static void emitQueryParams(DhzzC14QO qo, FlowableEmitter emitter) throws Exception {
        // A null query ends the chain here with code 1005, so flatMap never runs and no HTTP
        // request is made.
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            String json = new Gson().toJson(qo);
            emitter.onNext(json);
            emitter.onComplete();
        }
    }

    private Publisher requestC14List(String json) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .listGrid(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }
}
