/*
 * Adds patrol-record requests through RiskPatrolModel on top of RiskPointDetailPresenter2.
 * onReview fetches a MenuEditState for two strings, and onRecord submits a RiskPatrolRecordDTO and
 * receives a form with its edit state. onSubmit sends two strings and reports the server message.
 * Each request shows the loading dialog on start, closes it on every outcome, and is registered
 * with addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.mvp.model.RiskPatrolModel;
import app.contract.RiskPatrolRecordContract;
import app.view.DialogContract;

import java.util.Map;

/**
 * 巡查记录
 */
public class RiskPatrolRecordPresenter<T extends RiskPatrolRecordContract.View2 & DialogContract.DialogView> extends RiskPointDetailPresenter2<T> implements RiskPatrolRecordContract.Presenter { public RiskPatrolRecordPresenter(Context context) {
        super(context);
    // Created after the superclass constructor has run and used by all three requests.
    riskPatrolModel = new RiskPatrolModel(context);
}

    private final RiskPatrolModel riskPatrolModel;


    @Override
    public void onReview(String token, String responseBody) {

    // token and responseBody go to requestState unchanged. Their content is up to the caller.
    addDisposable(riskPatrolModel.requestState(token,responseBody, new OnModelCallBack<MenuEditState>() {
        @Override
        public void onStart() {
            getView().showLoadingDialog();

        }

        @Override
        public void onCancel() {
            getView().dismissLoadingDialog();
        }

        @Override
        public void onSuccess(MenuEditState editState) {
            getView().dismissLoadingDialog();

            getView().showState(editState);
        }

        @Override
        public void onError(ApiException ex) {
            getView().dismissLoadingDialog();

            getView().showApiError(ex);
        }

        @Override
        public void onComplete() {

        }
    }));
    }

    @Override
    public void onRecord(RiskPatrolRecordDTO query) {
        addDisposable(riskPatrolModel.requestRecord(query, new OnModelCallBack<Map<String, Object>>() {
        @Override
        public void onStart() {
            getView().showLoadingDialog();
        }

        @Override
        public void onCancel() {
            getView().dismissLoadingDialog();

        }

        @Override
        public void onSuccess(Map<String, Object> states) {
            getView().dismissLoadingDialog();

            // The map's "form" entry is cast to RiskPatrolRecordDTO and its "state" entry to
            // MenuEditState. A missing key passes null to showEdit.
            getView().showEdit((RiskPatrolRecordDTO) states.get("form"), (MenuEditState) states.get("state"));
        }

        @Override
        public void onError(ApiException ex) {
            getView().dismissLoadingDialog();

            getView().showApiError(ex);
        }

        @Override
        public void onComplete() {

        }
    }));
    }

    @Override
    public void onSubmit(String s, String s1) {
    addDisposable(riskPatrolModel.requestToken(s,s1, new OnModelCallBack<BaseResult<String>>() {
        @Override
        public void onStart() {
            getView().showLoadingDialog();

        }

        @Override
        public void onCancel() {
            getView().dismissLoadingDialog();

        }

        @Override
        public void onSuccess(BaseResult<String> tokenResult) {
            getView().dismissLoadingDialog();
            // Success toasts the server message and then switches the view to its empty state. The
            // string data in the result is not used.
            getView().showToast(tokenResult.getMsg());
            getView().showEmpty();
        }

        @Override
        public void onError(ApiException ex) {
            getView().dismissLoadingDialog();

            getView().showApiError(ex);
        }

        @Override
        public void onComplete() {

        }
    }));
    }
}
