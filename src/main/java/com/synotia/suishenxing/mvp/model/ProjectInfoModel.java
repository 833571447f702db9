/*
 * Loads one project's info, preferring the local ObjectBox store over the server. loadProject
 * first checks the id inside a created Flowable, then looks it up case-sensitively in the project
 * box. A hit is emitted directly, and a miss fetches the project from the API. After a fetch, a
 * local record with the same project id is overwritten by the server copy while keeping its box
 * id.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.ProjectInfoContract;

public class ProjectInfoModel extends BaseModel implements ProjectInfoContract.Model {
    
    public ProjectInfoModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestInfo(String projectId, OnModelCallBack<ProjectInfo> callBack) {
        return subscribeTo(loadProject(getContext(), projectId),
                new CallbackSubscriber<>(callBack));
    }

    public static Flowable<ProjectInfo> loadProject(Context context, String projectId) {
        // BackpressureStrategy.ERROR is enough because at most one id is ever emitted.
        return Flowable.<String>create(emitter -> validateProjectId(projectId, emitter), BackpressureStrategy.ERROR)
                .flatMap(validatedId -> findOrFetchProject(projectId, context, validatedId));
    }

    private static void validateProjectId(String projectId, FlowableEmitter<String> emitter) throws Exception {
        // An empty or null id ends the stream with a NullPointerException; the later onNext is
        // ignored by the terminated emitter, so no lookup runs.
        if (TextUtils.isEmpty(projectId)) {
            emitter.onError(new NullPointerException("projectId is null"));
        }
        emitter.onNext(projectId);
        emitter.onComplete();
    }

    private static Flowable findOrFetchProject(String projectId, Context context, String validatedId) throws Exception {
        Box boxStore = MyApplication.projectInfoBox();
        // Matches projectId exactly, case included, and takes the first record if several share
        // it.
        ProjectInfo info = (ProjectInfo) boxStore.query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (info == null) {
            // ServerResultFunc unwraps the reply into a ProjectInfo. doOnNext refreshes the stored
            // copy before the value moves downstream.
            return ApiServiceFactory.INSTANCE.create(context, "https://api.example/", SuishenxingApi.class)
                    .getProjectDetail(projectId)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>())
                    .doOnNext(projectInfoBaseResult -> updateLocalProjectId(boxStore, projectInfoBaseResult));
        } else {
            return Flowable.just(info);
        }
    }

    /**
     * When a local record has the same projectId, the fetched object takes that record's id and is
     * stored in its place. A project unknown to the local store is not added here.
     */
    private static void updateLocalProjectId(Box boxStore, ProjectInfo projectInfoBaseResult) throws Exception {
        ProjectInfo local = (ProjectInfo) boxStore.query().equal(ProjectInfo_.projectId, projectInfoBaseResult.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (null != local) {
            projectInfoBaseResult.id = local.id;
            boxStore.put(projectInfoBaseResult);
        }
    }
}
