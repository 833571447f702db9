/*
 * Fetches one DhzzC14DTO from the remote DisasterApi by project id through getGridDetail and
 * reports it to an OnModelCallBack. On each call, ApiServiceFactory creates the service, and the
 * response passes through ServerResultFunc and ErrorToObservableFunction. subscribeTo then runs
 * the chain with a CallbackSubscriber wrapped around the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import app.contract.DhzzC14ItemContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.subscribers.DisposableSubscriber;

public class DhzzC14Model2 extends BaseModel implements DhzzC14ItemContract.Model {

    public DhzzC14Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestItem(String projectId, OnModelCallBack<DhzzC14DTO> callBack) {
        // The service is built anew for every request. The DisposableSubscriber that subscribeTo
        // returns is handed back to the caller, who can dispose it to cancel the request.
        return subscribeTo(ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", DisasterApi.class)
                .getGridDetail(projectId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
