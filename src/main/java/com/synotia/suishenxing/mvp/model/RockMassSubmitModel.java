/*
 * Saves a main rock mass survey after uploading the photos in it, and deletes surveys by a request
 * body string. uploadAllPhotos zips the record with four top-level photo lists and two nested
 * lists. In the rock mass list, each entry uploads its strlPhoto list; in the lonRock list, each
 * entry uploads two photo lists. postRockMass then sends the updated record as JSON. Every file
 * list goes through uploadFiles, which drops entries that need upload but lack a path and copies
 * each upload result back into the entry. The setters change the record in place, so the caller's
 * DTO ends up holding the uploaded lists.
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
import com.synotia.suishenxing.beans.wyt.LonRockDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.RockMassDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.MainRockMassEditContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 岩体编辑 {@link app.contract.MainRockMassEditContract.Model}
 */
public class RockMassSubmitModel extends RockMassModel2 implements MainRockMassEditContract.Model {

    /**
     * One Gson instance, reused by postRockMass for each save.
     */
    private final Gson gson = new Gson();

    public RockMassSubmitModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber submitRockMass(MainRockMassDTO rockMassDTO, OnModelCallBack<MainRockMassDTO> callBack) {
        // The save request is created inside flatMap, so it goes out only after every upload has
        // emitted. An error or empty result from any upload ends the chain with no save.
        return subscribeTo(uploadAllPhotos(rockMassDTO).flatMap(this::postRockMass), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber removeRockMass(String body, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                .deleteMainRockMassSurvey(body)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }

    private Flowable<MainRockMassDTO> uploadAllPhotos(MainRockMassDTO rockMassDTO) {
        // All six upload sources are created here and subscribed together when the chain starts. A
        // null or empty list on the record comes back as a new empty list and is set on it that
        // way.
        return Flowable.just(rockMassDTO)
                .zipWith(uploadFiles(rockMassDTO.getThObjectPho()), RockMassSubmitModel::attachThObjectPhoto)
                .zipWith(uploadFiles(rockMassDTO.getSlopePhoto()), RockMassSubmitModel::attachSlopePhoto)
                .zipWith(uploadFiles(rockMassDTO.getMicrocosmicPhoto()), RockMassSubmitModel::attachMicrocosmicPhoto)
                .zipWith(uploadFiles(rockMassDTO.getSurSitPhoto()), RockMassSubmitModel::attachSurSitPhoto)
                .zipWith(uploadRockMasses(rockMassDTO.getRockMassList()), RockMassSubmitModel::attachRockMassList)
                .zipWith(uploadLonRocks(rockMassDTO.getLonRockList()), RockMassSubmitModel::attachLonRockList);
    }

    private Publisher<MainRockMassDTO> postRockMass(MainRockMassDTO rockMassDTO) throws Exception {
        // Serialized only after the zips have set the uploaded lists, so the JSON holds the file
        // ids, URLs and names from applyUploadResult.
        String body = gson.toJson(rockMassDTO);
        RequestBody req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                .saveMainRockMassSurvey(req)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable<List<RockMassDTO>> uploadRockMasses(final List<RockMassDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager runs the uploads together but emits results in input order, so the
        // collected list keeps the order of the original list.
        return Flowable.fromIterable(list)
                .concatMapEager(this::uploadRockMass)
                .toList()
                .toFlowable();
    }

    private Publisher<RockMassDTO> uploadRockMass(RockMassDTO strlPhotoList) throws Exception {
        // A rock mass with a null or empty strlPhoto list is passed on as is, so a null list stays
        // null. Otherwise the uploaded list replaces it.
        if (strlPhotoList.getStrlPhoto() == null || strlPhotoList.getStrlPhoto().isEmpty()) {
            return Flowable.just(strlPhotoList);
        }
        return Flowable.just(strlPhotoList).zipWith(uploadFiles(strlPhotoList.getStrlPhoto()), RockMassSubmitModel::attachStrlPhoto);
    }

    private Flowable<List<LonRockDTO>> uploadLonRocks(final List<LonRockDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .concatMapEager(this::uploadLonRock)
                .toList()
                .toFlowable();
    }

    private Publisher<LonRockDTO> uploadLonRock(LonRockDTO lonRockDTO) throws Exception {
        // Both photo lists are always replaced, so unlike uploadRockMass a null list here becomes
        // an empty one. The entry is emitted once both uploads have returned.
        return Flowable.just(lonRockDTO)
                .zipWith(uploadFiles(lonRockDTO.getLonRockPhoto()), RockMassSubmitModel::attachLonRockPhoto)
                .zipWith(uploadFiles(lonRockDTO.getRuDefLonRockPhoto()), RockMassSubmitModel::attachRuDefLonRockPhoto);
    }

    private Flowable<List<FileUploadDto>> uploadFiles(final List<FileUploadDto> fileUploadDTOList) {
        if (fileUploadDTOList == null || fileUploadDTOList.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // concatMapEager keeps the input order, and entries removed by the filter are gone from
        // the list that replaces the field.
        return Flowable.fromIterable(fileUploadDTOList)
                .filter(RockMassSubmitModel::isReadyToUpload)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList() // collect所有上传结果到一个列表里面
                .toFlowable();
    }

    private Flowable<FileUploadDto> uploadFileIfNeeded(FileUploadDto dto) throws Exception {
        if (dto.needToUpload()) {
            // Uses the two-argument uploadBigFile, with no API class, and zips its single result
            // into the entry. Entries that do not need uploading are emitted unchanged.
            return Flowable.just(dto).zipWith(BigFileInfo.uploadBigFile(getContext(), dto.getPath()), RockMassSubmitModel::applyUploadResult);
        }
        return Flowable.just(dto);
    }

    private static boolean isReadyToUpload(FileUploadDto dto) throws Exception {
        // Entries with nothing to upload are always kept. An entry that needs uploading is kept
        // only with a non-null, non-empty path.
        if (dto.needToUpload()) {
            return !TextUtils.isEmpty(dto.getPath());
        }
        return true;
    }

    private static MainRockMassDTO attachThObjectPhoto(MainRockMassDTO mainRockMassDTO, List<FileUploadDto> files) throws Exception {
        mainRockMassDTO.setThObjectPho(files);
        return mainRockMassDTO;
    }

    private static MainRockMassDTO attachSlopePhoto(MainRockMassDTO mainRockMassDTO, List<FileUploadDto> files) throws Exception {
        mainRockMassDTO.setSlopePhoto(files);
        return mainRockMassDTO;
    }

    private static MainRockMassDTO attachMicrocosmicPhoto(MainRockMassDTO mainRockMassDTO, List<FileUploadDto> files) throws Exception {
        mainRockMassDTO.setMicrocosmicPhoto(files);
        return mainRockMassDTO;
    }

    private static MainRockMassDTO attachSurSitPhoto(MainRockMassDTO mainRockMassDTO, List<FileUploadDto> files) throws Exception {
        mainRockMassDTO.setSurSitPhoto(files);
        return mainRockMassDTO;
    }

    private static MainRockMassDTO attachRockMassList(MainRockMassDTO mainRockMassDTO, List<RockMassDTO> files) throws Exception {
        mainRockMassDTO.setRockMassList(files);
        return mainRockMassDTO;
    }

    private static MainRockMassDTO attachLonRockList(MainRockMassDTO mainRockMassDTO, List<LonRockDTO> list) throws Exception {
        mainRockMassDTO.setLonRockList(list);
        return mainRockMassDTO;
    }

    private static LonRockDTO attachLonRockPhoto(LonRockDTO lonRockDTO, List<FileUploadDto> files) throws Exception {
        lonRockDTO.setLonRockPhoto(files);
        return lonRockDTO;
    }

    private static LonRockDTO attachRuDefLonRockPhoto(LonRockDTO lonRockDTO, List<FileUploadDto> files) throws Exception {
        lonRockDTO.setRuDefLonRockPhoto(files);
        return lonRockDTO;
    }

    private static RockMassDTO attachStrlPhoto(RockMassDTO rockMassDTO, List<FileUploadDto> files) throws Exception {
        rockMassDTO.setStrlPhoto(files);
        return rockMassDTO;
    }

    private static FileUploadDto applyUploadResult(FileUploadDto dto, BigFileInfo bigFileInfo) throws Exception {
        // A null or empty mapid is given a fresh encoded UUID, and an existing one is kept. The
        // task id is stored as the file id, along with the URL and file name.
        if (TextUtils.isEmpty(dto.getMapid())) {
            dto.setMapid(UuidUtils.randomEncodedUuid());
        }
        dto.setFileId(bigFileInfo.getTaskId());
        dto.setUrl(bigFileInfo.getUrl());
        dto.setFileName(bigFileInfo.getFileName());
        return dto;
    }
}
