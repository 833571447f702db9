/*
 * Loads survey statistics for a project between two dates, and saves edited statistics, both
 * through SurveyStatisticsModel. Each call shows a loading dialog on start and dismisses it on
 * success, error or cancel, and it sends ApiException failures to showApiError. The loaded
 * SurveyStatisticsList goes to showStatisticsList. After a save, the string in the result's data
 * field is passed to showError, which is the only feedback the view gets from a successful save.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.SurveyStatisticsContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.mvp.model.SurveyStatisticsModel;

public class SurveyStatisticsPresenter<T extends SurveyStatisticsContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements SurveyStatisticsContract.Presenter {

    private final SurveyStatisticsModel model;

    public SurveyStatisticsPresenter(Context context) {
        super(context);
        model = new SurveyStatisticsModel(context);
    }

    @Override
    public void loadSurveyStatistics(String projectId, String beginDate, String endDate) {
        // The dates are forwarded as the strings given, with no parsing or order check here, so
        // their format is whatever the model expects.
        addDisposable(model.requestSurveyStatistics(projectId, beginDate, endDate, new OnModelCallBack<SurveyStatisticsList>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(SurveyStatisticsList statisticsList) {
                getView().dismissLoadingDialog();
                getView().showStatisticsList(statisticsList);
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
        }));
    }

    @Override
    public void saveSurveyStatistics(SurveyStatisticsList data) {
        // No guard prevents a second save while one is running; each call registers its own
        // Disposable.
        addDisposable(model.requestSaveSurveyStatistics(data, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // This reads result.data, whereas DhzzC10Presenter.delete shows result.getMsg().
                // If the data field is null, showError receives null.
                getView().showError(result.data);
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
        }));
    }
}
