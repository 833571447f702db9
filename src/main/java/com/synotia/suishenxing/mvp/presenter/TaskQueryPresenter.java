/*
 * Connects a project screen to TaskSyncModel through three separate requests. openProject sends a
 * scanned QR code string to handleUpdateMessage and shows the typed result. loadProjects
 * subscribes to tasks and only logs their progress, and removeProject requests a project's detail.
 * openProject and removeProject show the loading dialog on start and dismiss it on success, error
 * or cancel, while loadProjects never touches the dialog and reports only errors to the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;
import app.contract.ProjectContract;
import app.view.DialogContract;

public class TaskQueryPresenter<T extends ProjectContract.ProjectView & DialogContract.DialogView> extends BasePresenter<T> implements ProjectContract.ProjectPresenter {

    private final TaskSyncModel model;

    public TaskQueryPresenter(Context context) {
        super(context);
        model = new TaskSyncModel(context);
    }

    @Override
    public void openProject(String qrCode) {

        // The result pairs a task type with a value typed only as Object, and the whole pair, task
        // type included, is passed on unchanged.
        addDisposable(model.handleUpdateMessage(qrCode, new OnModelCallBack<Pair<TaskInfo.TaskType, Object>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<TaskInfo.TaskType, Object> result) {
                getView().dismissLoadingDialog();
                // A null second value is reported through a toast saying the QR query failed; only
                // pairs with a non-null second reach showTaskResult.
                if (result.second == null) {
                    getView().showToast("二维码查询失败");
                } else
                    getView().showTaskResult(result);
            }
        }));

    }

    @Override
    public void loadProjects() {
        addDisposable(model.subscribeTasks(new OnModelCallBack<TaskInfo>() {
            @Override
            public void onStart() {
                // The task subscription writes debug logs on start and success and shows no
                // loading dialog.
                LogUtils.debug("Task Service starting");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                LogUtils.debug("Task Service error:" + e.getMessage());
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(TaskInfo task) {
                // Each delivered TaskInfo is only logged and is not passed to the view.
                LogUtils.debug("Task Service finished");
            }
        }));
    }

    @Override
    public void removeProject(String idOfT) {
        // The id is passed to loadProjectDetail; on success the returned ProjectInfo is not read,
        // and only the dialog is closed.
        addDisposable(model.loadProjectDetail(idOfT, new OnModelCallBack<ProjectInfo>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ProjectInfo projectInfo) {
                getView().dismissLoadingDialog();
            }
        }));
    }
}
