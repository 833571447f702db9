/*
 * Saves a risk patrol record after uploading its attachments, and offers the cancel and permission
 * requests for such records. requestRecord passes the record through uploadAttachments, where
 * uploadAll uploads the photos and then the surPerSigns files one at a time and writes each file's
 * id, URL and name back. postRecord then saves the record and fetches its edit permissions,
 * zipping both results into a map with "form" and "state" keys.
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
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.RiskPatrolRecordContract;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class RiskPatrolModel extends RiskPatrolModel3 implements RiskPatrolRecordContract.Model {
    /**
     * One Gson instance is reused for every record body that postRecord serializes.
     */
    private final Gson gson = new Gson();

    public RiskPatrolModel(Context context) {
        super(context);
    }

    private Flowable<RiskPatrolRecordDTO> uploadAttachments(RiskPatrolRecordDTO dto) {
        // Both zips act on the same dto object. Each step replaces one attachment list with its
        // uploaded version and passes the record on, so the record is emitted only after both
        // lists have finished.
        return Flowable.just(dto)
                .zipWith(this.uploadAll(dto.getPhotos()), (record, list) -> {
                    record.setPhotos(list);
                    return record;
                })
                .zipWith(this.uploadAll(dto.getSurPerSigns()), (record, list) -> {
                    record.setSurPerSigns(list);
                    return record;
                });
    }

    /**
     * "form" holds the saved record and "state" holds the MenuEditState itself, not a Pair.
     */
    private static Map buildResultMap(RiskPatrolRecordDTO dto, MenuEditState state) throws Exception {
        Map result = new HashMap<>();
        result.put("form", dto);
        result.put("state", state);
        return result;
    }

    private Publisher postRecord(String fidldno, String recordId, RiskPatrolRecordDTO dto) throws Exception {
        String json = this.gson.toJson(dto);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        ApiServiceFactory apiServiceFactory = ApiServiceFactory.INSTANCE;
        // The record returned by saveRiskPatrolRecord is zipped with the authority for fidldno and
        // recordId, so a failure in either request fails the whole result.
        return apiServiceFactory.create(this.getContext(), "https://api.example/", SuishenxingApi.class).saveRiskPatrolRecord(body).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>()).zipWith(apiServiceFactory.create(this.getContext(), "https://api.example/", SuishenxingApi.class).getRiskPatrolAuthority(fidldno, recordId).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>()), new BiFunction<RiskPatrolRecordDTO, MenuEditState, Map<String, Object>>(){

            @Override
            public Map<String, Object> apply(RiskPatrolRecordDTO record, MenuEditState menuEditState) throws Exception {
                return RiskPatrolModel.buildResultMap(record, menuEditState);
            }
        });
    }

    /**
     * Files that need no upload always pass; files that need one pass only if they have a
     * non-empty local path.
     */
    private static boolean isReadyForUpload(FileUploadDto fileUploadDto) throws Exception {
        if (fileUploadDto.needToUpload()) {
            return !TextUtils.isEmpty(fileUploadDto.getPath());
        }
        return true;
    }

    private static FileUploadDto applyUploadResult(FileUploadDto fileUploadDto, BigFileInfo bigFileInfo) throws Exception {
        // An existing mapid is kept, and only a null or empty one gets a fresh random id.
        if (TextUtils.isEmpty(fileUploadDto.getMapid())) {
            fileUploadDto.setMapid(UuidUtils.randomEncodedUuid());
        }
        // The upload's task id becomes the file id, and the URL and file name are taken from the
        // upload result.
        fileUploadDto.setFileId(bigFileInfo.getTaskId());
        fileUploadDto.setUrl(bigFileInfo.getUrl());
        fileUploadDto.setFileName(bigFileInfo.getFileName());
        return fileUploadDto;
    }

    private Flowable uploadFile(FileUploadDto fileUploadDto) throws Exception {
        if (fileUploadDto.needToUpload()) {
            return Flowable.just(fileUploadDto).zipWith(BigFileInfo.uploadBigFile(this.getContext(), fileUploadDto.getPath()), new BiFunction<FileUploadDto, BigFileInfo, FileUploadDto>(){

                @Override
                public FileUploadDto apply(FileUploadDto fileUploadDto, BigFileInfo bigFileInfo) throws Exception {
                    return RiskPatrolModel.applyUploadResult(fileUploadDto, bigFileInfo);
                }
            });
        }
        // Files that need no upload pass through unchanged.
        return Flowable.just(fileUploadDto);
    }

    // Uploads the files that still need it; files marked for upload without a local path are skipped
    private Flowable<List<FileUploadDto>> uploadAll(List<FileUploadDto> list) {
        // A null or empty list becomes an empty list, so after uploadAttachments the record's
        // attachment lists are never null.
        if (list != null && !list.isEmpty()) {
            // Filtered-out files are dropped from the result. concatMap uploads the remaining
            // files one after another and keeps their order, so [a, b without a path, c] yields
            // [a', c'].
            return Flowable.fromIterable(list).filter(new Predicate<FileUploadDto>(){

                @Override
                public boolean test(FileUploadDto fileUploadDto) throws Exception {
                    return RiskPatrolModel.isReadyForUpload(fileUploadDto);
                }
            }).concatMap(new Function<FileUploadDto, Publisher<FileUploadDto>>(){

                @Override
                public Publisher<FileUploadDto> apply(FileUploadDto fileUploadDto) throws Exception {
                    return RiskPatrolModel.this.uploadFile(fileUploadDto);
                }
            }).toList().toFlowable();
        }
        return Flowable.just(new ArrayList<>());
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestToken(String fidldno, String recordId, OnModelCallBack<BaseResult<String>> onModelCallBack) {
        // Cancels the patrol record identified by fidldno and recordId; the callback receives the
        // full BaseResult.
        Flowable<BaseResult<String>> flowable = ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class).cancelRiskPatrol(fidldno, recordId).map(new ServerResultWithDataFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
        return this.subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestState(String fidldno, String recordId, OnModelCallBack<MenuEditState> onModelCallBack) {
        // Fetches only the record's edit permissions, without saving anything.
        Flowable<MenuEditState> flowable = ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class).getRiskPatrolAuthority(fidldno, recordId).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
        return this.subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestRecord(RiskPatrolRecordDTO dto, OnModelCallBack<Map<String, Object>> onModelCallBack) {
        // The ids are read before uploading. The upload steps change only the attachment lists, so
        // these values still identify the record that postRecord sends.
        final String fidldno = dto.getFidldno();
        final String recordId = dto.getRecordId();
        Flowable<Map<String, Object>> flowable = this.uploadAttachments(dto).flatMap(new Function<RiskPatrolRecordDTO, Publisher<Map<String, Object>>>(){

            @Override
            public Publisher<Map<String, Object>> apply(RiskPatrolRecordDTO record) throws Exception {
                return RiskPatrolModel.this.postRecord(fidldno, recordId, record);
            }
        });
        return this.subscribeTo(flowable, new CallbackSubscriber<>(onModelCallBack));
    }

}
