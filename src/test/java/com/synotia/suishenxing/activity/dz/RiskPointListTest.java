package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;
import com.synotia.suishenxing.mvp.model.RiskPointModel;
import com.synotia.suishenxing.mvp.model.RiskPointModel2;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 48 and 49: a risk point saved by the editor's model is listed, and deleting it empties the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskPointListTest {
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
    public void saveListAndDelete() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        RiskPointModel editor = new RiskPointModel(RuntimeEnvironment.getApplication());
        RiskPointDTO point = new RiskPointDTO();
        point.setFidldno("R-1");
        point.setName("Z村边坡");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        editor.savePoint(point, saved);
        saved.await();
        assertNull(saved.error);

        RiskPointModel2 list = new RiskPointModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<Pager<RiskPointDTO>> page = new StandIn.Result<>();
        list.queryPoints(new RiskPointQO(), page);
        page.await();
        assertEquals("R-1", page.value.data.get(0).getFidldno());

        StandIn.Result<BaseResult<String>> deleted = new StandIn.Result<>();
        editor.removePoint("R-1", deleted);
        deleted.await();
        assertNull(deleted.error);
        StandIn.Result<Pager<RiskPointDTO>> empty = new StandIn.Result<>();
        list.queryPoints(new RiskPointQO(), empty);
        empty.await();
        assertEquals(0, empty.value.data.size());
    }
}
