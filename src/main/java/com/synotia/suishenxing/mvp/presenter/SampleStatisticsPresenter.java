/*
 * Fetches two kinds of sample statistics for a project id through SampleStatisticsModel, and each
 * result goes to its own view method. Neither request shows the loading dialog when it starts, and
 * onCancel does nothing in either. Success and error both call dismissLoadingDialog, so a dialog
 * the caller opened beforehand is closed when a result or error arrives.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.LabSampleLayerStatistics;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsResult;
import com.synotia.suishenxing.mvp.model.SampleStatisticsModel;
import app.contract.SampleStatisticsContract;
import app.view.DialogContract;

public class SampleStatisticsPresenter<T extends SampleStatisticsContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements SampleStatisticsContract.Presenter {


    private SampleStatisticsModel model;

    public SampleStatisticsPresenter(Context context) {
        super(context);
        model = new SampleStatisticsModel(context);
    }

    @Override
    public void loadSampleStatistics(String iprojectId) {
        // The names cross over: loadSampleStatistics calls requestLabSampleStatistics and passes
        // its result to showLabSampleStatistics.
        addDisposable(model.requestLabSampleStatistics(iprojectId, new OnModelCallBack<LabSampleLayerStatistics>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();

                getView().showApiError(e);
            }

            // A cancelled request leaves the view untouched, so a dialog opened by the caller
            // stays up after a cancel.
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(LabSampleLayerStatistics labSampleLayerStatistics) {
                getView().dismissLoadingDialog();
                getView().showLabSampleStatistics(labSampleLayerStatistics);
            }
        }));
    }

    @Override
    public void loadLabSample(String iprojectId) {
        // In the same way, loadLabSample calls requestProjectSampleStatistics and passes its
        // result to showProjectSampleStatistics.
        addDisposable(model.requestProjectSampleStatistics(iprojectId, new OnModelCallBack<ProjectSampleStatisticsResult>() {
            @Override
            public void onStart() {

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
            public void onCancel() {

            }

            @Override
            public void onSuccess(ProjectSampleStatisticsResult result) {
                getView().dismissLoadingDialog();
                getView().showProjectSampleStatistics(result);
            }
        }));
    }

}
