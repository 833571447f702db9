/*
 * Loads a risk point and one of its disaster records with two requests and delivers them together
 * as a Pair.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.RiskDisasterContract;

public class RiskPointDisasterModel extends BaseModel implements RiskDisasterContract.Model {

    public RiskPointDisasterModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestRecords(String riskNo, String disasterCode, OnModelCallBack<Pair<RiskPointDTO, RiskDisasterRecordDTO>> callBack) {


        // zipWith subscribes to both requests and emits one Pair only when each has produced a
        // result, so the callback never sees one part without the other. Each side is mapped with
        // ServerResultFunc, and its errors go through ErrorToObservableFunction.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/",
                SuishenxingApi.class)
                //获取隐患点
                .getRiskPointDetail(riskNo)
                //返回数据
                .map(new ServerResultFunc<RiskPointDTO>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<RiskPointDTO>())
                //获取灾害点
                .zipWith(ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/",
                        SuishenxingApi.class)
                        .getRiskDisasterDetail(riskNo, disasterCode)
                        .map(new ServerResultFunc<RiskDisasterRecordDTO>())
                        //返回前处理错误
                        .onErrorResumeNext(new ErrorToObservableFunction<RiskDisasterRecordDTO>()), RiskPointDisasterModel::zipRiskResult), new CallbackSubscriber<>(callBack));
    }

    /**
     * Puts the risk point first and the disaster record second, matching the Pair type that the
     * callback expects.
     */
    private static Pair zipRiskResult(RiskPointDTO riskPointDTO, RiskDisasterRecordDTO disasterRecordDTO) throws Exception {
        return new Pair<>(riskPointDTO, disasterRecordDTO);
    }
}
