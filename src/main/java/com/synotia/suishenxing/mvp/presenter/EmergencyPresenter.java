/*
 * Submits an emergency report and loads the branch configuration the report screen uses, both
 * through EmergencyModel2. apply pulls its request parameters from the view and sends nothing when
 * the view returns null. getConfig asks for the branch list together with a map from each branch
 * to its sheets. Both requests show the loading dialog on start and dismiss it on success, error
 * or cancel. Neither checks for a request already in flight.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencyReport;
import com.synotia.suishenxing.beans.emergency.EmergencySheet;
import com.synotia.suishenxing.mvp.model.EmergencyModel2;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Map;

import app.contract.EmergencyReportContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

/**
 * 应急上报-申报
 */
public class EmergencyPresenter<T extends EmergencyReportContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements EmergencyReportContract.Presenter {

    /**
     * Model shared by both requests and created in the constructor.
     */
    private final EmergencyModel2 model;

    public EmergencyPresenter(Context context) {
        super(context);
        model = new EmergencyModel2(context);
    }

    @Override
    public void apply() {
        // The view builds the parameter map. A null map stops here, before any dialog or request.
        Map<String, Object> params = getView().collectReportParams();
        if (params == null) {
            return;
        }
        Disposable disposable = model.requestEmergencyReport(params, new OnModelCallBack<BaseResult<EmergencyReport>>() {
            @Override
            public void onSuccess(BaseResult<EmergencyReport> result) {
                getView().dismissLoadingDialog();
                // The EmergencyReport body in the result is not read. The view only learns that
                // submission succeeded.
                getView().showReportSubmitted();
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void getConfig() {
        // The result pairs the branch list with a map from each branch to its sheets. It is passed
        // to the view whole.
        Disposable disposable = model.requestEmergencyBranches(new OnModelCallBack<Pair<List<EmergencyBranch>, Map<EmergencyBranch, List<EmergencySheet>>>>() {

            @Override
            public void onSuccess(Pair<List<EmergencyBranch>, Map<EmergencyBranch, List<EmergencySheet>>> o) {
                // The dialog is dismissed before the data is shown, so the view never renders
                // under the loading dialog.
                getView().dismissLoadingDialog();
                getView().showEmergencyBranches(o);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        });
        addDisposable(disposable);
    }
}
