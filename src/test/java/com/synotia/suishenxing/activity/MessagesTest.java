package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.synotia.suishenxing.activity.msg.MessageCenterActivity;
import com.synotia.suishenxing.beans.mqtt.MqttEnum;
import com.synotia.suishenxing.beans.mqtt.MqttEvent;
import com.synotia.suishenxing.fragment.msg.MessageListFragment;
import com.synotia.suishenxing.fragment.msg.ReadMessageFragment;
import com.synotia.suishenxing.fragment.msg.UnreadMessageFragment;
import com.synotia.suishenxing.receiver.MqttMsgReceiver;
import com.synotia.suishenxing.services.MyMqttService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MQTT messages as MyMqttService hands them to the receiver: stored once per business object, and
 * listed in the message centre's all / unread / read tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static void arrive(String pkValue, int isRead) {
        MqttEnum type = MqttEnum.QUERY2LAB_SAMPLE_DELIVERY_ADD;
        String json = "{\"type\":\"" + type.getType() + "\",\"title\":\"送样 " + pkValue + "\",\"pkValue\":\""
                + pkValue + "\",\"time\":\"2026-12-14 10:00:0" + pkValue + "\",\"isRead\":" + isRead + "}";
        Intent intent = new Intent(MyMqttService.serviceName).putExtra("KEY_CONTENT", new MqttEvent(type, json));
        new MqttMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private static int rows(MessageCenterActivity center, Class<? extends MessageListFragment> tab) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) return ((ListView) fragment.getView()).getAdapter().getCount();
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void arrivedMessagesAreStoredOnceAndListedByState() {
        arrive("1", 0);
        arrive("1", 0);
        arrive("2", 1);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();

        assertEquals(2, rows(center, MessageListFragment.class));
        assertEquals(1, rows(center, UnreadMessageFragment.class));
        assertEquals(1, rows(center, ReadMessageFragment.class));
    }
}
