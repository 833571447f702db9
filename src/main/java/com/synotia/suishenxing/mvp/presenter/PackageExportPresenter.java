/*
 * Submits a form map for packaging on the server and, once the server answers, offers to open the
 * returned link in a browser. One Disposable field stops a second submit from starting while the
 * first is still undisposed. On success a two-button dialog shows result.data. Its download button
 * opens that URL through FileUtils and closes the dialog, and its close button only closes it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.view.View;

import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.JsonRequestModel;

import java.util.Map;

import app.contract.MapSubmitContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class PackageExportPresenter<T extends MapSubmitContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements MapSubmitContract.Presenter {
    private final JsonRequestModel model;
    private Disposable disposable;

    public PackageExportPresenter(Context context) {
        super(context);
        this.model = new JsonRequestModel(context);
    }

    @Override
    public void onSubmit(Map<String, Object> form) {
        if (disposable != null && !disposable.isDisposed()) return;
        // The field is reassigned on every accepted submit, so the guard above always checks the
        // most recent request.
        disposable = model.requestSubmit(form, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The two listeners are methods of this anonymous callback, which is why close is
                // reached as this::close rather than through the presenter.
                getView().showDualDialog(true,
                        "提示",
                        "已经在服务器打包成功, 是否跳转浏览器下载?\n" + result.data,
                        "下载", "关闭",
                        v -> download(result, v),
                        this::close
                );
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

            private void download(BaseResult<String> result, View view) {
                // result.data serves both as the text shown in the dialog and as the URL opened
                // here.
                FileUtils.openUrl(getContext(), result.data);
                getView().dismissConfirmDialog();
            }

            private void close(View view) {
                getView().dismissConfirmDialog();
            }
        });
        addDisposable(disposable);
    }
}
