/*
 * Loads hidden-point data over HTTP for the hidden-point list model contract: a paged list of
 * points matching a query object, and the contact for one point by id. For the list, queryPoints
 * wraps validation in a one-item Flowable, where validateQuery turns the query into JSON or fails.
 * It then flatMaps that JSON into requestHiddenPoints, which posts it. fetchContact issues one
 * call by id. Both results pass through ServerResultFunc and ErrorToObservableFunction and are
 * handed to subscribeTo with a CallbackSubscriber wrapping the caller's callback.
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
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.HiddenPointListContract;

public class HiddenPointModel2 extends BaseModel  implements  HiddenPointListContract.HiddenPointListModel {
    public HiddenPointModel2(Context context) {
        super(context);
    }

    @Override
	public DisposableSubscriber queryPoints(HiddenPointQuery body, final OnModelCallBack<Pager<HiddenPointDTO>> callBack) {
		// Validation runs inside the stream, so a missing query reaches the callback as an error
		// instead of being thrown to the caller. flatMap starts the HTTP request only after a JSON
		// string is emitted, so a null body never sends one.
		return subscribeTo(Flowable.<String>create(emitter -> HiddenPointModel2.validateQuery(body, emitter),
		        BackpressureStrategy.ERROR)
		    .flatMap(json -> requestHiddenPoints(json)),
		    new CallbackSubscriber<>(callBack));
	}

	private static void validateQuery(HiddenPointQuery body, FlowableEmitter<String> emitter) throws Exception {
		// Exactly one item or one error is emitted, so BackpressureStrategy.ERROR never has more
		// than one value to deal with.
		if (body == null) {
			emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
		} else {
			emitter.onNext(new Gson().toJson(body));
			emitter.onComplete();
		}
	}

	private Publisher requestHiddenPoints(String json) throws Exception {
    	// The JSON from validateQuery becomes the request body with a UTF-8 JSON media type.
    	RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
    	Flowable<Pager<HiddenPointDTO>> contactObservable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
		        .listHiddenPoints(requestBody)
		        .map(new ServerResultFunc<>())
		        .onErrorResumeNext(new ErrorToObservableFunction<>());
    	return contactObservable;
    }

    @Override
    public Disposable fetchContact(String id, final OnModelCallBack<DisasterPointContact> callBack) {
        Flowable<DisasterPointContact> observable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
                )
                .getHiddenPointContact(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // Unlike queryPoints, the id is not checked before the request is built.
        return subscribeTo(observable, new CallbackSubscriber<>(callBack));
    }

}
