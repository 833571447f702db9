/*
 * Fetches a paged list of remote-sense records. The query object is serialized to JSON and posted
 * to the DisasterApi list endpoint. The reply is unwrapped by ServerResultFunc, and errors are
 * turned into stream items by ErrorToObservableFunction. The outcome reaches the callback through
 * subscribeTo, which returns the subscriber so the caller can dispose of the request.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzListContract;

public class DhzzC1Model extends BaseModel implements DhzzListContract.DhzzListModel {

    public DhzzC1Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryList(DhzzC1QO qo, OnModelCallBack<Pager<DhzzC1DTO>> callBack) {
        // A null query is reported through the stream as an ApiException with code 1005, so the
        // callback sees it like any server error and no request is made.
        final Flowable<String> qoFlow = Flowable.create(emitter -> {
            if (qo == null) {
                emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
            } else {
                emitter.onNext(new Gson().toJson(qo));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);

        // flatMap only calls queryRemote once the JSON has been emitted, so the error path never
        // builds a request body.
        final Flowable<Pager<DhzzC1DTO>> flow = qoFlow.flatMap(this::queryRemote);
        return this.subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * Returns a raw Publisher so it fits flatMap's function type; the JSON is sent as a UTF-8
     * application/json body.
     */
    private Publisher queryRemote(String jsonValue) throws Exception {
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonValue);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .listRemoteSense(requestBody).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<Pager<DhzzC1DTO>>());
    }
}
