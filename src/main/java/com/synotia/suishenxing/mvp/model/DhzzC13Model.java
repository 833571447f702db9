/*
 * Saves a C13 disaster record by first uploading the photos it carries and then posting the record
 * as JSON, and also deletes records by a request body string. submitRecord builds one chain.
 * uploadC13Photos zips the record with its uploaded top-level photo list and with its household
 * list, where each household uploads its own photos. postC13 sends the save request only after
 * both results have arrived. Each file passes isReadyToUpload and then uploadFileIfNeeded, which
 * writes the server's file id, URL and name back into the same FileUploadDto. The setters change
 * the record in place, so the caller's DTO holds the uploaded lists afterwards.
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
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC13EditContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 地灾详细-C13-编辑的Model {@link DhzzDetailModel}
 */
public class DhzzC13Model extends DhzzDetailModel implements DhzzC13EditContract.Model {

    /**
     * One Gson instance, reused by postC13 for every save made through this model.
     */
    private final Gson gson = new Gson();

    public DhzzC13Model(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber submitRecord(DhzzC13DTO recordBody, OnModelCallBack<DhzzC13DTO> callBack) {
        // The save request is only built inside flatMap, after the zipped uploads emit. If any
        // upload errors or completes without emitting, the post is never sent.
        return subscribeTo(uploadC13Photos(recordBody).flatMap(this::postC13), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber removeRecord(String body, OnModelCallBack<BaseResult<String>> callBack) {
        // Unlike the save path, the response goes through ServerResultWithDataFunc and reaches the
        // callback as a BaseResult<String>.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                .deleteDisasterBody(body)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }

    private Flowable<DhzzC13DTO> uploadC13Photos(DhzzC13DTO recordBody) {
        // Both zipWith sources are created here and subscribed together when the chain starts. The
        // record passes on only after each has emitted its list. A null or empty photo or
        // household list is replaced by a new empty list, not left null.
        return Flowable.just(recordBody)
                .zipWith(uploadFiles(recordBody.getPhotoList()), DhzzC13Model::attachPhotoList)
                .zipWith(uploadHouseholds(recordBody.getHouseholdList()), DhzzC13Model::attachHouseholdList);
    }

    private Publisher<DhzzC13DTO> postC13(DhzzC13DTO dto) throws Exception {
        // Serialized after the zips have set the uploaded lists, so the JSON carries the file ids,
        // URLs and names copied in by applyUploadResult.
        String body = gson.toJson(dto);
        RequestBody req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", DisasterApi.class)
                .saveDisasterBody(req)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable<List<DhzzHouseholdDTO>> uploadHouseholds(List<DhzzHouseholdDTO> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // flatMap merges the household uploads as they finish, so they can arrive out of input
        // order. toSortedList restores the order by sortNo before the list is written back.
        return Flowable.fromIterable(list)

                .flatMap(this::uploadHouseholdPhotos)
                .toSortedList(DhzzC13Model::compareSortNo) // 重新按照sortNo升序排列
                .toFlowable();
    }

    private Flowable<DhzzHouseholdDTO> uploadHouseholdPhotos(DhzzHouseholdDTO dto) throws Exception {
        return Flowable.just(dto).zipWith(uploadFiles(dto.getPhotoList()), DhzzC13Model::attachHouseholdPhotos);
    }

    /**
     * A null sortNo counts as 0. Comparing sortNo 3 with null gives 3 - 0 = 3, so the household
     * without a number sorts first; a negative result puts self first.
     */
    private static int compareSortNo(DhzzHouseholdDTO self, DhzzHouseholdDTO other) {
        int sortI = self.getSortNo() == null ? 0 : self.getSortNo();
        int sortOther = other.getSortNo() == null ? 0 : other.getSortNo();
        return sortI - sortOther;
    }

    private Flowable<List<FileUploadDto>> uploadFiles(final List<FileUploadDto> fileUploadDTOList) {
        if (fileUploadDTOList == null || fileUploadDTOList.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // Entries that need uploading but have no path are dropped here, and so they disappear
        // from the list written back to the DTO. The list keeps the input order.
        return Flowable.fromIterable(fileUploadDTOList)
                .filter(DhzzC13Model::isReadyToUpload)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList() // collect所有上传结果到一个列表里面
                .toFlowable();
    }

    private Flowable<FileUploadDto> uploadFileIfNeeded(FileUploadDto dto) throws Exception {
        // Files that need uploading are zipped with the single result of the big-file upload for
        // their path, so an error there fails the whole submit. The others pass through unchanged
        // and make no request.
        if (dto.needToUpload()) {
            return Flowable.just(dto)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), dto.getPath(), DisasterApi.class), DhzzC13Model::applyUploadResult);
        }
        return Flowable.just(dto);
    }

    private static boolean isReadyToUpload(FileUploadDto dto) throws Exception {
        // Only entries that need uploading are checked. For them a null or empty path returns
        // false, so the entry is filtered out before any upload is tried.
        if (dto.needToUpload()) {
            return !TextUtils.isEmpty(dto.getPath());
        }
        return true;
    }

    private static DhzzC13DTO attachPhotoList(DhzzC13DTO dto, List<FileUploadDto> photoList) throws Exception {
        dto.setPhotoList(photoList);
        return dto;
    }

    private static DhzzC13DTO attachHouseholdList(DhzzC13DTO dhzzC13DTO, List<DhzzHouseholdDTO> list) throws Exception {
        dhzzC13DTO.setHouseholdList(list);
        return dhzzC13DTO;
    }

    private static DhzzHouseholdDTO attachHouseholdPhotos(DhzzHouseholdDTO dto, List<FileUploadDto> list) throws Exception {
        dto.setPhotoList(list);
        return dto;
    }

    private static FileUploadDto applyUploadResult(FileUploadDto dto, BigFileInfo bigFileInfo) throws Exception {
        // A null or empty mapid gets a fresh encoded UUID, and an existing one is kept. The upload
        // task id becomes the file id, along with the returned URL and file name.
        if (TextUtils.isEmpty(dto.getMapid())) {
            dto.setMapid(UuidUtils.randomEncodedUuid());
        }
        dto.setFileId(bigFileInfo.getTaskId());
        dto.setUrl(bigFileInfo.getUrl());
        dto.setFileName(bigFileInfo.getFileName());
        return dto;
    }
}
