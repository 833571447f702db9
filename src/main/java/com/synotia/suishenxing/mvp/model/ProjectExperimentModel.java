/*
 * Loads experiment statistics and downloads experiment reports for a project. The three statistics
 * loaders zip Flowable.just(projectId) with one or two statistics requests (DPT only, SPT only, or
 * both) and fold the results into a new ProjectExperimentStatistics through a build helper. The
 * two report methods request a report, drop results with an empty data string, wait one second,
 * and then hand the result to downloadExcel, which saves the file through
 * FileModel.downloadFileFlow. Each method returns the subscriber from subscribeTo so the caller
 * can dispose it.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatistics;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatisticsResult;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.ProjectExperimentContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class ProjectExperimentModel extends BaseModel implements ProjectExperimentContract.ProjectExperimentModel {

    /**
     * Always returns a fresh object carrying the project id. The DPT data is copied in only when
     * the result code is "0000", so any other code yields an object with just the id.
     */
    private static ProjectExperimentStatistics buildDptStatistics(String projectId, BaseResult<ProjectExperimentStatisticsResult<SampleDpt>> result) throws Exception {
        ProjectExperimentStatistics statistics = new ProjectExperimentStatistics();
        statistics.setProjectId(projectId);
        if ("0000".equals(result.getCode())) {
            statistics.initDptStatistics(result.data);
        }
        return statistics;
    }

    /**
     * The two halves are checked separately. For example, an SPT code of "0000" and a DPT code of
     * "1005" give an object with the project id and SPT statistics but no DPT part.
     */
    private static ProjectExperimentStatistics buildSptAndDptStatistics(String projectId,
                                                                        BaseResult<ProjectExperimentStatisticsResult<SampleSpt>> lResult,
                                                                        BaseResult<ProjectExperimentStatisticsResult<SampleDpt>> rResult) throws Exception {
        ProjectExperimentStatistics statistics = new ProjectExperimentStatistics();
        statistics.setProjectId(projectId);
        if ("0000".equals(lResult.getCode())) {
            statistics.initSptStatistics(lResult.data);
        }
        if ("0000".equals(rResult.getCode())) {
            statistics.initDptStatistics(rResult.data);
        }
        return statistics;
    }

    /**
     * Same rule as the DPT builder, applied to SPT data: only code "0000" fills the statistics.
     */
    private static ProjectExperimentStatistics buildSptStatistics(String projectId, BaseResult<ProjectExperimentStatisticsResult<SampleSpt>> result) throws Exception {
        ProjectExperimentStatistics statistics = new ProjectExperimentStatistics();
        statistics.setProjectId(projectId);
        if ("0000".equals(result.getCode())) {
            statistics.initSptStatistics(result.data);
        }
        return statistics;
    }

    @Override
    public DisposableSubscriber loadStatistics(String projectId, OnModelCallBack<ProjectExperimentStatistics> callBack) {
        // The mapped item is still a BaseResult, so the builder can read its code as well as its
        // data.
        Flowable<BaseResult<ProjectExperimentStatisticsResult<SampleDpt>>> dptFlowable = ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/", SuishenxingApi.class)
                .getDptExperimentStatistics(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        // Zipping with just(projectId) passes the id into the builder. Because just emits once, at
        // most one statistics object is emitted.
        return subscribeTo(Flowable.zip(
                Flowable.just(projectId),
                dptFlowable,
                (string, pesResult) -> buildDptStatistics(string, pesResult)), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber loadExperimentStats(String projectId, OnModelCallBack<ProjectExperimentStatistics> callBack) {
        Flowable<BaseResult<ProjectExperimentStatisticsResult<SampleSpt>>> sptFlowable = ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/", SuishenxingApi.class)
                .getSptExperimentStatistics(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        Flowable<BaseResult<ProjectExperimentStatisticsResult<SampleDpt>>> dptFlowable = ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/", SuishenxingApi.class)
                .getDptExperimentStatistics(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // The three-way zip waits for both the SPT and the DPT result. If either request completes
        // without an item, no statistics object is emitted, and at most one is emitted because
        // just(projectId) has a single item.
        return subscribeTo(Flowable.zip(Flowable.just(projectId),
                sptFlowable,
                dptFlowable,
                (string, sptResult, dptResult) ->
                        buildSptAndDptStatistics(string, sptResult, dptResult)), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber uploadImage(String projectId, OnModelCallBack<BaseResult<Uri>> callBack) {
        // Requests the report from downloadHeavyTypeDptReport. When the result's data string is
        // empty, the filter drops it and the stream completes with nothing downloaded. Otherwise
        // the result is held for 1000 ms and then passed whole to downloadExcel, whose Uri result
        // becomes the callback's item.
        Flowable<BaseResult<Uri>> flowable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .downloadHeavyTypeDptReport(projectId)
                .map(new ServerResultWithDataFunc<>())
                .filter(result -> !TextUtils.isEmpty(result.data))
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(bean -> downloadExcel(bean));
        return subscribeTo(flowable, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber uploadPhoto(String projectId, OnModelCallBack<BaseResult<Uri>> callBack) {
        // Same pipeline as uploadImage, but the report comes from downloadInsituSptReport; an
        // empty data string again ends the stream without a download.
        Flowable<BaseResult<Uri>> flowable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .downloadInsituSptReport(projectId)
                .map(new ServerResultWithDataFunc<>())
                .filter(result -> !TextUtils.isEmpty(result.data))
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(bean -> downloadExcel(bean));
        return subscribeTo(flowable, new CallbackSubscriber<>(callBack));
    }

    // Downloads the file the result points to into the Excels folder
    private Publisher downloadExcel(BaseResult result) throws Exception {
        // The relative folder path is passed as given; the returned Publisher supplies the
        // BaseResult<Uri> items that the report methods emit.
        return FileModel.downloadFileFlow(getContext(), result, "地质随身行/Excels");
    }

    /**
     * SPT-only counterpart of loadStatistics; the DPT part of the result is never filled here.
     */
    @Override
    public DisposableSubscriber fetchStatistics(String projectId, OnModelCallBack<ProjectExperimentStatistics> callBack) {
        Flowable<BaseResult<ProjectExperimentStatisticsResult<SampleSpt>>> sptFlowable = ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/", SuishenxingApi.class)
                .getSptExperimentStatistics(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(Flowable.zip(Flowable.just(projectId), sptFlowable, (string, pesResult) -> buildSptStatistics(string, pesResult)), new CallbackSubscriber<>(callBack));
    }

    public ProjectExperimentModel(Context context) {
        super(context);
    }

}
