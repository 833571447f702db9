/*
 * Adds record operations on top of HiddenPointDetailPresenter, so the same view can load a point's
 * detail and then work on its record. Three requests go through a separate HiddenDisasterModel
 * instance. fetchRecordMap loads a record form with its menu state, cancelRecord sends a key and
 * value and reports the server's message, and fetchMenuState returns a menu state alone. Each
 * request shows the loading dialog on start, removes it on success, error or cancel, and is
 * registered with addDisposable; no request blocks another.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.mvp.model.HiddenDisasterModel;

import java.util.Map;

import app.contract.HiddenDisasterEditContract;
import app.view.DialogContract;

public class HiddenDisasterRecordPresenter<T extends HiddenDisasterEditContract.View2 & DialogContract.DialogView>
        extends HiddenPointDetailPresenter<T>
        implements HiddenDisasterEditContract.Presenter {

    /**
     * Kept apart from the parent's private model, which this class cannot reach; both are built
     * from the same context.
     */
    private final HiddenDisasterModel hiddenDisasterModel;

    public HiddenDisasterRecordPresenter(Context context) {
        super(context);
        hiddenDisasterModel = new HiddenDisasterModel(context);
    }

    @Override
    public void saveRecord(HiddenDisasterRecordDTO record) {
        addDisposable(
                hiddenDisasterModel.fetchRecordMap(record, new OnModelCallBack<Map<String, Object>>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        getView().dismissLoadingDialog();
                        // The map must hold a HiddenDisasterRecordDTO under "form" and a
                        // MenuEditState under "state". A missing key passes null to showRecord,
                        // and any other type makes the cast throw.
                        getView().showRecord((HiddenDisasterRecordDTO) result.get("form"),
                                (MenuEditState) result.get("state"));
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(error);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * Cancels the record (the record's fidldno and its id). On success the server's message is
     * shown and the open dialog is closed.
     */
    @Override
    public void updateRecordField(String key, String value) {
        // key and value go to cancelRecord unchanged. On error or cancel the open dialog stays up
        // and only the loading dialog is removed.
        addDisposable(
                hiddenDisasterModel.cancelRecord(key, value, new OnModelCallBack<BaseResult<String>>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().dismissLoadingDialog();
                        getView().showToast(result.getMsg());
                        // dismissDialog runs only on this success path, after the toast.
                        getView().dismissDialog();
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(error);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    @Override
    public void clearRecordField(String key, String id) {
        addDisposable(
                hiddenDisasterModel.fetchMenuState(key, id, new OnModelCallBack<MenuEditState>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MenuEditState result) {
                        getView().dismissLoadingDialog();
                        getView().showMenuState(result);
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(error);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }
}
