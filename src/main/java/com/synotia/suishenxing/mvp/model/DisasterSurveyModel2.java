/*
 * Loads a page of disaster survey records. The query object is serialized to JSON inside a
 * Flowable and then posted to listDzSurveys, and the parsed page reaches the caller through a
 * CallbackSubscriber. A null query fails before any request is made.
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
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.DisasterSurveyListContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DisasterSurveyModel2 extends BaseModel  implements DisasterSurveyListContract.DisasterSurveyListModel {
    public DisasterSurveyModel2(Context context) {
        super(context);
    }


    @Override
    public DisposableSubscriber fetchSurveyPage(DzDisasterSurveyQO qo, OnModelCallBack<Pager<DzDisasterSurveyDTO>> back) {
        // Serializing inside Flowable.create defers the work until subscribeTo subscribes, and
        // lets a null qo reach the callback as an error instead of a thrown exception.
        return subscribeTo(Flowable.create((FlowableOnSubscribe<String>) emitter->{
            if(qo == null){
                // Error code "1005" with a message saying a parameter is missing; flatMap never
                // runs, so no request is sent.
                emitter.onError(new ApiException("1005","缺少参数，获取失败"));
            } else {
                // A new Gson is made on each call; the emitter then sends exactly one JSON string
                // and completes.
                String body = new Gson().toJson(qo);
                emitter.onNext(body);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).flatMap(json-> postSurveyRequest(json)),new CallbackSubscriber<>(back));
    }


    /**
     * Wraps the JSON as a UTF-8 application/json body; the reply is mapped by ServerResultFunc,
     * and errors pass through ErrorToObservableFunction.
     */
    private Publisher postSurveyRequest(String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/",SuishenxingApi.class)
                .listDzSurveys(body)
                .map(new ServerResultFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
    }

}
