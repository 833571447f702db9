/*
 * Fetches a Pager of risk points. A RiskPointQO is validated and turned into JSON once the chain
 * is subscribed, then posted to listRiskPoints on SuishenxingApi. The result or the error is
 * handed to the callback by CallbackSubscriber.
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
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.RiskPointListContract;

public class RiskPointModel2 extends BaseModel implements RiskPointListContract.Model {

    public RiskPointModel2(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber queryPoints(RiskPointQO qo, OnModelCallBack<Pager<RiskPointDTO>> callBack) {
        // queryPoints only assembles the chain; emitQuery and the POST run when subscribeTo
        // subscribes. The returned DisposableSubscriber is the caller's handle on that
        // subscription.
        return subscribeTo(Flowable.<String>create(emitter -> emitQuery(qo, emitter), BackpressureStrategy.ERROR)
                .flatMap(this::postJson), new CallbackSubscriber<Pager<RiskPointDTO>>(callBack));
    }

    // 校验参数并序列化为JSON
    private static void emitQuery(RiskPointQO qo, FlowableEmitter<String> emitter) throws Exception {
        // A missing query fails fast with ApiException 1005. Because emitQuery returns right after
        // onError, neither onNext nor onComplete is called.
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
            return;
        }
        String json = new Gson().toJson(qo);
        emitter.onNext(json);
        emitter.onComplete();
    }

    // 构建请求并发起网络调用，返回数据模型
    private Publisher postJson(String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // One POST is made per emitted JSON string. The response passes through ServerResultFunc,
        // and any error is redirected by onErrorResumeNext to ErrorToObservableFunction.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .listRiskPoints(body)
                .map(new ServerResultFunc<Pager<RiskPointDTO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<RiskPointDTO>>());
    }
}
