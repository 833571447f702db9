/*
 * Drives two server calls for a DhzzC2 form screen and sends their results to a view that is both
 * a DhzzC2Callback and a DialogView. Each public method asks DisasterReportModel for a request,
 * passes it an anonymous OnModelCallBack, and keeps the returned subscription with addDisposable.
 * The callbacks share one pattern: onStart opens the loading dialog, onSuccess, onError and
 * onCancel each close it before doing anything else, and onComplete does nothing.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.mvp.model.DisasterReportModel;

import app.contract.DhzzC2Contract;
import app.view.DialogContract.DialogView;

public class DhzzPresenter<T extends DhzzC2Contract.DhzzC2Callback & DialogView> extends DhzzC2Presenter<T> implements DhzzC2Contract.DhzzC2View {
    /**
     * Built once in the constructor from the presenter's context and reused by both requests.
     */
    private final DisasterReportModel disasterReportModel;

    public DhzzPresenter(Context context) {
        super(context);
        disasterReportModel = new DisasterReportModel(context);
    }

    @Override
    public void showDetail(DhzzC2DTO form) {
        // Sends the form with submitDhzzC2; on success the DTO the model returns, not the one
        // passed in, goes to onDetailLoaded.
        addDisposable(disasterReportModel.submitDhzzC2(form, new OnModelCallBack<DhzzC2DTO>() {
            @Override
            public void onSuccess(DhzzC2DTO dhzzC3DTObyId) {
                getView().dismissLoadingDialog();
                getView().onDetailLoaded(dhzzC3DTObyId);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }

    @Override
    public void delete(String id) {
        // Uses fetchDhzzC2 with only the id; success shows the server message from
        // BaseResult.getMsg as a toast and then calls hideLoading on the view.
        addDisposable(disasterReportModel.fetchDhzzC2(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> stringBaseResult) {
                getView().dismissLoadingDialog();
                getView().showToast(stringBaseResult.getMsg());
                getView().hideLoading();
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }
}
