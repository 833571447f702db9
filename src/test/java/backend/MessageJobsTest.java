/*
 * Follows a handed-over hole from the sending user to the receiving user's message centre. As
 * admin, the test hands hole H001 to recorder 10002 through HoleDetailModel. It then logs in as
 * surveyor, opens MessageCenterActivity and waits until the list fragment shows one row. It takes
 * that message from the local MqttMessage box and opens MessageDetailActivity with its id. Finally
 * it waits for the local copy to be marked read and checks that the server's msg record has isRead
 * "1".
 */
package backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.msg.MessageCenterActivity;
import com.synotia.suishenxing.activity.msg.MessageDetailActivity;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.fragment.msg.MessageListFragment;
import com.synotia.suishenxing.mvp.model.HoleDetailModel;
import com.welbefen.lib.rx.BaseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hole handed over (移交) sends its new recorder a system message, which that user's
 * message centre lists; opening it marks it read on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void handedOverHoleReachesTheNewRecordersMessageCentre() throws Exception {
        // The hand-over is made as admin, and its answer code "0000" is checked before switching
        // users.
        StandIn.login(server, "admin", "123456");
        StandIn.Result<BaseResult<String>> handed = new StandIn.Result<>();
        new HoleDetailModel(RuntimeEnvironment.getApplication()).requestHoleCode("H001", "10002", "换人编录", handed);
        assertEquals("0000", handed.await().value.getCode());

        StandIn.login(server, "surveyor", "123456");
        // setup() drives the activity through its lifecycle, so its fragments and their views
        // exist before the list is looked up.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView all = (ListView) center.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == MessageListFragment.class).findFirst().get().getView();
        // The condition is exactly one row, so any second message for this user would keep it
        // false.
        HoleJobsTest.waitFor(() -> all.getAdapter().getCount() == 1);
        MqttMessage message = MyApplication.mqttMessageBox().getAll().get(0);
        assertEquals("msg_userid_sys_msg", message.getType());
        assertEquals("钻孔移交", message.getTitle());

        // The detail screen gets the local message id under KEY_CONTENT; the read flag is checked
        // first in the local box and then on the server, found by the message's mapId.
        Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("KEY_CONTENT", message.id)).setup();
        HoleJobsTest.waitFor(() -> MyApplication.mqttMessageBox().get(message.id).getIsRead() == 1);
        assertEquals("1", BackendServer.str(server.find("msg", "mapId", message.getMapId()), "isRead"));
    }
}
