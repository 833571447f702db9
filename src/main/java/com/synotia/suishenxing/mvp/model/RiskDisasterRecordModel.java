/*
 * Saves risk and disaster records together with their attachments, and fetches the edit
 * permissions for a record. A save first uploads any photos and SurPerSigns files that still need
 * uploading, writing the returned file ids and URLs into the same record object. It then posts the
 * record as JSON and zips the save result with a permission lookup into one map. Cancelling and
 * permission queries are single API calls. Every path reports through CallbackSubscriber and the
 * DisposableSubscriber returned by subscribeTo.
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
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.RiskDisasterEditContract;

/**
 * 险情灾情记录编辑
 */
public class RiskDisasterRecordModel extends RiskPointDisasterModel implements RiskDisasterEditContract.Model {
    /**
     * Reused to serialize each record saved through this model.
     */
    private final Gson gson = new Gson();

    public RiskDisasterRecordModel(Context context) {
        super(context);
    }

    /**
     * 新增或编辑保存
     *
     * @param record   险情灾情实体
     * @param callBack 回调
     */
    @Override
    public DisposableSubscriber queryRecordMap(RiskDisasterRecordDTO record, OnModelCallBack<Map<String, Object>> callBack) {
        // The fidldno and record id are read before the uploads start, and are used for the
        // permission lookup after saving.
        String fidld = record.getFidldno();
        String recordId = record.getRecordId();

        return subscribeTo(uploadAttachments(record)
                .flatMap(attached -> saveRecord(fidld, recordId, attached)), new CallbackSubscriber<>(callBack));
    }

    private Flowable<RiskDisasterRecordDTO> uploadAttachments(RiskDisasterRecordDTO record) {
        // Each zipWith pairs the single record with one uploaded list. The record is therefore
        // emitted once, only after both the photo and the SurPerSigns uploads have produced their
        // lists. The setters change the caller's record in place.
        return Flowable.just(record)

                .zipWith(uploadFiles(record.getPhotos()), (BiFunction<RiskDisasterRecordDTO, List<FileUploadDto>, RiskDisasterRecordDTO>) (rdDetailDTO, list) -> {
                    rdDetailDTO.setPhotos(list);
                    return rdDetailDTO;
                })
                .zipWith(uploadFiles(record.getSurPerSigns()), (BiFunction<RiskDisasterRecordDTO, List<FileUploadDto>, RiskDisasterRecordDTO>) (rdDetailDTO, list) -> {
                    rdDetailDTO.setSurPerSigns(list);
                    return rdDetailDTO;
                });
    }


    /**
     * Saves the record and looks up its edit authority, then zips both results into one map: the
     * saved form goes under "form" and the authority under "state".
     */
    private Publisher saveRecord(String fidld, String recordId, RiskDisasterRecordDTO record) throws Exception {
        String json = gson.toJson(record);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // 提交并检查权限
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).saveRiskDisasterRecord(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .zipWith(ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).getRiskDisasterAuthority(fidld, recordId)
                                .map(new ServerResultFunc<>())
                                .onErrorResumeNext(new ErrorToObservableFunction<>()),
                        (r, s) -> {
                            Map<String, Object> param = new HashMap<>();
                            param.put("form", r);
                            param.put("state", s);
                            return param;
                        });
    }

    /**
     * Cancels the record identified by fidld and recordId. The response is mapped with
     * ServerResultWithDataFunc instead of ServerResultFunc, so the callback receives a
     * BaseResult<String>.
     */
    @Override
    public DisposableSubscriber cancelRecord(String fidld, String recordId, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).cancelRiskDisasterRecord(fidld, recordId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * 获取权限
     *
     * @param callBack 回调
     */
    @Override
    public DisposableSubscriber fetchMenuState(String fidld, String recordId, OnModelCallBack<MenuEditState> callBack) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api-server.example/", SuishenxingApi.class).getRiskDisasterAuthority(fidld, recordId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * A null or empty list becomes a single empty list, so the zip in uploadAttachments still
     * receives an item and the record ends up with an empty list rather than null. Files removed
     * by the filter are missing from the result: for [A already uploaded, B needing upload with no
     * path] the list becomes [A].
     */
    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> files) {
        if (files == null || files.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager keeps input order, so the resulting list order is the original's.
        return Flowable.fromIterable(files)
                .filter(this::isUploadValid)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList()
                .toFlowable();
    }

    /**
     * Keeps files that need no upload. Files that do need an upload are kept only if they have a
     * local path to upload from.
     */
    private boolean isUploadValid(FileUploadDto photo) throws Exception {
        return !photo.needToUpload() || !TextUtils.isEmpty(photo.getPath());
    }

    /**
     * For a file that needs uploading, waits for BigFileInfo.uploadBigFile and copies its task id,
     * URL and file name onto the same FileUploadDto. Other files pass through unchanged.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto photo) throws Exception {
        if (photo.needToUpload()) {
            return Flowable.just(photo).zipWith(BigFileInfo.uploadBigFile(getContext(), photo.getPath()), (BiFunction<FileUploadDto, BigFileInfo, FileUploadDto>) (fileUploadDto, bigFileInfo) -> {
                // A mapid is generated only when none is set, so an existing mapid is kept when
                // the file is uploaded again.
                if (TextUtils.isEmpty(fileUploadDto.getMapid())) {
                    fileUploadDto.setMapid(UuidUtils.randomEncodedUuid());
                }
                fileUploadDto.setFileId(bigFileInfo.getTaskId());
                fileUploadDto.setUrl(bigFileInfo.getUrl());
                fileUploadDto.setFileName(bigFileInfo.getFileName());
                return fileUploadDto;
            });
        }
        return Flowable.just(photo);
    }
}
