/*
 * Connects five view actions to ProjectExperimentModel. updateLayer loads SPT and DPT statistics
 * together, renameLayer loads SPT only, and clearLayer loads DPT only. selectLayer and removeLayer
 * download the reports behind uploadImage and uploadPhoto. Statistics results go to
 * showStatistics. Download results are checked for code "0000" and a non-empty path, then
 * announced with a toast and shown through showImage. Every request is registered with
 * addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatistics;
import com.synotia.suishenxing.mvp.model.ProjectExperimentModel;

import app.view.DialogContract;
import app.contract.ProjectExperimentContract;

public class ProjectExperimentPresenter<T extends ProjectExperimentContract.ProjectExperimentView & DialogContract.DialogView> extends BasePresenter<T> implements ProjectExperimentContract.ProjectExperimentPresenterContract {

    /**
     * Built in the constructor and shared by all five actions.
     */
    private ProjectExperimentModel model;

    public ProjectExperimentPresenter(Context context) {
        super(context);
        model = new ProjectExperimentModel(context);
    }

    @Override
    public void updateLayer(String value) {
        // The statistics actions do not open the loading dialog in onStart, yet they still dismiss
        // it on success and error, and they do nothing on cancel.
        addDisposable(model.loadExperimentStats(value, new OnModelCallBack<ProjectExperimentStatistics>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ProjectExperimentStatistics result) {
                getView().dismissLoadingDialog();
                getView().showStatistics(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        }));
    }

    @Override
    public void renameLayer(String value) {
        // Only the SPT part of the statistics is filled for this action.
        addDisposable(model.fetchStatistics(value, new OnModelCallBack<ProjectExperimentStatistics>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ProjectExperimentStatistics result) {
                getView().dismissLoadingDialog();
                getView().showStatistics(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        }));
    }

    @Override
    public void selectLayer(String value) {
        // Unlike the statistics actions, the download actions show the loading dialog on start and
        // dismiss it on every end path, including cancel.
        addDisposable(model.uploadImage(value, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<Uri> stringBaseResult) {
                getView().dismissLoadingDialog();
                // Success needs both code "0000" and a Uri with a non-empty path. For example, a
                // "0000" result whose Uri has an empty path still shows the failure toast.
                if ("0000".equals(stringBaseResult.getCode()) && !TextUtils.isEmpty(stringBaseResult.data.getPath())) {
                    // resolvePath turns the Uri into the text appended to the success toast, while
                    // showImage receives the Uri itself.
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), stringBaseResult.data));
                    getView().showImage(stringBaseResult.data);
                } else {
                    getView().showToast("下载失败");
                }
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
        }));
    }

    @Override
    public void removeLayer(String value) {
        // Same flow as selectLayer, but for the report fetched by uploadPhoto.
        addDisposable(model.uploadPhoto(value, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<Uri> stringBaseResult) {
                getView().dismissLoadingDialog();
                // Same success check as selectLayer: code "0000" and a non-empty Uri path.
                if ("0000".equals(stringBaseResult.getCode()) && !TextUtils.isEmpty(stringBaseResult.data.getPath())) {
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), stringBaseResult.data));
                    getView().showImage(stringBaseResult.data);
                } else {
                    getView().showToast("下载失败");
                }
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
        }));
    }

    @Override
    public void clearLayer(String value) {
        // Only the DPT part of the statistics is filled for this action; as with the other
        // statistics actions, no dialog is opened on start.
        addDisposable(model.loadStatistics(value, new OnModelCallBack<ProjectExperimentStatistics>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ProjectExperimentStatistics result) {
                getView().dismissLoadingDialog();
                getView().showStatistics(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        }));
    }

}
