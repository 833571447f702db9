/*
 * Downloads every page of a project's hole list and mirrors it into the local ObjectBox store.
 * fetchHoleDetails requests page 1 through fetchPage. collectPages uses that page's pageCount to
 * request the remaining pages, toList gathers all pages, and mergePages flattens them in page
 * order into one list. Before the list reaches the callback, a doOnNext step matches each hole to
 * any stored row with the same project and hole id, writes the list, and deletes stored rows of
 * that project that the list no longer holds. Each page request sets its page index on a clone of
 * the caller's HoleDetailQuery.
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
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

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

import app.contract.HoleDetailContract;

public class HoleDetailListModel extends BaseModel implements HoleDetailContract.HoleDetailModel {

    public HoleDetailListModel(Context context) {
        super(context);
    }

    /**
     * Sends the given JSON as the request body of listProjectHoles for the project; callers pass
     * the serialized query for one page.
     */
    private Publisher requestPage(String projectId, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listProjectHoles(projectId, body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                ;
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber fetchHoleDetails(final String projectId, HoleDetailQuery q,
                                                         final OnModelCallBack<List<HoleDetailInfo>> onModelCallBack) {

        // The chain has two stages because page 1 must arrive first: its pageCount decides how
        // many more requests collectPages makes.
        return subscribeTo(fetchPage(projectId, q, 1)
                        .flatMap(new Function<Pager<HoleDetailInfo>, Publisher<Pager<HoleDetailInfo>>>() {

                            @Override
                            public Publisher<Pager<HoleDetailInfo>> apply(Pager<HoleDetailInfo> pager) throws Exception {
                                return collectPages(projectId, q, pager);
                            }
                        })
                        .toList().toFlowable()
                        .flatMap(new Function<List<Pager<HoleDetailInfo>>, Publisher<List<HoleDetailInfo>>>() {

                            @Override
                            public Publisher<List<HoleDetailInfo>> apply(List<Pager<HoleDetailInfo>> list) throws Exception {
                                return mergePages(list);
                            }
                        })
                        .doOnNext(new Consumer<List<HoleDetailInfo>>() {

                            @Override
                            public void accept(List<HoleDetailInfo> list) throws Exception {
                                // entityMap is keyed by hole id, so if the server list repeats a
                                // hole id the later entry wins, and only that entry receives a
                                // stored id below.
                                Map<String, HoleDetailInfo> entityMap = new HashMap<>();
                                Map<String, HoleDetailInfo> dbEntityMap = new HashMap<>();
                                //创建查询中要用到的数组
                                for (int i = 0; i < list.size(); i++) {
                                    HoleDetailInfo entity = list.get(i);
                                    entityMap.put(entity.getHoleId(), entity);
                                }
                                Set<String> holeIdSet = entityMap.keySet();
                                String[] holeIdArray = new String[holeIdSet.size()];
                                holeIdSet.toArray(holeIdArray);

                                //创建对象仓库，设置数据来源和过滤条件
                                Box<HoleDetailInfo> store = MyApplication.holeDetailInfoBox();
                                QueryBuilder<HoleDetailInfo> b = store.query();
                                // Only rows of this project whose hole id appears in the download
                                // are fetched, so a match needs both keys to agree.
                                Query<HoleDetailInfo> query = b.equal(HoleDetailInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .in(HoleDetailInfo_.holeId, holeIdArray, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build();
                                //查询结果
                                //测试数据是否存在
                                List<HoleDetailInfo> findList = query
                                        .find();
                                if (findList == null) findList = new ArrayList<>();
                                for (int i = 0; i < findList.size(); i++) {
                                    HoleDetailInfo dbEntity = findList.get(i);
                                    dbEntityMap.put(dbEntity.getHoleId(), dbEntity);
                                    HoleDetailInfo src = entityMap.get(dbEntity.getHoleId());
                                    // Copying the stored id onto the downloaded entity makes the
                                    // following put overwrite that row instead of inserting a
                                    // second one; entities with no stored match are left as they
                                    // came.
                                    if (src != null) src.id = dbEntity.id;
                                }

                                // ObjectBox assigns ids to newly inserted objects during put,
                                // which lets the loop below recognise the fresh rows by their id.
                                store.put(list);

                                // Local holes of this project that the server no longer returns are removed
                                Set<Long> deleteIdList = new HashSet<>();
                                long[] allId = store.query().equal(HoleDetailInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build()
                                        .findIds();
                                for (int i = 0; i < allId.length; i++) {
                                    deleteIdList.add(allId[i]);
                                }

                                // What remains after removing every id in the list are stored rows
                                // of this project that are absent from the download. For example,
                                // stored ids {4, 7, 9} and list ids {4, 9, 12} leave {7} to
                                // delete. If the server returns an empty list, every stored hole
                                // of the project is removed.
                                for (int i = 0; i < list.size(); i++) {
                                    deleteIdList.remove(list.get(i).id);
                                }

                                if (deleteIdList.size() > 0) {
                                    store.removeByIds(deleteIdList);
                                }

                            }
                        }), new CallbackSubscriber<>(onModelCallBack));
    }

    /**
     * Pages 2 to pageCount are requested alongside the page already received. With pageCount 3 the
     * merge holds page 1 plus requests for pages 2 and 3, and a pageCount of 0 or 1 yields page 1
     * alone. Flowable.merge does not keep source order, so pages can arrive in any order.
     */
    private Flowable collectPages(String projectId, HoleDetailQuery q, Pager<HoleDetailInfo> pager) throws Exception {
        List<Flowable<Pager<HoleDetailInfo>>> list = new ArrayList<>();
        list.add(Flowable.just(pager));
        if (pager.pageCount > 1) {
            for (int pageIndex = 2; pageIndex <= pager.pageCount; pageIndex++) {
                list.add(fetchPage(projectId, q, pageIndex));
            }
        }
        return Flowable.merge(list);
    }

    private static Flowable mergePages(List<Pager<HoleDetailInfo>> pagers) throws Exception {
        // Sorting by pageIndex restores server order after the unordered merge, so the flat list
        // holds page 1's holes first, then page 2's, and so on.
        Collections.sort(pagers, (p1, p2) -> comparePageIndex(p1, p2));
        List<HoleDetailInfo> list = new ArrayList<>();
        for (int i = 0; i < pagers.size(); i++) {
            Pager<HoleDetailInfo> subPager = pagers.get(i);
            list.addAll(subPager.data);
        }
        return Flowable.just(list);
    }

    Flowable<Pager<HoleDetailInfo>> fetchPage(final String projectId,
                                              final HoleDetailQuery q_, final int pageIndex) {

        // Building the JSON inside Flowable.create defers cloning and serialization until
        // subscription. It also lets a null query reach the subscriber as an ApiException through
        // onError instead of throwing when fetchPage is called.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                if (q_ == null) {
                    e.onError(new ApiException("1005", "缺少参数，获取失败"));
                    return;
                }
                // Each clone carries its own page index, so page requests running at the same time
                // serialize different indexes from the same query.
                HoleDetailQuery q = (HoleDetailQuery) q_.clone();
                q.setPageIndex(pageIndex);
                Gson gson = new Gson();
                String json = gson.toJson(q);
                e.onNext(json);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).flatMap(new Function<String, Publisher<Pager<HoleDetailInfo>>>() {
            @Override
            public Publisher<Pager<HoleDetailInfo>> apply(String s) throws Exception {
                return requestPage(projectId, s);
            }
        });
    }

    private static int comparePageIndex(Pager<HoleDetailInfo> left, Pager<HoleDetailInfo> right) {
        // Sorts ascending: a negative result places the left pager first, so pages 3, 1, 2 sort to
        // 1, 2, 3.
        return left.pageIndex - right.pageIndex;
    }
}
