/*
 * Saves a disaster report by first uploading the files it carries and then posting the updated
 * report as JSON. requestSaveRecord drives the chain: uploadDisasterFiles fills in the report's
 * four file lists, then attachDisasterBody does the same for the optional body's photos and for
 * each household's photos. Only after that does the DTO reach sendDisasterReport. The DTO objects
 * are changed in place, so the posted JSON carries the file ids and URLs that applyUploadResult
 * wrote. requestDeleteRecord is a separate single delete request.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC11EditContract;

/**
 * 灾害上报
 */
public class DisasterReportModel2 extends DhzzC11Model2 implements DhzzC11EditContract.DhzzC11EditModel {

    /**
     * Used only by sendDisasterReport, to turn the fully uploaded DTO into the request body.
     */
    private final Gson gson = new Gson();

    public DisasterReportModel2(Context context) {
        super(context);
    }

    /**
     * A null or empty list yields an empty list rather than no item, so the zipWith calls that use
     * it still emit the DTO. Uploads run concurrently, and the result keeps the input order.
     */
    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> files) {
        if (files==null || files.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(files)
                .filter((it) -> isUploadReady(it))
                .concatMapEager((it) -> uploadFile(it))
                .toList()
                .toFlowable();
    }

    /**
     * Uses the same empty-list rule as uploadFiles. flatMap lets households finish in any order,
     * so toSortedList puts them back in sortNo order.
     */
    private Flowable<List<DhzzHouseholdDTO>> uploadHouseholds(List<DhzzHouseholdDTO> households) {
        if (households==null || households.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(households)
                .flatMap((it) -> uploadHousehold(it))
                .toSortedList((a, b) -> {
                    return compareSortNo(a, b);
                })
                .toFlowable();
    }

    /**
     * Nothing is posted until every upload has emitted, because sendDisasterReport is flatMapped
     * onto the single DTO that uploadDisasterFiles emits. An error from any upload ends the chain
     * before the save request is made.
     */
    @Override
    public DisposableSubscriber requestSaveRecord(DhzzC11DTO dto, OnModelCallBack<DhzzC11DTO> callBack) {
        return subscribeTo(
                uploadDisasterFiles(dto)
                .flatMap((it) -> sendDisasterReport(it))
        ,
        new CallbackSubscriber<>(callBack));
    }

    /**
     * Sends relatedId to deleteFissure, and ServerResultWithDataFunc turns the response into the
     * BaseResult<String> the callback expects.
     */
    @Override
    public DisposableSubscriber requestDeleteRecord(String relatedId, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                        .deleteFissure(relatedId)
                        .map(new ServerResultWithDataFunc())
                        .onErrorResumeNext(new ErrorToObservableFunction())
                ,
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Each zipWith pairs the single DTO with the upload result for one list and writes that list
     * back. Items dropped by isUploadReady therefore disappear from the saved report. zip
     * subscribes to all four sources, not one after another.
     */
    private Flowable<DhzzC11DTO> uploadDisasterFiles(DhzzC11DTO dto) {
        return Flowable.just(dto)
                .zipWith(uploadFiles(dto.getEntirePhotoList()), (a, b) -> {
                    a.setEntirePhotoList(b);
                    return a;
                })
                .zipWith(uploadFiles(dto.getMicroPhotoList()), (a, b) -> {
                    a.setMicroPhotoList(b);
                    return a;
                })
                .zipWith(uploadFiles(dto.getPlanImageList()), (a, b) -> {
                    a.setPlanImageList(b);
                    return a;
                })
                .zipWith(uploadFiles(dto.getSketchFileList()), (a, b) -> {
                    a.setSketchFileList(b);
                    return a;
                })
                .flatMap((it) -> attachDisasterBody(it));
    }

    /**
     * A report with no body passes through unchanged. Otherwise the body is uploaded and set back
     * on the DTO before the DTO goes on to the save.
     */
    private Publisher attachDisasterBody(DhzzC11DTO dto) throws Exception {
        if (dto.getDisasterBody() == null) {
            return Flowable.just(dto);
        }
        return Flowable.just(dto)
                .zipWith(uploadDisasterBody(dto.getDisasterBody()), (a, b) -> {
                    a.setDisasterBody(b);
                    return a;
                });
    }

    /**
     * Uploads the body's own photos, then its households through uploadHouseholds, which handles
     * each household's photos with uploadHousehold.
     */
    private Flowable<DhzzC13DTO> uploadDisasterBody(DhzzC13DTO dto) {
        return Flowable.just(dto)
                .zipWith(uploadFiles(dto.getPhotoList()), (a, b) -> {
                    a.setPhotoList(b);
                    return a;
                })
                .zipWith(uploadHouseholds(dto.getHouseholdList()), (a, b) -> {
                    a.setHouseholdList(b);
                    return a;
                })
                ;
    }

    /**
     * Runs after all uploads, so the JSON holds the fileId, url and fileName that
     * applyUploadResult filled in for each uploaded item.
     */
    private Publisher sendDisasterReport(DhzzC11DTO dto) throws Exception {
        String json = gson.toJson(dto);
        RequestBody content = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                .saveFissure(content)
                .map(new ServerResultFunc())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * A household with no photos still emits, because uploadFiles returns an empty list for it.
     */
    private Flowable<DhzzHouseholdDTO> uploadHousehold(DhzzHouseholdDTO dto) throws Exception {
        return Flowable.just(dto)
                .zipWith(uploadFiles(dto.getPhotoList()), (a, b) -> {
                    a.setPhotoList(b);
                    return a;
                })
                ;
    }

    /**
     * A missing sortNo counts as 0, so it sorts ahead of positive numbers. For example, sortNo 3
     * against null gives 3 - 0 = 3, which places the null one first.
     */
    private static int compareSortNo(DhzzHouseholdDTO a, DhzzHouseholdDTO b) {
        return (a.getSortNo()==null?0:a.getSortNo()) - (b.getSortNo()==null?0:b.getSortNo());
    }

    /**
     * An item that needs uploading but has no path is filtered out, so it is dropped from the
     * saved list. An item that needs no upload is kept as it is.
     */
    private static boolean isUploadReady(FileUploadDto it) throws Exception {
        if (it.needToUpload()) {
            return !TextUtils.isEmpty(it.getPath());
        } else {
            return true;
        }
    }

    /**
     * An existing mapid is kept, and a new encoded UUID is assigned only when the mapid is empty.
     * The server's taskId becomes the item's fileId.
     */
    private static FileUploadDto applyUploadResult(FileUploadDto a,BigFileInfo b) throws Exception {
        if (TextUtils.isEmpty(a.getMapid())) {
            a.setMapid(UuidUtils.randomEncodedUuid());
        }
        a.setFileId(b.getTaskId());
        a.setUrl(b.getUrl());
        a.setFileName(b.getFileName());
        return a;
    }

    /**
     * Only items flagged by needToUpload go to the server, and the zip emits the same DTO once the
     * upload returns its BigFileInfo. Other items pass through without any request.
     */
    private Flowable<FileUploadDto> uploadFile(FileUploadDto it) throws Exception {
        if (it.needToUpload()) {
            return Flowable.just(it)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), it.getPath(), DisasterApi.class),
                            (a, b) -> applyUploadResult(a,b));
        } else {
            return Flowable.just(it);
        }
    }
}
