/*
 * Each operation sends one message's mapId to SuishenxingApi and zips the caller's message with
 * the reply. On code "0000", the local ObjectBox store is updated: the message is removed after a
 * delete, or given isRead = 1 and put back after a read or confirm. The reply's data is filled
 * with the caller's message when the server returns none. Batch methods run one request per
 * message and collect every result into a single list.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.MqttMessageContract;

/**
 * Model for MQTT messages: deletes a message, marks it read, and confirms or refuses it,
 * keeping the local copy in step on success.
 */
public class MqttMessageModel extends BaseModel implements MqttMessageContract.Model {

    public MqttMessageModel(Context context) {
        super(context);
    }

    /**
     * Returns a raw Publisher so it can be used as a flatMap function in requestUploadAll.
     */
    private Publisher fetchMessageStream(MqttMessage msg) throws Exception {
        return fetchMessage(msg);
    }

    /**
     * Returns a raw Publisher so it can be used as a flatMap function in requestSaveAll.
     */
    private Publisher markReadStream(MqttMessage msg) throws Exception {
        return markRead(msg);
    }

    /**
     * Pairs the caller's message with the delete reply. Both sources emit once, so zip emits
     * exactly one result.
     */
    private Flowable<BaseResult<MqttMessage>> fetchMessage(MqttMessage msg) {
        final Flowable<MqttMessage> messageFlow = Flowable.just(msg);
        // The delete request is sent by mapId.
        final Flowable<BaseResult<MqttMessage>> apiFlow = ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class).deleteMqttMessage(msg.getMapId()).map(new ServerResultWithDataFunc<BaseResult<MqttMessage>>()).onErrorResumeNext(new ErrorToObservableFunction<BaseResult<MqttMessage>>());
        return Flowable.zip(messageFlow, apiFlow, (message, result) -> {
            if ("0000".equals(result.getCode())) {
                // Removes the local copy of the message, found by its server key (the message
                // shown may be the server's copy, without the local id).
                MyApplication.mqttMessageBox().query().equal(MqttMessage_.mapId, message.getMapId(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
                // The reply is filled with the caller's message only on success, so failed results
                // keep whatever data the server sent.
                if (result.getData() == null) {
                    result.setData(message);
                }
            }
            return result;
        });
    }

    private Flowable<BaseResult<MqttMessage>> markRead(MqttMessage msg) {
        final Flowable<MqttMessage> msgFlow = Flowable.just(msg);
        // The body is built inside the flow, so the mapId is read when the request subscribes. The
        // JSON has the form {"mapId": value}.
        final Flowable<RequestBody> bodyFlow = Flowable.just(msg).map(mqttMessage -> {
            Map params = new HashMap();
            params.put("mapId", mqttMessage.getMapId());
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        });
        final Flowable<BaseResult<MqttMessage>> apiFlow = bodyFlow.flatMap(body -> ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class).markMqttMessageRead(body).map(new ServerResultWithDataFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<BaseResult<MqttMessage>>()));

        return Flowable.zip(msgFlow, apiFlow, (message, result) -> {
            if ("0000".equals(result.getCode())) {
                // The message's read flag is set before the put, so the stored copy is saved as
                // read.
                message.isRead = 1;
                MyApplication.mqttMessageBox().put(message);
                if (result.getData() == null) {
                    result.setData(message);
                }
            }
            return result;
        });
    }

    @Override
    public DisposableSubscriber requestDelete(MqttMessage msg, OnModelCallBack<BaseResult<MqttMessage>> callBack) {
        // Calls markRead, which sends only the read request for this message.
        return this.subscribeTo(markRead(msg), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestEdit(MqttMessage msg, OnModelCallBack<BaseResult<MqttMessage>> callBack) {
        // Calls fetchMessage, which sends the delete request and removes the local copy on
        // success.
        return this.subscribeTo(this.fetchMessage(msg), new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSave(MqttMessage msg, boolean status, OnModelCallBack<BaseResult<MqttMessage>> callBack) {
        // Posts to the same endpoint as markRead, but adds a confirm status. For example, status
        // true gives {"mapId": id, "data": {"confirmStatus": "confirmAll"}}, and false gives
        // "refuseAll".
        final Flowable<MqttMessage> msgFlow = Flowable.just(msg);
        final Flowable<RequestBody> bodyFlow = Flowable.just(msg).map(mqttMessage -> {
            Map params = new HashMap();
            params.put("mapId", mqttMessage.getMapId());
            Map data = new HashMap();
            data.put("confirmStatus", status ? "confirmAll" : "refuseAll");
            params.put("data", data);
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        });
        final Flowable<BaseResult<MqttMessage>> apiFlow = bodyFlow.flatMap(body -> ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class).markMqttMessageRead(body).map(new ServerResultWithDataFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<BaseResult<MqttMessage>>()));
        final Flowable<BaseResult<MqttMessage>> resultFlow = Flowable.zip(msgFlow, apiFlow, (message, result) -> {
            if ("0000".equals(result.getCode())) {
                message.isRead = 1;
                // On success the message is saved as read, just as in markRead.
                MyApplication.mqttMessageBox().put(message);
                if (result.getData() == null) {
                    result.setData(message);
                }
            }
            return result;
        });

        return this.subscribeTo(resultFlow, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSaveAll(List<MqttMessage> list, OnModelCallBack<List<BaseResult<MqttMessage>>> callBack) {
        // flatMap subscribes to the per-message requests together, so results arrive in reply
        // order. An empty list yields an empty result list.
        final Flowable<List<BaseResult<MqttMessage>>> flow = Flowable.fromIterable(list).flatMap(msg -> markReadStream(msg)).toList().toFlowable();
        return this.subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestUploadAll(List<MqttMessage> list, OnModelCallBack<List<BaseResult<MqttMessage>>> callBack) {
        // Same shape as requestSaveAll, but deletes each message. Result order may differ from
        // the input.
        final Flowable<List<BaseResult<MqttMessage>>> flow = Flowable.fromIterable(list).flatMap(msg -> fetchMessageStream(msg)).toList().toFlowable();
        return this.subscribeTo(flow, new CallbackSubscriber<>(callBack));
    }
}
