/*
 * Adds editing actions for a risk point to the detail presenter it extends: delete, publish,
 * fetching the menu edit state, and saving the detail form. Each action passes a callback to
 * RiskPointModel and registers the returned subscription with addDisposable. Every callback opens
 * the loading dialog in onStart and closes it in onError, onSuccess and onCancel; onComplete is
 * empty. Delete and publish toast the server message. Fetching the state sends its result to
 * showMenuState, and saving splits the returned map into the two arguments of showPoint.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.model.RiskPointModel;

import java.util.Map;

import app.contract.RiskPointEditContract;
import app.view.DialogContract;

/**
 * 風險點編輯
 */
public class RiskPointPresenter<T extends RiskPointEditContract.View2 & DialogContract.DialogView>
        extends RiskPointDetailPresenter<T>
        implements RiskPointEditContract.Presenter {

    /**
     * The model behind the edit-side calls in this class: delete (deletePoint), publish
     * (publishPoint), menu state and save.
     */
    private final RiskPointModel riskPointModel;

    /**
     * The parent constructor runs first with the same context; this class only adds its own model.
     */
    public RiskPointPresenter(Context context) {
        super(context);
        this.riskPointModel = new RiskPointModel(context);
    }

    /**
     * On success the dialog closes, the server message from getMsg is toasted, and then
     * hideLoading is called.
     */
    @Override
    public void deletePoint(String id) {
        addDisposable(
                riskPointModel.deletePoint(id, new OnModelCallBack<BaseResult<String>>() {
                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    // Errors close the dialog before showApiError, the same order as every other
                    // action in this class.
                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> data) {
                        getView().dismissLoadingDialog();
                        getView().showToast(data.getMsg());
                        getView().hideLoading();
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Same callback shape as deletePoint; only the model call, publishPoint, differs.
     */
    @Override
    public void publishPoint(String id) {
        addDisposable(
                riskPointModel.publishPoint(id, new OnModelCallBack<BaseResult<String>>() {
                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> data) {
                        getView().dismissLoadingDialog();
                        getView().showToast(data.getMsg());
                        getView().hideLoading();
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Passes query to fetchMenuState and shows the returned MenuEditState with showMenuState; no
     * name value is sent by this method.
     */
    @Override
    public void updateName(String query) {
        addDisposable(
                riskPointModel.fetchMenuState(query, new OnModelCallBack<MenuEditState>() {
                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(MenuEditState menuState) {
                        getView().dismissLoadingDialog();
                        getView().showMenuState(menuState);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    /**
     * savePoint delivers a map. On success its form entry is cast to RiskPointDTO and its state
     * entry to MenuEditState, and both go to showPoint together.
     */
    @Override
    public void savePointDetail(RiskPointDTO detail) {
        addDisposable(
                riskPointModel.savePoint(detail, new OnModelCallBack<Map<String, Object>>() {

                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        getView().dismissLoadingDialog();
                        // A missing key gives null for that argument, and an entry of another type
                        // throws ClassCastException inside the callback, so the model must keep
                        // both keys and their types.
                        getView().showPoint((RiskPointDTO) data.get("form"), (MenuEditState) data.get("state"));
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }
}
