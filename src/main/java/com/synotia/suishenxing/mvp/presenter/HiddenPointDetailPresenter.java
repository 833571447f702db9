/*
 * Loads a HiddenPointDTO together with a HiddenDisasterRecordDTO in a single request and hands
 * both to the view. queryPointDetail delivers them as a Pair, which showPointDetail receives as
 * two arguments. The loading dialog covers the request and is removed on success, error or cancel.
 * HiddenDisasterRecordPresenter extends this class and inherits loadPointDetail.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.model.HiddenDisasterModel;

import androidx.core.util.Pair;

import app.contract.HiddenPointDetailContract;
import app.view.DialogContract;

public class HiddenPointDetailPresenter<T extends HiddenPointDetailContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements HiddenPointDetailContract.Presenter {

    /**
     * Private, so subclasses build their own model to send other requests.
     */
    private final HiddenDisasterModel model;

    public HiddenPointDetailPresenter(Context context) {
        super(context);
        this.model = new HiddenDisasterModel(context);
    }

    @Override
    public void loadPointDetail(String pointId, String recordId) {
        // pointId and recordId go to the model as given; the Disposable goes only to
        // addDisposable, so overlapping loads are not prevented.
        addDisposable(model.queryPointDetail(pointId, recordId, new OnModelCallBack<Pair<HiddenPointDTO, HiddenDisasterRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<HiddenPointDTO, HiddenDisasterRecordDTO> result) {
                getView().dismissLoadingDialog();
                // first is the point and second the record, matching the Pair's type parameters.
                getView().showPointDetail(result.first, result.second);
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
}
