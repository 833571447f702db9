/*
 * Deletes patrol records, checks edit permission on them and saves them through SuishenxingApi.
 * Saving runs in stages: the photo and signature files are uploaded first, and their ids and URLs
 * are written back into the record. The record is then posted as JSON, and the edit permission is
 * queried for the saved record. The caller gets a map holding the saved form and its state. Every
 * stage passes through ErrorToObservableFunction, and each request is started through subscribeTo,
 * which returns the subscriber so the caller can dispose of it.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.PatrolRecordEditContract;

public class FkqPatrolRecordModel extends FkqPatrolRecordModel3 implements PatrolRecordEditContract.PatrolRecordEditModel {
    /**
     * Shared by every save so that uploadRecord does not build a new serializer each time.
     */
    private final Gson gson = new Gson();

    public FkqPatrolRecordModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack) {
        // ServerResultWithDataFunc keeps the whole BaseResult, so the callback sees the server's
        // code as well as the data.
        final Flowable<BaseResult<String>> flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).cancelFkqPatrol(id).map(new ServerResultWithDataFunc<BaseResult<String>>()).onErrorResumeNext(new ErrorToObservableFunction<BaseResult<String>>());
        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestEditState(String recordId, OnModelCallBack<MenuEditState> callBack) {
        // ServerResultFunc unwraps the reply down to the MenuEditState alone.
        final Flowable<MenuEditState> flow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).getFkqPatrolAuthority(recordId).
                map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<MenuEditState>());
        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSavePatrolRecord(FkqPatrolRecordDTO signData, OnModelCallBack<Map<String, Object>> callBack) {
        // Captured before any upload. An empty id marks a new record, and uploadRecord then takes
        // the id from the save reply.
        final String id = signData.getMapid();
        // Each zipWith pairs the single record with one uploaded list, so photos are set first and
        // signatures second. zip subscribes to both upload flows together, so the two kinds of
        // upload may run at the same time. The record is only posted after both lists arrive.
        final Flowable<Map<String, Object>> flow = Flowable.just(signData).
                zipWith(uploadFiles(signData.getPhotos()), FkqPatrolRecordModel::applyPhotos).
                zipWith(uploadFiles(signData.getSurPerSigns()), FkqPatrolRecordModel::applySurPerSigns).
                flatMap(fkqPatrolRecordDTO -> uploadRecord(id, fkqPatrolRecordDTO));
        return subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    /**
     * Always emits exactly one list. Returning an empty list for null or empty input keeps the
     * zips in requestSavePatrolRecord from completing without an item, which would leave the
     * record unsaved.
     */
    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        } else {
            return Flowable.fromIterable(list)
                    .filter(fileUploadDto -> {
                        if (fileUploadDto.needToUpload()) {
                            return !TextUtils.isEmpty(fileUploadDto.getPath());
                        } else {
                            return true;
                        }
                    })
                    .concatMapEager(fileUploadDto -> {
                        // Uploads run in parallel through concatMapEager, and the returned order
                        // matches the input.
                        if (fileUploadDto.needToUpload()) {
                            // Mutates the same DTO. It gets a fresh mapid only if it had none,
                            // then takes the upload task id as its file id, along with the URL and
                            // file name returned by the upload.
                            return Flowable.just(fileUploadDto).zipWith(BigFileInfo.uploadBigFile(this.getContext(), fileUploadDto.getPath()), (dto, bigFileInfo) -> {
                                if (TextUtils.isEmpty(dto.getMapid())) {
                                    dto.setMapid(UuidUtils.randomEncodedUuid());
                                }
                                dto.setFileId(bigFileInfo.getTaskId());
                                dto.setUrl(bigFileInfo.getUrl());
                                dto.setFileName(bigFileInfo.getFileName());
                                return dto;
                            });
                        } else {
                            return Flowable.just(fileUploadDto);
                        }
                    }).toList().toFlowable();
        }
    }

    /**
     * Replaces the record's photos with the processed list, so any file dropped by the filter is
     * gone from the saved record.
     */
    private static FkqPatrolRecordDTO applyPhotos(FkqPatrolRecordDTO dto, List<FileUploadDto> photos) throws Exception {
        dto.setPhotos(photos);
        return dto;
    }

    /**
     * Does the same as applyPhotos for the signature list.
     */
    private static FkqPatrolRecordDTO applySurPerSigns(FkqPatrolRecordDTO dto, List<FileUploadDto> signs) throws Exception {
        dto.setSurPerSigns(signs);
        return dto;
    }

    /**
     * Serializes the record after the file fields have been filled in, so the saved JSON carries
     * the uploaded file ids.
     */
    private Flowable<Map<String, Object>> uploadRecord(String id, FkqPatrolRecordDTO recordDTO) throws Exception {
        final String jsonValue = gson.toJson(recordDTO);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonValue);
        final Flowable<FkqPatrolRecordDTO> flow1 = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).saveFkqPatrolRecord(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<FkqPatrolRecordDTO>());
        // The permission query starts after the save's reply, using the saved record's id when
        // none was known before.
        return flow1.flatMap(savedRecord -> ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).getFkqPatrolAuthority(TextUtils.isEmpty(id) ? savedRecord.getMapid() : id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<MenuEditState>())
                .map(menuEditState -> {
                    // Callers read the saved record under "form" and its MenuEditState under
                    // "state".
                    Map<String, Object> map = new HashMap<>();
                    map.put("form", savedRecord);
                    map.put("state", menuEditState);
                    return map;
                }));
    }
}
