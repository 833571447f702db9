/*
 * Loads one FkqPatrolRecordDTO by record id through SuishenxingApi.getFkqPatrolDetail and passes
 * it to the callback via BaseModel.subscribeTo. It maps with ServerResultWithDataFunc rather than
 * ServerResultFunc, so the callback receives the whole BaseResult instead of the bare DTO.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.PatrolRecordDetailContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class FkqPatrolRecordModel3 extends BaseModel implements PatrolRecordDetailContract.PatrolRecordDetailModel {
    public FkqPatrolRecordModel3(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestPatrolRecord(String recordId, OnModelCallBack<BaseResult<FkqPatrolRecordDTO>> onModelCallBack) {
        // Failures reach ErrorToObservableFunction after the mapping step, so it sees errors from
        // both the request and the mapping.
        Flowable<BaseResult<FkqPatrolRecordDTO>> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).getFkqPatrolDetail(recordId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }
}
