/*
 * Fetches layer statistics for a project and downloads a layer report file for it. fetchStatistics
 * zips the projectId with the server result so the id can be stored beside the data in
 * ProjectLayerStatistics. fetchImageUri asks the server for the report location, waits one second,
 * and then hands the result to FileModel to download into a fixed folder. A blank location ends
 * the stream with no download and no value.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectLayerStatistics;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import app.contract.LayerStatisticsContract;

public class LayerStatisticsModel extends BaseModel implements LayerStatisticsContract.LayerStatisticsModel {

    public LayerStatisticsModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber fetchStatistics(String projectId, OnModelCallBack<BaseResult<ProjectLayerStatistics>> callBack) {
        // Flowable.just(projectId) emits once, so zip emits at most one combined result, paired
        // with the single server reply.
        return subscribeTo(Flowable.zip(Flowable.just(projectId), ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getProjectHoleLayerStatistics(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), (projectId1, projectLayerStatisticsResultResult) -> {
            // The server code and message are copied over even when data is null, so in that case
            // the caller gets a result with empty data rather than an error.
            BaseResult<ProjectLayerStatistics> result = new BaseResult<>();
            result.setCode(projectLayerStatisticsResultResult.code);
            result.setMsg(projectLayerStatisticsResultResult.msg);
            if (projectLayerStatisticsResultResult.data != null) {
                result.setData(new ProjectLayerStatistics(projectId1, projectLayerStatisticsResultResult.data));
            }
            return result;
        }), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchImageUri(String projectId, OnModelCallBack<BaseResult<Uri>> callBack) {
        // The filter drops results whose data is null or empty, and the stream then completes
        // without emitting. Unlike fetchStatistics, this chain has no ErrorToObservableFunction,
        // so request and download errors reach CallbackSubscriber as they are. The one-second
        // delay runs before the download starts.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .downloadHoleLayerReport(projectId)
                .map(new ServerResultWithDataFunc<>())
                .filter(result -> {
                    return !TextUtils.isEmpty((CharSequence) result.data);
                })
                .delay(1000L, TimeUnit.MILLISECONDS)
                .flatMap(result -> {
                    return downloadExcel(result);
                }), new CallbackSubscriber<>(callBack));
    }

    /**
     * The report file goes under the "地质随身行/Excels" folder through FileModel.
     */
    private Publisher downloadExcel(BaseResult result) throws Exception {
        // The whole BaseResult is handed over, not just its data string.
        return FileModel.downloadFileFlow(getContext(), result, "地质随身行/Excels");
    }
}
