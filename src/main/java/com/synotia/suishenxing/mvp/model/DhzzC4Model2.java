/*
 * Saves a DhzzC4DTO by uploading the files it references and then posting it as JSON through
 * savePreDisaster, and deletes one by projectId. prepareC4Upload fills, in turn, the photo list,
 * the entire-photo list, the occurrences with their own photos and the sketch files.
 * attachDisasterBody then prepares the nested DhzzC13DTO, and postC4Json runs only after that
 * chain emits. Each step writes its result back onto the same DTO instance and returns it, so the
 * object given to requestSaveDhzzC4 is the one serialised.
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
import app.contract.DhzzC4EditContract;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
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
 * 描述：地灾C4模型
 */
public class DhzzC4Model2 extends DhzzC4Model implements DhzzC4EditContract.Model {

    /**
     * One Gson per model, used by postC4Json once every upload has been written back.
     */
    private final Gson gson;

    public DhzzC4Model2(Context context) {
        super(context);

        gson = new Gson();
    }
    /**
     * flatMap hands postC4Json the record only after prepareC4Upload has emitted it, so uploads
     * and the post run one after the other.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestSaveDhzzC4(DhzzC4DTO c4DTO
            , OnModelCallBack<DhzzC4DTO> onModelCallBack) {

        return subscribeTo(prepareC4Upload(c4DTO)
                .flatMap(this::postC4Json)
                , new CallbackSubscriber<>(onModelCallBack));
    }

    /**
     * Deletes by projectId alone; the callback is typed for the BaseResult<String> that the reply
     * is mapped into.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestDeleteDhzzC4(String projectId
            , OnModelCallBack<BaseResult<String>> onModelCallBack) {

        return subscribeTo(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://app.example/", DisasterApi.class)
                .deletePreDisaster(projectId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(onModelCallBack));

    }


    /**
     * Zip callbacks like this one store an uploaded list and hand back the same DTO, which lets
     * several zipWith steps fill one object in sequence.
     */
    private static DhzzC4DTO setPhotoList(DhzzC4DTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }
    private static DhzzC4DTO setEntirePhotoList(DhzzC4DTO t, List fileUploadDto) throws Exception {
        t.setEntirePhotoList(fileUploadDto);
        return t;
    }

    private static DhzzC4DTO setOccurrenceList(DhzzC4DTO t, List dhzzOccurrenceDTO) throws Exception {
        t.setOccurrenceList(dhzzOccurrenceDTO);
        return t;
    }
    private static DhzzC4DTO setSketchFileList(DhzzC4DTO t, List fileUploadDto) throws Exception {
        t.setSketchFileList(fileUploadDto);
        return t;
    }

    private static DhzzC4DTO setDisasterBody(DhzzC4DTO t, DhzzC13DTO dhzzC13DTO) throws Exception {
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
     * Used by prepareOccurrencePhotos and chosen over the other setPhotoList overloads by its
     * DhzzOccurrenceDTO parameter type.
     */
    private static DhzzOccurrenceDTO setPhotoList(DhzzOccurrenceDTO t, List fileUploadDto) throws Exception {
        t.setPhotoList(fileUploadDto);
        return t;
    }

    private Flowable<DhzzC13DTO> prepareC13Upload(DhzzC13DTO c13DTO) {
        return Flowable.just(c13DTO)
                .zipWith(uploadFiles(c13DTO.getPhotoList())
                        , DhzzC4Model2::setPhotoList)
                .zipWith(prepareHouseholds(c13DTO.getHouseholdList())
                        , DhzzC4Model2::setHouseholdList);
    }

    /**
     * Each zipWith waits for its one list. Occurrences go through prepareOccurrences rather than
     * uploadFiles because each occurrence carries its own photo list. Null file lists come back as
     * empty lists and are written as such.
     */
    private Flowable<DhzzC4DTO> prepareC4Upload(DhzzC4DTO c4DTO) {
        return Flowable.just(c4DTO)
                .zipWith(uploadFiles(c4DTO.getPhotoList())
                        , DhzzC4Model2::setPhotoList)
                .zipWith(uploadFiles(c4DTO.getEntirePhotoList())
                        , DhzzC4Model2::setEntirePhotoList)
                .zipWith(prepareOccurrences(c4DTO.getOccurrenceList())
                        , DhzzC4Model2::setOccurrenceList)
                .zipWith(uploadFiles(c4DTO.getSketchFileList())
                        , DhzzC4Model2::setSketchFileList)
                .flatMap(this::attachDisasterBody);
    }

    /**
     * With no DisasterBody the record is emitted as it is; otherwise the body's photos and
     * households are uploaded first.
     */
    private Publisher attachDisasterBody(DhzzC4DTO t) throws Exception {
        // 灾情实体
        if (t.getDisasterBody() == null) {
            return Flowable.just(t);
        }
        return Flowable.just(t)
                .zipWith(prepareC13Upload(t.getDisasterBody())
                        , (c4, c13) -> {
                            return setDisasterBody(c4, c13);
                        });

    }


    /**
     * Posts the record, now holding upload ids and urls, as a UTF-8 JSON body; its reply is mapped
     * by ServerResultFunc.
     */
    private Publisher postC4Json(DhzzC4DTO dhzzC4DTO) throws Exception {

        String json = gson.toJson(dhzzC4DTO);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        return ApiServiceFactory.INSTANCE
                .create(getContext(), "https://app.example/", DisasterApi.class)
                .savePreDisaster(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Returns the household itself once its photo list has been replaced by the upload result.
     */
    private Flowable<DhzzHouseholdDTO> prepareHouseholdPhotos(DhzzHouseholdDTO householdDTO) throws Exception {
        return Flowable.just(householdDTO)
                .zipWith(uploadFiles(householdDTO.getPhotoList())
                        , DhzzC4Model2::setPhotoList);
    }

    /**
     * A null sortNo counts as 0. For sortNo 2 against 5 the result is 2 - 5 = -3, so the household
     * with 2 comes first.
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
     * Drops entries that need uploading but have an empty path, so they are missing from the list
     * sent to the server; entries needing no upload always pass.
     */
    private static boolean hasValidPath(FileUploadDto fileUploadDto) throws Exception {

        if (fileUploadDto.needToUpload()) {
            return !TextUtils.isEmpty(fileUploadDto.getPath());
        } else {
            return true;
        }
    }

    /**
     * Fills the entry from the upload result: fileId takes the taskId, and url and fileName are
     * overwritten. mapid is set to a new encoded UUID only when it is empty.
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
     * Uploads the file at the entry's path only when needToUpload is true, and merges the result
     * back with applyUploadResult.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto fileUploadDto) throws Exception {
        if (fileUploadDto.needToUpload()) {

            return Flowable.just(fileUploadDto)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), fileUploadDto.getPath(), DisasterApi.class)
                            , DhzzC4Model2::applyUploadResult);
        }

        return Flowable.just(fileUploadDto);
    }

    /**
     * An occurrence with a null or empty photo list is emitted untouched, so a null list stays
     * null here. Lists handled by uploadFiles directly become empty lists instead.
     */
    private Publisher prepareOccurrencePhotos(DhzzOccurrenceDTO occurrenceDTO) throws Exception {
        if (occurrenceDTO.getPhotoList() == null || occurrenceDTO.getPhotoList().isEmpty()) {
            return Flowable.just(occurrenceDTO);
        }

        return Flowable.just(occurrenceDTO)
                .zipWith(uploadFiles(occurrenceDTO.getPhotoList())
                        , DhzzC4Model2::setPhotoList);

    }
    /*----------------------公用方法--------------------------------------------------------------*/

    private Flowable<List<DhzzHouseholdDTO>> prepareHouseholds(List<DhzzHouseholdDTO> households) {
        if (households == null || households.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // flatMap does not keep input order, so households are sorted by sortNo before being
        // emitted as one list.
        return Flowable.fromIterable(households)
                .flatMap(this::prepareHouseholdPhotos)
                .toSortedList(DhzzC4Model2::compareSortNo)
                .toFlowable();
    }

    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> entrance) {
        if (entrance == null || entrance.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // Uploads of one list can overlap under concatMapEager, but the list produced keeps the
        // input order.
        return Flowable.fromIterable(entrance)
                .filter(DhzzC4Model2::hasValidPath)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList()
                .toFlowable();
    }

    private Flowable<List<DhzzOccurrenceDTO>> prepareOccurrences(List<DhzzOccurrenceDTO> list) {

        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // concatMapEager keeps occurrences in their original order; unlike households, they are
        // not re-sorted.
        return Flowable.fromIterable(list)
                .concatMapEager(this::prepareOccurrencePhotos)
                .toList()
                .toFlowable();

    }
}
