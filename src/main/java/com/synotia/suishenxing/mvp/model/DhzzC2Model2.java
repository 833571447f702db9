/*
 * Fetches one page of DhzzC2 records from the server and hands it to the caller's callback.
 * fetchDhzzC2Page builds a cold stream that serializes the query object to JSON and then flat-maps
 * it into postQuery, which posts that JSON and maps the reply to a Pager. Nothing is sent until
 * the stream returned to subscribeTo is subscribed, and the CallbackSubscriber wrapping the
 * callback receives the page or the error.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2QO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC2ListContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DhzzC2Model2 extends BaseModel implements DhzzC2ListContract.DhzzC2ListModel {
    public DhzzC2Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber fetchDhzzC2Page(final DhzzC2QO params, final OnModelCallBack<Pager<DhzzC2DTO>> callback) {

        // Serialization runs inside Flowable.create, so a null query is reported as an
        // ApiException through onError and reaches the callback instead of throwing from this
        // method. BackpressureStrategy.ERROR cannot trigger here because at most one item is
        // emitted.
        Flowable<Pager<DhzzC2DTO>> flowable = Flowable.create(new FlowableOnSubscribe<String>() {

            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                if (params == null) {
                    emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
                    // Returning right after onError keeps Gson from serializing a null query once
                    // the stream has already failed.
                    return;
                }
                String jsonString = new Gson().toJson(params);
                emitter.onNext(jsonString);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .flatMap(fileInfo -> postQuery(fileInfo));

        // The returned DisposableSubscriber lets the caller cancel the request; the callback
        // receives the Pager or the error.
        return subscribeTo(flowable, new CallbackSubscriber<Pager<DhzzC2DTO>>(callback));
    }

    /**
     * A service instance is created from ApiServiceFactory on every call. The JSON is posted to
     * listRoute, ServerResultFunc maps the reply to a Pager, and onErrorResumeNext hands any
     * failure to ErrorToObservableFunction to build the replacement stream.
     */
    private Publisher<Pager<DhzzC2DTO>> postQuery(String jsonString) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        DisasterApi service = ApiServiceFactory
                .INSTANCE
                .create(getContext(),
                        "https://api.example/",
                        DisasterApi.class);
        return service
                .listRoute(body)
                .map(new ServerResultFunc<Pager<DhzzC2DTO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<DhzzC2DTO>>());
    }

}
