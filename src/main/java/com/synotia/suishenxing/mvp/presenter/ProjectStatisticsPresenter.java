/*
 * Fetches project statistics for a selected mark and shows them, without any loading indicator.
 * While an earlier request is still running, onSelect returns without doing anything, so rapid
 * selections do not pile up requests, and any selection made during that time is dropped.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ProjectStatisticsStandard;
import com.synotia.suishenxing.mvp.model.ProjectStatisticsModel;

import app.contract.ProjectStatisticsContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class ProjectStatisticsPresenter<T extends ProjectStatisticsContract.View2 & DialogContract.DialogView> extends BasePresenter<T>
        implements ProjectStatisticsContract.Presenter
{
    private final ProjectStatisticsModel statisticsModel;
    private Disposable requestDisposable;   // 查询请求的disposable


    public ProjectStatisticsPresenter(Context context)
    {
        super(context);
        this.statisticsModel = new ProjectStatisticsModel(context);
    }

    @Override
    public void onSelect(String mark)
    {
        // A null field means nothing has been requested yet; otherwise a new request starts only
        // after the previous one is disposed.
        if (requestDisposable != null && !requestDisposable.isDisposed())
            return;

        requestDisposable = statisticsModel.requestStatistics(mark, new OnModelCallBack<ProjectStatisticsStandard>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ProjectStatisticsStandard statistics) {
                // Success and error are the only callbacks that update the view; start, cancel and
                // complete leave it as it is.
                getView().showStatistics(statistics);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ApiException error) {
                // 错误时，显示错误
                getView().showApiError(error);
            }
        });
        addDisposable(requestDisposable);

    }
}
