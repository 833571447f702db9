/*
 * Loads every location point of one track by paging through SuishenxingApi.listTrackDetails. Page
 * 1 is fetched first, and its pageCount decides how many more pages are requested. All pages are
 * merged as they arrive, collected, sorted by page index and flattened into one list for the
 * callback. queryAllLocations and queryPage are public and return plain Flowables without a
 * subscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.PagingQO;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.beans.track.TrackDetailQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.LocationDetailContract;

public class TrackDetailModel extends BaseModel implements LocationDetailContract.Model {
    /**
     * Page size sent with each request, so the pageCount the server reports depends on it.
     */
    private static final Integer PAGE_SIZE = 500;

    public TrackDetailModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber queryLocations(String trackId, OnModelCallBack<List<LocationDetail>> callBack) {
        return subscribeTo(queryAllLocations(trackId), new CallbackSubscriber<>(callBack));
    }

    public Flowable<List<LocationDetail>> queryAllLocations(String trackId) {
        // toList waits for every page before sorting, so the callback receives nothing until all
        // pages have arrived.
        return queryPage(trackId, 1).flatMap(firstPage -> expandPages(trackId, firstPage)).toList()
                .toFlowable().flatMap(TrackDetailModel::mergeSortedPages);
    }

    /**
     * 从第一页中获取总页码以并发加载后续分页数据
     */
    private Flowable<Pager<LocationDetail>> expandPages(String trackId, Pager<LocationDetail> firstPage) throws Exception {
        List<Flowable<Pager<LocationDetail>>> pageQueries = new ArrayList<>();
        pageQueries.add(Flowable.just(firstPage));

        // With pageCount 3, pages 2 and 3 are requested and merged with the already loaded page 1.
        // With pageCount 1 or less, only page 1 is emitted.
        if (firstPage.pageCount.intValue() > 1) {
            for (int page = 2; page <= firstPage.pageCount; page++) {
                pageQueries.add(queryPage(trackId, page));
            }
        }
        // merge emits pages in arrival order, not page order, which is why mergeSortedPages sorts
        // by pageIndex afterwards.
        return Flowable.merge(pageQueries);
    }

    public Flowable<Pager<LocationDetail>> queryPage(String trackId, int pageIndex) {
        // The track id goes into the call arguments; the body carries only the paging fields.
        PagingQO pagingQO = new TrackDetailQuery();
        pagingQO.setPageIndex(pageIndex);
        pagingQO.setPageSize(PAGE_SIZE);
        pagingQO.setPageSize(PAGE_SIZE);
        String json = new Gson().toJson(pagingQO);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).listTrackDetails(trackId, body)
                .map(new ServerResultFunc<>());
    }

    /**
     * 按页码排序后合并各分页数据为完整的轨迹点列表
     */
    private static Flowable mergeSortedPages(List<Pager<LocationDetail>> pages) throws Exception {
        // Sorting by pageIndex restores page order before the points are appended; for example,
        // arrival order 1, 3, 2 becomes 1, 2, 3.
        Collections.sort(pages, (source, target) -> source.pageIndex.intValue() - target.pageIndex.intValue());

        List<LocationDetail> locations = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            locations.addAll(pages.get(i).data);
        }
        return Flowable.just(locations);
    }

}
