/*
 * Adds editing calls to the risk detail presenter. One call returns a form record plus a menu
 * state, another returns only a menu state, and a third posts a field change whose server message
 * is shown before the dialog closes. Each call opens the loading dialog in onStart and dismisses
 * it on success, error or cancel. It keeps its own RiskDisasterRecordModel because the parent's
 * model field is private. onQuery from the parent still loads the detail.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.RiskDisasterEditContract;
import app.view.DialogContract;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.mvp.model.RiskDisasterRecordModel;

import java.util.Map;

public class RiskEditPresenter <T extends RiskDisasterEditContract.View2 & DialogContract.DialogView> extends RiskDetailPresenter<T>
        implements RiskDisasterEditContract.Presenter {
    /**
     * Second model instance used by the calls added in this class.
     */
    private final RiskDisasterRecordModel recordModel;

    public RiskEditPresenter(Context context) {
        super(context);
        this.recordModel = new RiskDisasterRecordModel(context);
    }

    /**
     * Sends the record to queryRecordMap and shows the form and menu state from the reply.
     */
    @Override
    public void saveRecord(RiskDisasterRecordDTO record) {
        addDisposable(recordModel.queryRecordMap(record, new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getView().dismissLoadingDialog();;
                // The map must hold the record under "form" and the state under "state". A missing
                // key yields null, and a value of another type throws ClassCastException here.
                RiskDisasterRecordDTO record = (RiskDisasterRecordDTO) result.get("form");
                MenuEditState state = (MenuEditState) result.get("state");
                // Calls the two-argument showRecord with a record and its menu state, unlike the
                // parent's point-and-record pair.
                getView().showRecord(record,state);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }

    /**
     * Passes the record id and field key to the model's cancelRecord. On success the server
     * message is toasted and the dialog is closed.
     */
    @Override
    public void updateRecordField(String recordId, String fieldKey) {
        addDisposable(recordModel.cancelRecord(recordId, fieldKey, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();;
                getView().showToast(result.getMsg());
                // The dialog is closed only on success; on error it stays open.
                getView().dismissDialog();
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }

    /**
     * Passes the record id and field key to fetchMenuState and shows the returned menu state
     * without closing the dialog.
     */
    @Override
    public void clearRecordField(String recordId, String fieldKey) {
        addDisposable(recordModel.fetchMenuState(recordId, fieldKey, new OnModelCallBack<MenuEditState>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(MenuEditState result) {
                getView().dismissLoadingDialog();;
                getView().showMenuState(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }
        }));
    }

}
