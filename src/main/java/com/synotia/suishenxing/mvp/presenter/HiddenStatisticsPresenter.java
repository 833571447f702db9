/*
 * Drives a hidden statistics screen with two requests to HiddenStatisticsModel. onFilter sends
 * three filter strings and receives a Triple of two HiddenStatisticsList values and a map of
 * HiddenStatistics keyed by string, which goes to showHiddenStatistics. onStatisticsLoaded sends
 * such a Triple to requestSave and shows the returned text. Both requests show the loading dialog
 * on start and dismiss it on success, error and cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.mvp.model.HiddenStatisticsModel;

import app.view.DialogContract;
import app.contract.HiddenStatisticsContract;

import java.util.Map;

import kotlin.Triple;

public class HiddenStatisticsPresenter<T extends DialogContract.DialogView & HiddenStatisticsContract.View2>
        extends BasePresenter<T> implements HiddenStatisticsContract.Presenter {

    private final HiddenStatisticsModel model;

    public HiddenStatisticsPresenter(Context context) {
        super(context);
        model = new HiddenStatisticsModel(context);
    }

    @Override
    public void onFilter(String key, String value, String s) {
        // The three strings are passed in the order they arrive, with no checks for null or empty
        // values.
        addDisposable(model.requestStatistics(key, value, s,
                new OnModelCallBack<Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>>>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> result) {
                        getView().dismissLoadingDialog();
                        // The whole Triple goes to the view; splitting it into its lists and map
                        // is left to showHiddenStatistics.
                        getView().showHiddenStatistics(result);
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
    public void onStatisticsLoaded(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> data) {
        // The Triple is sent unchanged as the save payload; its shape matches what onFilter
        // receives.
        addDisposable(model.requestSave(data, new OnModelCallBack<BaseResult<String>>() {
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
                // On success, the view displays the data string of the save result through
                // showError.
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
