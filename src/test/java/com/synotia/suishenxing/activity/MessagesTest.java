/*
 * Robolectric tests of the MQTT message flow. The arrive helper feeds the receiver directly with
 * an intent shaped as MyMqttService sends it, and the message centre's tabs are then counted
 * through their ListViews. The list and rows helpers locate a tab by its exact fragment class and
 * idle the main looper before counting. One test drives a server message through the whole cycle:
 * listing, opening (which marks it read) and the delete menu item. Another checks that a system
 * message's detail screen hides the relation view.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.msg.MessageCenterActivity;
import com.synotia.suishenxing.activity.msg.MessageDetailActivity;
import com.synotia.suishenxing.beans.mqtt.MqttEnum;
import com.synotia.suishenxing.beans.mqtt.MqttEvent;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.fragment.msg.MessageListFragment;
import com.synotia.suishenxing.fragment.msg.ReadMessageFragment;
import com.synotia.suishenxing.fragment.msg.UnreadMessageFragment;
import com.synotia.suishenxing.receiver.MqttMsgReceiver;
import com.synotia.suishenxing.services.MyMqttService;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MQTT messages as MyMqttService hands them to the receiver: stored once per business object, and
 * listed in the message centre's all / unread / read tabs; the server's message opened is marked
 * read and 删除 deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Builds a QUERY2LAB_SAMPLE_DELIVERY_ADD payload keyed by pkValue and hands it to the
     * receiver. For example, pkValue "1" gives the title "送样 1" and the time "2026-12-14
     * 10:00:01", because the value is appended to the seconds.
     */
    private static void arrive(String pkValue, int isRead) {
        MqttEnum type = MqttEnum.QUERY2LAB_SAMPLE_DELIVERY_ADD;
        String json = "{\"type\":\"" + type.getType() + "\",\"title\":\"送样 " + pkValue + "\",\"pkValue\":\""
                + pkValue + "\",\"time\":\"2026-12-14 10:00:0" + pkValue + "\",\"isRead\":" + isRead + "}";
        Intent intent = new Intent(MyMqttService.serviceName).putExtra("KEY_CONTENT", new MqttEvent(type, json));
        new MqttMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Matches on the exact class rather than instanceof, because the unread and read tabs are
     * subclasses of MessageListFragment and would otherwise be mistaken for the all tab. Each
     * tab's root view is its ListView.
     */
    private static ListView list(MessageCenterActivity center, Class<? extends MessageListFragment> tab) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) return (ListView) fragment.getView();
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static int rows(MessageCenterActivity center, Class<? extends MessageListFragment> tab) {
        // Idling first lets queued list updates land before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return list(center, tab).getAdapter().getCount();
    }


    @Test
    public void openedMessageIsMarkedReadThenDeleted() throws Exception {
        // The server is built to hold one unread system message, so after the refresh the all tab
        // shows exactly one row.
        BackendServer server = HomeTabTest.serverWith("{\"msg\": [{\"mapId\": \"M001\", \"userId\": \"10001\","
                + " \"type\": \"msg_userid_sys_msg\", \"title\": \"系统通知\", \"content\": \"明日巡查A区\","
                + " \"time\": \"2024-05-06 10:00:00\", \"createTime\": \"2024-05-06 10:00:00\", \"isRead\": 0}]}");
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            // the centre's refresh brings the server's message into the box, which the tabs follow
            HomeTabTest.waitFor(() -> rows(center, MessageListFragment.class) == 1);
            ListView all = list(center, MessageListFragment.class);
            // This clicks the first row with no view and id 0; the click's started intent is
            // captured on the next line to open the detail screen.
            all.performItemClick(null, 0, 0);
            Intent open = shadowOf(center).getNextStartedActivity();

            MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
            // Waits until the stored copy shows isRead 1, which is when the detail screen's
            // mark-as-read has reached the box.
            HomeTabTest.waitFor(() -> MyApplication.mqttMessageBox().getAll().get(0).isRead == 1);
            shadowOf(detail).clickMenuItem(R.id.id_delete);
            // The screen finishing signals that the delete has completed, so the box and the tab
            // can be checked.
            HomeTabTest.waitFor(detail::isFinishing);

            assertEquals(0, MyApplication.mqttMessageBox().count());
            assertEquals(0, rows(center, MessageListFragment.class));
        } finally {
            server.stop();
        }
    }

    @Test
    public void arrivedMessagesAreStoredOnceAndListedByState() {
        // The repeated pkValue "1" must be stored only once. With "2" arriving as read, the
        // expected counts are all 2, unread 1 and read 1.
        arrive("1", 0);
        arrive("1", 0);
        arrive("2", 1);

        // The activity is built after the messages are stored, so each tab loads them from the box
        // when it is created.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();

        assertEquals(2, rows(center, MessageListFragment.class));
        assertEquals(1, rows(center, UnreadMessageFragment.class));
        assertEquals(1, rows(center, ReadMessageFragment.class));
    }

    @Test
    public void systemMessageOffersNoRelationEntry() {
        MqttMessage message = new MqttMessage();
        message.type = MqttEnum.USER_SYS_MSG.getType();
        message.title = "系统通知";
        message.isRead = 1;
        MyApplication.mqttMessageBox().put(message);
        // message.id is read after put and passed under KEY_CONTENT, so the detail screen loads
        // this stored message.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("KEY_CONTENT", message.id);

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();

        // A USER_SYS_MSG message has no related object, so the relation view must be GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.relation).getVisibility());
    }
}
