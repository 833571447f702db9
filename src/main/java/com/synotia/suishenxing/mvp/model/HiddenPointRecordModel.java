/*
 * Loads a hidden point and one of its disaster records in a single call. Two requests, one by
 * point id and one by point id plus record id, each go through ServerResultFunc and
 * ErrorToObservableFunction. zipWith then pairs their first items into one Pair for the callback.
 * A Pair is emitted only once both requests have produced an item; if either completes without
 * one, no Pair is built.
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
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HiddenPointDetailContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class HiddenPointRecordModel extends BaseModel implements HiddenPointDetailContract.Model {

    @Override
    public DisposableSubscriber queryPointDetail(String pointId,
                                String recordId,
                                OnModelCallBack<Pair<HiddenPointDTO,
                                        HiddenDisasterRecordDTO>> callback) {
        Flowable<HiddenPointDTO> flowable = ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/", SuishenxingApi.class).getHiddenPointDetail(pointId)
                .map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
        // The record request needs both ids, while the point request above uses only the point id;
        // in the Pair the point comes first and the record second.
        Flowable<HiddenDisasterRecordDTO> flowable2 = ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/", SuishenxingApi.class).getHiddenDisasterDetail(pointId, recordId)
                .map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
        // Combines the point with its disaster record
        return subscribeTo(flowable.zipWith(flowable2, (dto, dto2) -> new Pair(dto, dto2)), new CallbackSubscriber<>(callback));
    }

    public HiddenPointRecordModel(Context context) {
        super(context);
    }

}
