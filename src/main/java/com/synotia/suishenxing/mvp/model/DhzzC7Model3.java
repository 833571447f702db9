/*
 * Loads a single DhzzC7DTO record from DisasterApi's getCollapseDetail using the string q and
 * delivers it to an OnModelCallBack. The request chain is built per call: ApiServiceFactory
 * creates the service, ServerResultFunc maps the response, ErrorToObservableFunction handles
 * failures, and subscribeTo runs it all with a CallbackSubscriber around the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.DhzzC7DetailContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.subscribers.DisposableSubscriber;

public class DhzzC7Model3 extends BaseModel implements DhzzC7DetailContract.Model {

    public DhzzC7Model3(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryRecord(String q, OnModelCallBack<DhzzC7DTO> callBack) {
        // q goes to getCollapseDetail unchanged, with no check here for a null or empty value.
        return subscribeTo(ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", DisasterApi.class)
                .getCollapseDetail(q)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
