/*
 * Looks up the platform device linked to an IMEI with one call to
 * SuishenxingApi.getPlatformDeviceDetail, passing the imei string unchanged, and reports the
 * outcome through the caller's callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.PlatformDeviceLinkContract;

public class PlatformDeviceModel extends BaseModel implements PlatformDeviceLinkContract.Model {
    public PlatformDeviceModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestLinkedDevice(String imei, OnModelCallBack<BaseResult<PlatformDeviceDto>> onModelCallBack) {
        // The mapped type is still BaseResult<PlatformDeviceDto>, so ServerResultWithDataFunc
        // keeps the wrapper and the callback receives the code and message along with the device
        // data.
        Flowable<BaseResult<PlatformDeviceDto>> observable = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.survey.example/", SuishenxingApi.class)
                .getPlatformDeviceDetail(imei)
                .map(new ServerResultWithDataFunc<BaseResult<PlatformDeviceDto>>())
                .onErrorResumeNext(new ErrorToObservableFunction<BaseResult<PlatformDeviceDto>>());
        // The returned subscriber is what the caller can dispose to cancel the request.
        return subscribeTo(observable, new CallbackSubscriber<>(onModelCallBack));
    }

}
