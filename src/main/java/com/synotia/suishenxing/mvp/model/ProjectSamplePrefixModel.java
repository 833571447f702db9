/*
 * Reads and saves a project's sample prefix settings on the server, both keyed by the project id.
 * Both calls map the response with ServerResultWithDataFunc, which matches the callback's
 * BaseResult-wrapped list type. Both also route errors through ErrorToObservableFunction and
 * subscribe through BaseModel's subscribeTo with a CallbackSubscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.SamplePrefixContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProjectSamplePrefixModel extends BaseModel implements SamplePrefixContract.SamplePrefixModel {

    public ProjectSamplePrefixModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber loadSamplePrefix(String projectId, OnModelCallBack<BaseResult<List<ProjectSamplePrefixSettingDto>>> callback) {
        Flowable<BaseResult<List<ProjectSamplePrefixSettingDto>>> source = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listSamplePrefixSettings(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // Returning the subscriber lets the caller dispose it, which cancels the stream if the
        // request is still running.
        return subscribeTo(source, new CallbackSubscriber<>(callback));
    }

    @Override
    public DisposableSubscriber submitSamplePrefix(String projectId,
                                List<ProjectSamplePrefixSettingDto> prefixList,
                                OnModelCallBack<BaseResult<List<ProjectSamplePrefixSettingDto>>> callback) {
        // The list is serialised right away, when this method runs, not inside the stream as in
        // the daily report save. A Gson failure is therefore thrown to the caller rather than
        // reaching the callback. A null list serialises to the JSON text null.
        Gson gson = new Gson();
        String json = gson.toJson(prefixList);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        // The project id and the JSON body go into one save call, and the response is mapped the
        // same way as in loadSamplePrefix.
        Flowable<BaseResult<List<ProjectSamplePrefixSettingDto>>> source = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .saveSamplePrefixSettings(projectId, requestBody)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(source, new CallbackSubscriber<>(callback));
    }


}
