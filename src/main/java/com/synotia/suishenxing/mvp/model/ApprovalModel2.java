/*
 * Runs the approval workflow against SuishenxingApi. Each public method builds an RxJava Flowable
 * chain and passes it to subscribeTo with a CallbackSubscriber that wraps the caller's callback.
 * Write actions start from a Flowable.create step that checks the input and emits either one item
 * or an ApiException with code 1005. Some of them then upload attached files through BigFileInfo
 * before calling the task or process endpoint, and most finish by reloading the table through
 * loadApprovalTable. Each server call passes through ServerResultFunc or ServerResultWithDataFunc
 * and ErrorToObservableFunction. The one field is a Gson instance that turns beans into JSON
 * request bodies.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.UploadFileResult;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.ApprovalContract;

/**
 * @describe : 审批流程
 */

public class ApprovalModel2 extends BaseModel implements ApprovalContract.ApprovalModel {

    /**
     * Shared by submitAudit and submitTable to serialize request bodies; uploadCommentFiles builds
     * its own local Gson instead.
     */
    private Gson gson;

    public ApprovalModel2(Context context) {
        super(context);
        gson = new Gson();
    }

    /**
     * Uploads the comment's files, completes the task on the server, then returns the reloaded
     * table; any validation, upload or server error reaches the callback as an error.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber submitApproval(ApprovalTable table, String taskId, ApprovalComment comment, boolean isPass, OnModelCallBack<ApprovalTable> callBack) {
        // The null and empty taskId checks run when the chain is subscribed, so bad input becomes
        // a stream error rather than an exception thrown at the call site.
        Flowable<Pair<ApprovalTable, ApprovalComment>> flowable = Flowable.create(e -> {
                    if (table == null || comment == null) {
                        e.onError(new ApiException("1005", "数据异常无法发起请求，请重试"));
                    } else if (TextUtils.isEmpty(taskId)) {
                        e.onError(new ApiException("1005", "无效的taskId，操作失败"));
                    } else {
                        comment.setTaskId(taskId);
                        // The server receives 1 for a pass and 2 otherwise; for example, isPass
                        // false sends auditType 2.
                        comment.setAuditType(isPass ? 1 : 2);
                        // A null or empty comment text is sent as an empty string, so the JSON
                        // always carries the comment field.
                        if (TextUtils.isEmpty(comment.getComment())) {
                            comment.setComment("");
                        }
                        e.onNext(new Pair<>(table, comment));
                        e.onComplete();
                    }
                }
                , BackpressureStrategy.BUFFER);
        // The steps run strictly in order: files are uploaded first so that submitAudit serializes
        // the uploaded file records, and only a successful completion triggers the reload.
        return subscribeTo(flowable
                        .flatMap(this::uploadComment)
                        .flatMap(this::submitAudit)
                        .flatMap(o -> reloadAfterAudit(table, o))
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Unpacks the pair so uploadCommentFiles can work on the table and comment separately.
     */
    private Flowable<Pair<ApprovalTable, ApprovalComment>> uploadComment(Pair<ApprovalTable, ApprovalComment> pair) throws Exception {
        return uploadCommentFiles(pair.first, pair.second);
    }

    /**
     * The audit result is ignored; the table is reloaded from its processInstanceId so the caller
     * sees the updated logs and tasks.
     */
    private Flowable reloadAfterAudit(ApprovalTable table, BaseResult baseResult) throws Exception {
        return loadApprovalTable(table.getProcessInstanceId());
    }

    /**
     * Posts businessKey and the type's value as JSON. When the server returns approval tables, the
     * callback gets them with a null second value; otherwise it gets a placeholder table together
     * with the business detail object.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber fetchApprovalTables(String businessKey, ApprovalType type, OnModelCallBack<Pair<List<ApprovalTable>, Serializable>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("businessKey", businessKey);
        params.put("type", type.getValue());
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                json);
        // The flatMap hands the parsed list to loadApprovalTables, which decides whether a detail
        // lookup is needed.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listBusinessApprovals(requestBody)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .flatMap(list -> loadApprovalTables(businessKey, type, list))
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Example: two returned tables give Pair(tables, null) with no extra request; an empty list
     * with type FENG_XIAN gives Pair([placeholder], RiskPointDTO).
     */
    private Publisher loadApprovalTables(String key, ApprovalType type, List<ApprovalTable> tables) throws Exception {
        if (tables.isEmpty()) {
            // The placeholder carries only the business key and type, and it gets its title from
            // the fetched detail's name.
            ApprovalTable table = new ApprovalTable();
            table.setBusinessKey(key);
            table.setApprovalType(type);
            switch (type) {
                case FENG_XIAN:
                    return ApiServiceFactory.INSTANCE
                            .create(getContext(), "https://api.example/", SuishenxingApi.class)
                            .getRiskPointDetail(table.getBusinessKey())
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>())
                            .zipWith(Flowable.just(table), ApprovalModel2::bindRiskPoint);
                // Every type other than FENG_XIAN is treated as a disaster survey and looked up
                // through getDzSurveyDetail.
                default:
                    return ApiServiceFactory.INSTANCE
                            .create(getContext(), "https://api.example/", SuishenxingApi.class)
                            .getDzSurveyDetail(table.getBusinessKey())
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>())
                            .zipWith(Flowable.just(table), ApprovalModel2::bindDisasterSurvey);
            }
        } else {
            // The cast to Serializable fixes the Pair's type so that null can stand in as the
            // second value.
            return Flowable.just(new Pair<>(tables, (Serializable) null));
        }
    }

    /**
     * Replaces the comment's attachments with the uploaded records; an empty upload result stores
     * null, so no empty array is serialized.
     */
    private static ApprovalComment attachFiles(ApprovalComment comment, List<FileUploadDto> files) throws Exception {
        if (files.isEmpty()) {
            comment.setFiles(null);
        } else {
            comment.setFiles(files);
        }
        return comment;
    }

    /**
     * The uploaded process files go back under the same handleProcessFiles key they were read
     * from; if the comment has no variables map, they are dropped.
     */
    private static ApprovalComment attachProcessFiles(ApprovalComment comment, List<FileUploadDto> files) throws Exception {
        if (comment.getVariables() != null) {
            comment.getVariables().put("handleProcessFiles", files);
        }
        return comment;
    }

    /**
     * 同时获取审批详情、审批记录和任务列表并合并到审批表
     */
    @NonNull
    private Flowable<ApprovalTable> loadApprovalTable(String processInstanceId) {
        // Flowable.zip waits for one item from each of the three requests, so a failure in any of
        // them fails the whole reload and no partial table is emitted.
        return Flowable.zip(
                ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .getApprovalDetail(processInstanceId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listApprovalComments(processInstanceId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listProcessTasks(processInstanceId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                ApprovalModel2::combineTable);
    }

    /**
     * The given id is passed straight to loadApprovalTable as the process instance id.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber fetchApprovalTable(String taskId, OnModelCallBack<ApprovalTable> callBack) {
        return subscribeTo(loadApprovalTable(taskId)
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Checks the table and taskId, sends unclaimTask for the task, then reloads the table by its
     * processInstanceId.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber saveApprovalTable(ApprovalTable table, String taskId, OnModelCallBack<ApprovalTable> callBack) {
        Flowable<ApprovalTable> flowable = Flowable.create(e -> checkTableForTask(table, taskId, e)
                , BackpressureStrategy.BUFFER);
        // The reload needs the original table's processInstanceId because the unclaim response
        // carries only a string result.
        return subscribeTo(flowable
                .flatMap(table1 -> this.requestTaskDetail(taskId, table1))
                .flatMap(o -> reloadAfterTaskDetail(table, o))
                , new CallbackSubscriber<>(callBack));
    }

    private Flowable reloadAfterTaskDetail(ApprovalTable table, BaseResult baseResult) throws Exception {
        return loadApprovalTable(table.getProcessInstanceId());
    }

    /**
     * Asks the server to generate the approval document, then downloads the returned file through
     * FileModel.downloadFileFlow.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber uploadApprovalFile(String taskId, OnModelCallBack<BaseResult<Uri>> callBack) {
        // If the response has no file path, filter drops it and the chain completes without
        // emitting. Otherwise the download starts one second later, after the response has been
        // reduced to a result whose data is the file path string.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .generateApprovalDocument(taskId)
                        .map(new ServerResultWithDataFunc<>())
                        .filter(ApprovalModel2::hasUploadedFile)
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .map(ApprovalModel2::extractUploadFile)
                        .flatMap(this::exportWords)
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * The download goes into the folder named in the call, relative to whatever root
     * FileModel.downloadFileFlow uses.
     */
    private Publisher exportWords(BaseResult baseResult) throws Exception {
        return FileModel.downloadFileFlow(getContext(), baseResult, "地质随身行/Words");
    }

    /**
     * Same shape as saveApprovalTable, but it sends claimTask for the task before reloading the
     * table.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber rejectApproval(ApprovalTable table, String taskId, OnModelCallBack<ApprovalTable> callBack) {
        Flowable<ApprovalTable> flowable = Flowable.create(e -> checkTableForProcess(table, taskId, e)
                , BackpressureStrategy.BUFFER);
        return subscribeTo(flowable
                .flatMap(table1 -> this.requestProcessDetail(taskId, table1))
                .flatMap(o -> reloadAfterUpload(table, o))
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Serializes the comment after the uploads have replaced its files, then sends it to
     * completeTask for the comment's taskId.
     */
    private Publisher<BaseResult> submitAudit(Pair<ApprovalTable, ApprovalComment> pair) throws Exception {
        String json = gson.toJson(pair.second);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                json);

        // The zip with the table builds a BaseResult that keeps the server's code and message but
        // carries the table as data, which is then used for the reload.
        return Flowable.just(pair.first)
                .zipWith(ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .completeTask(pair.second.getTaskId(), requestBody)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), ApprovalModel2::buildTableResult);
    }

    /**
     * Validates input for commentApproval: a missing table fails, and a DI_ZAI_DIAO_CHA approval
     * also fails unless the comment has a file. Otherwise the comment is marked as a pass
     * (auditType 1) and emitted with the table.
     */
    private static void checkAuditInput(ApprovalTable table, ApprovalComment comment, FlowableEmitter<Pair<ApprovalTable, ApprovalComment>> e) throws Exception {
        if (table == null) {
            e.onError(new ApiException("1005", "数据异常无法发起请求，请重试"));
            e.onComplete();
            return;
        }
        if (ApprovalType.DI_ZAI_DIAO_CHA.equals(table.getApprovalType())
                && (comment == null || comment.getFile() == null)) {
            e.onError(new ApiException("1005", "请选择调查函"));
            e.onComplete();
            return;
        }
        comment.setAuditType(1);
        e.onNext(new Pair<>(table, comment));
        e.onComplete();
    }

    /**
     * Uploads the comment's single file onto the table, creates the approval from the table, then
     * returns the reloaded table.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber commentApproval(ApprovalTable table, ApprovalComment comment, OnModelCallBack<ApprovalTable> callBack) {

        Flowable<Pair<ApprovalTable, ApprovalComment>> flowable = Flowable.create(
                (FlowableOnSubscribe<Pair<ApprovalTable, ApprovalComment>>) e -> checkAuditInput(table, comment, e)
                , BackpressureStrategy.BUFFER);
        // submitTable returns the server's table, and its processInstanceId drives the reload.
        return subscribeTo(flowable
                        .flatMap(this::uploadTableFiles)
                        .flatMap(this::submitTable)
                        .flatMap(this::reloadAfterFileUpload)
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Closes the process for the table's processInstanceId and returns only the refreshed approval
     * detail, without comment logs or tasks.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber completeApproval(ApprovalTable table, OnModelCallBack<ApprovalTable> callBack) {
        // Flowable.defer puts off reading table.getProcessInstanceId() and building the request
        // until subscription, so a null table is not dereferenced while the chain is being
        // assembled.
        return subscribeTo(Flowable.create((FlowableOnSubscribe<ApprovalTable>) e -> checkProcessInstance(table, e)
                        , BackpressureStrategy.BUFFER)
                        .zipWith(Flowable.defer(() -> ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                                .closeAuditProcess(table.getProcessInstanceId())
                                .map(new ServerResultWithDataFunc<>())
                                .onErrorResumeNext(new ErrorToObservableFunction<>())), ApprovalModel2::buildProcessResult)
                        .flatMap(this::reloadByProcess)
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Combines the zipped results by mutating the detail table in place, storing the comment logs
     * as items and the task list as tasks.
     */
    private static ApprovalTable combineTable(ApprovalTable table, List logs, List tasks) throws Exception {
        table.setItems(logs);
        table.setTasks(tasks);
        return table;
    }

    /**
     * Wraps the table in a fresh BaseResult that copies the server's code and message, so
     * downstream steps can read both the outcome and the table.
     */
    private static BaseResult buildTableResult(ApprovalTable approvalTable, BaseResult data) throws Exception {
        BaseResult result = new BaseResult();
        result.setCode(data.getCode());
        result.setMsg(data.getMsg());
        result.setData(approvalTable);
        return result;
    }

    /**
     * Emits the table only when it is non-null and taskId is non-empty; otherwise it fails with
     * code 1005.
     */
    private static void checkTableForTask(ApprovalTable table, String taskId, FlowableEmitter<ApprovalTable> e) throws Exception {
        if (table == null || TextUtils.isEmpty(taskId)) {
            e.onError(new ApiException("1005", "数据异常无法发起请求，请重试"));
        } else if (TextUtils.isEmpty(taskId)) {
            e.onError(new ApiException("1005", "无效的taskId，操作失败"));
        } else {
            e.onNext(table);
            e.onComplete();
        }
    }

    /**
     * Returns the server's string result, which callers use only as a signal to reload.
     */
    private Publisher<BaseResult<String>> requestTaskDetail(String taskId, ApprovalTable table) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .unclaimTask(taskId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Has the same checks and outcomes as checkTableForTask.
     */
    private static void checkTableForProcess(ApprovalTable table, String taskId, FlowableEmitter<ApprovalTable> e) throws Exception {
        if (table == null || TextUtils.isEmpty(taskId)) {
            e.onError(new ApiException("1005", "数据异常无法发起请求，请重试"));
        } else if (TextUtils.isEmpty(taskId)) {
            e.onError(new ApiException("1005", "无效的taskId，操作失败"));
        } else {
            e.onNext(table);
            e.onComplete();
        }
    }

    /**
     * Like requestTaskDetail, but it calls claimTask for the task.
     */
    private Publisher<BaseResult<String>> requestProcessDetail(String taskId, ApprovalTable table) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .claimTask(taskId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable reloadAfterUpload(ApprovalTable table, BaseResult baseResult) throws Exception {
        return loadApprovalTable(table.getProcessInstanceId());
    }

    private Flowable<ApprovalTable> uploadTableFiles(Pair<ApprovalTable, ApprovalComment> pair) throws Exception {
        return uploadTableFile(pair.first, pair.second);
    }

    /**
     * Uploads the comment's single file, its file list and its process files, writing each result
     * back onto the same comment, then pairs the comment with the table.
     */
    private Flowable<Pair<ApprovalTable, ApprovalComment>> uploadCommentFiles(ApprovalTable table, ApprovalComment comment) {
        if (table == null) {
            return Flowable.error(new ApiException("1005", "审批内容不能为空"));
        }
        // The value stays null when the comment has no variables map, so no process-file upload
        // list is built in that case.
        List<FileUploadDto> processFiles = null;
        if (comment.getVariables() != null) {
            processFiles = new ArrayList<>();
            Object o = comment.getVariables().get("handleProcessFiles");
            Gson gson = new Gson();
            // The JSON round trip turns whatever object is stored under handleProcessFiles into
            // FileUploadDto instances. A parse failure is printed and leaves the list empty
            // instead of failing the chain.
            try {
                List<FileUploadDto> temp = gson.fromJson(gson.toJson(o), new TypeToken<List<FileUploadDto>>() {
                }.getType());
                if (temp != null) {
                    processFiles.addAll(temp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // The nested zipWith calls run the three uploads in sequence on one comment object, and
        // each emits only after its upload emits, so the pair comes out only after all three have
        // produced a result.
        return Flowable.just(table)
                .zipWith(Flowable.just(comment)
                        .zipWith(BigFileInfo.uploadFiles(getContext(),
                                        comment.getFile() == null ? null : Arrays.asList(comment.getFile()))
                                , ApprovalModel2::attachFile)
                        .zipWith(BigFileInfo.uploadFiles(getContext(),
                                        comment.getFiles() != null ? comment.getFiles() : null)
                                , ApprovalModel2::attachFiles)
                        .zipWith(BigFileInfo.uploadFiles(getContext(),
                                processFiles)
                                , ApprovalModel2::attachProcessFiles)
                , ApprovalModel2::pairTableComment);
    }

    /**
     * Returns the table unchanged when the comment has no file; otherwise it uploads that file and
     * stores the uploaded record on the table.
     */
    private Flowable<ApprovalTable> uploadTableFile(ApprovalTable table, ApprovalComment comment) {
        if (table == null) {
            return Flowable.error(new ApiException("1005", "审批内容不能为空"));
        }
        if (comment.getFile() == null) {
            return Flowable.just(table);
        }
        return Flowable.just(table)
                .zipWith(BigFileInfo.uploadFiles(getContext(), Arrays.asList(comment.getFile())), ApprovalModel2::attachTableFile);
    }

    /**
     * Posts the whole table as JSON to createApproval and emits the table returned by the server.
     */
    private Publisher<ApprovalTable> submitTable(ApprovalTable table) throws Exception {
        String json = gson.toJson(table);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .createApproval(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable reloadAfterFileUpload(ApprovalTable table) throws Exception {
        return loadApprovalTable(table.getProcessInstanceId());
    }

    /**
     * Uses the table carried in the BaseResult from buildProcessResult to fetch just the approval
     * detail.
     */
    private Flowable reloadByProcess(BaseResult baseResult) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getApprovalDetail(((ApprovalTable) baseResult.getData()).getProcessInstanceId())
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Requires a table with a non-empty processInstanceId, because completeApproval closes the
     * process by that id.
     */
    private static void checkProcessInstance(ApprovalTable table, FlowableEmitter<ApprovalTable> e) throws Exception {
        if (table == null || TextUtils.isEmpty(table.getProcessInstanceId())) {
            e.onError(new ApiException("1005", "数据异常无法发起请求，请重试"));
        } else {
            e.onNext(table);
            e.onComplete();
        }
    }

    private static BaseResult buildProcessResult(ApprovalTable table, BaseResult data) throws Exception {
        BaseResult baseResult = new BaseResult();
        baseResult.setCode(data.getCode());
        baseResult.setMsg(data.getMsg());
        baseResult.setData(table);
        return baseResult;
    }

    /**
     * Expects the response data to be an UploadFileResult; an empty or null file path means there
     * is nothing to download.
     */
    private static boolean hasUploadedFile(BaseResult baseResult) throws Exception {
        return !TextUtils.isEmpty(((UploadFileResult) baseResult.data).getFile());
    }

    /**
     * Keeps only the first uploaded record as the comment's single file; an empty result clears
     * the file to null.
     */
    private static ApprovalComment attachFile(ApprovalComment comment, List<FileUploadDto> list) throws Exception {
        if (list.isEmpty()) {
            comment.setFile(null);
        } else {
            comment.setFile(list.get(0));
        }
        return comment;
    }


    /**
     * Stores the first uploaded record as the table's file.
     */
    private static ApprovalTable attachTableFile(ApprovalTable table, List<FileUploadDto> list) throws Exception {
        table.setFile(list.get(0));
        return table;
    }

    private static Pair pairTableComment(ApprovalTable table, ApprovalComment comment) throws Exception {
        return new Pair<>(table, comment);
    }

    /**
     * Reduces the response to a result whose data is just the file path, keeping the server's code
     * and message for the download step.
     */
    private static BaseResult extractUploadFile(BaseResult fileUri) throws Exception {
        BaseResult result = new BaseResult();
        result.setCode(fileUri.code);
        result.setMsg(fileUri.msg);
        result.setData(((UploadFileResult) fileUri.getData()).getFile());
        return result;
    }

    /**
     * Titles the placeholder table with the survey's name and returns it as a one-element list
     * together with the survey detail.
     */
    private static Pair bindDisasterSurvey(DzDisasterSurveyDTO disasterSurveyDTO, ApprovalTable approvalTable) {
        approvalTable.setTitle(disasterSurveyDTO.getName());
        return new Pair<>(Arrays.asList(approvalTable), disasterSurveyDTO);
    }

    private static Pair bindRiskPoint(RiskPointDTO riskPointDTO, ApprovalTable approvalTable) {
        approvalTable.setTitle(riskPointDTO.getName());
        return new Pair<>(Arrays.asList(approvalTable), riskPointDTO);
    }

}
