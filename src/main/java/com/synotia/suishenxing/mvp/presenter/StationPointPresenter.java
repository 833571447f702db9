/*
 * Saves a station point, deletes one, and loads its menu edit state through one StationModel,
 * reporting each outcome to the view. Each method runs the same cycle. showLoadingDialog runs in
 * onStart, and dismissLoadingDialog runs first in onSuccess, onError and onCancel, followed by the
 * view call for that result. onComplete is empty. The returned subscription goes to the
 * addDisposable inherited through StationPointPresenter2. The view type must implement both
 * StationPointEditContract.View2 and DialogContract.DialogView.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.StationPointEditContract;
import app.view.DialogContract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.mvp.model.StationModel;

import java.util.Map;

public class StationPointPresenter<T extends StationPointEditContract.View2 & DialogContract.DialogView>
        extends StationPointPresenter2<T>
        implements StationPointEditContract.Presenter {
    /**
     * Final, and created in the constructor from the same Context that is passed to super. All
     * three requests below use it.
     */
    private final StationModel model;

    public StationPointPresenter(Context context) {
        super(context);
        model = new StationModel(context);
    }


    @Override
    public void saveStationPoint(StationPointDTO form) {
        // Saving returns a Map rather than a DTO. The saved form and the resulting MenuEditState
        // both come from it and reach the view together in a single showStationPointEdit call.
        addDisposable(model.requestSaveStationPoint(form, new OnModelCallBack<Map<String, Object>>() {

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Map<String, Object> res) {
                getView().dismissLoadingDialog();
                // The values are read under the keys form and state and then cast. A missing key
                // gives null, and a value of another type throws ClassCastException inside
                // onSuccess.
                getView().showStationPointEdit(
                        (StationPointDTO) res.get("form"),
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

    @Override
    public void delete(String pointId) {
        // On success the server message is toasted, then showSaveSuccess closes the editor. On
        // failure the view only sees the API error.
        addDisposable(model.requestDeleteStationPoint(pointId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> res) {
                getView().dismissLoadingDialog();
                getView().showToast(res.getMsg());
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

    /**
     * Only the MenuEditState for pointId is requested here and no StationPointDTO is fetched. The
     * view receives the state through showMenuEditState.
     */
    @Override
    public void loadStationPoint(String pointId) {
        addDisposable(model.requestMenuEditState(pointId, new OnModelCallBack<MenuEditState>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(MenuEditState state) {
                getView().dismissLoadingDialog();
                getView().showMenuEditState(state);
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
