/*
 * Fetches the detail of a hidden point and one of its patrol records, and delivers both together
 * to the caller as a Pair with the point first and the record second.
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
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HiddenPointContract2;

import io.reactivex.subscribers.DisposableSubscriber;

public class HiddenPointModel4 extends BaseModel implements HiddenPointContract2.Model {
    public HiddenPointModel4(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestRecords(String dzbh,String ywlsh, OnModelCallBack<Pair<HiddenPointDTO, HiddenPatrolRecordDTO>> back) {
        // zipWith subscribes to both requests and emits once each has a value, so the callback
        // sees a single Pair. dzbh is used in both calls, while ywlsh is used only for the patrol
        // record. An error from either request ends the zip after passing through
        // ErrorToObservableFunction.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(),"https://field-survey.example/",SuishenxingApi.class)
                .getHiddenPointDetail(dzbh)
                .map(new ServerResultFunc<HiddenPointDTO>())
                .onErrorResumeNext(new ErrorToObservableFunction<HiddenPointDTO>())
                .zipWith(ApiServiceFactory.INSTANCE.create(getContext(),"https://field-survey.example/",SuishenxingApi.class)
                                .getHiddenPatrolDetail(dzbh, ywlsh)
                                .map(new ServerResultFunc< HiddenPatrolRecordDTO>())
                                .onErrorResumeNext(new ErrorToObservableFunction()),
                        (point,record)->new Pair<>(point, record))
                ,new CallbackSubscriber<>(back));
    }

}
