/*
 * Gathers everything shown for one borehole: project info, hole detail, paged layer data and three
 * kinds of sample lists. Most of these come from the server, with a fallback to the local
 * ObjectBox store. loadHoleMap zips the six fetch streams into one map under the KEY_ constants,
 * so the callback fires once, after every source has produced a value. Project and hole detail
 * fall back to the first local row with a matching ID, and they fail with an ApiException if none
 * exists. Layer and sample fetches fall back to local lists, which may be empty. loadHole and
 * uploadHolePhoto are single server calls, the latter saving the returned image through FileModel.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo_;
import com.synotia.suishenxing.beans.PagingQO;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HoleInfoContract;
import io.reactivex.functions.Consumer;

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

import org.reactivestreams.Publisher;

/**
 * 孔数据 model
 */
public class HoleDataModel2 extends BaseModel implements HoleInfoContract.Model {

    /**
     * These are the keys of the map built in loadHoleMap. Callers read each part back with the
     * same constant, so renaming a value breaks lookups on that side.
     */
    public static final String KEY_PROJECT = "PROJECT",
            KEY_HOLE_DETAIL = "HOLE_DETAIL",
            KEY_LAYER_LIST = "LAYER_LIST",
            KEY_SAMPLE_LIST = "SAMPLE_LIST",
            KEY_SPT_LIST = "SPT_LIST",
            KEY_DPT_LIST = "DPT_LIST";
    /**
     * This is the page size sent with every layer page request, and so the most layers any single
     * page can hold.
     */
    private static final int PAGE_SIZE = 100;//分页一页大小

    public HoleDataModel2(Context context) {
        super(context);
    }


    @Override
    public DisposableSubscriber loadHoleMap(String projectId, String holeId, OnModelCallBack<Map<String, Object>> callback) {
        // zip waits until each of the six sources has emitted once and then builds one map. If any
        // source still fails after its own fallback, the whole result becomes an error and no
        // partial map is delivered.
        return subscribeTo(Flowable.zip(fetchProjectInfo(projectId), fetchHoleDetail(holeId), fetchLayers(holeId), fetchSampleLayer(holeId), fetchSampleSpt(holeId), fetchSampleDpt(holeId), (project, hole, layerList, sampleList, sptList, dptList) -> {
            Map<String, Object> map = new HashMap<>();
            map.put(KEY_PROJECT, project);
            map.put(KEY_HOLE_DETAIL, hole);
            map.put(KEY_LAYER_LIST, layerList);
            map.put(KEY_SAMPLE_LIST, sampleList);
            map.put(KEY_SPT_LIST, sptList);
            map.put(KEY_DPT_LIST, dptList);
            return map;
        }), new CallbackSubscriber<Map<String, Object>>(callback));
    }

    @Override
    public DisposableSubscriber loadHole(String projectId, String holeName, OnModelCallBack<HoleInfo> callback) {
        // The history detail is looked up by project ID and hole name, not by hole ID. This stream
        // has no local fallback.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .getHistoricalHoleDetail(projectId, holeName)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .doOnNext(new Consumer<HoleInfo>() {
                            @Override
                            public void accept(HoleInfo holeInfo) throws Exception {
                                // Each drilling entry is given a 1-based string index in list
                                // order, so three entries get "1", "2" and "3". This changes the
                                // objects in place before the callback sees them.
                                if (holeInfo.getDrillingDatas() != null) {
                                    for (int i = 0; i < holeInfo.getDrillingDatas().size(); i++) {
                                        holeInfo.getDrillingDatas().get(i).setIndex((i + 1) + "");
                                    }
                                }
                            }
                        })
                , new CallbackSubscriber<HoleInfo>(callback));
    }

    /**
     * Hands the server result to FileModel.downloadFileFlow, along with the relative folder name
     * where the image is stored.
     */
    private Publisher saveUploadedImage(BaseResult result) throws Exception {
        return FileModel.downloadFileFlow(getContext(), result, "地质随身行/Images");
    }

    /**
     * 获取项目详情
     *
     * @param projectId 项目Id
     */
    private Flowable<ProjectInfo> fetchProjectInfo(String projectId) {
        // If the server call fails for any reason, the stream switches to the local project lookup
        // and drops the remote error.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .getProjectDetail(projectId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext((Throwable __) -> queryLocalProject(projectId, __));
    }

    /**
     * 获取单体孔详情
     *
     * @param holeId 孔ID
     */
    private Flowable<HoleDetailInfo> fetchHoleDetail(String holeId) {
        // If the server call fails, the stream falls back to the locally stored hole detail with
        // the same ID.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .getHoleDetail(holeId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext((Throwable __) -> queryLocalHoleDetail(holeId, __));
    }

    /**
     * 获取分层数据
     */
    Flowable<List<HoleLayerInfo>> fetchLayers(String holeId) {
        // Page 1 is fetched first so its pageCount is known. The remaining pages are then
        // requested, collected into one list, sorted and flattened. If any page fails, the whole
        // result is replaced by the local layer list, not merged with the pages that did succeed.
        return fetchLayerPage(holeId, 1)
                .flatMap((firstPaper) -> buildPageRequests(holeId, firstPaper))
                .toList()
                .toFlowable()
                .flatMap((list) -> mergePagedLayers(list))
                .onErrorResumeNext((Throwable __) -> queryLocalLayers(holeId, __));
    }

    /**
     * Returns the already fetched first page together with a request for each page from 2 to
     * pageCount. For pageCount 3 it yields page 1 plus requests for pages 2 and 3, which is at
     * most 300 layers.
     */
    private Flowable<Pager<HoleLayerInfo>> buildPageRequests(String holeId, Pager firstPaper) throws Exception {
        List<Flowable<Pager<HoleLayerInfo>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPaper));
        // When pageCount is 0 or 1, only the first page is emitted.
        if (firstPaper.pageCount > 1) {
            for (int i = 2; i <= firstPaper.pageCount; i++) {
                pages.add(fetchLayerPage(holeId, i));
            }
        }
        // merge subscribes to all page requests at once, so pages can arrive in any order.
        // mergePagedLayers re-sorts them afterwards.
        return Flowable.merge(pages);
    }

    /**
     * Sorts the collected pages by pageIndex and then concatenates their data in that order, so
     * the layers come out in server page order no matter when each page arrived.
     */
    private static Flowable<List<HoleLayerInfo>> mergePagedLayers(List list) throws Exception {
        Collections.sort(list, HoleDataModel2::compareByPageIndex);
        List<HoleLayerInfo> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.addAll(((Pager<HoleLayerInfo>) list.get(i)).data);
        }
        return Flowable.just(result);
    }

    /**
     * This ascending comparison relies on pageIndex values being small page numbers, so the
     * subtraction cannot overflow.
     */
    private static int compareByPageIndex(Pager a, Pager b) {
        return a.pageIndex - b.pageIndex;
    }

    /**
     * 分页获取分层数据
     *
     * @param holeId    孔ID
     * @param pageIndex 页号
     */
    Flowable<Pager<HoleLayerInfo>> fetchLayerPage(String holeId, int pageIndex) {
        // Builds the paging query for one page, for example pageIndex 2 with a page size of 100.
        PagingQO pagingQO = new PagingQO();
        pagingQO.setPageIndex(pageIndex);
        pagingQO.setPageSize(PAGE_SIZE);

        // The query object is sent as a JSON request body, not as URL parameters.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), new Gson().toJson(pagingQO));

        // There is no error fallback here, so a failed page propagates to fetchLayers, which
        // decides what to do about it.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleLayers(holeId, requestBody)
                .map(new ServerResultFunc<>());
    }

    /**
     * 获取本地项目信息
     *
     * @param projectId 项目ID
     */
    private static Publisher queryLocalProject(String projectId, Throwable error) throws Exception {
        // Finds the first local project whose projectId matches exactly, with case counted.
        ProjectInfo projectInfo = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId,
                projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (projectInfo != null) {
            return Flowable.just(projectInfo);
        }
        // When no local copy exists, both the remote and the local source have failed. The stream
        // errors with code "1000", which makes the zip in loadHoleMap fail.
        return Flowable.error(new ApiException("1000",
                "查询项目信息失败"));
    }

    /**
     * 获取本地孔详情信息
     *
     * @param holeId 孔ID
     */
    private static Publisher queryLocalHoleDetail(String holeId, Throwable error) throws Exception {
        // This is the same exact, case-sensitive match as the project lookup, but on
        // HoleDetailInfo.holeId.
        HoleDetailInfo hole = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId,
                holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (hole != null) {
            return Flowable.just(hole);
        }
        return Flowable.error(new ApiException("1000",
                "查询项目信息失败"));
    }

    /**
     * 获取本地分层列表
     *
     * @param holeId 孔ID
     */
    private static Publisher queryLocalLayers(String holeId, Throwable error) throws Exception {
        // or() joins the status-equals-0 test with the status-is-null test, so layers with either
        // status are kept. The result is sorted by layerId.
        List<HoleLayerInfo> layers = MyApplication.holeLayerInfoBox().query()
                .equal(HoleLayerInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(HoleLayerInfo_.status, 0L)
                .or()
                .isNull(HoleLayerInfo_.status)
                .order(HoleLayerInfo_.layerId)
                .build()
                .find();
        // An empty list is still a success, so a hole with no cached layers gives an empty layer
        // list and not an error.
        return Flowable.just(layers);
    }

    /**
     * 获取远程采样分层列表
     *
     * @param holeId 孔ID
     */
    Flowable<List<SampleLayer>> fetchSampleLayerRemote(String holeId) {
        // Sample layers have no paging; the whole list comes from a single call.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleSampleLayers(holeId)
                .map(new ServerResultFunc<>());
    }

    /**
     * 获取本地采样分层列表
     *
     * @param holeId 孔ID
     */
    private static Publisher queryLocalSampleLayer(String holeId, Throwable error) throws Exception {
        // This keeps sample layers of the hole whose status is unset or anything other than 99,
        // sorted by sortNo.
        List<SampleLayer> layers = MyApplication.sampleLayerBox().query()
                .equal(SampleLayer_.holeIdProperty, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .isNull(SampleLayer_.statusProperty)
                .or()
                .notEqual(SampleLayer_.statusProperty, 99L)
                .order(SampleLayer_.sortNoProperty)
                .build()
                .find();
        return Flowable.just(layers);
    }

    /**
     * 获取分层采样列表
     *
     * @param holeId 孔ID
     */
    Flowable<List<SampleLayer>> fetchSampleLayer(String holeId) {
        // When the remote call fails, the local list is used instead, and that list may be empty.
        return fetchSampleLayerRemote(holeId)
                .onErrorResumeNext((Throwable __) -> queryLocalSampleLayer(holeId, __));
    }

    /**
     * 获取远程标贯采样列表
     *
     * @param holeId 孔ID
     */
    Flowable<List<SampleSpt>> fetchSampleSptRemote(String holeId) {
        // This is the remote source for the SPT sample list, and it has no fallback of its own.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleSpt(holeId)
                .map(new ServerResultFunc<>());
    }

    /**
     * 获取本地标贯采样列表
     *
     * @param holeId 孔ID
     */
    private static Publisher queryLocalSampleSpt(String holeId, Throwable error) throws Exception {
        // This keeps SPT rows of the hole whose isDel is false or unset, sorted by sortNo.
        List<SampleSpt> layers = MyApplication.sampleSptBox().query()
                .equal(SampleSpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleSpt_.isDel, false)
                .or()
                .isNull(SampleSpt_.isDel)
                .order(SampleSpt_.sortNo)
                .build()
                .find();
        return Flowable.just(layers);
    }

    /**
     * 获取标贯采样列表
     *
     * @param holeId 孔ID
     */
    Flowable<List<SampleSpt>> fetchSampleSpt(String holeId) {
        // On any remote failure the result comes from the local SPT rows.
        return fetchSampleSptRemote(holeId)
                .onErrorResumeNext((Throwable __) -> queryLocalSampleSpt(holeId, __));
    }

    /**
     * 获取远程动探采样列表
     *
     * @param holeId 孔ID
     */
    Flowable<List<SampleDpt>> fetchSampleDptRemote(String holeId) {
        // This is the remote source for the DPT sample list, with no fallback at this level.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleDpt(holeId)
                .map(new ServerResultFunc<>());
    }

    /**
     * 获取本地动探采样列表
     *
     * @param holeId 孔ID
     */
    private static Publisher queryLocalSampleDpt(String holeId, Throwable error) throws Exception {
        // This uses the same filter as the SPT query: the matching hole, isDel false or null, and
        // ordering by sortNo.
        List<SampleDpt> layers = MyApplication.sampleDptBox().query()
                .equal(SampleDpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleDpt_.isDel, false)
                .or()
                .isNull(SampleDpt_.isDel)
                .order(SampleDpt_.sortNo)
                .build()
                .find();
        return Flowable.just(layers);
    }

    /**
     * 获取动探采样列表
     *
     * @param holeId 孔ID
     */
    Flowable<List<SampleDpt>> fetchSampleDpt(String holeId) {
        // On any remote failure the result comes from the local DPT rows.
        return fetchSampleDptRemote(holeId)
                .onErrorResumeNext((Throwable __) -> queryLocalSampleDpt(holeId, __));
    }

    /**
     * 获取钻孔图片并保存到本地
     */
    @Override
    public DisposableSubscriber uploadHolePhoto(String projectId, String holeId, String paperRealName, boolean isRename, OnModelCallBack<BaseResult<Uri>> callback) {
        // The server result, still wrapped as a BaseResult, goes into saveUploadedImage. The
        // callback receives what that download flow emits, typed as BaseResult<Uri>.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .drawBorehole(projectId, holeId, paperRealName)
                        .map(new ServerResultWithDataFunc<>())
                        .flatMap((holeDrawingDTO) -> saveUploadedImage(holeDrawingDTO))
                , new CallbackSubscriber<BaseResult<Uri>>(callback));
    }
}
