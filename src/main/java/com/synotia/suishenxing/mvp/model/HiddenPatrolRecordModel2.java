/*
 * Saves a hidden patrol record after uploading its files, and also serves the cancel call and the
 * edit-permission lookup. requestRecord first replaces the photo and signature lists with their
 * uploaded versions. It then posts the updated record and, through zip, fetches the edit state,
 * combining both into a map under the keys form and state. The DTO and its file items are changed
 * in place, so the caller's object holds the upload results afterwards.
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
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.HiddenPatrolRecordContract;

public class HiddenPatrolRecordModel2 extends HiddenPointModel4 implements HiddenPatrolRecordContract.Model {
    private final Gson gson = new Gson();

    public HiddenPatrolRecordModel2(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber requestRecord(HiddenPatrolRecordDTO item, OnModelCallBack<Map<String, Object>> callBack) {
        // Both ids are read before the uploads start and are later passed to
        // getHiddenPatrolAuthority in submitRecord.
        String fidldno = item.getFidldno();
        String recordId = item.getRecordId();
        return subscribeTo(uploadAttachments(item)
                .flatMap(dto -> submitRecord(fidldno, recordId, dto)), new CallbackSubscriber<Map<String, Object>>(callBack));
    }

    @Override
    public DisposableSubscriber requestToken(String type, String id, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .cancelHiddenPatrol(type, id)
                .map(new ServerResultWithDataFunc<BaseResult<String>>())
                .onErrorResumeNext(new ErrorToObservableFunction<BaseResult<String>>()), new CallbackSubscriber<BaseResult<String>>(callBack));
    }

    @Override
    public DisposableSubscriber requestState(String recordId, String userId, OnModelCallBack<MenuEditState> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .getHiddenPatrolAuthority(recordId, userId)
                .map(new ServerResultFunc<MenuEditState>())
                .onErrorResumeNext(new ErrorToObservableFunction<MenuEditState>()), new CallbackSubscriber<MenuEditState>(callBack));
    }

    /**
     * Each zipWith pairs the single DTO with the single list from uploadAll and stores that list
     * on the DTO. The output therefore emits the same DTO once the photos and the signatures are
     * both done. If an upload errors, the error ends the chain and no record is submitted.
     */
    private Flowable<HiddenPatrolRecordDTO> uploadAttachments(HiddenPatrolRecordDTO baseDto) {
        return Flowable.just(baseDto)
                .zipWith(uploadAll(baseDto.getPhotos()), HiddenPatrolRecordModel2::setPhotos)
                .zipWith(uploadAll(baseDto.getSurPerSigns()), HiddenPatrolRecordModel2::setSurPerSigns);
    }

    private static HiddenPatrolRecordDTO setPhotos(HiddenPatrolRecordDTO dto, List<FileUploadDto> photos) throws Exception {
        dto.setPhotos(photos);
        return dto;
    }

    private static HiddenPatrolRecordDTO setSurPerSigns(HiddenPatrolRecordDTO dto, List<FileUploadDto> surPerSigns) throws Exception {
        dto.setSurPerSigns(surPerSigns);
        return dto;
    }

    private Flowable<List<FileUploadDto>> uploadAll(List<FileUploadDto> list) {
        // An absent or empty list still emits one empty list, because zipWith would otherwise have
        // no value to pair with and the record would never be submitted. A null list thus ends up
        // as an empty list on the DTO.
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // Items marked for upload that have no path are dropped. The list keeps the input order.
        return Flowable.fromIterable(list)
                .filter(HiddenPatrolRecordModel2::isUploadValid)
                .concatMapEager(this::uploadFile)
                .toList()
                .toFlowable();
    }

    /**
     * Items that need no upload always pass. An item needing upload passes only when it has a
     * path; one marked for upload with no path is removed from the list that gets saved.
     */
    private static boolean isUploadValid(FileUploadDto item) throws Exception {
        if (item.needToUpload()) {
            return !TextUtils.isEmpty(item.getPath());
        }
        return true;
    }

    private Flowable uploadFile(FileUploadDto item) throws Exception {
        // A file to upload is paired with the result of BigFileInfo.uploadBigFile and patched by
        // applyUploadInfo. Other files pass through unchanged, keeping their existing ids and
        // URLs.
        if (item.needToUpload()) {
            return Flowable.just(item)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), item.getPath()), HiddenPatrolRecordModel2::applyUploadInfo);
        }
        return Flowable.just(item);
    }

    private static FileUploadDto applyUploadInfo(FileUploadDto item, BigFileInfo info) throws Exception {
        // An existing mapid is kept, and a random one from UuidUtils is assigned only when none is
        // set. After that, taskId becomes fileId, along with the URL and file name.
        if (TextUtils.isEmpty(item.getMapid())) {
            item.setMapid(UuidUtils.randomEncodedUuid());
        }
        item.setFileId(info.getTaskId());
        item.setUrl(info.getUrl());
        item.setFileName(info.getFileName());
        return item;
    }

    private Publisher submitRecord(String fidldno, String recordId, HiddenPatrolRecordDTO dto) throws Exception {
        // The record is serialized here, after uploadAttachments has written the uploaded lists
        // back, so the JSON carries the new file ids and URLs.
        String json = gson.toJson(dto);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // zipWith emits the combined map only after both the save response and the authority
        // lookup have each produced a value.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .saveHiddenPatrolRecord(body)
                .map(new ServerResultFunc<HiddenPatrolRecordDTO>())
                .onErrorResumeNext(new ErrorToObservableFunction<HiddenPatrolRecordDTO>())
                .zipWith(ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                                .getHiddenPatrolAuthority(fidldno, recordId)
                                .map(new ServerResultFunc<MenuEditState>())
                                .onErrorResumeNext(new ErrorToObservableFunction<MenuEditState>()),
                        HiddenPatrolRecordModel2::buildFormMap);
    }

    private static Map buildFormMap(HiddenPatrolRecordDTO dto, MenuEditState state) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("form", dto);
        params.put("state", state);
        return params;
    }
}
