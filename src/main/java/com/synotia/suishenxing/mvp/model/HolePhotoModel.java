/*
 * Keeps the local hole photo records in an ObjectBox box, reached through MyApplication, in step
 * with the server and with file uploads. requestSaveHolePhotoList sends the mapids of synced
 * photos to the deleteHolePhotos endpoint. It then removes from the box both the unsynced entries
 * and the local records matching the server's reply. requestSaveHolePhoto makes sure a photo
 * exists on disk, downloading it through Glide with a cache-skipping attempt first. requestBigFile
 * and requestBigFiles upload files through BigFileInfo.uploadBigFile and copy the returned task id
 * and url onto matching local records; the batch form also removes duplicate records.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HolePhotoContract;

import io.reactivex.functions.Function;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Publisher;

public class HolePhotoModel extends BaseModel implements HolePhotoContract.Model {
    @Override
    public DisposableSubscriber requestSaveHolePhotoList(String id, List<HolePhotoInfo> photoInfoList, OnModelCallBack<List<HolePhotoInfo>> callBack) {

        // Wrapping the list puts the split and the network call of syncHolePhotos inside the
        // subscribed chain, not inside this method call.
        return subscribeTo(Flowable.just(photoInfoList)
                        .flatMap(batch -> syncHolePhotos(id, batch)), new CallbackSubscriber<>(callBack));
    }

    /**
     * Example: [P1 with no mapid, P2 with mapid a, P3 with mapid b] gives required [P1] and exist
     * [a, b]. If the server answers [a], the collected list is P1 plus the local record whose
     * mapid is a.
     */
    private Flowable syncHolePhotos(String holeId, List<HolePhotoInfo> holePhotoInfoList) throws Exception {
        List<HolePhotoInfo> required = new ArrayList<>();
        List<String> exist = new ArrayList<>();
        for (int i = 0; i < holePhotoInfoList.size(); i++) {
            if (TextUtils.isEmpty(holePhotoInfoList.get(i).getMapid())) {
                required.add(holePhotoInfoList.get(i));
            } else {
                exist.add(holePhotoInfoList.get(i).getMapid());
            }
        }
        // The server call runs only when exist is non-empty. collect folds both sources into one
        // list, which saveHolePhotos removes from the box before the callback receives that same
        // list.
        return Flowable.merge(Flowable.just(required)
                , Flowable.just(exist)
                        .filter(mapIds -> !mapIds.isEmpty())
                        .flatMap(mapIds -> syncPhotosToServer(holeId, mapIds))
        )
                .collect(() -> newEmptyList()
                        , (list, holePhotoInfos) -> appendAll(list, holePhotoInfos))
                .toFlowable()
                .doOnNext(HolePhotoModel :: saveHolePhotos);
    }

    /**
     * Both arguments to downloadHolePhoto are the same object, so a successful download writes the
     * file path onto the caller's HolePhotoInfo.
     */
    @Override
    public DisposableSubscriber requestSaveHolePhoto(HolePhotoInfo holePhotoInfo, OnModelCallBack<BaseResult<HolePhotoInfo>> callBack) {
        return subscribeTo(Flowable.just(holePhotoInfo)
                .flatMap(info -> downloadHolePhoto(holePhotoInfo, info)), new CallbackSubscriber<>(callBack));
    }

    private static List<HolePhotoInfo> newEmptyList() throws Exception {
        return new ArrayList<>();
    }

    private static void appendAll(List<HolePhotoInfo> syncResult, List<HolePhotoInfo> photos) throws Exception {
        syncResult.addAll(photos);
    }

    /**
     * Removes every given entity from the hole photo box; this is the last step of syncHolePhotos.
     */
    private static void saveHolePhotos(List<HolePhotoInfo> request) throws Exception {
        MyApplication.holePhotoInfoBox()
                .remove(request);
    }

    /**
     * The path is tested ahead of the url. A value that is neither http nor https, such as a local
     * file path, is reported as a success without any download. Both download attempts load
     * getUrl(), not the value chosen here.
     */
    private Publisher downloadHolePhoto(HolePhotoInfo request, HolePhotoInfo photoInfo) throws Exception {
        String url;
        if (TextUtils.isEmpty(photoInfo.getPath())) {
            url = photoInfo.getUrl();
        } else {
            url = photoInfo.getPath();
        }
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            BaseResult result = new BaseResult<>();
            result.setData(request);
            result.setCode("0000");
            result.setMsg("下载成功");
            return Flowable.just(result);
        }
        // The plain download is subscribed only if the cache-skipping attempt completes empty,
        // which it does on any failure. If both attempts come up empty, the chain completes with
        // no item.
        return Flowable.concat(Flowable.just(photoInfo)
                        .flatMap(info -> downloadPhotoSkipCache(info))
                , Flowable.just(photoInfo)
                        .flatMap(info -> downloadPhoto(info))
        )
                .firstElement()
                .toFlowable();
    }

    private Publisher downloadPhotoSkipCache(HolePhotoInfo photoInfo) throws Exception {
        try {
            // Glide's submit().get() blocks the calling thread until the file is ready;
            // skipMemoryCache bypasses only the in-memory cache.
            File file = Glide.with(getContext())
                    .asFile()
                    .apply(RequestOptions.priorityOf(Priority.HIGH)
                            .skipMemoryCache(true))
                    .load(photoInfo.getUrl())
                    .submit().get();
            // On success, path is overwritten with the downloaded file's absolute path. An
            // exception or a missing file is only printed and falls through to Flowable.empty().
            if (file != null && file.exists()) {
                photoInfo.setPath(file.getAbsolutePath());
                BaseResult result = new BaseResult<>();
                result.setData(photoInfo);
                result.setCode("0000");
                result.setMsg("下载成功");
                return Flowable.just(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Flowable.empty();
    }

    private Publisher downloadPhoto(HolePhotoInfo photoInfo) throws Exception {
        try {
            // Here an exception becomes an error that fails the whole request, while a missing
            // file still ends empty.
            File file = Glide.with(getContext())
                    .asFile()
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .load(photoInfo.getUrl())
                    .submit().get();
            if (file != null && file.exists()) {
                photoInfo.setPath(file.getAbsolutePath());
                BaseResult result = new BaseResult<>();
                result.setData(photoInfo);
                result.setCode("0000");
                result.setMsg("下载成功");
                return Flowable.just(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Flowable.error(e);
        }
        return Flowable.empty();
    }

    private Flowable<List<HolePhotoInfo>> syncPhotosToServer(String holeId, List<String> mapIds) throws Exception {
        // The mapids are sent as one JSON array string, such as ["a","b"]. The unwrapped reply is
        // read as a list of mapids and turned into local records.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .deleteHolePhotos(holeId, new Gson().toJson(mapIds))
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .map(list -> queryPhotosByMapIds(list));
    }

    private static List queryPhotosByMapIds(List list) throws Exception {
        String[] array = new String[list.size()];
        list.toArray(array);
        return MyApplication.holePhotoInfoBox()
                .query()
                .in(HolePhotoInfo_.mapid, array, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
    }

    @Override
    public DisposableSubscriber requestBigFile(String path, OnModelCallBack<BigFileInfo> callBack) {
        // An upload error is not caught here. Only after a successful upload does
        // updateLocalPhotoFile update the records with the same path.
        return subscribeTo(BigFileInfo.uploadBigFile(getContext(), path)
                        .doOnNext(HolePhotoModel :: updateLocalPhotoFile)
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestBigFiles(List<String> strings, OnModelCallBack<List<BigFileInfo>> onModelCallBack) {
        // Uploads run independently through flatMap, so results come in completion order. A failed
        // path is dropped by onErrorResumeNext instead of failing the batch, and toList hands all
        // successful results over at once.
        Box store = MyApplication.holePhotoInfoBox();
        return subscribeTo(Flowable.fromIterable(strings)
                        .flatMap(new Function<String, Flowable<BigFileInfo>>() {
                            @Override
                            public Flowable<BigFileInfo> apply(String path) throws Exception {
                                return BigFileInfo.uploadBigFile(getContext(), path)
                                        .doOnNext((fileInfo) -> {
                                            QueryBuilder builder = store.query();
                                            // Records can match on path, url or file id, so
                                            // records already pointing at this file are updated
                                            // too.
                                            List<HolePhotoInfo> list = builder
                                                    .equal(HolePhotoInfo_.path, fileInfo.getPath(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                                    .or()
                                                    .equal(HolePhotoInfo_.url, fileInfo.getUrl(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                                    .or()
                                                    .equal(HolePhotoInfo_.fileId, fileInfo.getTaskId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                                    .build().find();
                                            if (list.isEmpty()) {
                                                return;
                                            }
                                            //重复判定：相同的holeId+相同的类型+相同的fileId
                                            Map<String, HolePhotoInfo> map = new HashMap<>();
                                            List<HolePhotoInfo> duplicateRemoves = new ArrayList<>();
                                            for (HolePhotoInfo info : list) {
                                                info.setFileId(fileInfo.getTaskId());
                                                info.setUrl(fileInfo.getUrl());
                                                //判定键值
                                                String key = info.getHoleId() + "_" + info.getType() + "_" + info.getFileId();
                                                // With key H1_2_T9 seen twice, a held record without
                                                // a mapid is replaced by the new one and removed;
                                                // otherwise the new one is removed. A record with a
                                                // mapid is never dropped for one without.
                                                if (map.containsKey(key)) {
                                                    HolePhotoInfo temp = map.get(key);
                                                    if (TextUtils.isEmpty(temp.getMapid())) {
                                                        map.put(key, info);
                                                        duplicateRemoves.add(temp);
                                                    } else {
                                                        duplicateRemoves.add(info);
                                                    }
                                                } else {
                                                    map.put(key, info);
                                                }
                                            }
                                            // put saves the new fields on every matched record,
                                            // duplicates included, and remove then deletes the
                                            // duplicates. Both steps commit in one transaction.
                                            MyApplication.boxStore()
                                                    .runInTx(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            store.put(list);
                                                            store.remove(duplicateRemoves);
                                                        }
                                                    });
                                        })
                                    .onErrorResumeNext(Flowable.empty());
                            }
                        })
                .toList()
                .toFlowable(), new CallbackSubscriber<>(onModelCallBack));

    }

    /**
     * Matches on path only, unlike requestBigFiles. With no match, nothing is written.
     */
    private static void updateLocalPhotoFile(BigFileInfo fileInfo) throws Exception {
        Box store = MyApplication.holePhotoInfoBox();
        QueryBuilder builder = store.query();
        List<HolePhotoInfo> list = builder
                .equal(HolePhotoInfo_.path, fileInfo.getPath(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
        if (list.isEmpty()) {
            return;
        }
        for (HolePhotoInfo info : list) {
            info.setFileId(fileInfo.getTaskId());
            info.setUrl(fileInfo.getUrl());
        }
        store.put(list);
    }

    public HolePhotoModel(Context context) {
        super(context);
    }


}
