/*
 * Extends HiddenPointPresenter with point operations that all go through HiddenPointModel. They
 * cover deleting by code, fetching a MenuEditState, submitting a point for a form and state pair,
 * querying one field's detail, and uploading an edited point. Every method follows the same
 * pattern: show the loading dialog on start, and dismiss it on cancel, success or error. Results
 * or the ApiException then go to the view, and the subscription is registered with addDisposable.
 * No field tracks an in-flight request, so each call starts its own request.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import app.contract.HiddenPointEditContract;
import app.view.DialogContract;

import java.util.Map;

/**
 * The view type must be both a HiddenPointView and a DialogView, because every callback mixes
 * loading-dialog calls with point-specific ones.
 */
public class HiddenPointPresenter2<T extends HiddenPointEditContract.HiddenPointView & DialogContract.DialogView> extends HiddenPointPresenter<T> implements HiddenPointEditContract.HiddenPointPresenterContract { public HiddenPointPresenter2(Context context) {
        super(context);
        hiddenPointModel = new HiddenPointModel(context);
    }

    /**
     * Built in the constructor and used by all five requests, separately from anything the
     * superclass holds.
     */
    private final HiddenPointModel hiddenPointModel;

    @Override
    public void delete(String code) {
        addDisposable(hiddenPointModel.deleteHiddenPoint(code, new OnModelCallBack<BaseResult<String>>() {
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
            // On success the server message is toasted and then hideLoading is called. The string
            // data in the result is not used.
            getView().showToast(tokenResult.getMsg());
            getView().hideLoading();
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
    public void loadPoint(String pointId) {
    addDisposable(hiddenPointModel.fetchMenuState(pointId, new OnModelCallBack<MenuEditState>() {
        @Override
        public void onStart() {
            getView().showLoadingDialog();
        }

        @Override
        public void onCancel() {
            getView().dismissLoadingDialog();

        }

        @Override
        public void onSuccess(MenuEditState data) {
            getView().dismissLoadingDialog();
            // The fetched MenuEditState is passed to onMenuEdit unchanged.
            getView().onMenuEdit(data);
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
    public void showPoint(HiddenPointDTO query) {
        addDisposable(hiddenPointModel.submitPoint(query, new OnModelCallBack<Map<String, Object>>() {
        @Override
        public void onStart() {
            getView().showLoadingDialog();

        }

        @Override
        public void onCancel() {
            getView().dismissLoadingDialog();

        }

        @Override
        public void onSuccess(Map<String, Object> data) {
            getView().dismissLoadingDialog();
            // The model returns a map whose "form" entry is cast to HiddenPointDTO and whose
            // "state" entry is cast to MenuEditState. A missing key gives the view null, and a
            // value of another type throws ClassCastException inside this callback.
            getView().showMenuState((HiddenPointDTO) data.get("form"), (MenuEditState) data.get("state"));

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
    public void updateField(String pointId, String fieldName) {
        // pointId and fieldName are passed to the model as given, and this presenter does not
        // check them.
        addDisposable(hiddenPointModel.queryPointDetail(pointId,fieldName, new OnModelCallBack<BaseResult<HiddenPointDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();

            }

            @Override
            public void onSuccess(BaseResult<HiddenPointDTO> tResult) {
                getView().dismissLoadingDialog();
                // The server message is toasted first, then the result's data field is shown as
                // the point detail.
                getView().showToast(tResult.getMsg());
                getView().showPointDetail(tResult.data);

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
    public void savePoint(HiddenPointDTO point) {
        addDisposable(hiddenPointModel.uploadPoint(point, new OnModelCallBack<BaseResult<Map<String, Object>>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();

            }

            @Override
            public void onSuccess(BaseResult<Map<String, Object>> dtoBaseResult) {
                getView().dismissLoadingDialog();
                getView().showToast(dtoBaseResult.getMsg());
                getView().dismissLoadingDialog();
                // Reads the same "form" and "state" map as showPoint, but here it comes from the
                // BaseResult's getData(), and the message is toasted first.
                getView().showEditResult((HiddenPointDTO) dtoBaseResult.getData().get("form"), (MenuEditState) dtoBaseResult.getData().get("state"));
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
