/*
 * Saves a report or complaint form by first uploading its attachment files and then posting the
 * form as JSON to addImReport. The form is zipped with the single list that uploadAttachmentList
 * emits, and that list is written back onto the form. Only then is the form serialized, so the
 * posted JSON holds the uploaded file ids and URLs.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.ReportComplaintForm;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.ReportComplaintContract;

public class ReportComplaintModel extends BaseModel implements ReportComplaintContract.ReportComplaintModel {
    public ReportComplaintModel(Context context) {
        super(context);
    }

    /*提交举报投诉 application/json*/
    @Override
    public DisposableSubscriber requestSaveComplaintForm(ReportComplaintForm form, OnModelCallBack<ReportComplaintForm> callBack) {
        // The callback receives the form mapped from the addImReport response, not the submitted
        // object.
        return subscribeTo(uploadComplaintAttachments(form)
                .flatMap(this::postComplaintJson), new CallbackSubscriber<>(callBack));
    }

    private Flowable<ReportComplaintForm> uploadComplaintAttachments(ReportComplaintForm form) {
        return Flowable.just(form)
                .zipWith(uploadAttachmentList(form.getAttachmentList()), ReportComplaintModel::setAttachmentList);
    }

    /**
     * Serializes with a new Gson on each call and posts the result as a UTF-8 JSON body.
     */
    private Publisher postComplaintJson(ReportComplaintForm form) throws Exception {
        String jsonStr = new Gson().toJson(form);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://app.example/",
                SuishenxingApi.class).addImReport(body)
                //返回数据
                .map(new ServerResultFunc<ReportComplaintForm>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<ReportComplaintForm>());
    }

    /**
     * Null or empty input emits one empty list so the zip still completes. Uploaded entries come
     * back in the input's order.
     */
    private Flowable<List<FileUploadDto>> uploadAttachmentList(List<FileUploadDto> attachmentList) {
        if (attachmentList == null || attachmentList.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        // The filter drops entries that need an upload but have no path, and concatMapEager lets
        // the remaining uploads overlap.
        return Flowable.fromIterable(attachmentList)
                .filter(ReportComplaintModel::needsUploadOrHasPath)
                .<FileUploadDto>concatMapEager(this::uploadAttachmentFile)
                .toList()
                .toFlowable();
    }

    /**
     * Here uploadBigFile is called with the context and path only. Entries that need no upload
     * pass through as they are.
     */
    private Flowable uploadAttachmentFile(FileUploadDto it) throws Exception {
        return it.needToUpload() ? Flowable.just(it)
                .zipWith(BigFileInfo.uploadBigFile(getContext(), it.getPath()), ReportComplaintModel::applyUploadedFileInfo)
                : Flowable.just(it);
    }

    /**
     * True for entries with nothing to upload, or with a non-empty path; needToUpload true with an
     * empty path gives false.
     */
    private static boolean needsUploadOrHasPath(FileUploadDto it) throws Exception {
        return !it.needToUpload() || !TextUtils.isEmpty(it.getPath());
    }

    /**
     * Keeps an existing mapid and creates one only when it is empty, then copies the task id, URL
     * and file name from the upload result.
     */
    private static FileUploadDto applyUploadedFileInfo(FileUploadDto it, BigFileInfo bigFileInfo) throws Exception {
        if (TextUtils.isEmpty(it.getMapid())) {
            it.setMapid(UuidUtils.randomEncodedUuid());
        }
        it.setFileId(bigFileInfo.getTaskId());
        it.setUrl(bigFileInfo.getUrl());
        it.setFileName(bigFileInfo.getFileName());
        return it;
    }

    /**
     * Combiner that replaces the form's attachment list and returns the same form.
     */
    private static ReportComplaintForm setAttachmentList(ReportComplaintForm form, List attachments) throws Exception {
        form.setAttachmentList(attachments);
        return form;
    }
}
