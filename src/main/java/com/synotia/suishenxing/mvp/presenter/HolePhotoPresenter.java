/*
 * Sends hole-photo saves and file requests through a HolePhotoModel and reports each outcome to
 * the view. The two save methods wrap their request in a loading dialog and pass results to
 * showPhotoFile or showHolePhotos. The single-path and id-list calls run without a dialog and end
 * only in a log line and a toast. Every failure goes to showApiError, and every subscription is
 * registered with addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.HolePhotoContract;
import app.view.DialogContract;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.mvp.model.HolePhotoModel;

import java.io.File;
import java.util.List;

public class HolePhotoPresenter<T extends DialogContract.DialogView & HolePhotoContract.View2> extends BasePresenter<T> implements HolePhotoContract.Presenter {
    /**
     * Created once in the constructor and used by all four requests.
     */
    private final HolePhotoModel model;

    public HolePhotoPresenter(Context context) {
        super(context);
        model=new HolePhotoModel(context);
    }

    @Override
    public void saveHolePhoto(HolePhotoInfo bean) {
        // The reply is wrapped in BaseResult, so the saved info is read through getData().
        addDisposable(model.requestSaveHolePhoto(bean, new OnModelCallBack<BaseResult<HolePhotoInfo>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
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
            public void onSuccess(BaseResult<HolePhotoInfo> bean) {
                // The path in the server's reply is logged and then turned into the File that the
                // view displays.
                LogUtils.debug(bean.getData().getPath());
                getView().dismissLoadingDialog();
                getView().showPhotoFile(new File(bean.getData().getPath()));
            }
        }));
    }

    // Uploads a single file in the background
    @Override
    public void loadHolePhoto(String path) {
        // No dialog or progress state is shown; the view hears only of an error or the final
        // toast.
        addDisposable(model.requestBigFile(path, new OnModelCallBack<BigFileInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(BigFileInfo bean) {
                // Logs the returned file name and MD5 before showing the toast.
                LogUtils.debug(bean.getFileName()+":"+bean.getFileMD5());
                getView().showToast("后台上传文件成功，等待照片同步");
            }
        }));
    }

    // Uploads several files in the background
    @Override
    public void deleteHolePhotoIds(List<String> idList) {
        // The id list goes to the model whole; on success only the number of returned entries is
        // logged.
        addDisposable(model.requestBigFiles(idList, new OnModelCallBack<List<BigFileInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(List<BigFileInfo> bean) {
                LogUtils.debug("后台上传:"+bean.size()+"个文件");
                getView().showToast("后台上传文件成功，等待照片同步");
            }
        }));
    }

    @Override
    public void saveHolePhotoList(String holeId, List<HolePhotoInfo> photos) {
        // The hole id and photo list go to the model together, and the view receives the list the
        // model returns.
        addDisposable(model.requestSaveHolePhotoList(holeId, photos, new OnModelCallBack<List<HolePhotoInfo>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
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
            public void onSuccess(List<HolePhotoInfo> bean) {
                getView().dismissLoadingDialog();
                getView().showHolePhotos(bean);
            }
        }));
    }
}
