/*
 * Loads one risk point and one disaster record in a single model call and passes both to the
 * view's showRecord, with a loading dialog shown meanwhile. RiskEditPresenter extends this class
 * and adds editing calls.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import app.contract.RiskDisasterContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.model.RiskDisasterRecordModel;

/**
 * 风险 详情
 */
public class RiskDetailPresenter<T extends RiskDisasterContract.View2 & DialogContract.DialogView> extends BasePresenter<T>
        implements RiskDisasterContract.Presenter {
    /**
     * Private and final, so subclasses cannot reach it and create their own model instance.
     */
    private final RiskDisasterRecordModel model;

    public RiskDetailPresenter(Context context) {
        super(context);
        this.model = new RiskDisasterRecordModel(context);
    }

    /**
     * pointId and recordId go to the model unchanged. The result pairs the point, as first, with
     * the record, as second, and the view receives them in that order.
     */
    @Override
    public void onQuery(String pointId, String recordId) {
        addDisposable(model.requestRecords(pointId, recordId, new OnModelCallBack<Pair<RiskPointDTO, RiskDisasterRecordDTO>>() {
            @Override
            public void onStart() {
                // Success, error and cancel each dismiss this dialog.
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
            public void onSuccess(Pair<RiskPointDTO, RiskDisasterRecordDTO> result) {
                getView().dismissLoadingDialog();
                getView().showRecord(result.first, result.second);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }
}
