/*
 * Loads the detail of one hidden point by id through SuishenxingApi and hands the result, or the
 * error, to the caller's callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HiddenPointContract;

import io.reactivex.subscribers.DisposableSubscriber;

public class HiddenPointModel3 extends BaseModel implements HiddenPointContract.HiddenPointModel {


	public HiddenPointModel3(Context context) {
		super(context);
	}


	@Override
	public DisposableSubscriber fetchHiddenPoint(String id, OnModelCallBack<HiddenPointDTO> onModelCallBack) {
		// The service is created on every call. The DisposableSubscriber returned by subscribeTo
		// is passed back to the caller. Errors go through ErrorToObservableFunction before they
		// reach CallbackSubscriber.
		return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).getHiddenPointDetail(id).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(onModelCallBack));
	}
}
