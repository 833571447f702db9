/*
 * Loads a page of patrol records by turning the query object into JSON inside a stream and then
 * posting it together with insId. A null query stops the stream with an ApiException before any
 * request is made. emitQueryJson does the serialization and postQuery makes the network call, and
 * flatMap joins them, so the request starts only after the JSON has been emitted.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.HiddenPatrolRecordListContract;

public class HiddenPatrolRecordModel extends BaseModel implements HiddenPatrolRecordListContract.Model {
    public HiddenPatrolRecordModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestPage(String insId, HiddenPatrolRecordQO query, OnModelCallBack<Pager<HiddenPatrolRecordDTO>> callBack) {
        // The create source emits at most one item, so BackpressureStrategy.ERROR never has a
        // backlog to reject. The onErrorResumeNext inside postQuery covers only the network call,
        // so the missing-query ApiException reaches CallbackSubscriber without passing through
        // ErrorToObservableFunction.
        return subscribeTo(Flowable.<String>create(emitter -> emitQueryJson(query, emitter), BackpressureStrategy.ERROR)
                .flatMap(s -> postQuery(insId, s)), new CallbackSubscriber<>(callBack));
    }

    private static void emitQueryJson(HiddenPatrolRecordQO query, FlowableEmitter<String> emitter) throws Exception {
        // Calling onComplete after the single onNext lets flatMap finish once the inner request
        // completes.
        if (query != null) {
            emitter.onNext(new Gson().toJson(query));
            emitter.onComplete();
        } else {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        }
    }

    private Publisher postQuery(String insId, String query) throws Exception {
        // The JSON string from emitQueryJson is sent as-is as the request body.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), query);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHiddenPatrolRecords(insId, requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }
}
