/*
 * Fetches one record by ID from DisasterApi.getSubsidenceDetail and unwraps the server result into
 * a DhzzC12DTO with ServerResultFunc. Errors pass through ErrorToObservableFunction, and the
 * outcome reaches the caller through a CallbackSubscriber registered by subscribeTo.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC12DetailContract;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 地灾治理简易（C12类型）详情 model
 */
public class DhzzC12Model2 extends BaseModel implements DhzzC12DetailContract.Model {
    /**
     * The context is stored by BaseModel and read back through getContext() when the request is
     * built.
     */
    public DhzzC12Model2(Context context) {
        super(context);
    }

    /**
     * 查询地灾项目信息
     */
    @Override
    public DisposableSubscriber queryRecord(String recordId, OnModelCallBack<DhzzC12DTO> callback) {
        // The explicit DhzzC12DTO type argument ties the callback to the unwrapped payload. The
        // returned subscriber lets the caller cancel the request.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", DisasterApi.class)
                        .getSubsidenceDetail(recordId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<DhzzC12DTO>(callback));
    }
}
