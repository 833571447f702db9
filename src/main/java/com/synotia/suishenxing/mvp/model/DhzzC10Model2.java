/*
 * Saves a DhzzC10DTO by uploading every file it references and then posting the whole record as
 * JSON, and deletes a record by id. prepareC10Upload zips the record with the result of each of
 * its file lists. attachDisasterBody then does the same for the nested DhzzC13DTO and its
 * households, and only after that does postC10Json run. The zip functions change and return the
 * same DTO, so the caller's object is the one filled with upload results and sent.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.welbefen.app.utils.uuid.UuidUtils;
import app.contract.DhzzC10EditContract;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 描述：地灾调查C10数据提交Model
 */
public class DhzzC10Model2 extends DhzzC10Model implements DhzzC10EditContract.DhzzC10EditModel {

    /**
     * Used only by postC10Json to serialise the prepared record.
     */
    private final Gson gson;

    public DhzzC10Model2(Context context) {
        super(context);
        gson = new Gson();
    }

    /**
     * flatMap calls postC10Json only after prepareC10Upload has emitted the filled record, so no
     * JSON is sent before the uploads finish.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestSaveRecord(DhzzC10DTO record
            , OnModelCallBack<DhzzC10DTO> callBack) {
        return subscribeTo(prepareC10Upload(record)
                .flatMap(this::postC10Json)
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Deletion needs no upload step; the server reply is mapped straight for the callback.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestDeleteRecord(String current
            , OnModelCallBack<BaseResult<String>> callback) {
        return subscribeTo(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://app.example/", DisasterApi.class)
                .deleteSink(current)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callback));
    }


    /**
     * Each zipWith pairs the one record with the one list from an uploadFiles call and writes that
     * list back, so a null source list becomes an empty list in the posted JSON. Every source
     * emits once, so the record moves on only after all four lists are done.
     */
    private Flowable<DhzzC10DTO> prepareC10Upload(DhzzC10DTO c10DTO) {


        return Flowable.just(c10DTO)
                .zipWith(uploadFiles(c10DTO.getEntirePhotoList())
                        , DhzzC10Model2::setEntirePhotoList)
                .zipWith(uploadFiles(c10DTO.getCrackPhotoList())
                        , DhzzC10Model2::setCrackPhotoList)
                .zipWith(uploadFiles(c10DTO.getPlanImageList())
                        , DhzzC10Model2::setPlanImageList)
                .zipWith(uploadFiles(c10DTO.getSketchFileList())
                        , DhzzC10Model2::setSketchFileList)
                .flatMap(this::attachDisasterBody);
    }


    private Flowable<DhzzC13DTO> prepareC13Upload(DhzzC13DTO c13DTO) {

        return Flowable.just(c13DTO)
                .zipWith(uploadFiles(c13DTO.getPhotoList())
                        , DhzzC10Model2::setPhotoList)
                .zipWith(prepareHouseholds(c13DTO.getHouseholdList())
                        , DhzzC10Model2::setHouseholdList);
    }

    /**
     * Zip callback that stores the list and returns the same record, so the next zipWith keeps
     * building on it; the setters below work the same way.
     */
    private static DhzzC10DTO setEntirePhotoList(DhzzC10DTO t, List fileUploadDto) throws Exception {
        t.setEntirePhotoList(fileUploadDto);
        return t;
    }

    private static DhzzC10DTO setCrackPhotoList(DhzzC10DTO t, List fileUploadDto) throws Exception {
        t.setCrackPhotoList(fileUploadDto);
        return t;
    }

    private static DhzzC10DTO setPlanImageList(DhzzC10DTO t, List fileUploadDto) throws Exception {
        t.setPlanImageList(fileUploadDto);
        return t;
    }

    private static DhzzC10DTO setSketchFileList(DhzzC10DTO t, List fileUploadDto) throws Exception {
        t.setSketchFileList(fileUploadDto);
        return t;
    }

    private static DhzzC10DTO setDisasterBody(DhzzC10DTO t, DhzzC13DTO dhzzC13DTO) throws Exception {
        t.setDisasterBody(dhzzC13DTO);
        return t;
    }

    private static DhzzC13DTO setPhotoList(DhzzC13DTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }


    private static DhzzC13DTO setHouseholdList(DhzzC13DTO t, List dhzzHouseholdDTO) throws Exception {
        t.setHouseholdList(dhzzHouseholdDTO);
        return t;
    }

    private static DhzzHouseholdDTO setPhotoList(DhzzHouseholdDTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }

    /**
     * A record without a DisasterBody passes through unchanged; otherwise the body's photos and
     * households are prepared before the record continues.
     */
    private Publisher attachDisasterBody(DhzzC10DTO t) throws Exception {
        // 灾情实体
        if (t.getDisasterBody() == null) {
            return Flowable.just(t);
        }
        return Flowable.just(t)
                .zipWith(prepareC13Upload(t.getDisasterBody())
                        , (c10, c13) -> {
                            return setDisasterBody(c10, c13);
                        });

    }

    /**
     * Runs after the uploads, so the JSON carries the fileId, url and fileName written by
     * applyUploadResult; it is posted as a UTF-8 JSON body.
     */
    private Publisher postC10Json(DhzzC10DTO dhzzC10DTO) throws Exception {

        String json = gson.toJson(dhzzC10DTO);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        return ApiServiceFactory.INSTANCE
                .create(getContext(), "https://app.example/", DisasterApi.class)
                .saveSink(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable<DhzzHouseholdDTO> prepareHouseholdPhotos(DhzzHouseholdDTO householdDTO) throws Exception {
        return Flowable.just(householdDTO)
                .zipWith(uploadFiles(householdDTO.getPhotoList())
                        , DhzzC10Model2::setPhotoList);
    }

    /**
     * Sorts ascending by sortNo, with a missing value counting as 0. For sortNo 3 against null the
     * result is 3 - 0 = 3, so the first household goes after the second.
     */
    private static int compareSortNo(
            DhzzHouseholdDTO o1,
            DhzzHouseholdDTO o2) {
        Integer sortNo1 = o1.getSortNo();
        if (sortNo1 == null) {
            sortNo1 = 0;
        }
        Integer sortNo2 = o2.getSortNo();
        if (sortNo2 == null) {
            sortNo2 = 0;
        }
        return sortNo1 - sortNo2;
    }

    /**
     * An entry that needs uploading is kept only if it has a path; all other entries are kept.
     * With three photos where one needs uploading but has an empty path, the list written back
     * holds two.
     */
    private static boolean hasValidPath(FileUploadDto fileUploadDto) throws Exception {

        if (fileUploadDto.needToUpload()) {
            return !TextUtils.isEmpty(fileUploadDto.getPath());
        } else {
            return true;
        }
    }

    /**
     * A mapid is generated only when the entry has none, so an existing one survives; the upload's
     * taskId becomes the fileId.
     */
    private static FileUploadDto applyUploadResult(FileUploadDto fileUploadDto, BigFileInfo result) throws Exception {
        if (TextUtils.isEmpty(fileUploadDto.getMapid())) {
            fileUploadDto.setMapid(UuidUtils.randomEncodedUuid());
        }
        fileUploadDto.setFileId(result.getTaskId());
        fileUploadDto.setUrl(result.getUrl());
        fileUploadDto.setFileName(result.getFileName());
        return fileUploadDto;
    }

    /**
     * Entries that need no upload are emitted unchanged and start no BigFileInfo.uploadBigFile
     * call.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto fileUploadDto) throws Exception {
        if (fileUploadDto.needToUpload()) {

            return Flowable.just(fileUploadDto)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), fileUploadDto.getPath(), DisasterApi.class)
                            , DhzzC10Model2::applyUploadResult);
        }

        return Flowable.just(fileUploadDto);
    }

    /*----------------------公用方法--------------------------------------------------------------*/

    private Flowable<List<DhzzHouseholdDTO>> prepareHouseholds(List<DhzzHouseholdDTO> households) {
        if (households == null || households.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // flatMap may emit households in the order their uploads finish, so toSortedList puts them
        // back in sortNo order.
        return Flowable.fromIterable(households)
                .flatMap(this::prepareHouseholdPhotos)
                .toSortedList(DhzzC10Model2::compareSortNo)
                .toFlowable();
    }

    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> entrance) {
        if (entrance == null || entrance.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // concatMapEager may run uploads at once yet emits results in input order, and toList
        // gathers them into the one list the zip expects.
        return Flowable.fromIterable(entrance)
                .filter(DhzzC10Model2::hasValidPath)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList()
                .toFlowable();
    }
}
