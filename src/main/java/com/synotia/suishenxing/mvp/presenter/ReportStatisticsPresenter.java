/*
 * Fetches a statistics list for a date range and type, and submits an edited list back. Both calls
 * open the loading dialog on start and close it on success, error or cancel. Neither call is
 * guarded against running twice. A fetched list goes to showStatisticsList, while a submit's
 * result data string goes to showError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.mvp.model.ReportStatisticsModel;

import app.contract.ReportStatisticsListContract.ReportStatisticsListPresenter;
import app.contract.ReportStatisticsListContract.ReportStatisticsListView;
import app.view.DialogContract.DialogView;

public class ReportStatisticsPresenter<T extends ReportStatisticsListView & DialogView> extends BasePresenter<T>
        implements ReportStatisticsListPresenter {

    private final ReportStatisticsModel model;

    public ReportStatisticsPresenter(Context context) {
        super(context);
        model = new ReportStatisticsModel(context);
    }

    @Override
    public void submitStatisticsList(ReportStatisticsList list) {
        // The list is sent as given, with no check or copy here.
        addDisposable(model.requestSubmitStatistics(list, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // Even on success, the server's data string is shown through showError.
                getView().showError(result.data);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void reviewStatistics(String startDate, String endDate, String type) {
        // startDate, endDate and type are forwarded unchanged; no time of day is appended to the
        // dates here.
        addDisposable(model.requestStatisticsList(startDate, endDate, type, new OnModelCallBack<ReportStatisticsList>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(ReportStatisticsList list) {
                getView().dismissLoadingDialog();
                getView().showStatisticsList(list);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                // Cancel closes the dialog as well, so a dropped fetch does not leave it open.
                getView().dismissLoadingDialog();
            }
        }));
    }
}
