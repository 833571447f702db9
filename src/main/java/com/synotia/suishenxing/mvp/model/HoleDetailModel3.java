/*
 * Downloads every page of a project's drill-hole list and mirrors it into the local ObjectBox
 * store. requestHoleDetails fetches page 1 and uses its pageCount to request the remaining pages
 * in fetchRemainingPages. It collects all pages and orders them by pageIndex in mergePages. Then,
 * in doOnNext, it upserts the holes and deletes stored holes of the project that the server no
 * longer returns. fetchPage clones the query so each request carries its own pageIndex, and
 * postHoleQuery performs the POST. doOnNext runs before the callback, so the callback receives the
 * merged list only after the local store is updated.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.PagingQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HoleDetailListContract;
import io.reactivex.functions.Consumer;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class HoleDetailModel3 extends BaseModel implements HoleDetailListContract.Model {
    public HoleDetailModel3(Context context) {
        super(context);
    }

    /**
     * @return 第一页如果已经获取所有数据，不再进行分页接口请求
     */
    private Flowable<Pager<HoleDetailInfo>> fetchRemainingPages(String projectId,
                                                                HoleDetailQuery search,
                                                                Pager<HoleDetailInfo> firstResult) throws Exception {
        // The first page is re-emitted unchanged so the merged stream holds every page, and pages
        // 2 through pageCount are requested. Example: a pageCount of 3 gives [first, fetchPage(2),
        // fetchPage(3)], while a pageCount of 0 or 1 gives only the first page.
        List<Flowable<Pager<HoleDetailInfo>>> mergedList = new ArrayList<>();
        mergedList.add(Flowable.just(firstResult));

        if (firstResult.pageCount > 1) {
            int pageCount = firstResult.pageCount;
            for (int i = 2; i <= pageCount; i++) {
                mergedList.add(fetchPage(projectId, search, i));
            }
        }
        // merge subscribes to all page streams together and emits pages as they complete, so pages
        // can arrive out of order.
        return Flowable.merge(mergedList);
    }

    private static Flowable<List<HoleDetailInfo>> mergePages(List<Pager<HoleDetailInfo>> pages) throws Exception {
        // The pages are sorted in place by ascending pageIndex before their data is concatenated.
        // Example: arrival order 3, 1, 2 becomes 1, 2, 3, so the holes keep the server's page
        // order.
        Collections.sort(pages, (pager0, pager1) -> comparePageIndex(pager0, pager1));
        List<HoleDetailInfo> mergedList = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            mergedList.addAll(pages.get(i).data);
        }
        return Flowable.just(mergedList);
    }

    private static int comparePageIndex(Pager<HoleDetailInfo> pager0, Pager<HoleDetailInfo> pager1) {
        // The result is negative when pager0 comes first, which gives the ascending order used by
        // mergePages.
        return pager0.pageIndex - pager1.pageIndex;
    }

    @Override
    public DisposableSubscriber requestHoleDetails(String projectId, HoleDetailQuery search, OnModelCallBack<List<HoleDetailInfo>> callback) {
        //依照下列流程，可以一页一页地获取列表数据
        Flowable<List<HoleDetailInfo>> flowable =
                fetchPage(projectId, search, 1)
                        .flatMap(pager -> fetchRemainingPages(projectId, search, pager))
                        .toList()
                        .toFlowable()
                        .flatMap(items -> mergePages(items))
                        .doOnNext(new Consumer<List<HoleDetailInfo>>() {
                            @Override
                            public void accept(List<HoleDetailInfo> holeDetailInfoList) throws Exception {
                                //holeId为键的钻孔Map
                                Map<String, HoleDetailInfo> newHoles = new HashMap<>();
                                Map<String, HoleDetailInfo> existingHoles = new HashMap<>();
                                for (int i = 0; i < holeDetailInfoList.size(); i++) {
                                    HoleDetailInfo hole = holeDetailInfoList.get(i);
                                    // If two holes share a holeId, the later one replaces the
                                    // earlier one in this map.
                                    newHoles.put(hole.getHoleId(), hole);
                                }
                                Set<String> keySet = newHoles.keySet();
                                String[] holeIds = new String[keySet.size()];
                                // The holeIds are turned into an array because the ObjectBox in()
                                // condition takes a String array.
                                keySet.toArray(holeIds);
                                Box<HoleDetailInfo> holeDetailInfoBox = MyApplication.holeDetailInfoBox();
                                // Only stored rows of this project whose holeId appears in the new
                                // list are loaded, matched case-sensitively.
                                List<HoleDetailInfo> existings = holeDetailInfoBox
                                        .query()
                                        .equal(HoleDetailInfo_.projectId,
                                                projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .in(HoleDetailInfo_.holeId, holeIds, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build()
                                        .find();
                                if (existings == null) {
                                    existings = new ArrayList<>();
                                }
                                for (int i = 0; i < existings.size(); i++) {
                                    HoleDetailInfo hole = existings.get(i);
                                    existingHoles.put(hole.getHoleId(), hole);

                                    //更换主键
                                    HoleDetailInfo idHole = newHoles.get(existings.get(i).getHoleId());
                                    // Copying the stored primary key onto the incoming object
                                    // makes put() overwrite the existing row instead of inserting
                                    // a second row for the same hole. Holes with no stored match
                                    // keep the id they arrived with.
                                    if (idHole != null) {
                                        idHole.id = hole.id;
                                    }
                                }
                                // After the upsert, every hole in the list carries a stored id,
                                // which the removal step below relies on when it subtracts the ids
                                // of the new list.
                                holeDetailInfoBox.put(holeDetailInfoList);

                                //holeId为不存在的钻孔的、已存储的钻孔ID
                                {
                                    //筛选出需要删除的钻孔id
                                    Set<Long> removables = new HashSet<>();
                                    //获取所有已入库钻孔
                                    long[] existingIds = holeDetailInfoBox
                                            .query()
                                            .equal(HoleDetailInfo_.projectId,
                                                    projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                            .build()
                                            .findIds();
                                    // Removal works as a set difference: all stored ids of the
                                    // project minus the ids of the new list. Example: stored {5,
                                    // 6, 7} and new ids {5, 7, 9} remove only 6.
                                    for (int i = 0; i < existingIds.length; i++) {
                                        removables.add(existingIds[i]);
                                    }

                                    //将新列表里的钻孔从已入库的钻孔列表中踢出
                                    for (int i = 0; i < holeDetailInfoList.size(); i++) {
                                        removables.remove(holeDetailInfoList.get(i).id);
                                    }
                                    if (removables.size() > 0) {
                                        //仅删除已入库但在新列表中已被删除的项，其余的甭管
                                        holeDetailInfoBox.removeByKeys(removables);
                                    }
                                }
                            }
                        });
        return subscribeTo(flowable, new CallbackSubscriber<>(callback));
    }

    Flowable<Pager<HoleDetailInfo>> fetchPage(final String projectId,
                                              final HoleDetailQuery holeQuery,
                                              final int pageIndex) {
        Flowable<Pager<HoleDetailInfo>> flowable = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                // A null query fails the stream with ApiException code "1005" instead of sending a
                // request.
                if (holeQuery == null) {
                    emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
                } else {

                    // Each page clones the query, so the concurrent page requests never overwrite
                    // one another's pageIndex on the shared query object.
                    PagingQO params = (HoleDetailQuery) holeQuery.clone();
                    params.setPageIndex(pageIndex);
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(params);
                    emitter.onNext(jsonString);
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR)
                .flatMap(fileInfo -> postHoleQuery(projectId, fileInfo));

        return flowable;
    }

    /**
     * projectId is passed to listProjectHoles as its own argument next to the JSON body.
     * ServerResultFunc maps the reply to a Pager, and any error is handed to
     * ErrorToObservableFunction.
     */
    private Publisher<Pager<HoleDetailInfo>> postHoleQuery(String projectId, String jsonString) throws Exception {

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        SuishenxingApi service = ApiServiceFactory
                .INSTANCE
                .create(getContext(),
                        "https://api.example/",
                        SuishenxingApi.class);

        Flowable<Pager<HoleDetailInfo>> flowable = service
                .listProjectHoles(projectId, body)
                .map(new ServerResultFunc<Pager<HoleDetailInfo>>())
                .onErrorResumeNext(new ErrorToObservableFunction<Pager<HoleDetailInfo>>());

        return flowable;
    }
}
