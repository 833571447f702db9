/*
 * Uploads a Bitmap through PhotoRecognizeModel and gives the recognition result map to the view.
 * Both the loading dialog and the view's own progress indicator are cleared on success, error and
 * cancel, and an error shows no message.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.PhotoRecognizeModel;
import app.contract.BitmapContract;
import app.view.DialogContract;

import java.util.Map;

public class ImageRecognitionPresenter<T extends BitmapContract.ResultView & DialogContract.DialogView> extends BasePresenter<T>
        implements BitmapContract.BitmapView {

    private final PhotoRecognizeModel recognitionModel;

    public ImageRecognitionPresenter(Context context) {
        super(context);
        recognitionModel = new PhotoRecognizeModel(context);
    }

    /**
     * Only starts the upload; nothing is drawn in this method.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {

        addDisposable(recognitionModel.uploadBitmap(bitmap, new OnModelCallBack<BaseResult<Map<String, Object>>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Map<String, Object>> result) {
                getView().dismissLoadingDialog();
                getView().hideProgress();
                // result.getData() is passed on unchanged, so its keys and values are whatever the
                // server returned.
                getView().onResultMap(result.getData());
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().hideProgress();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
                getView().hideProgress();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

}
