/*
 * Saves a C6 landslide record after uploading all files it holds, and deletes one by object id.
 * uploadC6Files zips the record with six upload results: five plain file lists plus the occurrence
 * list, where each occurrence uploads its own photos. Once those are set, submitC6Body does the
 * same for an embedded C13 disaster body, if there is one, covering its photos and each
 * household's photos. postC6 then sends the whole record as JSON. Every file list goes through
 * uploadFileList, which drops unusable entries and copies each upload result back into the entry.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzC6EditContract;

/**
 * {@link app.contract.DhzzC6EditContract.DhzzC6EditModel}的实现。
 */
public class DhzzC6Model2 extends DhzzC6Model implements DhzzC6EditContract.DhzzC6EditModel {
    /**
     * One Gson instance, reused by postC6 for every save.
     */
    private final Gson gson = new Gson();

    public DhzzC6Model2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDeleteRecord(String objectId, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                .deleteLandslide(objectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSaveRecord(DhzzC6DTO recordBody, OnModelCallBack<DhzzC6DTO> callBack) {
        // postC6 runs only after the full upload chain emits. A failing or empty upload anywhere,
        // including in the embedded disaster body, stops the save before any request goes out.
        return subscribeTo(uploadC6Files(recordBody).flatMap(this::postC6), new CallbackSubscriber<>(callBack));
    }

    private Flowable<DhzzC6DTO> uploadC6Files(DhzzC6DTO recordBody) {
        // All six sources are created now and subscribed together when the chain starts, and the
        // record passes on only when each has emitted its list. A null or empty list comes back as
        // a new empty list, so the saved JSON holds empty lists where those fields were null.
        return Flowable.just(recordBody)
                .zipWith(uploadFileList(recordBody.getEntirePhotoList()), DhzzC6Model2::attachEntirePhotos)
                .zipWith(uploadFileList(recordBody.getGeoFeaturePhotoList()), DhzzC6Model2::attachGeoFeaturePhotos)
                // 分布图
                .zipWith(uploadFileList(recordBody.getPlanImageList()), DhzzC6Model2::attachPlanImages)
                // 剖面图
                .zipWith(uploadFileList(recordBody.getSectionalImageList()), DhzzC6Model2::attachSectionalImages)
                // 地质灾害发生概况
                .zipWith(uploadOccurrenceList(recordBody.getOccurrenceList()), DhzzC6Model2::attachOccurrences)
                .zipWith(uploadFileList(recordBody.getSketchFileList()), DhzzC6Model2::attachSketchFiles)
                .flatMap(this::submitC6Body);
    }

    /**
     * Runs inside flatMap, so the disaster body is read only after the six C6 uploads are done.
     * With no body, the record passes through unchanged and no C13 upload happens.
     */
    private Publisher<DhzzC6DTO> submitC6Body(DhzzC6DTO c6DTO) throws Exception {
        if (c6DTO.getDisasterBody() == null) {
            return Flowable.just(c6DTO);
        }
        return Flowable.just(c6DTO).zipWith(uploadC13Files(c6DTO.getDisasterBody()), DhzzC6Model2::attachDisasterBody);
    }

    private Flowable<DhzzC13DTO> uploadC13Files(DhzzC13DTO dto) {
        // Follows the same steps as a C13 save: the body's photos and its household list, each
        // household with its photos, are uploaded and set back on the same DhzzC13DTO.
        return Flowable.just(dto)
                // 现状照片
                .zipWith(uploadFileList(dto.getPhotoList()), DhzzC6Model2::attachPhotoList)

                // 居住户信息
                .zipWith(uploadHouseholdList(dto.getHouseholdList()), DhzzC6Model2::attachHouseholdList);
    }

    private Publisher<DhzzC6DTO> postC6(DhzzC6DTO dto) throws Exception {
        // The JSON is built after every zip has set its uploaded list, so it carries the file ids,
        // URLs and names written by applyUploadResult.
        String body = gson.toJson(dto);
        RequestBody req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                .saveLandslide(req)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable<List<DhzzHouseholdDTO>> uploadHouseholdList(List<DhzzHouseholdDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // flatMap emits households in the order their uploads finish, not in input order.
        // toSortedList puts them back in ascending sortNo before they replace the list.
        return Flowable.fromIterable(list)
                .flatMap(this::uploadHouseholdFiles)
                .toSortedList(DhzzC6Model2::compareSortNo) // 重新按照sortNo升序排列
                .toFlowable();
    }

    private Flowable<DhzzHouseholdDTO> uploadHouseholdFiles(DhzzHouseholdDTO dto) throws Exception {
        return Flowable.just(dto).zipWith(uploadFileList(dto.getPhotoList()), DhzzC6Model2::attachHouseholdPhotos);
    }

    /**
     * A null sortNo counts as 0. Comparing sortNo 2 with null gives 2 - 0 = 2, so the household
     * with null comes first.
     */
    private static int compareSortNo(DhzzHouseholdDTO self, DhzzHouseholdDTO other) {
        int sortI = self.getSortNo() == null ? 0 : self.getSortNo();
        int sortOther = other.getSortNo() == null ? 0 : other.getSortNo();
        return sortI - sortOther;
    }

    private Flowable<List<FileUploadDto>> uploadFileList(final List<FileUploadDto> fileUploadDTOList) {
        if (fileUploadDTOList == null || fileUploadDTOList.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // The returned list replaces the original field, so filtered entries are removed from the
        // saved record. The order follows the input.
        return Flowable.fromIterable(fileUploadDTOList)
                // 过滤掉需要上传但没有本地路径的文件
                .filter(DhzzC6Model2::isReadyToUpload)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList() // collect所有上传结果到一个列表里面
                .toFlowable();
    }

    /**
     * Unlike uploadFileList, nothing is filtered here and every occurrence is kept. concatMapEager
     * subscribes to their photo uploads together but keeps the input order.
     */
    private Flowable<List<DhzzOccurrenceDTO>> uploadOccurrenceList(final List<DhzzOccurrenceDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .concatMapEager(this::uploadOccurrence)
                .toList()
                .toFlowable();
    }

    private Publisher<DhzzOccurrenceDTO> uploadOccurrence(DhzzOccurrenceDTO dto) throws Exception {
        // An occurrence with a null or empty photo list is passed on as is, so that field stays
        // null instead of becoming an empty list. Otherwise the uploaded list replaces it.
        if (dto.getPhotoList() == null || dto.getPhotoList().isEmpty()) {
            return Flowable.just(dto);
        }
        return Flowable.just(dto).zipWith(uploadFileList(dto.getPhotoList()), DhzzC6Model2::attachOccurrencePhotos);
    }

    private Flowable<FileUploadDto> uploadFileIfNeeded(FileUploadDto fileInfo) throws Exception {
        // An entry that needs uploading waits for the big-file upload of its path and then takes
        // its results. The others are emitted untouched and make no request.
        if (fileInfo.needToUpload()) {
            return Flowable.just(fileInfo)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), fileInfo.getPath(), DisasterApi.class), DhzzC6Model2::applyUploadResult);
        }
        return Flowable.just(fileInfo);
    }

    private static boolean isReadyToUpload(FileUploadDto dto) throws Exception {
        // Entries that do not need uploading are always kept. One that needs uploading is kept
        // only when its path is non-null and non-empty.
        if (dto.needToUpload()) {
            return !TextUtils.isEmpty(dto.getPath());
        }
        return true;
    }

    private static FileUploadDto applyUploadResult(FileUploadDto dto, BigFileInfo bigFileInfo) throws Exception {
        // A null or empty mapid is filled with a new encoded UUID, and an existing one is kept.
        // The upload task id is stored as the file id, together with the returned URL and file
        // name.
        if (TextUtils.isEmpty(dto.getMapid())) {
            dto.setMapid(UuidUtils.randomEncodedUuid());
        }
        dto.setFileId(bigFileInfo.getTaskId());
        dto.setUrl(bigFileInfo.getUrl());
        dto.setFileName(bigFileInfo.getFileName());
        return dto;
    }

    /**
     * 上传**地灾基本信息**域的内容
     */
    private static DhzzC6DTO attachEntirePhotos(DhzzC6DTO dhzzC6DTO, List<FileUploadDto> entirePhotoList) throws Exception {
        dhzzC6DTO.setEntirePhotoList(entirePhotoList);
        return dhzzC6DTO;
    }

    private static DhzzC13DTO attachPhotoList(DhzzC13DTO dhzzC13DTO, List<FileUploadDto> photoList) throws Exception {
        dhzzC13DTO.setPhotoList(photoList);
        return dhzzC13DTO;
    }

    /**
     * 上传**地质灾害基本体征**域的内容
     */
    private static DhzzC6DTO attachGeoFeaturePhotos(DhzzC6DTO c6DTO, List<FileUploadDto> geoFeaturePhotoList) throws Exception {
        c6DTO.setGeoFeaturePhotoList(geoFeaturePhotoList);
        return c6DTO;
    }

    /**
     * 上传**分布图**域的内容
     */
    private static DhzzC6DTO attachPlanImages(DhzzC6DTO recordBody, List<FileUploadDto> planImageList) throws Exception {
        recordBody.setPlanImageList(planImageList);
        return recordBody;
    }

    /**
     * 上传**剖面图**域的内容
     */
    private static DhzzC6DTO attachSectionalImages(DhzzC6DTO recordBody, List<FileUploadDto> sectionalImageList) throws Exception {
        recordBody.setSectionalImageList(sectionalImageList);
        return recordBody;
    }

    /**
     * 上传**地质灾害发生情况**域的内容
     */
    private static DhzzC6DTO attachOccurrences(DhzzC6DTO recordBody, List<DhzzOccurrenceDTO> occurrenceList) throws Exception {
        recordBody.setOccurrenceList(occurrenceList);
        return recordBody;
    }

    /**
     * 上传**地质灾害现场简图**域的内容
     */
    private static DhzzC6DTO attachSketchFiles(DhzzC6DTO recordBody, List<FileUploadDto> sketchFileList) throws Exception {
        recordBody.setSketchFileList(sketchFileList);
        return recordBody;
    }

    private static DhzzC6DTO attachDisasterBody(DhzzC6DTO recordBody, DhzzC13DTO c13DTO) throws Exception {
        // Sets back the same C13 object whose photo and household lists uploadC13Files has already
        // replaced.
        recordBody.setDisasterBody(c13DTO);
        return recordBody;
    }

    private static DhzzC13DTO attachHouseholdList(DhzzC13DTO dhzzC13DTO, List<DhzzHouseholdDTO> list) throws Exception {
        dhzzC13DTO.setHouseholdList(list);
        return dhzzC13DTO;
    }

    private static DhzzHouseholdDTO attachHouseholdPhotos(DhzzHouseholdDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }

    private static DhzzOccurrenceDTO attachOccurrencePhotos(DhzzOccurrenceDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }
}
