/*
 * Uploads one recorded track through TrackRecordModel2 while a loading dialog is shown. It tells
 * the view through onUploadFinished once the upload succeeds.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.TrackUploadContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.mvp.model.TrackRecordModel2;

public class TrackRecordSavePresenter<T extends TrackUploadContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements TrackUploadContract.Presenter {
    private TrackRecordModel2 model;

    public TrackRecordSavePresenter(Context context) {
        super(context);
        this.model = new TrackRecordModel2(context);
    }

    @Override
    public void submitTrack(TrackRecord track) {
        // On success only onUploadFinished is called; the content of the BaseResult is not passed
        // to the view. Errors and cancellation close the dialog without calling onUploadFinished,
        // so the view can take that call as the success signal.
        addDisposable(model.uploadTrack(track, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().onUploadFinished();
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }
}
