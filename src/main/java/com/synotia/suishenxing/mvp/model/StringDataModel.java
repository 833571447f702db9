/*
 * Sends three single requests to SuishenxingApi and reports each result to an OnModelCallBack.
 * Each method builds the API service, maps the response with ServerResultWithDataFunc and passes
 * errors through ErrorToObservableFunction. It then subscribes with a CallbackSubscriber through
 * subscribeTo and returns the subscriber, so the caller can dispose of it.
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
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.AttachmentContract;

public class StringDataModel extends BaseModel implements AttachmentContract.AttachmentModel {
    public StringDataModel(Context context) {
        super(context);
    }

    /**
     * Passes param and disposeCode to finishProject, in that order.
     */
    @Override
    public DisposableSubscriber uploadFile(String param, String disposeCode, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                        .finishProject(param, disposeCode)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Passes fileId as the only argument to deleteProject.
     */
    @Override
    public DisposableSubscriber fetchFileUrl(String fileId, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                        .deleteProject(fileId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Passes taskId and modelId to startProject, in that order.
     */
    @Override
    public DisposableSubscriber downloadFile(String taskId, String modelId, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                        .startProject(taskId, modelId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }
}
