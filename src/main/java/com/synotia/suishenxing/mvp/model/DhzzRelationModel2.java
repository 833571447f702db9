/*
 * Sends relation delete and save requests to the disaster API. Each method builds its own service
 * from the factory, wraps a single Flowable and subscribes it through subscribeTo with the
 * caller's callback. The two methods share no state and can be called in any order.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.DhzzRelationContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DhzzRelationModel2 extends BaseModel implements DhzzRelationContract.Model {

    public DhzzRelationModel2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDelete(String id, OnModelCallBack<BaseResult<String>> callBack) {
        // ServerResultWithDataFunc is used here, where the callback is typed to the whole
        // BaseResult<String>. requestSave uses ServerResultFunc, where the callback is typed to
        // the bare DhzzRelationDTO.
        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .deleteRelation(id)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSave(DhzzRelationDTO dto, OnModelCallBack<DhzzRelationDTO> callBack) {
        // The DTO is serialized on the calling thread, before any Flowable exists. Gson turns a
        // null dto into the JSON text null, so a request is still sent rather than failing early
        // as the list queries do.
        String json = new Gson().toJson(dto);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        Flowable flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .addRelation(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }
}
