/*
 * Loads the full record set for one or more drill holes and hands it to a model callback as one
 * map per hole. requestItems drops duplicate hole ids and tags each id with its position. For each
 * hole it fetches the detail, layers, sample layers, SPT and DPT lists at the same time. It
 * restores the input order, then looks up each distinct project once and attaches it to the
 * matching hole maps. Every fetch tries the server first; on failure most fall back to the local
 * ObjectBox store, but a missing hole detail or project fails the whole request.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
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

import app.contract.ImageMapContract;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description: 钻孔页面数据处理模型------ 相关接口处理
 */
public class HoleDataModel extends BaseModel implements ImageMapContract.ImageMapModel {

    /**
     * Keys of each per-hole result map; PROJECT_KEY is only present when the hole's project could
     * be loaded from the server or the local store.
     */
    public static final String PROJECT_KEY = "PROJECT";
    public static final String HOLE_DETAIL_KEY = "HOLE_DETAIL";
    public static final String LAYER_LIST_KEY = "LAYER_LIST";
    public static final String SAMPLE_LIST_KEY = "SAMPLE_LIST";
    public static final String SPT_LIST_KEY = "SPT_LIST";
    public static final String DPT_LIST_KEY = "DPT_LIST";
    /**
     * Rows asked for per layer page request; a hole with 250 layers needs three page requests.
     */
    private static final int PAGE_SIZE = 100;

    public HoleDataModel(Context context) {
        super(context);
    }

    /**
     * Builds one map per distinct hole id, in the order the ids were first given, and delivers the
     * list through callBack; the list is empty when vaules is empty.
     */
    @Override
    public DisposableSubscriber requestItems(String[] vaules, OnModelCallBack<List<Map<String, Object>>> callBack) {
        // distinct keeps the first occurrence of each id, so ["A","B","A"] becomes ["A","B"] and
        // the result holds two maps, not three.
        Flowable<List<Map<String, Object>>> observable =
                Flowable.fromArray(vaules)
                        .distinct()
                        .toList()
                        .toFlowable()
                        .flatMap(list -> {
                            // Pairs each id with its position, for example (0,"A") and (1,"B"),
                            // because the flatMap below runs the holes concurrently and can emit
                            // them in any order.
                            List<Pair<Integer, String>> result = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                result.add(new Pair<Integer, String>(i, list.get(i)));
                            }
                            return Flowable.fromIterable(result);
                        })
                        .flatMap(holeIdPair -> {
                            final String holeId = holeIdPair.second;
                            // zip waits for all five per-hole fetches and emits once; if any of
                            // them ends in an error, that error reaches the callback and no maps
                            // are delivered.
                            return Flowable.just(holeIdPair)
                                    .zipWith(Flowable.zip(
                                            fetchHoleDetail(holeId),
                                            fetchLayers(holeId),
                                            fetchSampleLayers(holeId),
                                            fetchSampleSpts(holeId),
                                            fetchDpts(holeId),
                                            (holeDetail, layers, sampleLayers, spts, dpts) -> {
                                                // A new mutable HashMap is built per hole so the
                                                // project step below can add PROJECT_KEY to it.
                                                Map<String, Object> map = new HashMap<>();
                                                map.put(HOLE_DETAIL_KEY, holeDetail);
                                                map.put(LAYER_LIST_KEY, layers);
                                                map.put(SAMPLE_LIST_KEY, sampleLayers);
                                                map.put(SPT_LIST_KEY, spts);
                                                map.put(DPT_LIST_KEY, dpts);
                                                return map;
                                            }),
                                            (idPairEntity, dataMap) -> new Pair<>(idPairEntity.first, dataMap));
                        })
                        .toSortedList(new Comparator<Pair<Integer, Map<String, Object>>>() {
                            @Override
                            public int compare(Pair<Integer, Map<String, Object>> firstDataEntity, Pair<Integer, Map<String, Object>> secondDataEntity) {
                                return firstDataEntity.first.compareTo(secondDataEntity.first);
                            }
                        })
                        .toFlowable()
                        .map(pairList -> {
                            // Drops the position indexes once the order is restored, leaving only
                            // the data maps.
                            List<Map<String, Object>> results = new ArrayList<>();
                            for (Pair<Integer, Map<String, Object>> resultEntity : pairList) {
                                results.add(resultEntity.second);
                            }
                            return results;
                        })
                        .flatMap(dataList -> {
                            // Collects each project id once, so holes sharing a project cause one
                            // project request; List.contains keeps the first-seen order.
                            List<String> projectIds = new ArrayList<>();
                            for (int i = 0; i < dataList.size(); i++) {
                                HoleDetailInfo holeDetail = (HoleDetailInfo) dataList.get(i).get(HOLE_DETAIL_KEY);
                                if (!projectIds.contains(holeDetail.getProjectId())) {
                                    projectIds.add(holeDetail.getProjectId());
                                }
                            }
                            // Every map carries a hole detail, so this list is empty only when no
                            // hole data came through at all.
                            if (projectIds.isEmpty()) {
                                //无项目ID需要查询,直接结束
                                return Flowable.just(dataList);
                            }
                            Flowable<List<Map<String, Object>>> startJob = Flowable.just(dataList);
                            // Looks up each distinct project concurrently and indexes the results
                            // by project id; a project that fails on the server and is not stored
                            // locally makes this stream, and the whole request, fail.
                            Flowable<Map<String, ProjectInfo>> projectsJob = Flowable.fromIterable(projectIds)
                                    .flatMap(projectId -> fetchProject(projectId))
                                    .toList()
                                    .toFlowable()
                                    .map(list -> {
                                        Map<String, ProjectInfo> projectInfoMap = new HashMap<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            projectInfoMap.put(list.get(i).getProjectId(), list.get(i));
                                        }
                                        return projectInfoMap;
                                    });
                            // Pairs the already-loaded hole maps with the project index and adds
                            // PROJECT_KEY into the same maps in place.
                            return Flowable.zip(startJob, projectsJob, (records, projectInfoMap) -> {
                                for (int i = 0; i < records.size(); i++) {
                                    HoleDetailInfo holeDetail = (HoleDetailInfo) records.get(i).get(HOLE_DETAIL_KEY);
                                    ProjectInfo projectInfo = projectInfoMap.get(holeDetail.getProjectId());
                                    // A hole whose project id is not in the index is left without
                                    // PROJECT_KEY instead of failing.
                                    if (projectInfo != null) {
                                        records.get(i).put(PROJECT_KEY, projectInfo);
                                    }
                                }
                                return records;
                            });
                        });
        // Returns the subscriber so the caller can dispose it and stop the pending requests.
        return subscribeTo(observable, new CallbackSubscriber<>(callBack));
    }

    /**
     * Gets a project from the server; on any error it falls back to the first locally stored
     * project with exactly that id (case-sensitive), and only errors with code "1000" when none is
     * stored.
     */
    private Flowable<ProjectInfo> fetchProject(String projectId) {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getProjectDetail(projectId)
                .map(new ServerResultFunc<ProjectInfo>())
                .onErrorResumeNext(throwable -> {
                    ProjectInfo projectInfo = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (projectInfo != null) {
                        return Flowable.just(projectInfo);
                    }
                    return Flowable.error(new ApiException("1000", "查询项目信息失败"));
                });
    }

    /**
     * Gets all layers of a hole by fetching page 1, then every remaining page, and joining the
     * pages in page order; any failed page discards all pages and returns the locally stored
     * layers instead.
     */
    Flowable<List<HoleLayerInfo>> fetchLayers(final String holeId) {
        return fetchLayerPage(holeId, 1)
                .flatMap(firstPager -> {
                    final List<Flowable<Pager<HoleLayerInfo>>> startJobs = new ArrayList<>();
                    startJobs.add(Flowable.just(firstPager));
                    // The page count comes from the first page; with pageCount 3, pages 2 and 3
                    // are requested alongside the page 1 already held, and a count of 0 or 1 keeps
                    // page 1 alone.
                    if (firstPager.pageCount > 1) {
                        //分页，继续查询后续分页
                        for (int i = 2; i <= firstPager.pageCount; i++) {
                            startJobs.add(fetchLayerPage(holeId, i));
                        }
                    }
                    // merge subscribes to all page requests at once, so pages can arrive out of
                    // order.
                    return Flowable.merge(startJobs);
                })
                .toList()
                .toFlowable()
                .flatMap(pageList -> {
                    // Restores page order before concatenation: pages arriving as 3, 1, 2 are
                    // sorted to 1, 2, 3 so layers keep the server's row order.
                    Collections.sort(pageList, new Comparator<Pager<HoleLayerInfo>>() {
                        @Override
                        public int compare(Pager<HoleLayerInfo> firstPager, Pager<HoleLayerInfo> secondPager) {
                            return firstPager.pageIndex - secondPager.pageIndex;
                        }
                    });
                    //合并
                    List<HoleLayerInfo> records = new ArrayList<>();
                    for (int i = 0; i < pageList.size(); i++) {
                        records.addAll(pageList.get(i).data);
                    }
                    return Flowable.just(records);
                })
                .onErrorResumeNext(throwable -> {
                    // Local fallback: layers of this hole, filtered on status being 0 or null,
                    // sorted by layerId; an empty list is returned rather than an error when
                    // nothing is stored.
                    List<HoleLayerInfo> layers = MyApplication.holeLayerInfoBox().query()
                            .equal(HoleLayerInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(HoleLayerInfo_.status, 0L)
                            .or().isNull(HoleLayerInfo_.status)
                            .order(HoleLayerInfo_.layerId)
                            .build()
                            .find();
                    return Flowable.just(layers);
                });
    }

    /**
     * Requests a single page of a hole's layers, sending the page index and PAGE_SIZE as a
     * Gson-serialized JSON body.
     */
    Flowable<Pager<HoleLayerInfo>> fetchLayerPage(String holeId, int pageIndex) {
        PagingQO qo = new PagingQO();
        qo.setPageIndex(pageIndex);
        qo.setPageSize(PAGE_SIZE);
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), gson.toJson(qo));
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHoleLayers(holeId, requestBody)
                .map(new ServerResultFunc<Pager<HoleLayerInfo>>());
    }

    /**
     * Returns the hole's DPT records from the server, or on any error the locally stored ones for
     * the hole, filtered on isDel being false or null and sorted by sortNo.
     */
    Flowable<List<SampleDpt>> fetchDpts(final String holeId) {
        return requestDpts(holeId).onErrorResumeNext(throwable -> {
            List<SampleDpt> dpts = MyApplication.sampleDptBox().query()
                    .equal(SampleDpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(SampleDpt_.isDel, false)
                    .or().isNull(SampleDpt_.isDel)
                    .order(SampleDpt_.sortNo)
                    .build()
                    .find();
            return Flowable.just(dpts);
        });
    }

    /**
     * Server-only DPT request with no fallback; fetchDpts adds the local one.
     */
    Flowable<List<SampleDpt>> requestDpts(final String holeId) {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHoleDpt(holeId)
                .map(new ServerResultFunc<List<SampleDpt>>());
    }

    /**
     * Returns the hole's sample layers from the server, or on any error the locally stored ones
     * filtered on status being null or not 99, sorted by top depth.
     */
    Flowable<List<SampleLayer>> fetchSampleLayers(final String holeId) {
        return requestSampleLayers(holeId).onErrorResumeNext(throwable -> {
            List<SampleLayer> layers = MyApplication.sampleLayerBox().query()
                    .equal(SampleLayer_.holeIdProperty, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .isNull(SampleLayer_.statusProperty)
                    .or()
                    .notEqual(SampleLayer_.statusProperty, 99L)
                    .order(SampleLayer_.layerDepthTopProperty)
                    .build()
                    .find();
            return Flowable.just(layers);
        });
    }

    /**
     * Server-only sample layer request with no fallback; fetchSampleLayers adds the local one.
     */
    Flowable<List<SampleLayer>> requestSampleLayers(final String holeId) {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHoleSampleLayers(holeId)
                .map(new ServerResultFunc<List<SampleLayer>>());
    }

    /**
     * Returns the hole's SPT records from the server, or on any error the locally stored ones
     * filtered on isDel being false or null and sorted by sortNo.
     */
    Flowable<List<SampleSpt>> fetchSampleSpts(final String holeId) {
        return requestSampleSpts(holeId)
                .onErrorResumeNext(throwable -> {
                    List<SampleSpt> spts = MyApplication.sampleSptBox().query()
                            .equal(SampleSpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(SampleSpt_.isDel, false)
                            .or().isNull(SampleSpt_.isDel)
                            .order(SampleSpt_.sortNo)
                            .build()
                            .find();
                    return Flowable.just(spts);
                });
    }

    /**
     * Server-only SPT request with no fallback; fetchSampleSpts adds the local one.
     */
    Flowable<List<SampleSpt>> requestSampleSpts(final String holeId) {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHoleSpt(holeId)
                .map(new ServerResultFunc<List<SampleSpt>>());
    }

    /**
     * Gets a hole's detail from the server, falling back to the first local record with that exact
     * hole id; unlike the list fetches there is no empty fallback, so an unknown hole makes
     * requestItems fail with code "1000".
     */
    private Flowable<HoleDetailInfo> fetchHoleDetail(final String holeId) {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getHoleDetail(holeId)
                .map(new ServerResultFunc<HoleDetailInfo>())
                .onErrorResumeNext(throwable -> {
                    HoleDetailInfo projectInfo = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (projectInfo != null) {
                        return Flowable.just(projectInfo);
                    }
                    return Flowable.error(new ApiException("1000", "查询项目信息失败"));
                });
    }

}
