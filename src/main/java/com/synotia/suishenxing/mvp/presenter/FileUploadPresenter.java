/*
 * Sends file requests through FileModel and opens the resulting files on the device. Each of the
 * three request methods registers its model call with addDisposable and ties it to a loading
 * dialog, which is shown on start and closed on success, error or cancel. Two of them accept a
 * result only when its code is "0000" and it carries a non-empty path. They then pass that
 * location to uploadFile, which opens it with FileUtils and sends nothing. A failure to open is
 * caught there and reported as a toast.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.mvp.model.FileModel;
import app.contract.FileUploadContract;
import app.view.DialogContract;

/**
 * 文件操作
 */
public class FileUploadPresenter<T extends FileUploadContract.FileUploadView & DialogContract.DialogView>
        extends BasePresenter<T> implements FileUploadContract.FileUploadPresenter {
    /**
     * Created from the same context as the parent, and every network call in this presenter goes
     * through it.
     */
    private final FileModel model;

    public FileUploadPresenter(Context dialogFragmentContext) {
        super(dialogFragmentContext);
        model = new FileModel(dialogFragmentContext);
    }

    /**
     * Opens the given Uri with FileUtils.openFile. Any exception is printed and the view shows a
     * toast saying that opening failed.
     */
    @Override
    public void uploadFile(Uri uri) {
        try {
            FileUtils.openFile(getContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            getView().showToast("文件打开失败");
        }
    }

    @Override
    public void showUploadResult(FileUploadDto dto) {
        // The callback captures the dto argument and overwrites its path with the server's path on
        // success. The caller's object therefore changes after the request finishes.
        addDisposable(model.requestConfirmUpload(dto, new OnModelCallBack<BaseResult<FileUploadDto>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<FileUploadDto> strings) {
                getView().dismissLoadingDialog();
                // Both checks must pass, so code "0000" with path "" still falls through to the
                // failure toast. The path string is parsed into a Uri before it is opened.
                if ("0000".equals(strings.getCode()) && !TextUtils.isEmpty(strings.data.getPath())) {
                    getView().showToast("下载成功：" + strings.data.getPath());
                    dto.setPath(strings.data.getPath());
                    uploadFile(Uri.parse(strings.data.getPath()));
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
    public void showUploadedPath(String path) {
        // Here the model returns a Uri directly. It is opened as it is, and only the toast text
        // goes through FileUtils2.resolvePath.
        addDisposable(model.requestUploadUri(path, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<Uri> strings) {
                getView().dismissLoadingDialog();
                // Emptiness is judged on the Uri's path component, so a Uri with an empty path
                // part counts as a failure even when the code is "0000".
                if ("0000".equals(strings.getCode()) && !TextUtils.isEmpty(strings.data.getPath())) {
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), strings.data));
                    uploadFile(strings.data);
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
    public void uploadWithName(String docType, String uri, boolean hasSuffix) {
        // There is no code check here. Whatever data the result holds is toasted, and no file is
        // opened afterwards.
        addDisposable(model.requestUpload(docType, uri, hasSuffix, new OnModelCallBack<BaseResult<String>>() {

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                getView().showToast("" + strings.data);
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
}
