/*
 * Fetches a Pager of DhzzC10 records. The query object is checked and turned into JSON when the
 * stream is subscribed, and is then posted as the body of the listSink request. The reply or error
 * reaches the caller's callback through a CallbackSubscriber, and the returned subscriber is the
 * caller's handle on the request.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC10ListContract;

public class DhzzC10Model3 extends BaseModel implements DhzzC10ListContract.DhzzC10ListModel {
    public DhzzC10Model3(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber requestRecords(DhzzC10QO qo, OnModelCallBack<Pager<DhzzC10DTO>> callBack) {
        // The create lambda runs only on subscription, so validation and serialization wait until
        // subscribeTo starts the chain. It emits at most one string, which flatMap turns into
        // exactly one POST through postJson.
        return subscribeTo(Flowable.<String>create(emitter -> emitQuery(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(this::postJson), new CallbackSubscriber<Pager<DhzzC10DTO>>(callBack));
    }

    // 校验参数并序列化为JSON
    private static void emitQuery(DhzzC10QO qo, FlowableEmitter<String> emitter) throws Exception {
        // A null query ends the stream with ApiException code 1005 before any request is built, so
        // the callback gets an error and no network call is made.
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
            return;
        }
        String json = new Gson().toJson(qo);
        emitter.onNext(json);
        emitter.onComplete();
    }

    // 构建请求并发起网络调用，返回数据模型
    private Publisher postJson(String json) throws Exception {
        // The JSON is sent as a UTF-8 application/json body. onErrorResumeNext hands failures from
        // listSink or ServerResultFunc to ErrorToObservableFunction instead of letting them end
        // the chain directly.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", DisasterApi.class)
                .listSink(body)
                .map(new ServerResultFunc<Pager<DhzzC10DTO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<DhzzC10DTO>>());
    }
}
