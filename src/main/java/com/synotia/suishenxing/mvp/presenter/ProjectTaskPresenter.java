/*
 * Handles three file actions of an attachment screen, each sent through one StringDataModel call
 * with the loading dialog open until a callback closes it. On success, the dialog fragment passed
 * in is dismissed before the server message is toasted. Local follow-up work goes through the
 * ObjectBox boxes from MyApplication. refreshTasks queues one UPDATE_PROJECT_DETAIL task for the
 * project after removing matching tasks that are still waiting, running or failed. Repeated
 * actions on one project therefore do not pile up such tasks.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.SwipeConfirmFragment;
import com.synotia.suishenxing.mvp.model.StringDataModel;
import app.contract.AttachmentContract;
import app.view.DialogContract;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.HashMap;

/**
 * Runs file actions for a project. Every successful action shows the server's message; upload and
 * download then call refreshTasks for that project, and delete removes it locally.
 */
public class ProjectTaskPresenter<T extends AttachmentContract.AttachmentTag & DialogContract.DialogView> extends BasePresenter<T> implements AttachmentContract.AttachmentView {
    /**
     * One model instance, shared by all three actions.
     */
    private final StringDataModel model;

    public ProjectTaskPresenter(Context context) {
        super(context);
        model = new StringDataModel(context);
    }

    /**
     * projectId is final because the success callback passes it on to refreshTasks.
     */
    @Override
    public void onFileSelected(final SwipeConfirmFragment dialog, final String projectId, String filePath) {
        addDisposable(model.uploadFile(projectId, filePath, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The fragment is only dismissed on success; on error or cancel only the loading
                // dialog closes and the fragment stays open.
                dialog.dismiss();
                getView().showToast(result.msg);
                refreshTasks(projectId);
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Sends projectId and projectName to the model's downloadFile, then follows the same success
     * path as an upload.
     */
    @Override
    public void onFileUploaded(final SwipeConfirmFragment dialog, final String projectId, String projectName) {
        addDisposable(model.downloadFile(projectId, projectName, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(result.msg);
                refreshTasks(projectId);
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * The model call here is fetchFileUrl; its success is what triggers the local removal below.
     */
    @Override
    public void onFileDeleted(ConfirmDialogFragment dialog, final String projectId) {
        addDisposable(model.fetchFileUrl(projectId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                // The loading dialog closes before the fragment, so neither stays open after
                // success.
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(result.msg);
                // The project no longer exists on the server: it leaves the local box rather than
                // being refreshed.
                MyApplication.projectInfoBox().query()
                        .equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build().remove();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Called only from the upload and download success callbacks, after the toast.
     */
    private void refreshTasks(String projectId) {
        {
            // The inner block scopes the box and params to this one removal-then-insert step.
            Box<TaskInfo> taskInfoBox = MyApplication.taskInfoBox();
            // The map has the single key projectId, so its Gson JSON for a projectId of p1 is
            // {"projectId":"p1"}; the query below matches stored params only when they are exactly
            // that text, compared case-sensitively.
            HashMap<String, Object> params = new HashMap<>();
            params.put("projectId", projectId);
            // Matches unfinished project-detail update tasks carrying the same params
            taskInfoBox.query()
                    .equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_PROJECT_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .in(TaskInfo_.state, new String[]{
                            TaskInfo.TaskState.WAITING.getValue(),
                            TaskInfo.TaskState.DOING.getValue(),
                            TaskInfo.TaskState.FAILURE.getValue()
                    }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .remove();

            // Inserted after the removal so the new task is not removed by the same query.
            MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.UPDATE_PROJECT_DETAIL, params));
        }
    }
}
