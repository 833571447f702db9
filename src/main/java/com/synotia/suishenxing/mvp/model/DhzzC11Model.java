/*
 * Loads one page of C1-1 hazard records. A non-null DhzzC11QO is turned into JSON when the
 * Flowable is subscribed, then posted to DisasterApi.listFissure. The resulting page is handed to
 * the OnModelCallBack through CallbackSubscriber and BaseModel.subscribeTo.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC11ListContract;

/**
 * 地灾隐患C1-1
 *
 */
public class DhzzC11Model extends BaseModel implements DhzzC11ListContract.Model {
    public DhzzC11Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryPage(DhzzC11QO query, OnModelCallBack<Pager<DhzzC11DTO>> callBack) {
        Flowable<Pager<DhzzC11DTO>> observable = Flowable.<String>create(emitter -> emitQueryResult(query, emitter), BackpressureStrategy.ERROR)
                .flatMap(this::fetchDhzzPage);

        return subscribeTo(observable, new CallbackSubscriber<>(callBack));
    }

    /**
     * Emits exactly one JSON string and completes, or fails with an ApiException when the query is
     * null. Because it runs inside Flowable.create, that failure goes to the callback's error path
     * rather than being thrown to the caller of queryPage.
     */
    private static void emitQueryResult(DhzzC11QO query, FlowableEmitter<String> emitter) throws Exception {
        if (query == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            emitter.onNext(new Gson().toJson(query));
            emitter.onComplete();
        }
    }

    /**
     * Wraps the JSON in a UTF-8 JSON request body. The raw Publisher return type lets the method
     * reference fit flatMap's typed Function.
     */
    private Publisher fetchDhzzPage(String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", DisasterApi.class).listFissure(body)
                .map(new ServerResultFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
    }
}
