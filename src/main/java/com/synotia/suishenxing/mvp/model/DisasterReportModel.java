/*
 * Saves a DhzzC2DTO report together with its photos, and sends deleteRoute for a given id. Before
 * the report is serialized and posted to saveRoute, each photo that needs uploading goes through
 * BigFileInfo.uploadBigFile and gets the returned file id, URL and name. The photo list on the
 * report is then replaced with the processed list, so pending photos without a local path are
 * removed from the report. The shared Gson field builds the JSON request body.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC2Contract;

public class DisasterReportModel extends DhzzC2Model implements DhzzC2Contract.DhzzC2Model {

    public DisasterReportModel(Context context) {
        super(context);
    }

    /**
     * This initializer runs during construction, right after super(context) returns, so the field
     * is ready before any method is called.
     */
    private final Gson gson = new Gson();

    @Override
    public io.reactivex.subscribers.DisposableSubscriber submitDhzzC2(DhzzC2DTO data, OnModelCallBack<DhzzC2DTO> callBack) {
        // The report is posted only after the photo uploads have finished and the processed list
        // has been written back into it.
        return subscribeTo(attachPhotos(data)
                        .flatMap(this::submitReport)
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Despite its name, this sends deleteRoute for the id and returns the server's string result.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber fetchDhzzC2(String id, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://api.example/", DisasterApi.class)
                        .deleteRoute(id)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * 上传照片，并把上传后的照片列表写回数据
     */
    private Flowable<DhzzC2DTO> attachPhotos(DhzzC2DTO data) {
        // Zipping with Flowable.just(data) emits the report once, after the upload chain has
        // produced its single list.
        return Flowable.just(data)
                .zipWith(uploadPhotos(data.getPhotoList()), DisasterReportModel::applyPhotoList);
    }

    private static DhzzC2DTO applyPhotoList(DhzzC2DTO data, List<FileUploadDto> list) throws Exception {
        data.setPhotoList(list);
        return data;
    }

    private Publisher submitReport(DhzzC2DTO data) throws Exception {
        String json = gson.toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .saveRoute(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * 图片上传，已上传的图片原样保留，跳过没有本地路径的待上传图片
     */
    private Flowable<List<FileUploadDto>> uploadPhotos(List<FileUploadDto> list) {
        // A null or empty list produces an empty list, so the report is saved with an empty photo
        // list rather than null.
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager may run the uploads concurrently but emits the results in the original
        // photo order; toList collects them into one list.
        return Flowable.fromIterable(list)
                .filter(DisasterReportModel::needsUpload)
                .concatMapEager(this::uploadPhoto)
                .toList()
                .toFlowable();
    }

    /**
     * Photos already uploaded are always kept. A photo waiting for upload is kept only if it has a
     * local path, so one with an empty path is removed from the report.
     */
    private static boolean needsUpload(FileUploadDto photo) throws Exception {
        if (photo.needToUpload()) {
            return !TextUtils.isEmpty(photo.getPath());
        }
        return true;
    }

    /**
     * Only photos that still need uploading go to the server; the others pass through unchanged.
     */
    private Flowable uploadPhoto(FileUploadDto photo) throws Exception {
        if (photo.needToUpload()) {
            return Flowable.just(photo)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), photo.getPath(), DisasterApi.class)
                            , DisasterReportModel::applyUploadInfo);
        } else return Flowable.just(photo);
    }

    /**
     * Gives the photo a new mapid only when it has none, and fills fileId from the upload's
     * taskId, along with the URL and file name.
     */
    private static FileUploadDto applyUploadInfo(FileUploadDto photo, BigFileInfo data) throws Exception {
        if (TextUtils.isEmpty(photo.getMapid())) {
            photo.setMapid(UuidUtils.randomEncodedUuid());
        }
        photo.setFileId(data.getTaskId());
        photo.setUrl(data.getUrl());
        photo.setFileName(data.getFileName());
        return photo;
    }

}
