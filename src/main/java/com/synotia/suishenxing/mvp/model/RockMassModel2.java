/*
 * Fetches one main rock mass record by id from SuishenxingApi and passes the unwrapped payload to
 * the caller's callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.MainRockMassDetailContract;

import io.reactivex.subscribers.DisposableSubscriber;

public class RockMassModel2 extends BaseModel implements MainRockMassDetailContract.Model {
    @Override
    public DisposableSubscriber queryRockMass(String id, OnModelCallBack<MainRockMassDTO> callBack) {
        // ServerResultFunc passes on the payload rather than the whole BaseResult, to match the
        // MainRockMassDTO callback type. Failures go through ErrorToObservableFunction before they
        // reach the subscriber.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getMainRockMassDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    public RockMassModel2(Context context) {
        super(context);
    }
}
