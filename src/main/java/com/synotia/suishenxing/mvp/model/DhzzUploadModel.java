/*
 * Uploads every file attached to a DhzzC8 record and then submits the record; it can also delete a
 * record by id. submitRecord chains three steps. uploadC8Files zips the record with one upload
 * stream per photo list. mergeDisasterBody does the same for the nested C13 body and its
 * households. submitC8 then posts the record as JSON. Each file list passes through needsUpload as
 * a filter and then uploadFile, which uploads only flagged files and copies the upload's task id,
 * URL and file name onto the same DTO. Because the DTOs are changed in place, the submitted JSON
 * carries the new file references.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC8EditContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DhzzUploadModel extends DhzzC8DetailModel implements DhzzC8EditContract.Model {
    /**
     * One Gson instance is reused by every submitC8 call on this model.
     */
    private final Gson gson = new Gson();

    public DhzzUploadModel(Context context) {
        super(context);
    }

    /**
     * Every zipped side emits exactly one list on success, so each zip yields exactly one record.
     * The setters replace the lists on the same param object that was passed in.
     */
    private Flowable<DhzzC13DTO> uploadC13Photos(DhzzC13DTO param) {

        return Flowable.just(param)
                .zipWith(uploadPhotos(param.getPhotoList()), (item, list) ->{
                    item.setPhotoList(list);
                    return item;
                })
                .zipWith(uploadHouseholds(param.getHouseholdList()), (item, list) -> {
                    item.setHouseholdList(list);
                    return item;
                });
    }

    /**
     * Six zips run in a fixed order, and each one replaces one file list with its uploaded
     * version. If any upload fails, the zip fails the whole stream, so submitC8 is never reached
     * with a half-uploaded record.
     */
    private Flowable<DhzzC8DTO> uploadC8Files(DhzzC8DTO param) {
        return Flowable.just(param)
                .zipWith(uploadPhotos(param.getEntirePhotoList()), (item, list) ->{
                    item.setEntirePhotoList(list);
                    return item;
                })
                .zipWith(uploadPhotos(param.getLandUsedPhotoList()), (item, list) ->{
                    item.setLandUsedPhotoList(list);
                    return item;
                })
                .zipWith(uploadPhotos(param.getHistoryPhotoList()), (item, list) ->{
                    item.setHistoryPhotoList(list);
                    return item;
                })
                .zipWith(uploadPhotos(param.getPreventionPhotoList()), (item, list) ->{
                    item.setPreventionPhotoList(list);
                    return item;
                })
                .zipWith(uploadPhotos(param.getPhotoList()), (item, list) ->{
                    item.setPhotoList(list);
                    return item;
                })
                .zipWith(uploadPhotos(param.getSketchFileList()), (item, list) ->{
                    item.setSketchFileList(list);
                    return item;
                })
                .flatMap(item -> mergeDisasterBody(item));
    }

    private Publisher<DhzzC8DTO> mergeDisasterBody(DhzzC8DTO item) throws Exception {
        // A record without a disaster body skips the C13 uploads and is passed on unchanged.
        if (item.getDisasterBody() == null) {
            return Flowable.just(item);
        }
        return Flowable.just(item)
                .zipWith(uploadC13Photos(item.getDisasterBody()), (item1, item2) ->{
                    item1.setDisasterBody(item2);
                    return item1;
                });
    }

    private Publisher<DhzzC8DTO> submitC8(DhzzC8DTO param) throws Exception {
        // This runs after all uploads, so the JSON contains the updated file ids and URLs rather
        // than the local paths alone.
        String jsonString = gson.toJson(param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        DisasterApi service = ApiServiceFactory
                .INSTANCE
                .create(getContext(),
                        "https://api.example/",
                        DisasterApi.class);
        return service
                .saveMudrock(body)
                .map(new ServerResultFunc<DhzzC8DTO>())
                .onErrorResumeNext(new ErrorToObservableFunction<DhzzC8DTO>());
    }

    /**
     * 处理基本信息里面户的上传文件信息。
     */
    private Flowable<DhzzHouseholdDTO> uploadHouseholdPhotos(DhzzHouseholdDTO source) throws Exception {
        return Flowable.just(source)
                .zipWith(uploadPhotos(source.getPhotoList()), (item, list) ->{
                    item.setPhotoList(list);
                    return item;
                });
    }

    private Flowable<List<DhzzHouseholdDTO>> uploadHouseholds(List<DhzzHouseholdDTO> householdList) {
        // An empty or null list still yields one empty list, so the zip in uploadC13Photos emits
        // and does not complete empty.
        if (householdList == null || householdList.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // flatMap may finish households in any order, so toSortedList puts them back in ascending
        // sortNo order, with a null sortNo counted as 0. Example: sortNo 3, null, 1 comes out as
        // null (0), 1, 3.
        return Flowable.fromIterable(householdList)
                .flatMap(this::uploadHouseholdPhotos)
                .toSortedList((pre, next) -> {
                    return (pre.getSortNo() == null ? 0 : pre.getSortNo()) -
                            (next.getSortNo() == null ? 0 : next.getSortNo());
                })
                .toFlowable();
    }

    /**
     * 封装上传文件处理
     * 对于已上传过的文件，不再重复上传，直接传递
     *
     * @return 不要上传，直接返回true；需要上传文件的话，判断文件路径是否为空。
     */
    private static boolean needsUpload(FileUploadDto source) throws Exception {
        // A file that still needs uploading is kept only if it has a local path. A file that is
        // already uploaded is always kept and passed through as it is.
        if (source.needToUpload()) {
            return !TextUtils.isEmpty(source.getPath());
        }
        return true;
    }


    /**
     * 封装上传文件处理
     * 对于已上传过的文件，不再重复上传，直接传递
     */
    private static FileUploadDto applyUploadInfo(FileUploadDto source, BigFileInfo info) throws Exception {
        // A missing mapid gets a new encoded UUID. An existing mapid is kept, so resubmitting the
        // same record keeps its file mapping.
        if (TextUtils.isEmpty(source.getMapid())) {
            source.setMapid(UuidUtils.randomEncodedUuid());
        }
        // The upload result is written onto the same DTO, so the record's lists now point at
        // server-side files.
        source.setFileId(info.getTaskId());
        source.setUrl(info.getUrl());
        source.setFileName(info.getFileName());
        return source;
    }

    /**
     * 封装上传文件处理
     * 对于已上传过的文件，不再重复上传，直接传递
     */

    private Flowable<FileUploadDto> uploadFile(FileUploadDto source) throws Exception {
        if (source.needToUpload()) {
            String path = source.getPath();
            // Because just(source) has a single item, the zip yields at most one updated DTO,
            // built from the first BigFileInfo that uploadBigFile emits.
            return Flowable.just(source)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), path, DisasterApi.class),
                            (item, fileInfo) -> applyUploadInfo(item, fileInfo));
        } else {
            return Flowable.just(source);
        }
    }

    /**
     * 上传文件列表，结果以列表形式返回
     */
    private Flowable<List<FileUploadDto>> uploadPhotos(List<FileUploadDto> param) {
        // The result can be shorter than the input because of the filter. Its order is the
        // input's.
        if (param == null || param.isEmpty()) {
            // An empty list still emits once, so the zip that consumes this result in
            // uploadC8Files or uploadC13Photos can fire.
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager subscribes to the uploads eagerly but emits results in input order.
        // Example: A already uploaded, B needing upload but without a path, and C needing upload
        // give [A, C], with C carrying its new file info.
        return Flowable.fromIterable(param)
                .filter(photo -> needsUpload(photo))
                .concatMapEager(source -> uploadFile(source))
                .toList()
                .toFlowable();
    }


    @Override
    public DisposableSubscriber removeRecord(String c8Id, OnModelCallBack<BaseResult<String>> callback) {
        // Deletion takes only the record id. ServerResultWithDataFunc maps the reply to a
        // BaseResult<String>, so the callback receives the whole result object rather than the
        // unwrapped data.
        DisasterApi service = ApiServiceFactory
                .INSTANCE
                .create(getContext(),
                        "https://api.example/",
                        DisasterApi.class);
        Flowable<BaseResult<String>> flowable = service
                .deleteMudrock(c8Id)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(flowable, new CallbackSubscriber<>(callback));
    }

    @Override
    public DisposableSubscriber submitRecord(DhzzC8DTO param, OnModelCallBack<DhzzC8DTO> callback) {

        // The record is posted only after uploadC8Files has emitted it, meaning every file upload
        // in it succeeded. submitC8 receives the same object with its lists replaced.
        Flowable<DhzzC8DTO> flowable = uploadC8Files(param)
                .flatMap(item -> submitC8(item));
        return subscribeTo(flowable, new CallbackSubscriber<>(callback));
    }
}
