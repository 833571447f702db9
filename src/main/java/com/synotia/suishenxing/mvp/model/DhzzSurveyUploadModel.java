/*
 * Uploads the files attached to a C12 record and to its nested C13 body, then posts the updated
 * record as JSON; it also deletes a record by id. The chain starts from the record and zips it
 * with one list-emitting upload per file field. Each combiner writes the uploaded list back onto
 * the same object and returns it, so a single mutated DTO travels down to postC12Json. Households
 * inside the C13 body get their own photo uploads and are then sorted by sort number.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC12EditContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import com.welbefen.lib.rx.http.CallbackSubscriber;

public class DhzzSurveyUploadModel extends DhzzC12Model2 implements DhzzC12EditContract.Model {

    /**
     * One Gson instance, reused for every serialization in postC12Json.
     */
    private final Gson gson = new Gson();

    public DhzzSurveyUploadModel(Context context) {
        super(context);
    }


    /*提交 单元C12 */
    @Override
    public DisposableSubscriber submitRecord(DhzzC12DTO record, OnModelCallBack<DhzzC12DTO> callBack) {
        // Attachments are uploaded first and the POST comes after, so the JSON carries the file
        // ids and URLs that the uploads wrote back.
        return subscribeTo(uploadC12Attachments(record).flatMap(this::postC12Json), new CallbackSubscriber<>(callBack));
    }

    /* 删除 单元C12 */
    @Override
    public DisposableSubscriber removeRecord(String id, OnModelCallBack<BaseResult<String>> back) {
        // Deletes through DisasterApi.deleteSubsidence; the response goes through
        // ServerResultWithDataFunc, and the callback receives a BaseResult of String.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/", DisasterApi.class)
                .deleteSubsidence(id)
                //返回数据
                .map(new ServerResultWithDataFunc<>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(back));
    }


    /**
     * Each zip pairs the record with the single list that its uploadFileList emits. The record
     * reaches uploadC12Body only after all four lists have arrived.
     */
    private Flowable<DhzzC12DTO> uploadC12Attachments(DhzzC12DTO dhzzC12DTO) {
        return Flowable.just(dhzzC12DTO)
                .zipWith(uploadFileList(dhzzC12DTO.getEntirePhotoList()), DhzzSurveyUploadModel::setEntirePhotoList)
                .zipWith(uploadFileList(dhzzC12DTO.getGeoFeaturePhotoList()), DhzzSurveyUploadModel::setGeoFeaturePhotoList)
                .zipWith(uploadFileList(dhzzC12DTO.getPlanImageList()), DhzzSurveyUploadModel::setPlanImageList)
                .zipWith(uploadFileList(dhzzC12DTO.getSketchFileList()), DhzzSurveyUploadModel::setSketchFileList)
                .flatMap(this::uploadC12Body);
    }

    /**
     * Uploads the C13 photos and households and writes both resulting lists back onto the same C13
     * object.
     */
    private Flowable<DhzzC13DTO> uploadC13Attachments(DhzzC13DTO dhzzC13DTO) {
        return Flowable.just(dhzzC13DTO)
                .zipWith(uploadFileList(dhzzC13DTO.getPhotoList()), DhzzSurveyUploadModel::setPhotoListC13)
                .zipWith(uploadHouseholds(dhzzC13DTO.getHouseholdList()), DhzzSurveyUploadModel::setHouseholdListC13);
    }

    /**
     * A record without a disaster body passes through unchanged; otherwise it waits for the body's
     * uploads and has the updated body set back on it.
     */
    private Publisher uploadC12Body(DhzzC12DTO dhzzC12DTO) throws Exception {
        if (dhzzC12DTO.getDisasterBody() == null) {
            return Flowable.just(dhzzC12DTO);
        }
        return Flowable.just(dhzzC12DTO)
                .zipWith(uploadC13Attachments(dhzzC12DTO.getDisasterBody()), DhzzSurveyUploadModel::setDisasterBody);
    }

    /**
     * Serializes the record only after the uploads have replaced its file lists, then posts it to
     * saveSubsidence.
     */
    private Publisher postC12Json(DhzzC12DTO dhzzC12DTO) throws Exception {
        String json = gson.toJson(dhzzC12DTO);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/", DisasterApi.class)
                .saveSubsidence(body)
                //返回数据
                .map(new ServerResultFunc<>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Returns the same household with its photo list replaced by the uploaded entries.
     */
    private Flowable<DhzzHouseholdDTO> uploadHouseholdPhotos(DhzzHouseholdDTO braceReportSubsidenceBuilding) throws Exception {

        return Flowable.just(braceReportSubsidenceBuilding)
                .zipWith(uploadFileList(braceReportSubsidenceBuilding.getPhotoList()), DhzzSurveyUploadModel::setHouseholdPhotoList);
    }


    /**
     * Keeps entries that need no upload, and keeps entries that need an upload only when they have
     * a path. For example, needToUpload true with an empty path returns false, so that entry is
     * dropped.
     */
    private static boolean needsUploadOrHasPath(FileUploadDto it) throws Exception {
        return !it.needToUpload() || !TextUtils.isEmpty(it.getPath());
    }

    /**
     * A mapid is generated only when the entry has none, so an existing mapid is kept. The
     * upload's task id becomes fileId, and its URL and file name are copied over.
     */
    private static FileUploadDto applyUploadedFileInfo(FileUploadDto it, BigFileInfo bigFileInfo) throws Exception {
        if (TextUtils.isEmpty(it.getMapid())) {
            it.setMapid(UuidUtils.randomEncodedUuid());
        }
        it.setFileId(bigFileInfo.getTaskId());
        it.setUrl(bigFileInfo.getUrl());
        it.setFileName(bigFileInfo.getFileName());
        return it;
    }

    /**
     * Null sort numbers count as 0. For sortNo 3 against 1 the result is 2, so the household with
     * 1 sorts first.
     */
    private static int compareHouseholdSortNo(DhzzHouseholdDTO first, DhzzHouseholdDTO second) {
        int sortNo1 = first.getSortNo() == null ? 0 : first.getSortNo();
        int sortNo2 = second.getSortNo() == null ? 0 : second.getSortNo();
        return sortNo1 - sortNo2;
    }

    /**
     * Entries that need no upload are emitted as they are; the others are zipped with the
     * uploadBigFile result against DisasterApi.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto it) throws Exception {
        return it.needToUpload() ? Flowable.just(it)
                .zipWith(BigFileInfo.uploadBigFile(getContext(), it.getPath(), DisasterApi.class), DhzzSurveyUploadModel::applyUploadedFileInfo)
                : Flowable.just(it);
    }

    /**
     * flatMap lets household uploads finish in any order, so toSortedList restores an order by
     * sort number and emits one list. Null or empty input emits an empty list so that the C13 zip
     * can still fire.
     */
    private Flowable<List<DhzzHouseholdDTO>> uploadHouseholds(List<DhzzHouseholdDTO> households) {
        if (households == null || households.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(households)
                .<DhzzHouseholdDTO>flatMap(this::uploadHouseholdPhotos)
                .toSortedList(DhzzSurveyUploadModel::compareHouseholdSortNo)
                .toFlowable();
    }

    /**
     * Null or empty input emits one empty list rather than nothing, because the caller's zipWith
     * needs an item. The result keeps the input order.
     */
    private Flowable<List<FileUploadDto>> uploadFileList(List<FileUploadDto> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager subscribes to all uploads up front, so they can overlap. The filter can
        // make the result shorter than the input.
        return Flowable.fromIterable(list)
                .filter(DhzzSurveyUploadModel::needsUploadOrHasPath)
                .<FileUploadDto>concatMapEager(this::uploadFileIfNeeded)
                .toList()
                .toFlowable();
    }

    /**
     * These combiners mutate their first argument and return it, so every zip in the chain hands
     * on the same object.
     */
    private static DhzzC12DTO setEntirePhotoList(DhzzC12DTO dhzzC12DTO, List list) throws Exception {
        dhzzC12DTO.setEntirePhotoList(list);
        return dhzzC12DTO;
    }

    private static DhzzC12DTO setGeoFeaturePhotoList(DhzzC12DTO dhzzC12DTO, List list) throws Exception {
        dhzzC12DTO.setGeoFeaturePhotoList(list);
        return dhzzC12DTO;
    }

    private static DhzzC12DTO setPlanImageList(DhzzC12DTO dhzzC12DTO, List list) throws Exception {
        dhzzC12DTO.setPlanImageList(list);
        return dhzzC12DTO;
    }

    private static DhzzC12DTO setSketchFileList(DhzzC12DTO dhzzC12DTO, List list) throws Exception {
        dhzzC12DTO.setSketchFileList(list);
        return dhzzC12DTO;
    }

    private static DhzzC12DTO setDisasterBody(DhzzC12DTO dhzzC12DTO, DhzzC13DTO dhzzC13DTO) throws Exception {
        dhzzC12DTO.setDisasterBody(dhzzC13DTO);
        return dhzzC12DTO;
    }

    private static DhzzC13DTO setPhotoListC13(DhzzC13DTO dhzzC13DTO, List list) throws Exception {
        dhzzC13DTO.setPhotoList(list);
        return dhzzC13DTO;
    }

    private static DhzzC13DTO setHouseholdListC13(DhzzC13DTO dhzzC13DTO, List list) throws Exception {
        dhzzC13DTO.setHouseholdList(list);
        return dhzzC13DTO;
    }

    private static DhzzHouseholdDTO setHouseholdPhotoList(DhzzHouseholdDTO household, List list) throws Exception {
        household.setPhotoList(list);
        return household;
    }
}
