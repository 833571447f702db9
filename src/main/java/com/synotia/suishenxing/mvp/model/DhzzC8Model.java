/*
 * Fetches one page of DhzzC8DTO records by serializing the query object to JSON and posting it to
 * the listMudrock endpoint of DisasterApi. The pipeline starts from a Flowable that emits the JSON
 * string, flatMaps it into the HTTP call, unwraps the server result with ServerResultFunc, and
 * hands both results and errors to a CallbackSubscriber that wraps the caller's callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8QO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC8ListContract;

public class DhzzC8Model extends BaseModel implements DhzzC8ListContract.Model {
    public DhzzC8Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestPage(DhzzC8QO query, OnModelCallBack<Pager<DhzzC8DTO>> onModelCallBack) {
        return subscribeTo(Flowable.create(new FlowableOnSubscribe<String>() {
                               @Override
                               public void subscribe(FlowableEmitter<String> e) throws Exception {
                                   // Checking for null inside the emitter turns a missing query
                                   // into an ApiException on the callback's error path, instead of
                                   // an exception thrown when requestPage is called.
                                   if (query == null) {
                                       e.onError(new ApiException("1005", "缺少参数，获取失败"));
                                       return;
                                   }
                                   // Serialization runs at subscription time, so an exception
                                   // thrown by Gson is caught by Flowable.create and reaches the
                                   // stream's error path rather than escaping requestPage.
                                   String json = new Gson().toJson(query);
                                   e.onNext(json);
                                   e.onComplete();
                               }
                           }, BackpressureStrategy.ERROR)
                        .flatMap(new Function<String, Publisher<Pager<DhzzC8DTO>>>() {
                            @Override
                            public Publisher<Pager<DhzzC8DTO>> apply(String s) throws Exception {
                                // The source emits either one JSON string or an error, so each
                                // subscription makes at most one POST, with that string as its
                                // body.
                                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                RequestBody body = RequestBody.create(JSON, s);
                                // A service is created on each call against the fixed base URL,
                                // and request failures are routed through
                                // ErrorToObservableFunction before they reach the subscriber.
                                Flowable<Pager<DhzzC8DTO>> observable = ApiServiceFactory.INSTANCE
                                        .create(getContext(), "https://api.survey.example/", DisasterApi.class)
                                        .listMudrock(body)
                                        .map(new ServerResultFunc<Pager<DhzzC8DTO>>())
                                        .onErrorResumeNext(new ErrorToObservableFunction<Pager<DhzzC8DTO>>());
                                return observable;
                            }
                        })
                , new CallbackSubscriber<>(onModelCallBack));
    }
}
