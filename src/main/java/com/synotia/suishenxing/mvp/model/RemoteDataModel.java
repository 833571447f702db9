/*
 * Wraps two remote calls that each return a string. Each one is mapped through
 * ServerResultWithDataFunc, with errors resumed via ErrorToObservableFunction, and its result is
 * handed to the callback by CallbackSubscriber.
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
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.ItemContract;

public class RemoteDataModel extends BaseModel implements ItemContract.ItemModel {

    @Override
    public DisposableSubscriber uploadItem(int kind, String value, OnModelCallBack<BaseResult<String>> callBack) {
        // Sends kind and value unchanged to the qrLogin endpoint; the string result is whatever
        // data the server returns.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .qrLogin(kind, value)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchItem(String dataUrl, OnModelCallBack<BaseResult<String>> callBack) {
        // Passes dataUrl as it stands to fetchStringByUrl on the same service; nothing here joins
        // it to the base address.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .fetchStringByUrl(dataUrl)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }


    public RemoteDataModel(Context context) {
        super(context);
    }
}
