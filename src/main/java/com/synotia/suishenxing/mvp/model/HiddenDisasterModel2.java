/*
 * Requests one page of HiddenDisasterRecordDTO for a project by posting a query object as JSON to
 * SuishenxingApi's listHiddenDisasterRecords. queryPage starts a Flowable that serializes the
 * query with Gson in emitQueryJson. It then flatMaps the JSON into postRecords, which wraps it in
 * a request body and runs the call through ServerResultFunc and ErrorToObservableFunction. A null
 * query fails before any network call, and the result or error reaches the OnModelCallBack through
 * CallbackSubscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.HiddenDisasterListContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class HiddenDisasterModel2 extends BaseModel implements HiddenDisasterListContract.Model {

    /**
     * Emits one JSON string and then completes. A null qo emits an ApiException with code "1005"
     * instead, so postRecords is never called and the error goes straight to the subscriber.
     */
    private static void emitQueryJson(HiddenDisasterRecordQO qo, FlowableEmitter<String> emitter) throws Exception {
        // qo非空校验
        if (qo != null) {
            emitter.onNext(new Gson().toJson(qo));
            emitter.onComplete();
        } else {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        }
    }

    /**
     * Sends the JSON as the request body with content type application/json in UTF-8; the service
     * is created anew for every page request.
     */
    private Publisher postRecords(String projectId, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHiddenDisasterRecords(projectId, body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public HiddenDisasterModel2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryPage(String projectId, HiddenDisasterRecordQO qo, OnModelCallBack<Pager<HiddenDisasterRecordDTO>> callBack) {
        // The emitter runs once per subscription, so Gson serialization happens when the Flowable
        // is subscribed rather than when queryPage is called.
        return subscribeTo(Flowable
                .create((FlowableOnSubscribe<String>) emitter -> emitQueryJson(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(json -> postRecords(projectId, json)), new CallbackSubscriber<>(callBack));
    }
}
