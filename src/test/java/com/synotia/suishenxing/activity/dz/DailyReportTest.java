package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.mvp.model.DailyReportModel2;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 75: the daily report form saved by the uploader comes back as today's form.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {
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
    public void savedFormIsTodaysForm() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DailyReportModel2 model = new DailyReportModel2(RuntimeEnvironment.getApplication());
        DailyReportForm form = new DailyReportForm();
        form.setMsgNum("7");
        StandIn.Result<DailyReportForm> saved = new StandIn.Result<>();
        model.requestSaveDailyReport(form, saved);
        saved.await();
        assertNull(saved.error);

        StandIn.Result<DailyReportForm> today = new StandIn.Result<>();
        model.requestDailyReport(today);
        today.await();
        assertEquals("7", today.value.getMsgNum());
    }
}
