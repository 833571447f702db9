/*
 * Retrieves a Pager of station patrol records by posting a JSON-serialized StationPatrolRecordQO
 * to listWarningPatrolRecords. The query is checked and serialized only when the chain is
 * subscribed, and the result or error flows to the callback through CallbackSubscriber.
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
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.StationPatrolListContract;

public class StationPatrolRecordModel extends BaseModel implements StationPatrolListContract.StationPatrolListModel {

    public StationPatrolRecordModel(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber fetchRecordPage(StationPatrolRecordQO qo, OnModelCallBack<Pager<StationPatrolRecordDTO>> callBack) {
        // BackpressureStrategy.ERROR is enough here because the source emits a single string and
        // then completes. flatMap turns that string into exactly one network call.
        return subscribeTo(Flowable.<String>create(emitter -> emitQuery(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(this::postJson), new CallbackSubscriber<Pager<StationPatrolRecordDTO>>(callBack));
    }

    // 校验参数并序列化为JSON
    private static void emitQuery(StationPatrolRecordQO qo, FlowableEmitter<String> emitter) throws Exception {
        // This guards against a null query: the error carries code 1005 and the request is skipped
        // entirely.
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
        // The media type sends the body as UTF-8 JSON. listWarningPatrolRecords receives it,
        // ServerResultFunc processes the reply, and onErrorResumeNext routes any failure to
        // ErrorToObservableFunction.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .listWarningPatrolRecords(body)
                .map(new ServerResultFunc<Pager<StationPatrolRecordDTO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<StationPatrolRecordDTO>>());
    }
}
