/*
 * Runs two layer requests keyed by a layer service URL and reports their results to the view.
 * onDeleteSuccess fetches statistics and passes their list to onStatisticsLoaded without opening
 * the loading dialog. onDeleteFailure fetches an image Uri inside a matching show and dismiss of
 * the dialog, and checks the result code before using the Uri.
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
import com.synotia.suishenxing.beans.layer.ProjectLayerStatistics;
import com.synotia.suishenxing.mvp.model.LayerStatisticsModel;

import app.contract.LayerStatisticsContract;
import app.view.DialogContract;

/**
 * Presenter for layer statistics and layer image downloads. Each request's disposable is passed to
 * addDisposable, and the view must support both the statistics callbacks and the loading
 * dialog.
 */
public class LayerStatisticsPresenter<T extends LayerStatisticsContract.LayerStatisticsCallback & DialogContract.DialogView> extends BasePresenter<T> implements LayerStatisticsContract.LayerStatisticsView {
    /**
     * Assigned once in the constructor and used by both requests.
     */
    private LayerStatisticsModel model;

    public LayerStatisticsPresenter(Context context) {
        super(context);
        model = new LayerStatisticsModel(context);
    }

    @Override
    public void onDeleteSuccess(String layerServiceUrl) {
        // onStart, onCancel and onComplete are empty for this request, so it opens no dialog;
        // success and error still call dismissLoadingDialog.
        addDisposable(model.fetchStatistics(layerServiceUrl, new OnModelCallBack<BaseResult<ProjectLayerStatistics>>() {
            @Override
            public void onSuccess(BaseResult<ProjectLayerStatistics> result) {
                getView().dismissLoadingDialog();
                // Only the list inside the statistics object in result.data reaches the view.
                getView().onStatisticsLoaded(result.data.getList());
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

            @Override
            public void onStart() {

            }
        }));
    }

    @Override
    public void onDeleteFailure(String layerServiceUrl) {
        addDisposable(model.fetchImageUri(layerServiceUrl, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onSuccess(BaseResult<Uri> result) {
                getView().dismissLoadingDialog();
                // A result counts as a download only when its code is exactly "0000" and the Uri
                // path is neither null nor empty. For example, code "0000" with an empty path, or
                // any other code, shows the failure toast and never calls onUriLoaded.
                if ("0000".equals(result.getCode()) && !TextUtils.isEmpty(result.data.getPath())) {
                    // The toast shows whatever FileUtils2.resolvePath returns for the Uri, before
                    // the Uri goes to onUriLoaded.
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), result.data));
                    getView().onUriLoaded(result.data);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }
}
