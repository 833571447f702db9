/*
 * Requests report statistics for one map id through StatisticsModel and passes the resulting list
 * to the view. The view's loading indicator is turned on in onStart and off in every other
 * outcome. A new request is skipped while the previous disposable is still undisposed, so repeated
 * calls do not stack up.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.StatisticsModel;

import java.util.List;

import app.contract.ReportStatisticsContract2;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class SearchPresenter<T extends ReportStatisticsContract2.ReportStatisticsView & DialogContract.DialogView>
        extends BasePresenter<T> implements ReportStatisticsContract2.ReportStatisticsPresenter {

    private final StatisticsModel model;
    /**
     * Handle of the latest request, checked before each new one.
     */
    private Disposable disposable;

    public SearchPresenter(Context context) {
        super(context);
        model = new StatisticsModel(context);
    }

    @Override
    public void onStatisticsRequested(String mapId) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // The map id is passed through unchecked; the model decides what a null or empty id means.
        disposable = model.requestReportList(mapId, new OnModelCallBack<List<Object>>() {

            @Override
            public void onSuccess(List<Object> result) {
                getView().showLoading(false);
                // Items arrive as List<Object>. The view must handle whatever element types the
                // model returns.
                getView().showDetails(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().showLoading(false);
                getView().showApiError(e);
            }


            @Override
            public void onCancel() {
                getView().showLoading(false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
                getView().showLoading(true);
            }
        });
        addDisposable(disposable);
    }
}
