/*
 * Saves a Dhzz record only after its images are uploaded. requestSave runs attachImages, which
 * uploads the remote-sense list and then the verify list through uploadAll and writes each
 * returned list back onto the same DTO. Only after that does submitDhzz post the DTO as JSON.
 * uploadAll drops items with isUploadReady, uploads the rest with uploadIfNeeded, and merges each
 * server reply in fillUploadInfo. requestDelete is a separate single call that removes a record by
 * process instance id, and both requests reach the caller's OnModelCallBack through subscribeTo
 * with a CallbackSubscriber.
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
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC1Contract;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DhzzSubmitModel extends DhzzC1Model2 implements DhzzC1Contract.Model {

    private final Gson gson = new Gson();

    public DhzzSubmitModel(Context context) {
        super(context);
    }

    /**
     * Each zipWith pairs the single DTO with one finished upload list, so the result emits once,
     * after both lists are done. An error in either upload ends the stream before anything is
     * submitted. The setters change the same DTO instance in place and return it.
     */
    private Flowable<DhzzC1DTO> attachImages(DhzzC1DTO dto) {
        return Flowable.just(dto)  // 先发射基础数据
                .zipWith(
                        uploadAll(dto.getRemoteSenseImageList()),  // 上传遥感影像
                        DhzzSubmitModel::setRemoteSenseImages
                )
                .zipWith(
                        uploadAll(dto.getVerifyImageList()),       // 上传核实影像
                        DhzzSubmitModel::setVerifyImages
                );
    }

    /**
     * Serializes the DTO, which now carries the uploaded file info, with the model's shared Gson
     * instance. The reply is wrapped with ServerResultFunc and ErrorToObservableFunction in the
     * same way as the other requests here.
     */
    private Publisher submitDhzz(DhzzC1DTO dhzzDTO) throws Exception {
        String json = gson.toJson(dhzzDTO);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                json);

        return ApiServiceFactory.INSTANCE.create(getContext(), "https://app-server.example/", DisasterApi.class)
                .saveRemoteSense(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private static DhzzC1DTO setRemoteSenseImages(DhzzC1DTO dhzzDTO, List<FileUploadDto> remoteSenseImageList) throws Exception {
        dhzzDTO.setRemoteSenseImageList(remoteSenseImageList);
        return dhzzDTO;
    }

    private static DhzzC1DTO setVerifyImages(DhzzC1DTO dhzzDTO, List<FileUploadDto> verifyImageList) throws Exception {
        dhzzDTO.setVerifyImageList(verifyImageList);
        return dhzzDTO;
    }

    /**
     * An item that needs uploading but has an empty path is dropped from the list, so it is
     * neither uploaded nor sent with the DTO. Items that need no upload pass through unchanged.
     */
    private static boolean isUploadReady(FileUploadDto it) throws Exception {
        // Keep when no upload needed; otherwise require valid path
        if (it.needToUpload()) {
            return !TextUtils.isEmpty(it.getPath());
        } else {
            return true;
        }
    }

    /**
     * An existing mapid is kept, and a random encoded UUID is assigned only when it is empty. The
     * server's task id becomes the file id.
     */
    private static FileUploadDto fillUploadInfo(FileUploadDto it, BigFileInfo info) throws Exception {
        // Ensure MapId
        if (TextUtils.isEmpty(it.getMapid())) {
            it.setMapid(UuidUtils.randomEncodedUuid());
        }

        // Merge server info
        it.setFileId(info.getTaskId());
        it.setUrl(info.getUrl());
        it.setFileName(info.getFileName());
        return it;
    }

    /**
     * zipWith pairs the item with the first BigFileInfo the upload emits, so the returned Flowable
     * ends after that one pair.
     */
    private Flowable uploadIfNeeded(FileUploadDto it) throws Exception {
        // Only handle those that need upload
        if (it.needToUpload()) {
            return Flowable.just(it)
                    .zipWith(
                            BigFileInfo.uploadBigFile(
                                    getContext(),
                                    it.getPath(),
                                    DisasterApi.class
                            ),
                            DhzzSubmitModel::fillUploadInfo
                    );
        } else {
            return Flowable.just(it);
        }
    }

    /**
     * A null or empty list yields an empty list rather than null, so the zip in attachImages still
     * gets a value and the DTO ends up with []. concatMapEager starts every item's upload at once
     * but keeps the results in input order. For example, items A, B, C whose uploads finish in the
     * order C, A, B still produce [A, B, C].
     */
    private Flowable<List<FileUploadDto>> uploadAll(List<FileUploadDto> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .filter(DhzzSubmitModel::isUploadReady)
                .concatMapEager(this::uploadIfNeeded)
                .toList()
                .toFlowable();
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestDelete(String processInstId, OnModelCallBack<BaseResult<String>> callback) {
        return subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://app-server.example/", DisasterApi.class)
                        .deleteRemoteSense(processInstId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callback)
        );
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestSave(DhzzC1DTO dhzzC1DTO, OnModelCallBack<DhzzC1DTO> callback) {
        return subscribeTo(
                attachImages(dhzzC1DTO)
                        .flatMap(this::submitDhzz),  // 重点：上传成功后再调用提交接口
                new CallbackSubscriber<>(callback)
        );
    }
}
