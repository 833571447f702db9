/*
 * Loads a project's work-load list by code and downloads a work-load image by URL, both through
 * one ProjectWorkLoadModel, and forwards the results to the view. loadProjectWorkLoad unpacks the
 * list straight into showHoleWorkLoads. loadHoleWorkLoad checks the result code and the Uri path
 * before showing the image. Each request's subscription is passed to addDisposable from
 * BasePresenter.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.contract.ProjectWorkLoadContract;
import app.view.DialogContract;

import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectWorkLoadInfo;
import com.synotia.suishenxing.mvp.model.ProjectWorkLoadModel;

public class ProjectWorkLoadPresenter<T extends ProjectWorkLoadContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements ProjectWorkLoadContract.Presenter {
    private ProjectWorkLoadModel model;

    public ProjectWorkLoadPresenter(Context context) {
        super(context);
        model = new ProjectWorkLoadModel(context);
    }

    @Override
    public void loadProjectWorkLoad(String onlyCode) {
        // In this request onStart shows no loading dialog, yet onSuccess and onError still call
        // dismissLoadingDialog. onCancel and onComplete do nothing.
        addDisposable(model.requestProjectWorkLoad(onlyCode, new OnModelCallBack<BaseResult<ProjectWorkLoadInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult<ProjectWorkLoadInfo> res) {
                getView().dismissLoadingDialog();
                // The list is read through res.data with no null check, and the view receives
                // whatever list the result holds.
                getView().showHoleWorkLoads(res.data.getList());
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void loadHoleWorkLoad(String url) {
        addDisposable(model.requestWorkLoadImage(url, new OnModelCallBack<BaseResult<Uri>>() {

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Uri> result) {
                getView().dismissLoadingDialog();

                // Success needs both the code "0000" and a non-empty Uri path. For example, code
                // "0000" with an empty path, or any other code, ends in the failure toast and the
                // image is not shown. TextUtils.isEmpty treats a null path as empty, but
                // result.data itself is dereferenced and must be non-null.
                if ("0000".equals(result.getCode()) &&
                        !TextUtils.isEmpty(result.data.getPath())) {
                    // The toast shows the path that FileUtils2.resolvePath derives from the
                    // Context and the returned Uri. The Uri itself, not that resolved path, is
                    // what goes to showWorkLoadImage.
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(
                            getContext(), result.data));
                    getView().showWorkLoadImage(result.data);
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

            @Override
            public void onComplete() {

            }
        }));
    }
}
