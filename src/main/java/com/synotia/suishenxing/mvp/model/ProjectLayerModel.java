/*
 * Saves a project's layer standard by building a small JSON map from the ProjectLayerStandard and
 * sending it with SuishenxingApi.editProjectLayerStandard. The server result is reported to the
 * callback through CallbackSubscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.ProjectLayerSaveContract;

public class ProjectLayerModel extends BaseModel implements ProjectLayerSaveContract.Model {
    /**
     * One Gson instance is reused for every save made through this model.
     */
    Gson gson = new Gson();

    public ProjectLayerModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestSaveProjectLayer(ProjectLayerStandard standard, OnModelCallBack<ProjectLayerStandard> callBack) {
        // The standard must be non-null, because its getters are called here before any Flowable
        // exists; a null would throw to the caller instead of reaching the callback.
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("standardId", standard.getStandardId());
        requestParam.put("standardName", standard.getStandardName());
        requestParam.put("pojectId", standard.getProjectId());
        // The status is always sent as the fixed value 1; it is not read from the standard.
        requestParam.put("status", 1);
        String json = gson.toJson(requestParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // The project and standard ids are sent both as call arguments and inside the JSON body.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).editProjectLayerStandard(standard.getProjectId(), standard.getStandardId(), body)
                .map(new ServerResultFunc()).onErrorResumeNext(new ErrorToObservableFunction()), new CallbackSubscriber(callBack));
    }

}
