/*
 * Adds the editing side of a patrol record to the inherited loader: fetching the record's edit
 * state, saving the form, and deleting. All three go through a FkqPatrolRecordModel owned by this
 * class, separate from the parent's instance. They share one callback pattern in which onStart
 * opens the loading dialog and onSuccess, onError and onCancel close it. Saving returns both the
 * stored form and its new edit state, so the view refreshes both from one response.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.mvp.model.FkqPatrolRecordModel;

import app.contract.PatrolRecordEditContract;
import app.view.DialogContract;

import java.util.Map;

/**
 * 风控区巡查业务-表单&流转
 */
public class FkqPatrolRecordEditPresenter<T extends PatrolRecordEditContract.PatrolRecordEditView & DialogContract.DialogView> extends FkqPatrolRecordPresenter<T> implements PatrolRecordEditContract.PatrolRecordEditPresenter {

    /**
     * Second instance of the model class the parent keeps private; used for edit state, save and
     * delete.
     */
    private final FkqPatrolRecordModel editModel;

    public FkqPatrolRecordEditPresenter(Context context) {
        super(context);
        editModel = new FkqPatrolRecordModel(context);
    }

    @Override
    public void openRecordDetail(String uniqueId) {
        // Requests only the MenuEditState for the id and passes it to showEditState; the record
        // content itself comes through the inherited loadPatrolRecord.
        addDisposable(editModel.requestEditState(uniqueId, new OnModelCallBack<MenuEditState>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(MenuEditState dto) {
                getView().dismissLoadingDialog();
                getView().showEditState(dto);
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

    @Override
    public void savePatrolRecord(FkqPatrolRecordDTO feedback) {
        // The model answers with a map rather than a typed result, so the two parts are read out
        // by key.
        addDisposable(editModel.requestSavePatrolRecord(feedback, new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getView().dismissLoadingDialog();
                // The map must hold the saved form under "form" and its edit state under "state".
                // A missing key gives null for that argument, and a value of another type throws
                // ClassCastException inside onSuccess.
                FkqPatrolRecordDTO record = (FkqPatrolRecordDTO) result.get("form");
                MenuEditState state = (MenuEditState) result.get("state");
                getView().showRecordWithState(record, state);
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

    @Override
    public void delete(String uniqueId) {
        // Unlike the C7 and C12 deletes, success toasts the server message and then calls
        // showSaveSuccess instead of dismissDialog.
        addDisposable(editModel.requestDeleteRecord(uniqueId, new OnModelCallBack<BaseResult<String>>(){
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.getMsg());
                getView().showSaveSuccess();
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
