/*
 * Declares roles for saving, editing, deleting and uploading MqttMessage objects singly or in
 * batches. Single-message model calls type their callbacks for one BaseResult wrapping an
 * MqttMessage, while batch calls type them for a List of such results.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Contract for MQTT messages. Model methods report back only through the OnModelCallBack they are
 * given, and each returns a DisposableSubscriber to the caller.
 */
public interface MqttMessageContract {

    interface View2 {

        void showMessage(MqttMessage result);

        void hideLoading();
    }

    interface Model {

        /**
         * Besides the message, save takes a boolean status, which the presenter's onSave does not
         * take.
         */
        DisposableSubscriber requestSave(MqttMessage msg, boolean status, OnModelCallBack<BaseResult<MqttMessage>> listener);

        /**
         * Saving a batch yields a List of BaseResult values rather than a single one.
         */
        DisposableSubscriber requestSaveAll(List<MqttMessage> messages, OnModelCallBack<List<BaseResult<MqttMessage>>> listener);

        DisposableSubscriber requestDelete(MqttMessage msg, OnModelCallBack<BaseResult<MqttMessage>> listener);

        DisposableSubscriber requestUploadAll(List<MqttMessage> messages, OnModelCallBack<List<BaseResult<MqttMessage>>> listener);

        DisposableSubscriber requestEdit(MqttMessage msg,OnModelCallBack<BaseResult<MqttMessage>> listener);
    }

    interface Presenter {


        //保存单个
        void onSave( MqttMessage message);

        //删除
        void onDelete(MqttMessage message);

        /**
         * The model declares no upload call for a single message, only requestUploadAll for a
         * list.
         */
        void onUpload(MqttMessage message);

        //批量保存
        void onSaveAll( List<MqttMessage> data);

        //一键上传
        void onUploadAll(List<MqttMessage> data);

        /**
         * Pairs with the model's requestEdit, which takes one message and a callback for a single
         * BaseResult.
         */
        void onEdit(MqttMessage message);
    }
}
