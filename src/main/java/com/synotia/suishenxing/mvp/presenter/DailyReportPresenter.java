/*
 * Drives a daily-report screen by sending save and load requests through a DailyReportModel2 and
 * turning each request's callbacks into view calls. Both methods follow the same path: onStart
 * shows a loading dialog, and onCancel, onError and onSuccess each hide it. Errors go to
 * showApiError and results go to showSaveResult or showDailyReport. Each returned subscription is
 * handed to addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.DailyReportContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.mvp.model.DailyReportModel2;

public class DailyReportPresenter<T extends DailyReportContract.DailyReportView & DialogContract.DialogView> extends BasePresenter<T> implements DailyReportContract.DailyReportPresenter {
    /**
     * Built once from the same Context given to the base class; both requests go through it.
     */
    private final DailyReportModel2 model;

    public DailyReportPresenter(Context context) {
        super(context);
        model = new DailyReportModel2(context);
    }


    @Override
    public void saveDailyReport(DailyReportForm dailyReport) {
        // The form is passed as given, and the callback is typed to DailyReportForm, so the saved
        // form comes back directly rather than inside a BaseResult wrapper.
        addDisposable(model.requestSaveDailyReport(dailyReport, new OnModelCallBack<DailyReportForm>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            // Left empty because the dialog is already closed in onCancel, onError and onSuccess.
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onSuccess(DailyReportForm bean) {
                getView().dismissLoadingDialog();
                getView().showSaveResult(bean);
            }
        }));
    }

    @Override
    public void loadDailyReport() {
        // No id or date is passed from here, so which report comes back is decided by the model
        // call alone.
        addDisposable(model.requestDailyReport(new OnModelCallBack<DailyReportForm>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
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
            public void onSuccess(DailyReportForm bean) {
                getView().dismissLoadingDialog();
                getView().showDailyReport(bean);
            }
        }));
    }

}
