/*
 * Saves a DhzzC7DTO through saveCollapse after uploading every file it references, and removes one
 * through deleteCollapse by projectId. uploadC7Files threads the record through six zip steps, one
 * for each file list and one for the occurrence list. attachDisasterBody then prepares the nested
 * DhzzC13DTO and its sorted households, and postJson runs only when all of that has emitted. The
 * static setters change the record and its nested objects in place, and uploadFiles,
 * uploadFileIfNeeded and applyUploadResult form the single per-file path that all of them use.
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
import app.contract.DhzzC7EditContract;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 描述：地灾调查C7数据提交Model
 */


public class DhzzC7Model extends DhzzC7Model3 implements DhzzC7EditContract.Model {

    /**
     * Turns the finished record into the JSON sent by postJson.
     */
    private final Gson gson;

    public DhzzC7Model(Context context) {
        super(context);
        gson = new Gson();
    }

    /**
     * The inherited subscribeTo receives the upload-then-post chain and a CallbackSubscriber
     * around the callback; nothing is posted until uploadC7Files emits.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber submitRecord(DhzzC7DTO submitInfo
            , OnModelCallBack<DhzzC7DTO> responseCallback) {
        return subscribeTo(uploadC7Files(submitInfo)
                .flatMap(this::postJson)
                , new CallbackSubscriber<>(responseCallback));
    }

    /**
     * Removal involves no files; only projectId is sent.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber removeRecord(String projectId, OnModelCallBack<BaseResult<String>> responseCallback) {
        return subscribeTo(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://app.example/", DisasterApi.class)
                .deleteCollapse(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(responseCallback));

    }

    /**
     * Stores the uploaded list and returns the same record, the shape zipWith needs for its
     * combiner; the setters below do the same.
     */
    private static DhzzC7DTO setEntirePhotoList(DhzzC7DTO t, List fileUploadDto) throws Exception {
        t.setEntirePhotoList(fileUploadDto);
        return t;
    }

    private static DhzzC13DTO setHouseholdList(DhzzC13DTO t, List dhzzHouseholdDTO) throws Exception {
        t.setHouseholdList(dhzzHouseholdDTO);
        return t;
    }

    private static DhzzC7DTO setGeoFeaturePhotoList(DhzzC7DTO t, List fileUploadDto) throws Exception {
        t.setGeoFeaturePhotoList(fileUploadDto);
        return t;
    }

    private static DhzzC7DTO setPlanImageList(DhzzC7DTO t, List fileUploadDto) throws Exception {
        t.setPlanImageList(fileUploadDto);
        return t;
    }


    private static DhzzC7DTO setSectionalImageList(DhzzC7DTO t, List fileUploadDto) throws Exception {
        t.setSectionalImageList(fileUploadDto);
        return t;
    }

    private static DhzzC7DTO setOccurrenceList(DhzzC7DTO t, List dhzzOccurrenceDTO) throws Exception {
        t.setOccurrenceList(dhzzOccurrenceDTO);
        return t;
    }

    private static DhzzC7DTO setSketchFileList(DhzzC7DTO t, List fileUploadDto) throws Exception {
        t.setSketchFileList(fileUploadDto);
        return t;
    }

    private static DhzzC7DTO setDisasterBody(DhzzC7DTO t, DhzzC13DTO dhzzC13DTO) throws Exception {
        t.setDisasterBody(dhzzC13DTO);
        return t;
    }


    private static DhzzC13DTO setPhotoList(DhzzC13DTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }

    private static DhzzHouseholdDTO setPhotoList(DhzzHouseholdDTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }

    /**
     * Overload for occurrences, used by prepareOccurrencePhotos.
     */
    private static DhzzOccurrenceDTO setPhotoList(DhzzOccurrenceDTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }

    /**
     * Records without a DisasterBody skip the nested step; otherwise the prepared body is set back
     * on the record before it moves on.
     */
    private Publisher attachDisasterBody(DhzzC7DTO t) throws Exception {
        // 灾情实体
        if (t.getDisasterBody() == null) {
            return Flowable.just(t);
        }
        return Flowable.just(t)
                .zipWith(prepareC13Upload(t.getDisasterBody())
                        , (c7, c13) -> {
                            return setDisasterBody(c7, c13);
                        });

    }

    /**
     * Body photos and households are two zip sources, and the body is emitted once both have
     * produced their one value.
     */
    private Flowable<DhzzC13DTO> prepareC13Upload(DhzzC13DTO c13DTO) {
        return Flowable.just(c13DTO)
                .zipWith(uploadFiles(c13DTO.getPhotoList())
                        , DhzzC7Model::setPhotoList)
                .zipWith(prepareHouseholds(c13DTO.getHouseholdList())
                        , DhzzC7Model::setHouseholdList);
    }

    /**
     * Six zip steps, each fed by a source that emits one list, so the record reaches
     * attachDisasterBody only after every list is ready. A null or empty file list is replaced by
     * a new empty list rather than left null.
     */
    private Flowable<DhzzC7DTO> uploadC7Files(DhzzC7DTO c7DTO) {
        return Flowable.just(c7DTO)
                .zipWith(uploadFiles(c7DTO.getEntirePhotoList())
                        , DhzzC7Model::setEntirePhotoList)
                .zipWith(uploadFiles(c7DTO.getGeoFeaturePhotoList())
                        , DhzzC7Model::setGeoFeaturePhotoList)
                .zipWith(uploadFiles(c7DTO.getPlanImageList())
                        , DhzzC7Model::setPlanImageList)
                .zipWith(uploadFiles(c7DTO.getSectionalImageList())
                        , DhzzC7Model::setSectionalImageList)
                .zipWith(prepareOccurrences(c7DTO.getOccurrenceList())
                        , DhzzC7Model::setOccurrenceList)
                .zipWith(uploadFiles(c7DTO.getSketchFileList())
                        , DhzzC7Model::setSketchFileList)
                .flatMap(this::attachDisasterBody);
    }

    /**
     * Serialises the record after all uploads have written fileId, url and fileName into its
     * entries, and posts it as a UTF-8 JSON body.
     */
    private Publisher postJson(DhzzC7DTO dhzzC7DTO) throws Exception {
        String json = gson.toJson(dhzzC7DTO);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE
                .create(getContext(), "https://app.example/", DisasterApi.class)
                .saveCollapse(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Yields the same household with its photo list replaced by the uploaded result.
     */
    private Flowable<DhzzHouseholdDTO> prepareHouseholdPhotos(DhzzHouseholdDTO householdDTO) throws Exception {
        return Flowable.just(householdDTO)
                .zipWith(uploadFiles(householdDTO.getPhotoList())
                        , DhzzC7Model::setPhotoList);
    }

    /**
     * Treats a missing sortNo as 0 and compares by subtraction. For null against 4 the result is 0
     * - 4 = -4, so the household without a number sorts first.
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
     * Used as a filter: an entry flagged for upload but with an empty path is left out of the
     * resulting list, while entries not flagged are kept whatever their path.
     */
    private static boolean hasValidPath(FileUploadDto fileUploadDto) throws Exception {

        if (fileUploadDto.needToUpload()) {
            return !TextUtils.isEmpty(fileUploadDto.getPath());
        } else {
            return true;
        }
    }

    /**
     * Runs once per uploaded file. An existing mapid is left as it is, while fileId, url and
     * fileName are replaced from the upload result.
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
     * For entries that need no upload this emits the entry itself, so they stay in the list
     * without any request.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto fileUploadDto) throws Exception {
        if (fileUploadDto.needToUpload()) {

            return Flowable.just(fileUploadDto)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), fileUploadDto.getPath(), DisasterApi.class)
                            , DhzzC7Model::applyUploadResult);
        }

        return Flowable.just(fileUploadDto);
    }

    /**
     * Returns the occurrence unchanged when it has no photos, so a null photo list is not turned
     * into an empty one; otherwise its photos go through uploadFiles.
     */
    private Publisher prepareOccurrencePhotos(DhzzOccurrenceDTO occurrenceDTO) throws Exception {
        if (occurrenceDTO.getPhotoList() == null || occurrenceDTO.getPhotoList().isEmpty()) {
            return Flowable.just(occurrenceDTO);
        }

        return Flowable.just(occurrenceDTO)
                .zipWith(uploadFiles(occurrenceDTO.getPhotoList())
                        , DhzzC7Model::setPhotoList);

    }

    private Flowable<List<DhzzHouseholdDTO>> prepareHouseholds(List<DhzzHouseholdDTO> households) {
        // A null or empty household list yields one empty list, which the zip in prepareC13Upload
        // still needs in order to emit.
        if (households == null || households.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // Households may come out of flatMap in the order they finish; toSortedList restores
        // sortNo order.
        return Flowable.fromIterable(households)
                .flatMap(this::prepareHouseholdPhotos)
                .toSortedList(DhzzC7Model::compareSortNo)
                .toFlowable();
    }

    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> entrance) {
        if (entrance == null || entrance.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // Eager subscription lets uploads overlap, while concatMapEager still emits them in list
        // order for toList.
        return Flowable.fromIterable(entrance)
                .filter(DhzzC7Model::hasValidPath)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList()
                .toFlowable();
    }

    private Flowable<List<DhzzOccurrenceDTO>> prepareOccurrences(List<DhzzOccurrenceDTO> list) {

        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // Keeps occurrences in input order; no sorting is applied, unlike the household list.
        return Flowable.fromIterable(list)
                .concatMapEager(this::prepareOccurrencePhotos)
                .toList()
                .toFlowable();

    }
}
