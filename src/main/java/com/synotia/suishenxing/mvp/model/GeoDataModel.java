/*
 * Serves the disaster survey contract through SuishenxingApi with six calls: two document-type
 * option lists, two generate-then-download flows, a download of an existing file url and a survey
 * detail fetch. The option methods turn DictionaryMapping entries into KeyValue pairs. The
 * generate methods keep the BaseResult wrapper, skip results with empty data, wait one second and
 * pass the result to FileModel.downloadFileFlow with the "地质随身行/Words" directory argument. Each
 * method returns the DisposableSubscriber from BaseModel.subscribeTo wrapping the caller's
 * callback.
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
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.DisasterSurveyContract2;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeoDataModel extends BaseModel implements DisasterSurveyContract2.Model {
    public GeoDataModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestOptions(OnModelCallBack<List<KeyValue>> onModelCallBack) {
        Flowable<List<KeyValue>> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).listLogSheetDocTypes()
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .map((List<DictionaryMapping> res) -> {
                    // Each DictionaryMapping becomes KeyValue(code, name) in the same order, and
                    // an empty list gives an empty option list.
                    List<KeyValue> list = new ArrayList<>();
                    for (int i = 0; i < res.size(); i++) {
                        list.add(new KeyValue(res.get(i).getCode(), res.get(i).getName()));
                    }
                    return list;
                });
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestUploadedImage(String wrkOrdind, String docType, OnModelCallBack<BaseResult<Uri>> onModelCallBack) {
        // generateLogSheet receives the work-order id and document type. If the returned data is
        // empty, the filter drops the only item and the flow completes without downloading or
        // emitting anything.
        Flowable<BaseResult<Uri>> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).generateLogSheet(wrkOrdind, docType)
                .map(new ServerResultWithDataFunc<>())
                .filter((BaseResult<String> res) -> !TextUtils.isEmpty(res.data))  // data不为空的话再发起请求
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(res -> {
                    // The one-second delay runs before this download and, by RxJava default, moves
                    // the chain onto the computation scheduler, so downloadFileFlow is subscribed
                    // on that thread.
                    return FileModel.downloadFileFlow(getContext(), res, "地质随身行/Words");
                })
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestOptionList(OnModelCallBack<List<KeyValue>> onModelCallBack) {
        // Same conversion as requestOptions, but for the survey (调查函) document types.
        Flowable<List<KeyValue>> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).listSurveyDocTypes()
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .map((List<DictionaryMapping> res) -> {
                    // Example: entries (code A, name X) and (code B, name Y) yield the option list
                    // [A→X, B→Y].
                    List<KeyValue> list = new ArrayList<>();
                    for (int i = 0; i < res.size(); i++) {
                        list.add(new KeyValue(res.get(i).getCode(), res.get(i).getName()));
                    }
                    return list;
                });
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestImageUpload(String wrkOrdind, String docType, OnModelCallBack<BaseResult<Uri>> onModelCallBack) {
        // This method requests generateSurveyFile and downloads the result; it uploads nothing. It
        // uses the same filter, delay and download steps as requestUploadedImage.
        Flowable<BaseResult<Uri>> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).generateSurveyFile(wrkOrdind, docType)
                .map(new ServerResultWithDataFunc<>())
                .filter((BaseResult<String> res) -> !TextUtils.isEmpty(res.data))  // data不为空的话再发起请求
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(res -> {
                    return FileModel.downloadFileFlow(getContext(), res, "地质随身行/Words");
                })
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestFileUpload(FileUploadDto fileUploadDto, OnModelCallBack<BaseResult<Uri>> onModelCallBack) {
        // No generate or upload request is made. The DTO's url is wrapped in a hand-built
        // BaseResult with code "0000", which gives downloadFileFlow the same BaseResult shape the
        // generate methods pass it, and the file is downloaded after a one-second delay.
        Flowable<BaseResult<Uri>> flowable = Flowable.just(fileUploadDto)
                .map(res -> {
                    BaseResult baseResult = new BaseResult<>();
                    baseResult.setCode("0000");
                    baseResult.setMsg("准备下載");
                    baseResult.setData(res.getUrl());
                    return baseResult;
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(res -> {
                    // This chain has no onErrorResumeNext, so download failures reach
                    // CallbackSubscriber without going through ErrorToObservableFunction.
                    return FileModel.downloadFileFlow(getContext(), res, "地质随身行/Words");
                });
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestSurvey(String wrkOrdId, OnModelCallBack<DzDisasterSurveyDTO> onModelCallBack) {
        // Fetches the DzDisasterSurveyDTO for a work-order id and unwraps it with
        // ServerResultFunc, so the callback receives the bare DTO.
        Flowable<DzDisasterSurveyDTO> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                SuishenxingApi.class
        ).getDzSurveyDetail(wrkOrdId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }
}
