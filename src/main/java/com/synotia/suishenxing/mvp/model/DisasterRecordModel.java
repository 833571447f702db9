/*
 * Loads one page of risk disaster records by posting the query object as a JSON body together with
 * a map id, and hands the page to the callback. queryPage puts serialization inside a created
 * flow, so a missing query object becomes an error signal rather than a thrown exception. flatMap
 * then chains the HTTP request onto the serialized JSON.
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
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.RiskDisasterListContract;

public class DisasterRecordModel extends BaseModel implements RiskDisasterListContract.Model {

    public DisasterRecordModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryPage(String mapid, RiskDisasterRecordQO qo, OnModelCallBack<Pager<RiskDisasterRecordDTO>> callBack) {
        // Only one item or one error is ever emitted here, which is why a strict backpressure
        // strategy is enough.
        Flowable<String> jsonPayload = Flowable.create(emitter -> {
            if (qo == null) {
                // A null query fails with code 1005. This error is raised outside the inner
                // request, so it reaches the callback subscriber without passing through
                // ErrorToObservableFunction.
                emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
                return;
            }
            emitter.onNext(new Gson().toJson(qo));
            emitter.onComplete();
        }, BackpressureStrategy.ERROR);

        Flowable flow4 = jsonPayload.flatMap(j -> {
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            // The serialized query becomes the request body, while mapid is passed to
            // listRiskDisasterRecords as a separate argument.
            RequestBody body = RequestBody.create(mediaType, j);
            return ApiServiceFactory.INSTANCE
                    .create(getContext(), "https://service.example/", SuishenxingApi.class)
                    .listRiskDisasterRecords(mapid, body)
                    .map(new ServerResultFunc())
                    .onErrorResumeNext(new ErrorToObservableFunction());
        });
        return subscribeTo(flow4, new CallbackSubscriber<>(callBack));
    }
}
