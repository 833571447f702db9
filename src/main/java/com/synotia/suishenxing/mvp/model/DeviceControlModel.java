/*
 * Wraps five device-control server calls in one pattern. Each method builds a SuishenxingApi
 * service through ApiServiceFactory for the same base address, calls one endpoint and converts the
 * reply with a result function. It then passes errors through ErrorToObservableFunction and hands
 * the stream to subscribeTo with a CallbackSubscriber around the caller's callback. The returned
 * DisposableSubscriber lets the caller cancel a request that is still pending. The list query
 * unwraps its payload into List<DeviceControl>, while the four command calls keep the whole
 * BaseResult<String>.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DeviceControl;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.DeviceControlContract;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 * 设备控制 model
 */
public class DeviceControlModel extends BaseModel implements DeviceControlContract.Model {
    /**
     * The context is passed to BaseModel, and getContext() later hands it to ApiServiceFactory on
     * every request.
     */
    public DeviceControlModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDeviceControls(String deviceCode, OnModelCallBack<List<DeviceControl>> callBack) {
        // A new service proxy is built on each call. ServerResultFunc yields the bare payload,
        // which matches the List<DeviceControl> callback type. deviceCode is passed as both
        // endpoint arguments.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .listDevicePresets(deviceCode, deviceCode)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestResetDeviceControl(String deviceCode, String cmdId, OnModelCallBack<BaseResult<String>> callBack) {
        // ServerResultWithDataFunc keeps the full BaseResult, so the callback gets
        // BaseResult<String> and not bare data. cmdId goes to the endpoint unchanged as its second
        // argument.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .callDevicePreset(deviceCode, cmdId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSetDeviceValue(String deviceCode, String valueValue, String config, OnModelCallBack<BaseResult<String>> callBack) {
        // The endpoint takes config before valueValue, the reverse of this method's parameter
        // order. Keep that order here, or each value reaches the other slot.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .bindDevicePreset(deviceCode,config,valueValue)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSetDeviceOn(String deviceCode,String openId, OnModelCallBack<BaseResult<String>> callBack) {
        // openId is forwarded as the second endpoint argument, and the reply stays a full
        // BaseResult<String> like the other command calls.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .startDeviceControl(deviceCode,openId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSetDeviceOff(String deviceCode,String cmdId, OnModelCallBack<BaseResult<String>> callBack) {
        // This call has the same shape as the reset call, but it uses the unbind endpoint with the
        // same deviceCode and cmdId pair.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .unbindDevicePreset(deviceCode,cmdId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }
}
