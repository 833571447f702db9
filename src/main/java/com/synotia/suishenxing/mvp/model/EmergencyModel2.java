/*
 * Sends emergency reports and loads emergency branches along with each branch's sheets.
 * requestEmergencyReport serializes a flat map to JSON and posts it through saveEmergencyReport.
 * requestEmergencyBranches first lists the branches. Then, for each branch, it posts {"orgId": id}
 * to listEmergencySheets and pairs the branch with the returned sheets. The pairs are folded into
 * a map and returned together with the original branch list.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencyReport;
import com.synotia.suishenxing.beans.emergency.EmergencySheet;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.EmergencyReportContract;

public class EmergencyModel2 extends BaseModel implements EmergencyReportContract.Model {

    public EmergencyModel2(Context context) {
        super(context);
    }

    /**
     * Uses ServerResultWithDataFunc so the callback receives the whole
     * BaseResult<EmergencyReport>, not just its data.
     */
    private Publisher postReport(RequestBody body) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                .saveEmergencyReport(body)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * The map is serialized as-is, so its keys become the JSON field names the endpoint receives.
     */
    private static RequestBody buildBody(Map<String, Object> flatMap) throws Exception {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(flatMap));
    }

    /**
     * Builds a one-field body. For example, orgId 12 becomes {"orgId":12}, and a null orgId is
     * passed to Gson inside the map.
     */
    private static RequestBody buildOrgBody(Integer orgId) throws Exception {
        Map<String, Object> payload = new HashMap<>();
        payload.put("orgId", orgId);
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(payload));
    }

    private Publisher postBranchQuery(RequestBody body) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                .listEmergencySheets(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Zips the branch with the result of its own sheet query, so each emitted pair holds the
     * branch and the sheets fetched for that branch's orgId. The branch item is subscribed on a
     * new thread.
     */
    private Flowable<Pair<EmergencyBranch, List<EmergencySheet>>> loadBranchSheets(EmergencyBranch branch) throws Exception {
        return Flowable.just(branch)
                .subscribeOn(Schedulers.newThread())
                .zipWith(Flowable.just(branch)
                                .map(b -> buildOrgBody(b.getOrgId()))
                                .flatMap(this::postBranchQuery),
                        EmergencyModel2::pairBranchSheets);
    }

    /**
     * Keys are the branch objects. If two pairs carry equal branches, the later put replaces the
     * earlier sheet list.
     */
    private static Map<EmergencyBranch, List<EmergencySheet>> toSheetMap(List<Pair<EmergencyBranch, List<EmergencySheet>>> pairs) throws Exception {
        Map<EmergencyBranch, List<EmergencySheet>> result = new HashMap<>();
        for (int i = 0; i < pairs.size(); i++) {
            result.put(pairs.get(i).first, pairs.get(i).second);
        }
        return result;
    }

    /**
     * flatMap may finish branches in any order, so the map is keyed by branch, and the original
     * list is passed alongside to keep the server's order. An empty branch list yields a pair of
     * an empty list and an empty map. A failed sheet request fails the whole load.
     */
    private Flowable loadBranchGroups(List<EmergencyBranch> branches) throws Exception {
        return Flowable.zip(Flowable.just(branches), Flowable.fromIterable(branches)
                        .flatMap(this::loadBranchSheets)
                        .toList()
                        .toFlowable()
                        .map(EmergencyModel2::toSheetMap),
                EmergencyModel2::pairBranchesAndSheets);
    }

    @Override
    public DisposableSubscriber requestEmergencyReport(Map<String, Object> flatMap, OnModelCallBack<BaseResult<EmergencyReport>> callBack) {
        // Serialization happens inside map, so a Gson failure arrives at the callback as a stream
        // error.
        return subscribeTo(Flowable.just(flatMap)
                        .map(EmergencyModel2::buildBody)
                        .flatMap(this::postReport),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestEmergencyBranches(OnModelCallBack<Pair<List<EmergencyBranch>, Map<EmergencyBranch, List<EmergencySheet>>>> callBack) {
        // The branch list is mapped and error-handled first. loadBranchGroups then runs one sheet
        // request per branch on top of it.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                        .listEmergencyBranches()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .flatMap(this::loadBranchGroups),
                new CallbackSubscriber<>(callBack));
    }

    private static Pair pairBranchSheets(EmergencyBranch branch, List<EmergencySheet> sheets) throws Exception {
        return new Pair<>(branch, sheets);
    }

    private static Pair pairBranchesAndSheets(List<EmergencyBranch> branches, Map<EmergencyBranch, List<EmergencySheet>> sheetMap) throws Exception {
        return new Pair<>(branches, sheetMap);
    }

}
