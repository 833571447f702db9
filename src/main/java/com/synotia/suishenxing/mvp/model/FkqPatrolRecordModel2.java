/*
 * Queries a Pager of FkqPatrolRecord entries. The query is validated and serialized lazily inside
 * a Flowable, posted to listFkqPatrolRecords on SuishenxingApi, and the outcome is routed to the
 * supplied callback through CallbackSubscriber. The steps run in this order: create, flatMap into
 * the POST, map through ServerResultFunc, then onErrorResumeNext.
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
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.PatrolRecordListContract;

public class FkqPatrolRecordModel2 extends BaseModel implements PatrolRecordListContract.PatrolRecordListModel {

    public FkqPatrolRecordModel2(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber requestPatrolRecords(FkqPatrolRecordQO qo, OnModelCallBack<Pager<FkqPatrolRecordDTO>> callBack) {
        // Nothing is validated or sent until subscribeTo subscribes to this chain, so the fields
        // of qo are read at that moment rather than when this method is called.
        return subscribeTo(Flowable.<String>create(emitter -> emitQuery(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(this::postJson), new CallbackSubscriber<Pager<FkqPatrolRecordDTO>>(callBack));
    }

    // 校验参数并序列化为 JSON
    private static void emitQuery(FkqPatrolRecordQO qo, FlowableEmitter<String> emitter) throws Exception {
        // For a null query, the stream fails with ApiException code 1005 and postJson is never
        // reached.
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
        // The string from emitQuery is wrapped as application/json with a UTF-8 charset. Errors
        // from listFkqPatrolRecords or ServerResultFunc are redirected to
        // ErrorToObservableFunction.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .listFkqPatrolRecords(body)
                .map(new ServerResultFunc<Pager<FkqPatrolRecordDTO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<FkqPatrolRecordDTO>>());
    }
}
