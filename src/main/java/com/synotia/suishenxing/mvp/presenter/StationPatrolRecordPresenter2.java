/*
 * Sends delete, menu-state and record-submit requests for a station patrol record through one
 * PatrolRecordModel. Every request follows the same flow. A loading dialog is shown in onStart and
 * dismissed in onSuccess, onError and onCancel before any other view call, and the subscription is
 * handed to addDisposable. Results reach the view through StationPatrolEditCallback methods. The
 * Map that submitRecord returns is split into a form and a state before it is passed on. The view
 * type must also satisfy DialogContract.DialogView for the dialog calls.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.StationPatrolEditContract;
import app.view.DialogContract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.mvp.model.PatrolRecordModel;

import java.util.Map;

public class StationPatrolRecordPresenter2<T extends StationPatrolEditContract.StationPatrolEditCallback & DialogContract.DialogView>
        extends StationPatrolPresenter<T>
        implements StationPatrolEditContract.StationPatrolEditView {

    /**
     * Created once in the constructor from the same Context that is given to super. It serves all
     * three requests below.
     */
    private final PatrolRecordModel patrolRecordModel;

    public StationPatrolRecordPresenter2(Context context) {
        super(context);
        patrolRecordModel = new PatrolRecordModel(context);
    }

    @Override
    public void delete(String id) {
        // On success the server message is toasted first, then hideLoading is called, so
        // the toast is raised even if the view closes on deletion.
        addDisposable(patrolRecordModel.submitTitle(id,new OnModelCallBack<BaseResult<String>>(){

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> res) {
                getView().dismissLoadingDialog();
                getView().showToast(res.getMsg());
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
        }));
    }

    /**
     * This starts a request instead of reacting to one. It fetches the MenuEditState for recordId
     * and hands it to onMenuStateChanged, and no record data comes back.
     */
    @Override
    public void onEditSuccess(String recordId) {
        addDisposable(patrolRecordModel.fetchMenuState(recordId, new OnModelCallBack<MenuEditState>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(MenuEditState menuEditState) {
                getView().dismissLoadingDialog();
                getView().onMenuStateChanged(menuEditState);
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
    public void onRecordLoaded(StationPatrolRecordDTO form) {
        // The form argument is sent to submitRecord. The view then receives the form that the
        // model returns, not this argument.
        addDisposable(patrolRecordModel.submitRecord(form, new OnModelCallBack<Map<String,Object>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Map<String,Object> res) {
                getView().dismissLoadingDialog();
                // The form and state are read from the Map under the keys form and state and then
                // cast. A missing key gives null for that argument, and a value of another type
                // throws ClassCastException inside onSuccess.
                getView().onRecordStateLoaded((StationPatrolRecordDTO) res.get("form"),
                        (MenuEditState) res.get("state"));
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
