/*
 * Fetches a risk point's detail and one of its patrol records together and delivers them as one
 * pair. requestRecords builds two requests on the same API. The point request uses objectId, and
 * the record request uses objectId and id. Each result is unwrapped by ServerResultFunc and passed
 * through ErrorToObservableFunction. zipWith then joins the first result of each into a Pair, with
 * the point first and the record second.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.RiskPointContract;

/**
 * 同时请求隐患点详情与巡查记录详情的Model
 */
public class RiskPatrolModel3 extends BaseModel implements RiskPointContract.Model {
    public RiskPatrolModel3(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestRecords(String objectId, String id, OnModelCallBack<Pair<RiskPointDTO, RiskPatrolRecordDTO>> callBack) {
        // Both requests are subscribed together when the chain starts. The callback gets a pair
        // only once each has emitted, and nothing if either ends without a value.
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                        .getRiskPointDetail(objectId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .zipWith(
                                ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                                        .getRiskPatrolDetail(objectId, id)
                                        .map(new ServerResultFunc<>())
                                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                                , RiskPatrolModel3::pairRiskResult
                        ),
                new CallbackSubscriber<>(callBack));
    }

    private static Pair<RiskPointDTO, RiskPatrolRecordDTO> pairRiskResult(RiskPointDTO point, RiskPatrolRecordDTO record) throws Exception {
        return new Pair<>(point, record);
    }
}
