package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import com.synotia.suishenxing.mvp.model.HiddenPointModel2;

import backend.BackendServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 44 and 45: a hidden point saved by the editor's model shows in the list, and its contacts
 * load by its number.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenPointListTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void savedPointIsListedWithItsContacts() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-1");
        point.setName("X村崩塌");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        saved.await();
        assertNull(saved.error);

        HiddenPointModel2 list = new HiddenPointModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
        list.queryPoints(new HiddenPointQuery(), page);
        page.await();
        assertEquals("H-1", page.value.data.get(0).getFidldno());
        StandIn.Result<DisasterPointContact> contact = new StandIn.Result<>();
        list.fetchContact("H-1", contact);
        contact.await();
        assertEquals("H-1", contact.value.getFidldNo());
    }
}
