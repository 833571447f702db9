/*
 * Loads one patrol record by its unique id through FkqPatrolRecordModel and shows it in the view,
 * with a loading dialog around the request. The view type must implement both the detail view
 * contract and DialogContract.DialogView. The edit presenter extends this class and inherits
 * loadPatrolRecord.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.mvp.model.FkqPatrolRecordModel;

import app.contract.PatrolRecordDetailContract;
import app.view.DialogContract;

/**
 * 风控区巡查业务
 */
public class FkqPatrolRecordPresenter<T extends PatrolRecordDetailContract.PatrolRecordDetailView & DialogContract.DialogView> extends BasePresenter<T> implements PatrolRecordDetailContract.PatrolRecordDetailPresenter {

    /**
     * Private to this class, so the edit subclass creates its own model instance.
     */
    private final FkqPatrolRecordModel model;

    public FkqPatrolRecordPresenter(Context context) {
        super(context);
        model = new FkqPatrolRecordModel(context);
    }

    @Override
    public void loadPatrolRecord(String recordUniqueId) {
        // Unlike the C7 and C12 loaders, this model returns the whole BaseResult envelope rather
        // than the bare record.
        addDisposable(model.requestPatrolRecord(recordUniqueId, new OnModelCallBack<BaseResult<FkqPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<FkqPatrolRecordDTO> result) {
                getView().dismissLoadingDialog();
                // Only the envelope's data field is passed on; if it carries no data,
                // showPatrolRecord receives null.
                getView().showPatrolRecord(result.data);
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
