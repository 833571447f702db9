/*
 * Loads one page of approval ledger entries. The query is serialized to JSON inside a Flowable and
 * posted through SuishenxingApi.listDoneApprovals. The response passes through ServerResultFunc
 * and ErrorToObservableFunction, and the page reaches the caller's OnModelCallBack via
 * CallbackSubscriber. BaseModel.subscribeTo returns a DisposableSubscriber that the caller can
 * dispose.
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
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.ApprovalListContract2;

/**
 * 审批台账
 *
 */
public class ApprovalTableModel extends BaseModel implements ApprovalListContract2.Model {
    public ApprovalTableModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestApprovalPage(ApprovalQO query, OnModelCallBack<Pager<ApprovalTable>> callBack) {
        // Serialization is deferred into the Flowable, so a null query reaches the callback as an
        // ApiException error instead of throwing at call time. BackpressureStrategy.ERROR causes
        // no trouble because at most one item is emitted.
        Flowable<Pager<ApprovalTable>> observable = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                if (query == null) {
                    emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
                } else {
                    emitter.onNext(new Gson().toJson(query));
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR).flatMap(new Function<String, Publisher<Pager<ApprovalTable>>>() {
            @Override
            public Publisher<Pager<ApprovalTable>> apply(String json) throws Exception {
                // flatMap turns the single JSON string into the HTTP request, so the request is
                // made only when a non-null query was emitted.
                return fetchApproval(json);
            }
        });

        return subscribeTo(observable, new CallbackSubscriber<>(callBack));
    }

    private Publisher fetchApproval(String json) throws Exception {
        // The JSON is sent as the request body with a UTF-8 JSON content type. The raw Publisher
        // return type lets the method satisfy the flatMap's generic signature without a cast.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).listDoneApprovals(body)
                .map(new ServerResultFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
    }
}
