/*
 * Looks up a RiskPointDTO and a RiskPatrolRecordDTO in one request and passes both to the view.
 * onSearch forwards the two ids to RiskPatrolModel.requestRecords, whose Pair result is split into
 * showRecord's two arguments. The loading dialog is shown on start and removed on success, error
 * or cancel. Nothing stops overlapping searches.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.model.RiskPatrolModel;

import androidx.core.util.Pair;

import app.contract.RiskPointContract;
import app.view.DialogContract;

public class RiskPointDetailPresenter2<T extends RiskPointContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements RiskPointContract.Presenter {

    private final RiskPatrolModel model;

    public RiskPointDetailPresenter2(Context context) {
        super(context);
        model = new RiskPatrolModel(context);
    }

    @Override
    public void onSearch(String pointId, String recordId) {
        // The Disposable goes only to addDisposable; no field keeps it, so each call sends a new
        // request.
        addDisposable(
                model.requestRecords(pointId, recordId, new OnModelCallBack<Pair<RiskPointDTO, RiskPatrolRecordDTO>>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(
                            Pair<RiskPointDTO, RiskPatrolRecordDTO> pair) {
                        getView().dismissLoadingDialog();
                        // pair.first is the point and pair.second the record, in the order of the
                        // Pair's type parameters.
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
                })
        );
    }
}
