/*
 * Requests one pre-disaster detail record by id and delivers it to the caller's callback. The
 * result of getPreDisasterDetail is mapped by ServerResultFunc into a DhzzC4DTO, and errors go
 * through ErrorToObservableFunction. The inherited subscribeTo attaches a CallbackSubscriber and
 * returns a DisposableSubscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzC4Contract;

public class DhzzC4Model extends BaseModel implements DhzzC4Contract.Model {


    public DhzzC4Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDhzzC4(String id, OnModelCallBack<DhzzC4DTO> callBack) {


        // The id is passed on unchanged, with no check for null or empty, and the service is
        // obtained from ApiServiceFactory with a fixed base URL on every call.
        Flowable<DhzzC4DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/",
                        DisasterApi.class)
                .getPreDisasterDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(observable, new CallbackSubscriber<DhzzC4DTO>(callBack));
    }
}
