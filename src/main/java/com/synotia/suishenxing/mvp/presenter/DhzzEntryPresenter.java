/*
 * Adds grid point, delete and save requests to the single-item loading inherited from
 * DhzzC14Presenter. Each request follows the same pattern: the model returns a subscription that
 * is registered with addDisposable, and onStart shows the loading dialog. Success, error or cancel
 * then dismiss the dialog before handing the result or ApiException to the view. The methods have
 * no guard against each other, so two calls in a row start two requests.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointDTO;
import com.synotia.suishenxing.mvp.model.DhzzSubmitModel2;

import java.util.List;

import app.contract.DhzzC14Contract;
import app.view.DialogContract;

/**
 * T is passed on to DhzzC14Presenter, so DhzzC14Contract.View2 must extend
 * DhzzC14ItemContract.View2 for this to compile. onSelect comes from the parent; all other
 * requests go through dhzzSubmitModel2.
 */
public class DhzzEntryPresenter<T extends DhzzC14Contract.View2 & DialogContract.DialogView>
        extends DhzzC14Presenter<T> implements DhzzC14Contract.Presenter {

    /**
     * Separate model for writes and grid point lookups; the parent keeps its own model for loading
     * items.
     */
    private final DhzzSubmitModel2 dhzzSubmitModel2;

    public DhzzEntryPresenter(Context context) {
        super(context);
        dhzzSubmitModel2 = new DhzzSubmitModel2(context);
    }

    /**
     * Sends the given grid points through the model and passes the returned list to
     * showGridPoints.
     */
    @Override
    public void onGridPoints(List<DhzzEntryGridPointDTO> list) {
        addDisposable( dhzzSubmitModel2.requestGridPoints(list, new OnModelCallBack<List<DhzzEntryGridPointDTO>>() {
            @Override
            public void onSuccess(List<DhzzEntryGridPointDTO> dtos) {
                getView().dismissLoadingDialog();
                getView().showGridPoints(dtos);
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
        }) );
    }

    /**
     * Deletes by id. On success the server's message is shown as a toast and the view is switched
     * to its empty state.
     */
    @Override
    public void delete(String id) {
        addDisposable( dhzzSubmitModel2.requestDelete(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.getMsg());
                getView().showEmpty();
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

            // Nothing to do on completion; the dialog is already closed in onSuccess, onError or
            // onCancel.
            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }) );
    }

    /**
     * Saves the given record and shows what the model returns through showItem2 rather than
     * showItem, which onSelect uses. The view therefore receives saved records and loaded records
     * through different methods.
     */
    @Override
    public void onSave(DhzzC14DTO d) {
        addDisposable( dhzzSubmitModel2.requestSave(d, new OnModelCallBack<DhzzC14DTO>() {
            @Override
            public void onSuccess(DhzzC14DTO d) {
                getView().dismissLoadingDialog();
                getView().showItem2(d);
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
        }) );
    }

}
