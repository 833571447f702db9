/*
 * Submits any key-value map as a JSON body and returns the server's result to the callback. It
 * maps with ServerResultWithDataFunc rather than ServerResultFunc, so the callback is typed to
 * receive a BaseResult wrapper instead of the bare data. Failures pass through
 * ErrorToObservableFunction first.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.MapSubmitContract;

public class JsonRequestModel extends BaseModel implements MapSubmitContract.Model {
    public JsonRequestModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestSubmit(Map<String, Object> submitData, OnModelCallBack<BaseResult<String>> callBack) {
        // Gson writes the map entries as JSON object fields, with nested maps and lists becoming
        // nested JSON. The map is not checked for null or emptiness before it is sent.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(submitData));
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .handleLzRequest(requestBody)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
