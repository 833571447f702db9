/*
 * Saves a report after first uploading every attached file it references, then deletes reports by
 * id. requestSaveRecord walks the payload's eight attachment lists and its optional disaster body,
 * including nested household, occurrence, cut-fill and damage items. Entries marked as needing
 * upload are sent through BigFileInfo.uploadBigFile, and each stub is filled with the returned id,
 * URL and name. The rebuilt lists are written back into the same DTO instances with the with*
 * setters. Only after all of that is the payload serialized and posted with saveSlop, so the JSON
 * carries the new file references.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzDamageDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC5EditContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DisasterReportModel3 extends DhzzC5Model implements DhzzC5EditContract.DhzzC5EditModel {
    /**
     * Shared Gson instance used only by postReport to serialize the finished payload.
     */
    private final Gson gson = new Gson();

    public DisasterReportModel3(Context context) {
        super(context);
    }

    /**
     * A damage item with no photos passes through untouched. Otherwise its photo list is replaced
     * by the uploaded, filtered list.
     */
    private Publisher uploadDamagePhotos(DhzzDamageDTO damage) throws Exception {
        if (damage.getPhotoList() == null || damage.getPhotoList().isEmpty()) {
            return Flowable.just(damage);
        }
        return Flowable.just(damage)
                .zipWith(uploadPhotos(damage.getPhotoList()), DisasterReportModel3::withDamagePhotos);
    }

    /**
     * Unlike the other item uploaders, this has no empty check. uploadPhotos turns a null list
     * into an empty ArrayList, so a household without photos ends up with an empty list, not null.
     */
    private Flowable<DhzzHouseholdDTO> uploadHouseholdPhotos(DhzzHouseholdDTO household) throws Exception {
        return Flowable.just(household)
                .zipWith(uploadPhotos(household.getPhotoList()), DisasterReportModel3::withHouseholdPhotos);
    }

    /**
     * Null sort numbers count as 0. For example, sortNo 3 against null gives 3 - 0 = 3, so the
     * null one sorts first.
     */
    private static int compareBySortNo(DhzzHouseholdDTO left, DhzzHouseholdDTO right) {
        int leftValue = left.getSortNo() == null ? 0 : left.getSortNo();
        int rightValue = right.getSortNo() == null ? 0 : right.getSortNo();
        return leftValue - rightValue;
    }

    // Keeps files that are already uploaded, or that still need uploading and have a local path.
    private static boolean needsUpload(FileUploadDto fileUploadDto) throws Exception {
        // A true result keeps the entry in uploadPhotos' filter. Entries that need uploading but
        // have an empty local path are dropped from the saved list.
        if (!fileUploadDto.needToUpload()) {
            return true;
        }
        return !TextUtils.isEmpty(fileUploadDto.getPath());
    }

    /**
     * Mutates and returns the same stub. An existing mapid is kept and a fresh encoded UUID is
     * assigned only when it is empty, while fileId, url and fileName always take the upload's
     * values.
     */
    private static FileUploadDto applyUploadInfo(FileUploadDto stub, com.synotia.suishenxing.beans.BigFileInfo bigFileInfo) throws Exception {
        if (TextUtils.isEmpty(stub.getMapid())) {
            stub.setMapid(UuidUtils.randomEncodedUuid());
        }
        stub.setFileId(bigFileInfo.getTaskId());
        stub.setUrl(bigFileInfo.getUrl());
        stub.setFileName(bigFileInfo.getFileName());
        return stub;
    }

    /**
     * Zipping with the single stub means only the first item from uploadBigFile is used, and an
     * upload error fails the whole save. Stubs that don't need uploading are re-emitted as they
     * are.
     */
    private Flowable uploadFile(FileUploadDto stub) throws Exception {
        if (stub.needToUpload()) {
            return Flowable.just(stub)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), stub.getPath(),
                                    DisasterApi.class),
                            DisasterReportModel3::applyUploadInfo);
        }
        return Flowable.just(stub);
    }

    private Publisher uploadOccurrencePhotos(DhzzOccurrenceDTO occurrence) throws Exception {
        if (occurrence.getPhotoList() == null || occurrence.getPhotoList().isEmpty()) {
            return Flowable.just(occurrence);
        }
        return Flowable.just(occurrence)
                .zipWith(uploadPhotos(occurrence.getPhotoList()), DisasterReportModel3::withOccurrencePhotos);
    }

    /**
     * concatMapEager may run the items' uploads together but emits results in input order, so the
     * saved list keeps the original order.
     */
    private Flowable<List<DhzzCutFillDTO>> uploadCutFillList(List<DhzzCutFillDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .concatMapEager(this::uploadCutFillPhotos)
                .toList()
                .toFlowable();
    }

    /**
     * Same shape as the cut-fill list: an empty or null list becomes a new empty list, and order
     * is kept by concatMapEager.
     */
    private Flowable<List<DhzzDamageDTO>> uploadDamageList(List<DhzzDamageDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .concatMapEager(this::uploadDamagePhotos)
                .toList()
                .toFlowable();
    }

    /**
     * flatMap emits households in whatever order their uploads finish, so toSortedList with
     * compareBySortNo puts them back in sortNo order.
     */
    private Flowable<List<DhzzHouseholdDTO>> uploadHouseholdList(List<DhzzHouseholdDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .flatMap(this::uploadHouseholdPhotos)
                .toSortedList(DisasterReportModel3::compareBySortNo)
                .toFlowable();
    }

    /**
     * Filters, then uploads, keeping input order. For example, [already uploaded A, local B with a
     * path, C needing upload with no path] becomes [A, B with its new fileId and url]. C is
     * removed from the list.
     */
    private Flowable<List<FileUploadDto>> uploadPhotos(List<FileUploadDto> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .filter(DisasterReportModel3::needsUpload)
                .concatMapEager(this::uploadFile)
                .toList()
                .toFlowable();
    }

    private Flowable<List<DhzzOccurrenceDTO>> uploadOccurrenceList(List<DhzzOccurrenceDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .concatMapEager(this::uploadOccurrencePhotos)
                .toList()
                .toFlowable();
    }

    /**
     * Replaces the body's photo list first and then its household list. Both run against the same
     * DhzzC13DTO instance.
     */
    private Flowable<DhzzC13DTO> uploadDisasterBody(DhzzC13DTO disasterBody) {
        return Flowable.just(disasterBody)
                .zipWith(uploadPhotos(disasterBody.getPhotoList()), DisasterReportModel3::withC13Photos)
                .zipWith(uploadHouseholdList(disasterBody.getHouseholdList()), DisasterReportModel3::withHouseholds);
    }

    /**
     * Each zipWith waits for one list from its upload and writes it into the same payload. If any
     * upload fails, the chain errors and nothing is posted. The disaster body is handled last, in
     * attachDisasterBody.
     */
    private Flowable<DhzzC5DTO> uploadAttachments(DhzzC5DTO payload) {
        return Flowable.just(payload)
                .zipWith(uploadPhotos(payload.getEntirePhotoList()), DisasterReportModel3::withEntirePhotos)
                .zipWith(uploadPhotos(payload.getMicroPhotoList()), DisasterReportModel3::withMicroPhotos)
                .zipWith(uploadPhotos(payload.getPlanImageList()), DisasterReportModel3::withPlanImages)
                .zipWith(uploadPhotos(payload.getSectionalImageList()), DisasterReportModel3::withSectionalImages)
                .zipWith(uploadOccurrenceList(payload.getOccurrenceList()), DisasterReportModel3::withOccurrences)
                .zipWith(uploadCutFillList(payload.getCutFillList()), DisasterReportModel3::withCutFills)
                .zipWith(uploadDamageList(payload.getDamageList()), DisasterReportModel3::withDamages)
                .zipWith(uploadPhotos(payload.getSketchFileList()), DisasterReportModel3::withSketchFiles)
                .flatMap(this::attachDisasterBody);
    }

    /**
     * A null disaster body skips the nested uploads, and the payload is passed on unchanged.
     */
    private Publisher attachDisasterBody(DhzzC5DTO payload) throws Exception {
        if (payload.getDisasterBody() == null) {
            return Flowable.just(payload);
        }
        return Flowable.just(payload)
                .zipWith(uploadDisasterBody(payload.getDisasterBody()), DisasterReportModel3::withDisasterBody);
    }

    /**
     * Runs only after uploadAttachments has emitted, so the serialized JSON contains the uploaded
     * files' ids and URLs instead of local paths.
     */
    private Publisher postReport(DhzzC5DTO payload) throws Exception {
        String json = gson.toJson(payload);
        RequestBody body = RequestBody.create(MediaType
                .get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", DisasterApi.class)
                .saveSlop(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    @Override
    public DisposableSubscriber requestSaveRecord(DhzzC5DTO payload, OnModelCallBack<DhzzC5DTO> callBack) {
        // Upload first, then save: flatMap starts postReport only with the fully rewritten
        // payload.
        return subscribeTo(uploadAttachments(payload).flatMap(this::postReport), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack) {
        // The callback expects the full BaseResult<String>, so this maps through
        // ServerResultWithDataFunc rather than ServerResultFunc.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", DisasterApi.class)
                        .deleteSlop(id)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    /**
     * A cut-fill item with no photos is emitted unchanged, and otherwise its photo list is swapped
     * for the uploaded one.
     */
    private Publisher uploadCutFillPhotos(DhzzCutFillDTO cutFill) throws Exception {
        if (cutFill.getPhotoList() == null || cutFill.getPhotoList().isEmpty()) {
            return Flowable.just(cutFill);
        }
        return Flowable.just(cutFill)
                .zipWith(uploadPhotos(cutFill.getPhotoList()), DisasterReportModel3::withCutFillPhotos);
    }

    /**
     * These combiners all set one field on the DTO they receive and return that same instance, so
     * the upload chain mutates the caller's objects in place.
     */
    private static DhzzHouseholdDTO withHouseholdPhotos(DhzzHouseholdDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }

    private static DhzzOccurrenceDTO withOccurrencePhotos(DhzzOccurrenceDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }

    private static DhzzC5DTO withEntirePhotos(DhzzC5DTO dto, List<FileUploadDto> list) throws Exception {
        dto.setEntirePhotoList(list);
        return dto;
    }

    private static DhzzC13DTO withC13Photos(DhzzC13DTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }

    private static DhzzC13DTO withHouseholds(DhzzC13DTO dto, List<DhzzHouseholdDTO> list) throws Exception {
        dto.setHouseholdList(list);
        return dto;
    }

    private static DhzzC5DTO withMicroPhotos(DhzzC5DTO dto, List<FileUploadDto> list) throws Exception {
        dto.setMicroPhotoList(list);
        return dto;
    }

    private static DhzzC5DTO withPlanImages(DhzzC5DTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPlanImageList(list);
        return dto;
    }

    private static DhzzC5DTO withSectionalImages(DhzzC5DTO dto, List<FileUploadDto> list) throws Exception {
        dto.setSectionalImageList(list);
        return dto;
    }

    private static DhzzC5DTO withOccurrences(DhzzC5DTO dto, List<DhzzOccurrenceDTO> list) throws Exception {
        dto.setOccurrenceList(list);
        return dto;
    }

    private static DhzzC5DTO withCutFills(DhzzC5DTO dto, List<DhzzCutFillDTO> list) throws Exception {
        dto.setCutFillList(list);
        return dto;
    }

    private static DhzzC5DTO withDamages(DhzzC5DTO dto, List<DhzzDamageDTO> list) throws Exception {
        dto.setDamageList(list);
        return dto;
    }

    private static DhzzC5DTO withSketchFiles(DhzzC5DTO dto, List<FileUploadDto> list) throws Exception {
        dto.setSketchFileList(list);
        return dto;
    }

    private static DhzzC5DTO withDisasterBody(DhzzC5DTO dto, DhzzC13DTO body) throws Exception {
        dto.setDisasterBody(body);
        return dto;
    }

    private static DhzzCutFillDTO withCutFillPhotos(DhzzCutFillDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }

    private static DhzzDamageDTO withDamagePhotos(DhzzDamageDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }
}
