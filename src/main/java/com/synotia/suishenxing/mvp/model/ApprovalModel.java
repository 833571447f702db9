/*
 * Model that fetches pages of ApprovalTable rows for three approval lists. Each public fetch
 * method wraps the query object in a one-item Flowable that emits the query's Gson JSON. It then
 * flatMaps that string into a POST to one SuishenxingApi endpoint and passes the chain, with a
 * CallbackSubscriber, to subscribeTo from BaseModel. A null query never reaches the network,
 * because the Flowable fails at once with ApiException code 1005. Every request maps the response
 * through ServerResultFunc and routes errors through ErrorToObservableFunction before the result
 * reaches the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.ApprovalListContract;

public class ApprovalModel extends BaseModel implements ApprovalListContract.ApprovalListModel {

    public ApprovalModel(Context context) {
        super(context);
    }

    /**
     * Sends the JSON as a UTF-8 application/json body to listDoneApprovals; fetchApprovals is the
     * only caller.
     */
    private Publisher requestApprovalPage(String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/",
                SuishenxingApi.class).listDoneApprovals(body)
                //返回数据
                .map(new ServerResultFunc<Pager<ApprovalTable>>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<ApprovalTable>>());
    }

    /**
     * Only a non-null query produces the one item that triggers the downstream flatMap and its
     * request; a null query fails with code 1005 and no request is made.
     */
    private static void emitQoForList(ApprovalQO qo, FlowableEmitter emitter) throws Exception {
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            emitter.onNext(new Gson().toJson(qo));
            emitter.onComplete();
        }
    }

    /**
     * Posts to listTodoTasks; fetchPendingApprovals is the only caller.
     */
    private Publisher requestApprovalList(String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/",
                SuishenxingApi.class).listTodoTasks(body)
                //返回数据
                .map(new ServerResultFunc<Pager<ApprovalTable>>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<ApprovalTable>>());
    }

    /**
     * Performs the same null check and single emission as emitQoForList, here feeding
     * fetchDoneApprovals.
     */
    private static void emitQoForDetail(ApprovalQO qo, FlowableEmitter emitter) throws Exception {
        if (qo == null) {
            emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
        } else {
            emitter.onNext(new Gson().toJson(qo));
            emitter.onComplete();
        }
    }

    /**
     * Posts to listTodoApprovals; fetchDoneApprovals is the only caller.
     */
    private Publisher requestApprovalDetail(String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/",
                SuishenxingApi.class).listTodoApprovals(body)
                //返回数据
                .map(new ServerResultFunc<Pager<ApprovalTable>>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<ApprovalTable>>());
    }


    /*获取审批的任务列表*/
    @Override
    public DisposableSubscriber fetchApprovals(ApprovalQO qo, OnModelCallBack<Pager<ApprovalTable>> callBack) {
        // Builds the same emit-then-request chain inline with an anonymous FlowableOnSubscribe and
        // ends at listDoneApprovals through requestApprovalPage. The query is serialized when the
        // Flowable is subscribed, not when this method runs, so the JSON reflects the query's
        // state at subscription.
        return subscribeTo(Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> s) throws Exception {
                if (qo == null) {
                    s.onError(new ApiException("1005", "缺少参数，获取失败"));
                } else {
                    String json = new Gson().toJson(qo);
                    s.onNext(json);
                    s.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR).flatMap(this::requestApprovalPage), new CallbackSubscriber<>(callBack));
    }

    /*查询待审批列表*/
    @Override
    public DisposableSubscriber fetchPendingApprovals(ApprovalQO qo, OnModelCallBack<Pager<ApprovalTable>> callBack) {
        // Lambda form of the same chain: emitQoForList, then requestApprovalList against
        // listTodoTasks.
        return subscribeTo(Flowable.<String>create(s -> emitQoForList(qo, s), BackpressureStrategy.ERROR)
                .flatMap(this::requestApprovalList), new CallbackSubscriber<>(callBack));
    }

    /**
     * Uses emitQoForDetail and then requestApprovalDetail, so this list comes from
     * listTodoApprovals.
     */
    @Override
    public DisposableSubscriber fetchDoneApprovals(ApprovalQO qo, OnModelCallBack<Pager<ApprovalTable>> callBack) {
        return subscribeTo(Flowable.<String>create(s -> emitQoForDetail(qo, s), BackpressureStrategy.ERROR)
                .flatMap(this::requestApprovalDetail), new CallbackSubscriber<>(callBack));
    }
}
