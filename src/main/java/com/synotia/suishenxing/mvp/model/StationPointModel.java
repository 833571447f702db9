/*
 * Fetches the details of one warning point by id and delivers them as a StationPointDTO to the
 * callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.StationPointContract2;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class StationPointModel extends BaseModel implements StationPointContract2.Model {
    public StationPointModel(Context context) {
        super(context);
    }


    @Override
    public DisposableSubscriber requestStationPoint(String id, OnModelCallBack<StationPointDTO> callback) {
        // A service is created for each call, ServerResultFunc maps the reply to the DTO, and
        // errors go through ErrorToObservableFunction. The returned subscriber lets the caller
        // cancel the request.
        SuishenxingApi service = ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class);
        Flowable<StationPointDTO> flowable = service
                .getWarningPointDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<StationPointDTO>());
        return subscribeTo(flowable, new CallbackSubscriber<>(callback));
    }
}
