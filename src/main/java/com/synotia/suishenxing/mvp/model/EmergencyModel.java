/*
 * Fetches emergency report statistics and the list of emergency branches from the server and hands
 * them to the caller's OnModelCallBack. Statistics requests build a JSON body that filters by
 * organization only when a non-zero id is given. The branch list gets a fixed default branch
 * inserted at its head before it reaches the callback.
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
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.ReportStatisticsContract;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class EmergencyModel extends BaseModel implements ReportStatisticsContract.Model{
    public EmergencyModel(Context context) {
        super(context);
    }

    /**
     * Inserting at index 0 makes the default entry, whose ids are both 0, the first branch in the
     * list. The raw List type lets this run on whatever list the server returns.
     */
    private static void addDefaultBranch(List list) throws Exception {
        list.add(0, new EmergencyBranch(0, 0, "广州市"));
    }

    /**
     * An id of 0 leaves the map empty, so the body is {}. Any other id, for example 12, gives
     * {"orgId":12}. requestReportStatistics passes the same value as both arguments.
     */
    private static RequestBody buildOrgIdBody(int id, Integer organId) throws Exception {
        Map<String, Object> map = new HashMap<>();

        if (id != 0)
            map.put("orgId", organId);

        String json = new Gson().toJson(map);

        // 使用 OkHttp 的 RequestBody
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                json
        );

        return requestBody;
    }

    private Publisher postReportStatistics(RequestBody body) throws Exception {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                .queryEmergencyReportStatistics(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestReportStatistics(int organId, OnModelCallBack<ReportStatisticsVO> callback) {
        // The body is built inside map, so a serialization exception reaches the callback as an
        // error instead of being thrown to the caller.
        return this.subscribeTo(
                Flowable.just(organId)
                        .map(it -> buildOrgIdBody(organId, it))
                        .flatMap(this::postReportStatistics),
                new CallbackSubscriber<>(callback)
        );
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestEmergencyBranchList(OnModelCallBack<List<EmergencyBranch>> callback) {
        // doOnNext edits the list in place after the server result is unwrapped, so the callback
        // sees the default branch first. On error nothing is added.
        return this.subscribeTo(
                ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                        .listEmergencyBranches()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .doOnNext(EmergencyModel::addDefaultBranch),
                new CallbackSubscriber<>(callback)
        );
    }
}
