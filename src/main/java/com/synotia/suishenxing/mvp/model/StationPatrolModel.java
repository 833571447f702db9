/*
 * Loads a point's detail and a patrol record's detail in two requests and delivers them together
 * as one Pair. Flowable.zip combines the first result of each request, and either request's error
 * fails the whole call. The callback receives the point as first and the record as second.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.StationPointContract;

public class StationPatrolModel extends BaseModel implements StationPointContract.StationPointModel {


    public StationPatrolModel(Context context) {
        super(context);
    }


    @Override
    public DisposableSubscriber fetchPointRecord(String pointId, String patrolId, OnModelCallBack<Pair<StationPointDTO, StationPatrolRecordDTO>> callBack) {
        // The two requests are independent, so neither id depends on the other. Zip emits only
        // once both have produced a value.
        return subscribeTo(Flowable.zip(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                .getWarningPointDetail(pointId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                .getWarningPatrolDetail(patrolId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), StationPatrolModel::makePair), new CallbackSubscriber<>(callBack));
    }

    /**
     * The order is fixed: the point goes into first and the patrol record into second, as the
     * callback's Pair type expects.
     */
    private static Pair makePair(StationPointDTO point, StationPatrolRecordDTO record) throws Exception {
        return new Pair<>(point, record);
    }
}
