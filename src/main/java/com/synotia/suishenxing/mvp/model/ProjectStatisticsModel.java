/*
 * Fetches statistics for a project id. requestStatistics first runs the id through checkProjectId
 * inside a Flowable, then flatMaps the emitted value into the getProjectStatisticsStandard
 * request. The parsed result then goes to the caller's callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ProjectStatisticsStandard;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.ProjectStatisticsContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

public class ProjectStatisticsModel extends BaseModel implements ProjectStatisticsContract.Model {

    public ProjectStatisticsModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestStatistics(String id, OnModelCallBack<ProjectStatisticsStandard> back) {

        return subscribeTo(Flowable.create((FlowableOnSubscribe<String>) emitter->{
                    // Running the check inside Flowable.create makes it happen at subscription, so
                    // its error reaches the callback through the stream.
                    checkProjectId(id, emitter);
                }, BackpressureStrategy.ERROR)
                        .flatMap(eid-> fetchStatistics(id, eid))
                ,new CallbackSubscriber<ProjectStatisticsStandard>(back));
    }

    /**
     * A null or empty id is reported through onError with a NullPointerException whose message
     * names projectId.
     */
    private static void checkProjectId(String id,FlowableEmitter<String> emitter) throws Exception {
        if(TextUtils.isEmpty(id)){
            emitter.onError( new NullPointerException("projectId is null"));
        }
        emitter.onNext(id);
        emitter.onComplete();
    }

    /**
     * Builds the statistics request from id; the reply is mapped by ServerResultFunc, and errors
     * pass through ErrorToObservableFunction.
     */
    private  Flowable fetchStatistics(String id,String eid)throws Exception{
        return ApiServiceFactory.INSTANCE.create(getContext(),"https://field-survey.example/",SuishenxingApi.class)
                .getProjectStatisticsStandard(id)
                .map(new ServerResultFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
    }
}
