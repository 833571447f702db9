/*
 * Fetches the member list of a project, sending projectId and a filter map posted as a JSON body.
 * ServerResultWithDataFunc keeps the BaseResult envelope, so the callback receives the list inside
 * a BaseResult. Failures pass through ErrorToObservableFunction first.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.MemberContract;

public class MemberListModel extends BaseModel implements MemberContract.MemberModel {

    public MemberListModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber fetchMembers(String projectId, Map<String, Object> query, OnModelCallBack<BaseResult<List<MemberInfo>>> callBack) {
        // Gson serializes the query map before the request is built, so changes made to the map
        // after this call do not affect the request.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        // A new service is created for each call from getContext(). projectId and the body reach
        // listProjectMembers without any validation.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listProjectMembers(projectId, requestBody)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
