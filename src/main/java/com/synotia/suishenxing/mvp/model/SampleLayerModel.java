/*
 * Loads every sample layer of a project through the paged listProjectSampleLayers endpoint and
 * builds a table marking which lab test codes each layer carries. loadAllSamples requests page 1
 * and uses its pageCount to request the other pages concurrently. It then sorts the pages by
 * pageIndex and joins their data. loadDictionary reads the dictionary entries of one type from the
 * local ObjectBox store and marks, for each layer, which of their codes appear in its lab content.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayerQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.SampleLayerContract3;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SampleLayerModel extends BaseModel implements SampleLayerContract3.SampleLayerModel {

    @Override
    public DisposableSubscriber loadSampleLayers(String projectId, OnModelCallBack<List<SampleLayer>> callBack) {
        return subscribeTo(loadAllSamples(projectId), new CallbackSubscriber<>(callBack));
    }

    private Flowable<Pager<SampleLayer>> fetchRemainingPages(String projectId, Pager<SampleLayer> page) throws Exception {
        List<Flowable<Pager<SampleLayer>>> requests = new ArrayList<>();
        requests.add(Flowable.just(page));
        // Page 1 is reused, not fetched again. With pageCount 3, the list holds page 1 plus
        // requests for pages 2 and 3, and merge lets them finish in any order.
        if (page.pageCount > 1) {
            int total = page.pageCount;
            for (int i = 2; i <= total; i++) {
                requests.add(fetchSamplePage(projectId, i));
            }
        }
        return Flowable.merge(requests);
    }

    private static Flowable<List<SampleLayer>> mergePages(List<Pager<SampleLayer>> pages) throws Exception {
        // Sorting by pageIndex undoes the reordering from merge: arrivals 3, 1, 2 become 1, 2, 3
        // before the data lists are joined.
        Collections.sort(pages, (o1, o2) -> o1.pageIndex -o2.pageIndex);
        List<SampleLayer> all = new ArrayList<>();
        for (int i=0;i<pages.size();i++) {
            all.addAll(pages.get(i).data);
        }
        return Flowable.just(all);
    }

    /**
     * Each request asks for up to 500 layers, so the server's pageCount decides how many requests
     * loadAllSamples makes.
     */
    private static final Integer pageSize = 500;

    public Flowable<List<SampleLayer>> loadAllSamples(String projectId) {
        return fetchSamplePage(projectId, 1)
                .flatMap(page -> fetchRemainingPages(projectId, page))
                .toList()
                .toFlowable()
                .flatMap(pagers -> mergePages(pagers));
    }

    public Flowable<Pager<SampleLayer>> fetchSamplePage(String projectId, int pageIndex) {
        SampleLayerQuery query = new SampleLayerQuery();
        query.setPageIndex(pageIndex);
        query.setPageSize(pageSize);
        // Every page uses the same filter, statuses 0 through 6, so all pages belong to one result
        // set.
        List<Integer> status = new ArrayList<>();
        status.add(0);
        status.add(1);
        status.add(2);
        status.add(3);
        status.add(4);
        status.add(5);
        status.add(6);

        query.setStatusList(status);
        String json = new Gson().toJson(query);
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8")
                , json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listProjectSampleLayers(projectId, requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public SampleLayerModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber loadDictionary(List<SampleLayer> sampleLayers, String code, OnModelCallBack<Pair<List<DictionaryMapping>, List<Map<String, String>>>> callBack) {
        // The dictionary lookup runs only when the chain is subscribed. buildSampleTable reads the
        // sampleLayers argument directly.
        return subscribeTo(Flowable.zip(
                Flowable.just(sampleLayers)
                , Flowable
                        .just(code)
                        .map(code_ -> queryDictionaryMappings(code, code_))
                , (list1, dic) -> buildSampleTable(sampleLayers, list1, dic)
        ), new CallbackSubscriber<>(callBack));
    }

    private static Pair<List<DictionaryMapping>,List<Map<String,String>>> buildSampleTable(
            List<SampleLayer> sampleLayers
            , List<SampleLayer> zippedLayers
            , List<DictionaryMapping> sampleValues) throws Exception{
        List<Map<String, String>> sampleTable = new ArrayList<>();
        Map<String, String> codeNameMap = new HashMap<>();
        // A code that appears twice keeps the last name seen; only the map's keys become table
        // columns.
        for (int i=0;i< sampleValues.size();i++) {
            codeNameMap.put(sampleValues.get(i).getCode(), sampleValues.get(i).getName());
        }
        for (int i=0;i< sampleLayers.size();i++){
             Map<String, String> sampleItem = new HashMap<>();
             // Example: hole ZK1, sample 3, lab content 01,03 and codes 01 and 02 give {unino:
             // ZK1-3, 01: 是, 02: empty}. contains is a plain substring test.
             sampleItem.put("unino", sampleLayers.get(i).getHoleNo() + "-" + sampleLayers.get(i).getSampleNo());
             for (String code: codeNameMap.keySet()) {
                 sampleItem.put(code, sampleLayers.get(i).getLabContent().contains(code) ? "是" : "");
             }
             sampleTable.add(sampleItem);
        }
        return new Pair<>(sampleValues, sampleTable);
    }

    /**
     * Selects the entries whose type equals code, matched case-sensitively.
     */
    private static List<DictionaryMapping> queryDictionaryMappings(String code, String type)throws Exception {
        return MyApplication.dictionaryMappingBox()
                .query()
                .equal(DictionaryMapping_.type, code, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
    }
}
