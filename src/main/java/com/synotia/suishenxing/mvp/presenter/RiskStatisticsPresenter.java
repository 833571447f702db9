/*
 * Runs two kinds of request for a risk statistics screen through RiskStatisticsModel. onFilter
 * loads statistics for the name, level and progress filters, and onStatisticsLoaded sends a
 * statistics set back to be saved. Both open the loading dialog on start, and success, cancel and
 * error each close it. Neither has an in-flight guard, so each call starts a separate request, and
 * every Disposable goes to addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.mvp.model.RiskStatisticsModel;

import java.util.Map;

import app.contract.RiskStatisticsContract;
import io.reactivex.disposables.Disposable;
import kotlin.Triple;
import app.view.DialogContract;

public class RiskStatisticsPresenter<T extends DialogContract.DialogView & RiskStatisticsContract.View2>
        extends BasePresenter<T> implements RiskStatisticsContract.Presenter
{
    private final RiskStatisticsModel riskModel;

    public RiskStatisticsPresenter(Context context)
    {
        super(context);

        riskModel = new RiskStatisticsModel(context);
    }

    @Override
    public void onFilter(String name, String level, String progress)
    {
        // The result is a triple of two statistics lists and a map keyed by string, and it is
        // handed to the view unchanged.
        Disposable disposable = riskModel.requestStatistics(name, level, progress, new OnModelCallBack<Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> triple) {
                getView().dismissLoadingDialog();
                getView().showRiskStatistics(triple);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }
        });

        addDisposable(disposable);
    }

    @Override
    public void onStatisticsLoaded(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> newData)
    {
        // Takes the same triple shape that onFilter delivers, so the data the view was given can
        // be passed straight back.
        Disposable disposable = riskModel.requestSave(newData, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<String> resp) {
                getView().dismissLoadingDialog();

                // On success, the response's data string is passed to the view's showError; the
                // message field of the response is not used here.
                getView().showError(resp.data);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }
        });
        addDisposable(disposable);

    }
}
