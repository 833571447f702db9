/*
 * Sends a complaint form to ReportComplaintModel to be saved and reports the outcome to the view.
 * A loading dialog is shown when the request starts and dismissed on success, error or cancel. On
 * success the form the model returns goes to onComplaintSubmitted, and on error the ApiException
 * goes to showApiError. The Disposable is registered with the base presenter through
 * addDisposable, and nothing here stops repeated calls from starting parallel saves.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.ReportComplaintContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportComplaintForm;
import com.synotia.suishenxing.mvp.model.ReportComplaintModel;

public class ComplaintReportPresenter<T extends ReportComplaintContract.ReportComplaintView & DialogContract.DialogView>
    extends BasePresenter<T>
    implements ReportComplaintContract.ReportComplaintPresenter {

    private final ReportComplaintModel model;

    public ComplaintReportPresenter(Context context) {
        super(context);
        model = new ReportComplaintModel(context);
    }

    @Override
    public void showComplaintForm(ReportComplaintForm complaintForm) {
        addDisposable(model.requestSaveComplaintForm(complaintForm, new OnModelCallBack<ReportComplaintForm>() {

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            // The view receives the form object delivered by the model, not the one passed into
            // the method.
            @Override
            public void onSuccess(ReportComplaintForm data) {
                getView().dismissLoadingDialog();
                getView().onComplaintSubmitted(data);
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
