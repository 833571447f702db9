/*
 * Requests one page of risk patrol records for a project. The query object is serialized to JSON
 * inside a created Flowable and then posted with the project id. The reply is mapped by
 * ServerResultFunc into a Pager and handed to the callback, with errors resumed through
 * ErrorToObservableFunction.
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
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.RiskPatrolRecordListContract;

public class RiskPatrolModel2 extends BaseModel implements RiskPatrolRecordListContract.Model {

    public RiskPatrolModel2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestPage(String projectId, RiskPatrolRecordQO qo, OnModelCallBack<Pager<RiskPatrolRecordDTO>> callBack) {
        // Serializing inside the stream means a missing query object reaches the callback as an
        // error rather than being thrown to the caller.
        return subscribeTo(Flowable.<String>create(emitter ->
                        emitRecordJson(qo, emitter), BackpressureStrategy.ERROR)
                        .flatMap(json -> postRecord(projectId, json))
                ,
                new CallbackSubscriber<>(callBack));
    }

    private Publisher postRecord(String projectId, String json) throws Exception {
        // The JSON goes as a UTF-8 application/json body, and the project id is sent as a separate
        // argument.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listRiskPatrolRecords(projectId, requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private static void emitRecordJson(RiskPatrolRecordQO qo, FlowableEmitter<String> emitter) throws Exception {
        // A null query ends the stream with ApiException code "1005", so no request is sent;
        // otherwise Gson writes qo into one JSON string, which is emitted once.
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            String json = new Gson().toJson(qo);
            emitter.onNext(json);
            emitter.onComplete();
        }
    }
}
