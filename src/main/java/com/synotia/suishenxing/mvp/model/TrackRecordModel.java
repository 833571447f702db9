/*
 * Queries inspection track records. The query is serialized to JSON inside a Flowable and posted
 * to listTrackRecords, and the returned list is numbered before it reaches the callback.
 * queryTracks runs emitTrackQuery, then requestTrackRecords through flatMap, and hands the chain
 * to subscribeTo. assignTrackIndex runs inside that chain on each list that comes through.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.TrackRecordListContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.beans.track.TrackRecordQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 类描述 巡查路径记录Model
 */

public class TrackRecordModel extends BaseModel implements TrackRecordListContract.Model {

    public TrackRecordModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryTracks(TrackRecordQuery qo, OnModelCallBack<List<TrackRecord>> callBack) {
        Flowable flow = Flowable.<String>create(emitter -> emitTrackQuery(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(json -> requestTrackRecords(json));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    private static void emitTrackQuery(TrackRecordQuery qo, FlowableEmitter emitter) throws Exception {
        if (qo == null) {
            // A null query ends the chain with error code 1005 before any request is sent. The
            // error goes to the callback rather than being thrown from queryTracks.
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            String json = new Gson().toJson(qo);
            emitter.onNext(json);
            emitter.onComplete();
        }
    }

    private Publisher requestTrackRecords(String json) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listTrackRecords(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(list -> assignTrackIndex(list));
    }

    private static void assignTrackIndex(List<TrackRecord> list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            // Indexes start at 1 and follow server order: a list of three records gets 1, 2 and 3.
            list.get(i).setIndex((long) (i + 1));
        }
    }
}
