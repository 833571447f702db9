/*
 * Starts a work approval flow after uploading any files attached to the request, and also fetches
 * workload-flow data and a flow id from the survey API. requestStartWorkApproval copies the extra
 * data into the request's variables. prepareStartFiles then replaces the request's file list with
 * the upload results, and postStartApproval posts the request as JSON. For the files,
 * uploadAllFiles keeps those that can be sent, uploadFileIfNeeded uploads only those marked for
 * upload, and fillUploadInfo writes the server's file id, url and name back onto each one. Every
 * request is handed to subscribeTo with a CallbackSubscriber wrapping the caller's callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.StartWorkApprovalQO;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.WorkLoadApprovalContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import com.welbefen.app.utils.uuid.UuidUtils;

public class ApprovalModel3 extends BaseModel implements WorkLoadApprovalContract.Model {

    /**
     * Serializer for the request body; only postStartApproval uses it.
     */
    private final Gson gson = new Gson();

    public ApprovalModel3(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestStartWorkApproval(Object extraData,StartWorkApprovalQO qo,OnModelCallBack<BaseResult<ApprovalTable>> back) {
        // 将额外信息加入VARIABLES
        Map<String, Object> variables = cn.hutool.core.bean.BeanUtil.beanToMap(extraData);
        // The variables are set before the chain is built, so they are already on qo when
        // postStartApproval serializes it.
        qo.setVariables(variables);
        // The post waits for the file step: flatMap starts postStartApproval only after
        // prepareStartFiles emits qo with its uploaded list, so an upload error ends the chain
        // before anything is posted.
        return subscribeTo(
                prepareStartFiles(qo)
                        .flatMap(preparedQo -> postStartApproval(preparedQo))
                ,
                new CallbackSubscriber<BaseResult<ApprovalTable>>(back));
    }

    @Override
    public DisposableSubscriber requestWorkLoadFlow(String sgdh,String procDefId, OnModelCallBack<BaseResult<WorkLoadFlowBean>> back) {
        // sgdh and procDefId are passed unchanged to getHoleWorkloadFlow; the reply is mapped by
        // ServerResultWithDataFunc, and errors pass through ErrorToObservableFunction before
        // reaching the callback.
        return subscribeTo(  ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                        .getHoleWorkloadFlow(sgdh,procDefId)
                        .map(new ServerResultWithDataFunc() )
                        .onErrorResumeNext(new ErrorToObservableFunction()),
                new CallbackSubscriber< BaseResult<WorkLoadFlowBean>>(back));
    }

    @Override
    public DisposableSubscriber requestWorkLoadFlowId(OnModelCallBack<BaseResult<String>> back) {
        // Takes no input; the result of fetchSubwayCode reaches the callback as a
        // BaseResult<String>.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                        .fetchSubwayCode()
                        .map(new ServerResultWithDataFunc())
                        .onErrorResumeNext(new ErrorToObservableFunction())
                ,new CallbackSubscriber<>(back));
    }

    /**
     * Both sides emit one item, so the zip fires once and emits the same dto object with
     * setFilesOn swapping in the uploaded list.
     */
    private Flowable<StartWorkApprovalQO> prepareStartFiles(StartWorkApprovalQO  dto){
        return Flowable.just(dto)
                .zipWith(uploadAllFiles(dto.getFiles()), (dto1, files) ->setFilesOn(dto1, files));
    }

    /**
     * Serializes the whole qo, including its variables and uploaded files, into a UTF-8
     * application/json body for startApprovalFlow.
     */
    private Publisher postStartApproval(StartWorkApprovalQO  qo) throws Exception {
        String payload = gson.toJson(qo);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), payload);
        return ApiServiceFactory.INSTANCE.create(getContext(),"https://field-survey.example/", SuishenxingApi.class)
                .startApprovalFlow(requestBody)
                .map(new ServerResultWithDataFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
    }

    /**
     * Mutates and returns the given dto rather than a copy, so the caller's qo ends up holding the
     * uploaded list.
     */
    private static StartWorkApprovalQO setFilesOn(StartWorkApprovalQO  dto, List<FileUploadDto> files) throws Exception {
        dto.setFiles(files);
        return dto;
    }

    /**
     * Null or empty input yields one empty list, so the zip in prepareStartFiles still fires.
     * concatMapEager may run several uploads at once but emits in source order, so the list keeps
     * the order of the kept files.
     */
    private Flowable<List<FileUploadDto>> uploadAllFiles(List<FileUploadDto> srcFiles){
        Flowable<List<FileUploadDto>> empty = Flowable.just(new ArrayList<>());
        if(srcFiles == null || srcFiles.isEmpty()) return empty;
        return Flowable.fromIterable(srcFiles)
                .filter(file-> needsUpload(file))
                .concatMapEager(file-> uploadFileIfNeeded(file))
                .toList()
                .toFlowable()
                ;
    }

    /**
     * A file is kept unless it is marked for upload and has an empty path; files not marked for
     * upload always pass. Example: for A (marked, with a path), B (marked, with an empty path) and
     * C (not marked), A and C are kept and B is dropped from the list sent to the server.
     */
    private static boolean needsUpload(FileUploadDto t) throws Exception {
        return t.needToUpload() ? !TextUtils.isEmpty(t.getPath()) : ( true);
    }


    /**
     * Unmarked files pass through unchanged. Marked files are zipped with uploadBigFile, so they
     * are emitted only once the upload emits its result.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto t) throws Exception {
        Flowable upload = Flowable.just(t);
        if(t.needToUpload()){
            upload =  Flowable.just(t).zipWith(BigFileInfo.uploadBigFile(getContext(), t.getPath()), (fileUploadDto, bigFileInfo) -> fillUploadInfo(fileUploadDto, bigFileInfo));
        }
        return upload;
    }

    /**
     * Writes the upload result onto the same dto: the task id becomes fileId, and the url and file
     * name are copied over.
     */
    private static FileUploadDto fillUploadInfo(FileUploadDto fileUploadDto, BigFileInfo bigFileInfo) throws Exception {
        // 已上传
        if(TextUtils.isEmpty(fileUploadDto.getMapid())){
            // A mapid that is already set is kept; only an empty one gets a new random encoded
            // UUID.
            fileUploadDto.setMapid(UuidUtils.randomEncodedUuid());
        }
        fileUploadDto.setFileId(bigFileInfo.getTaskId());
        fileUploadDto.setUrl(bigFileInfo.getUrl());
        fileUploadDto.setFileName(bigFileInfo.getFileName());
        return fileUploadDto;
    }




}
