/*
 * Requests the record of one hidden point for a given date through HiddenPointModel4. The view
 * receives the point and its patrol record as the two halves of one Pair, with a loading dialog
 * shown while the request runs.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import app.contract.HiddenPointContract2;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.model.HiddenPointModel4;

public class HiddenPointDetailPresenter2<T extends HiddenPointContract2.View2 & DialogContract.DialogView> extends BasePresenter<T> implements HiddenPointContract2.Presenter {

    private final HiddenPointModel4 model;

    public HiddenPointDetailPresenter2(Context context) {
        super(context);
        model = new HiddenPointModel4(context);
    }

    @Override
    public void onSearch(String pointId, String date) {
        // Each call starts its own request, with no check for one still running. The returned
        // Disposable is registered with the base presenter.
        addDisposable(model.requestRecords(pointId, date, new OnModelCallBack<Pair<HiddenPointDTO, HiddenPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<HiddenPointDTO, HiddenPatrolRecordDTO> pair) {
                // The loading dialog from onStart is closed on success, error and cancel alike,
                // since onComplete does nothing.
                getView().dismissLoadingDialog();
                getView().showRecord(pair.first, pair.second);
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
