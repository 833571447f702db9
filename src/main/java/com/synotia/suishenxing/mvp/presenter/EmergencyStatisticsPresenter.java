/*
 * Loads report statistics and the emergency branch list for a view that also owns a loading
 * dialog. loadReportStatistics keeps its request in requestDisposable and ignores new calls while
 * that request is live. It drives an inline loading indicator. getConfig keeps no handle, so every
 * call starts a new branch-list request, and it uses the loading dialog instead.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;
import com.synotia.suishenxing.mvp.model.EmergencyModel;
import app.contract.ReportStatisticsContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class EmergencyStatisticsPresenter<T extends ReportStatisticsContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements ReportStatisticsContract.Presenter {

    private final EmergencyModel model;
    /**
     * Holds only the statistics request. Branch-list requests are not stored here and neither
     * block nor are blocked by it.
     */
    private Disposable requestDisposable;

    public EmergencyStatisticsPresenter(Context context) {
        super(context);
        model = new EmergencyModel(context);
    }

    @Override
    public void loadReportStatistics(int statisticsType) {
        // A call made while a request is live is ignored even if statisticsType differs, so the
        // view shows the earlier type's result.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            return;
        }
        requestDisposable = model.requestReportStatistics(statisticsType, new OnModelCallBack<ReportStatisticsVO>() {
            @Override
            public void onStart() {
                getView().setLoadingVisible(true);
            }

            @Override
            public void onSuccess(ReportStatisticsVO data) {
                // Every callback except onComplete hides the indicator, so it is cleared on
                // success, error and cancel alike.
                getView().setLoadingVisible(false);
                getView().showReportStatistics(data);
            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingVisible(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().setLoadingVisible(false);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(requestDisposable);
    }

    @Override
    public void getConfig() {
        // The subscription goes only to addDisposable. Repeated calls can therefore run side by
        // side, each showing and dismissing the same dialog.
        addDisposable(model.requestEmergencyBranchList(new OnModelCallBack<List<EmergencyBranch>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(List<EmergencyBranch> data) {
                getView().dismissLoadingDialog();
                getView().showEmergencyBranchList(data);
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
