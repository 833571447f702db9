/*
 * Fetches one detail record for a query string and passes the result to the callback. The API
 * service is built for each request, ServerResultFunc unwraps the server envelope, and failures
 * pass through ErrorToObservableFunction before CallbackSubscriber delivers them.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzC13Contract;

public class DhzzDetailModel extends BaseModel implements DhzzC13Contract.Model {

    public DhzzDetailModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestItem(String query, OnModelCallBack<DhzzC13DTO> callBack) {
        // query is passed through unchanged as the request argument, and nothing here checks it
        // for null or empty.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .getDisasterBodyDetail(query)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
