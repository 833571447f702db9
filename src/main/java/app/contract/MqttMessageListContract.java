/*
 * Declares roles for listing MqttMessage objects. The model fetches a List with no query argument,
 * the presenter only refreshes, and the view declares no methods.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface MqttMessageListContract {


    interface Model {

        DisposableSubscriber requestList(OnModelCallBack<List<MqttMessage>> listener);
    }

    interface Presenter {

        void onRefresh();
    }

    interface View2 {

    }

}
