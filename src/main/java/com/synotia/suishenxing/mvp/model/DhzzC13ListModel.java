/*
 * Fetches one page of records from the listDisasterBody endpoint. requestPage wraps the query
 * object in a single-item Flowable that Gson serializes to JSON. flatMap passes that string to
 * postQuery, which posts it and maps the response through ServerResultFunc. A null query object
 * ends the stream with an ApiException before any request is made. Results and errors reach the
 * caller through a CallbackSubscriber attached by the base class's subscribeTo.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC13ListContract;

public class DhzzC13ListModel extends BaseModel implements DhzzC13ListContract.Model {


    public DhzzC13ListModel(Context context) {
        super(context);
    }

    /**
     * Emits exactly one JSON string and then completes, or emits only the error with code 1005
     * when qo is null, so the downstream request never starts without a query.
     */
    private static void emitQuery(DhzzC13QO qo, FlowableEmitter emitter) throws Exception {
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            emitter.onNext(new Gson().toJson(qo));
            emitter.onComplete();
        }
    }

    /**
     * Each call builds the API service through ApiServiceFactory against the fixed base URL.
     * ErrorToObservableFunction handles the request's errors, so failures reach the callback
     * through the same stream.
     */
    private Publisher postQuery(String payload) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), payload);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", DisasterApi.class)
                .listDisasterBody(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    @Override
    public DisposableSubscriber requestPage(DhzzC13QO queryObject, OnModelCallBack<Pager<DhzzC13DTO>> callBack) {
        // Only one item is ever emitted, so BackpressureStrategy.ERROR never has a backlog to
        // report.
        return subscribeTo(Flowable.<String>create(emitter -> emitQuery(queryObject, emitter), BackpressureStrategy.ERROR)
                        .flatMap(this::postQuery),
                new CallbackSubscriber<>(callBack));
    }
}
