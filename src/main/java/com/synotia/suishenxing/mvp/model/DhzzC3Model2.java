/*
 * Submits a DhzzC3 record after uploading its photos, and sends a work-order id to a second
 * endpoint. submitDhzzC3 uploads the photo list and the entire-photo list through uploadPhotos and
 * writes the results back into the same DTO. It then serialises the DTO with the shared Gson and
 * posts it via saveGeneral. uploadPhotos drops unusable entries and passes each remaining one to
 * uploadIfNeeded.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC3Contract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DhzzC3Model2 extends DhzzC3Model implements DhzzC3Contract.DhzzC3Model {
    /**
     * One Gson instance is reused for every submission's JSON body.
     */
    private final Gson gson = new Gson();

    public DhzzC3Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber submitDhzzC3(DhzzC3DTO dhzzC3, OnModelCallBack<DhzzC3DTO> onModelCallback) {
        // 先上传两组照片，再将记录以JSON提交
        Flowable<DhzzC3DTO> flowable = Flowable.just(dhzzC3)
                .zipWith(uploadPhotos(dhzzC3.getPhotoList()), (dto, uploadedDTOList) -> {
                    dto.setPhotoList(uploadedDTOList);
                    return dto;
                }).zipWith(uploadPhotos(dhzzC3.getEntirePhotoList()), (dto, uploadedDTOList) -> {
                    dto.setEntirePhotoList(uploadedDTOList);
                    return dto;
                }).flatMap(dto -> {
                    // ErrorToObservableFunction sits inside flatMap, so it covers only the
                    // saveGeneral request. A failed photo upload reaches CallbackSubscriber
                    // without passing through it.
                    String json = gson.toJson(dto);// json的内容
                    RequestBody body = RequestBody.create(
                            MediaType.get("application/json; charset=utf-8"), json);
                    return ApiServiceFactory.INSTANCE.create(
                            getContext(),
                            "https://api.example/",
                            DisasterApi.class
                    ).saveGeneral(body)
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>());
                });
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallback));
    }

    // 先判断是否需要上传，需要上传的就上传
    private Flowable<FileUploadDto> uploadIfNeeded(FileUploadDto dto) throws Exception {
        // Items that need no upload are passed on as they are. Otherwise the DTO is zipped with
        // the single BigFileInfo upload result and updated from it: the task id becomes the file
        // id, and the url and file name are copied.
        if (dto.needToUpload()) {
            return Flowable.just(dto)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), dto.getPath(), DisasterApi.class), (dto1, fileInfo) -> {
                        // 更新图片信息，缺少mapid时生成一个
                        if (TextUtils.isEmpty(dto1.getMapid())) {
                            // A random encoded UUID is generated only when mapid is empty, so an
                            // existing mapid is kept.
                            dto1.setMapid(UuidUtils.randomEncodedUuid());
                        }
                        dto1.setFileId(fileInfo.getTaskId());
                        dto1.setUrl(fileInfo.getUrl());  // 后台原图地址
                        dto1.setFileName(fileInfo.getFileName());  // 后台原图名称
                        return dto1;
                    });
        }
        return Flowable.just(dto);
    }

    private Flowable<List<FileUploadDto>> uploadPhotos(List<FileUploadDto> photoList) {
        // A null or empty list yields an empty ArrayList, so the DTO setter later receives an
        // empty list rather than null.
        if (photoList == null || photoList.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager subscribes to the uploads together but emits their results in the list's
        // original order, and toList gathers them into one list.
        return Flowable.fromIterable(photoList)
                .filter(uploadDTO -> {
                    // Entries that need uploading but have an empty path are dropped; all others
                    // pass, including ones already uploaded.
                    if (uploadDTO.needToUpload()) {
                        return !TextUtils.isEmpty(uploadDTO.getPath());
                    }
                    return true;
                })
                .concatMapEager(this::uploadIfNeeded)
                .toList().toFlowable();
    }

    /**
     * wrkOrdId goes to deleteGeneral, and ServerResultWithDataFunc keeps the BaseResult<String>
     * wrapper so the callback sees the whole result.
     */
    @Override
    public DisposableSubscriber fetchDhzzC3(String wrkOrdId, OnModelCallBack<BaseResult<String>> onModelCallBack) {
        Flowable<BaseResult<String>> flowable = ApiServiceFactory.INSTANCE.create(
                getContext(),
                "https://api.example/",
                DisasterApi.class
        ).deleteGeneral(wrkOrdId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }
}
