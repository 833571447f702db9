/*
 * Turns a query object into a paged record request. The query is serialized to JSON inside a
 * one-item Flowable, flatMap posts that JSON as the body of the listSlop call, and the server
 * result passes through ServerResultFunc before reaching a CallbackSubscriber that wraps the
 * caller's callback. A null query never reaches the network: the stream ends with an ApiException
 * with code 1005, which the callback receives as an error.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5QO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC5ListContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DhzzC5Model2 extends BaseModel implements DhzzC5ListContract.DhzzC5ListModel {

    // Emits the query as JSON, or fails when no query was given
    private static void emitDhzzC5Result(DhzzC5QO qo, FlowableEmitter<String> emitter) throws Exception {
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            Gson mGson = new Gson();
            String payload = mGson.toJson(qo);
            emitter.onNext(payload);
            // Completing right after the single item lets flatMap finish as soon as the one
            // request ends.
            emitter.onComplete();
        }
    }

    private Publisher postDhzzC5Request(String payload) throws Exception {
        // The JSON string is sent unchanged as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), payload);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .listSlop(body).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    @Override
    public DisposableSubscriber requestRecords(DhzzC5QO qo,
                              OnModelCallBack<Pager<DhzzC5DTO>> callBack) {
        // BackpressureStrategy.ERROR is enough here because the source emits at most one item
        // before completing.
        return subscribeTo(Flowable.<String>create(emitter -> emitDhzzC5Result(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(s -> postDhzzC5Request(s)), new CallbackSubscriber<>(callBack));
    }

    public DhzzC5Model2(Context context) {
        super(context);
    }

}
