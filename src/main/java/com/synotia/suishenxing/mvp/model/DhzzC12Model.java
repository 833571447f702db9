/*
 * Fetches a page of DhzzC12 records for a query object. queryPage builds the whole chain lazily:
 * emitQueryResult turns the query into a JSON string when the chain is subscribed, postJsonRequest
 * posts that string, and the outcome goes to the caller's callback through CallbackSubscriber.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12QO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC12ListContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DhzzC12Model extends BaseModel implements DhzzC12ListContract.Model {

    public DhzzC12Model(Context context) {
        super(context);
    }

    /**
     * Emits one JSON string and completes. A null query instead fails with ApiException code 1005,
     * so no request is sent without parameters.
     */
    private static void emitQueryResult(DhzzC12QO dhzzC12QO, FlowableEmitter emitter) throws Exception {
        if (dhzzC12QO == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            emitter.onNext(new Gson().toJson(dhzzC12QO));
            emitter.onComplete();
        }
    }

    /**
     * Creates the API service on each call and sends the JSON as a UTF-8 application/json body.
     * The response is mapped by ServerResultFunc, and errors resume through
     * ErrorToObservableFunction.
     */
    private Publisher postJsonRequest(String json) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).listSubsidence(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    @Override
    public DisposableSubscriber queryPage(DhzzC12QO dhzzC12QO, OnModelCallBack<Pager<DhzzC12DTO>> onModelCallBack) {
        // A null query therefore reaches the callback as an error rather than throwing here. Only
        // one item is ever emitted, so the ERROR backpressure strategy has nothing to overflow.
        return subscribeTo(Flowable.<String>create(emitter -> emitQueryResult(dhzzC12QO, emitter), BackpressureStrategy.ERROR).flatMap(json -> postJsonRequest(json)), new CallbackSubscriber<>(onModelCallBack));
    }
}
