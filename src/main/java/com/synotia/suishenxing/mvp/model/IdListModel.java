/*
 * Asks the server to generate a given number of QR code strings and returns them to the callback
 * as a list. The count goes straight into the request, ServerResultFunc unwraps the response, and
 * failures pass through ErrorToObservableFunction before the callback sees them.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import app.contract.IntListContract;

public class IdListModel extends BaseModel implements IntListContract.Model {

    public IdListModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestItems(int requestCount, OnModelCallBack<List<String>> callBack) {
        // requestCount is not checked here, so zero or negative values reach the server unchanged.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .generateSdrQrcodes(requestCount)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
