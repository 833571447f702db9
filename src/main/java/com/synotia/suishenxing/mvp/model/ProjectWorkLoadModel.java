/*
 * Loads a project's workload statistics and its downloadable workload file. requestProjectWorkLoad
 * zips the project id with the server result, so wrapWorkLoad can build a ProjectWorkLoadInfo that
 * carries the id. requestWorkLoadImage asks the server for a download result and keeps it only
 * when its data is non-empty. It then waits one second and passes the result to
 * FileModel.downloadFileFlow with an Excels subfolder. That flow's output reaches the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.contract.ProjectWorkLoadContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectWorkLoadInfo;
import com.synotia.suishenxing.beans.layer.ProjectWorkLoadResult;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * 类描述 工时工作量统计
 */

public class ProjectWorkLoadModel extends BaseModel implements ProjectWorkLoadContract.Model {

    public ProjectWorkLoadModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestProjectWorkLoad(String projectId, OnModelCallBack<BaseResult<ProjectWorkLoadInfo>> callBack) {
        Flowable<String> flow1 = Flowable.just(projectId);

        Flowable<? extends BaseResult> flow2 = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getProjectWorkload(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // Flowable.just emits a single id, so zip yields at most one combined result, and only
        // after the server result arrives.
        Flowable flow = Flowable.zip(flow1, flow2, (a, b) -> wrapWorkLoad(a, b));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestWorkLoadImage(String projectId, OnModelCallBack<BaseResult<Uri>> callBack) {
        Flowable<? extends BaseResult> flow1 = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .downloadProjectWorkload(projectId)
                .map(new ServerResultWithDataFunc<>());

        // When data is null or an empty string, the result is dropped here. The chain then
        // completes without any item reaching the callback.
        Flowable flow = flow1.filter(result -> hasData(result))
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(result -> downloadFile(result));

        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * 转换为结果数据
     */
    private static BaseResult wrapWorkLoad(String projectId, BaseResult b) throws Exception {
        BaseResult result = new BaseResult<>();
        result.setCode(b.code);
        result.setMsg(b.msg);

        // A null payload still yields a result with the server's code and message but with no data
        // set, so callers must check data before use.
        if (b.data != null) {
            ProjectWorkLoadInfo info = new ProjectWorkLoadInfo(projectId, (ProjectWorkLoadResult) b.data);
            result.setData(info);
        }

        return result;
    }

    private static boolean hasData(BaseResult result) throws Exception {
        // The cast requires the payload to be a CharSequence; any other non-null type throws
        // ClassCastException and fails the chain.
        return !TextUtils.isEmpty((CharSequence) result.data);
    }

    private Publisher downloadFile(BaseResult result) throws Exception {
        return FileModel.downloadFileFlow(getContext(), result, "地质随身行/Excels");
    }
}
