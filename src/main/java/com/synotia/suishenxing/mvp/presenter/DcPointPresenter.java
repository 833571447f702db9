/*
 * Fetches one point's details by id through a DcPointModel and hands the payload to the view,
 * reporting failures through showApiError. Unlike the list and save presenters, it shows no
 * loading dialog or refresh state, so the start, cancel and complete callbacks do nothing.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DcPointContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.dc.DcPointInfo;
import com.synotia.suishenxing.mvp.model.DcPointModel;

import io.reactivex.disposables.Disposable;

public class DcPointPresenter<T extends DcPointContract.DcPointView & DialogContract.DialogView> extends BasePresenter<T> implements DcPointContract.DcPointPresenter {
    private DcPointModel model;
    private Disposable pageRequest;
    public DcPointPresenter(Context context) {
        super(context);
        model = new DcPointModel(context);
    }

    @Override
    public void loadPoint(String pointId) {
        // The id is forwarded unchanged, and the response arrives wrapped in BaseResult.
        addDisposable(model.requestPoint(pointId, new OnModelCallBack<BaseResult<DcPointInfo>>() {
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

            // Only the data field reaches the view; the rest of the BaseResult wrapper is dropped
            // here.
            @Override
            public void onSuccess(BaseResult<DcPointInfo> bean) {
                getView().showPoint(bean.data);
            }
        }));
    }
}
