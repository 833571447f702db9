/*
 * Requests one landslide detail record by id and hands it to the caller's callback. The result of
 * getLandslideDetail is mapped by ServerResultFunc into a DhzzC6DTO, and errors go through
 * ErrorToObservableFunction. The inherited subscribeTo attaches a CallbackSubscriber and returns a
 * DisposableSubscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.DhzzC6DetailContract;

public class DhzzC6Model extends BaseModel implements DhzzC6DetailContract.DhzzC6DetailModel {
    public DhzzC6Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestRecord(String id, OnModelCallBack<DhzzC6DTO> callBack) {

        // The id goes to the server as given, without a null or empty check, and the service comes
        // from ApiServiceFactory with a fixed base URL each time.
        Flowable<DhzzC6DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/",
                        DisasterApi.class)
                .getLandslideDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(observable, new CallbackSubscriber<DhzzC6DTO>(callBack));
    }
}
