/*
 * Requests a list of MQTT messages through MqttMessageModel2 when the view refreshes. The request
 * is registered with addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.MqttMessageListContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.mvp.model.MqttMessageModel2;

import java.util.List;

public class MqttMessagePresenter2<T extends MqttMessageListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements MqttMessageListContract.Presenter {
    private final MqttMessageModel2 model;

    public MqttMessagePresenter2(Context context) {
        super(context);
        model = new MqttMessageModel2(context);
    }

    @Override
    public void onRefresh() {
        // Of the five callbacks, only onError calls the view, forwarding the failure as an API
        // error. No loading indicator is shown. There is no busy check, so each refresh starts a
        // new request.
        addDisposable(model.requestList(new OnModelCallBack<List<MqttMessage>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(List<MqttMessage> result) {

            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }
        }));
    }
}
