/*
 * Sends MQTT message edits, deletions, saves and uploads through MqttMessageModel, for one message
 * or a whole list, and reports the results to the view. Each method builds a callback, passes it
 * to the model and registers the returned subscription with addDisposable. The single-message edit
 * and delete calls show no loading dialog. Save, upload and the two list calls open it in onStart
 * and close it in onError, onSuccess and onCancel. onSave and onUpload make the same requestSave
 * call and differ only in its boolean argument.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.mvp.model.MqttMessageModel;

import java.util.List;

import app.contract.MqttMessageContract;
import app.view.DialogContract;

public class MqttMessagePresenter<T extends MqttMessageContract.View2 & DialogContract.DialogView>
extends BasePresenter<T>
implements MqttMessageContract.Presenter {

    /**
     * Set once in the constructor; every request in this class goes through it.
     */
    private final MqttMessageModel model;

    public MqttMessagePresenter(Context context) {
        super(context);
        this.model = new MqttMessageModel(context);
    }

    /**
     * No loading dialog opens here. On success a fixed toast is shown and hideLoading is called;
     * errors go only to showApiError.
     */
    @Override
    public void onEdit(MqttMessage mqtt) {
        addDisposable(
                model.requestEdit(mqtt, new OnModelCallBack<BaseResult<MqttMessage>>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(BaseResult<MqttMessage> data) {
                        getView().showToast("删除成功");
                        getView().hideLoading();
                    }

                    @Override
                    public void onCancel() {}
                }));
    }

    /**
     * On success the fixed toast is followed by showMessage with the payload's data field, so the
     * view receives the message object the server returned rather than the argument.
     */
    @Override
    public void onDelete(MqttMessage mqtt) {
        addDisposable(
                model.requestDelete(mqtt, new OnModelCallBack<BaseResult<MqttMessage>>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(ApiException e) {
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(BaseResult<MqttMessage> data) {
                        getView().showToast("信息已读");
                        getView().showMessage(data.data);
                    }

                    @Override
                    public void onCancel() {}
                }));
    }

    /**
     * Calls requestSave with true; onUpload makes the same call with false. Both toast the
     * response's msg field on success.
     */
    @Override
    public void onSave(MqttMessage mqtt) {
        addDisposable(
                model.requestSave(mqtt, true, new OnModelCallBack<BaseResult<MqttMessage>>() {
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
                    public void onSuccess(BaseResult<MqttMessage> data) {
                        getView().dismissLoadingDialog();
                        // The message is read straight from the msg field of BaseResult; onError,
                        // onSuccess and onCancel each close the dialog opened in onStart.
                        getView().showToast(data.msg);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Its callback matches onSave's line for line; only the false flag to requestSave differs, so
     * a change to one callback should be mirrored in the other.
     */
    @Override
    public void onUpload(MqttMessage mqtt) {
        addDisposable(
                model.requestSave(mqtt, false, new OnModelCallBack<BaseResult<MqttMessage>>() {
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
                    public void onSuccess(BaseResult<MqttMessage> data) {
                        getView().dismissLoadingDialog();
                        getView().showToast(data.msg);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    /**
     * The whole list goes to the model in one requestSaveAll call with one callback. The
     * per-message results in the returned list are not examined, and success always shows the same
     * fixed toast.
     */
    @Override
    public void onSaveAll(List<MqttMessage> messages) {
        addDisposable(
                model.requestSaveAll(messages, new OnModelCallBack<List<BaseResult<MqttMessage>>>() {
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
                    public void onSuccess(List<BaseResult<MqttMessage>> data) {
                        getView().dismissLoadingDialog();

                        getView().showToast("所有信息已读");
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Same shape as onSaveAll but uses requestUploadAll, and its fixed toast text differs from the
     * one in onSaveAll.
     */
    @Override
    public void onUploadAll(List<MqttMessage> messages) {
        addDisposable(
                model.requestUploadAll(messages, new OnModelCallBack<List<BaseResult<MqttMessage>>>() {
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
                    public void onSuccess(List<BaseResult<MqttMessage>> data) {
                        getView().dismissLoadingDialog();

                        getView().showToast("删除成功");
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }
}
