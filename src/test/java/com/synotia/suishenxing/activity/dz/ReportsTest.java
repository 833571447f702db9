/*
 * Robolectric tests of the daily report screens run against one backend server, which is started
 * before the first test of the class and stopped after the last. Before each test the app is
 * pointed at that server, logged in as admin, and a daily report with msgNum 7 is saved through
 * the model, so every test begins with that report present. Screens load their data
 * asynchronously, so rowsOf polls the main looper until a list's adapter has items. Menu
 * navigation is checked by reading the intent the hub started and then building the target screen
 * from that intent.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MainActivity;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.ReportHeaderItem;
import com.synotia.suishenxing.beans.ReportStatistics;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.model.DailyReportModel2;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;

import backend.BackendServer;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily report hub from its workbench link shows today's figures for the
 * first permitted region; its menus open the report history, which lists a saved report, and the
 * statistics query, which counts it and gives a saved hidden point's region its figures.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * One server serves the whole class, so reports saved by each test's setup pile up across
     * tests instead of being cleared.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loginAndReport() throws Exception {
        // Pointing the app and logging in come before the save, so the report is saved on this
        // class's server under the admin login.
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DailyReportForm form = new DailyReportForm();
        form.setMsgNum("7");
        StandIn.Result<DailyReportForm> saved = new StandIn.Result<>();
        // The model reports through the Result callback; await blocks until it answers, and a
        // non-null error fails setup at once instead of letting a later assertion fail on missing
        // data.
        new DailyReportModel2(RuntimeEnvironment.getApplication()).requestSaveDailyReport(form, saved);
        assertNull(saved.await().error);
    }

    @Test
    public void hubShowsTodaysFiguresOfTheRegion() throws Exception {
        // A VIEW intent with the link URI reaches MainActivity, which is expected to start the
        // report hub; the next lines check which screen it started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geoapp://ssx/reportDaily"))).setup().get();
        Intent open = PointRecordsTest.nextStarted(main);
        assertEquals(ReportDailyActivity.class.getName(), open.getComponent().getClassName());

        // The hub is built from the very intent MainActivity started, so any extras the link set
        // reach it.
        Activity hub = Robolectric.buildActivity(ReportDailyActivity.class, open).setup().get();
        // Waits for the hub's list to fill before its rows are read; the first row is the header
        // item.
        List<?> shown = rowsOf(hub.findViewById(R.id.swipe_target));
        // the first permitted region is the whole city, 全部, headed as the city
        assertEquals("全部", hub.findViewById(R.id.rvRegion).getTag(R.id.btnOpen));
        assertEquals("广州市", ((ReportHeaderItem) shown.get(0)).getRegion());
        assertTrue(shown.stream().anyMatch(o -> o instanceof ReportStatistics));
    }

    @Test
    public void hubTotalsCountTheReportsOtherPeople() throws Exception {
        DailyReportForm form = new DailyReportForm();
        form.setOtherPersonNum("9");
        StandIn.Result<DailyReportForm> saved = new StandIn.Result<>();
        new DailyReportModel2(RuntimeEnvironment.getApplication()).requestSaveDailyReport(form, saved);
        assertNull(saved.await().error);

        // Built without an intent, because only the totals matter here and not how the hub was
        // reached.
        Activity hub = Robolectric.buildActivity(ReportDailyActivity.class).setup().get();
        // The returned rows are ignored; the call only waits until the list has loaded.
        rowsOf(hub.findViewById(R.id.swipe_target));
        // One more idle runs the main-thread work still queued after the items arrived, such as
        // setting the totals' text views.
        shadowOf(Looper.getMainLooper()).idle();
        // 总人次 adds the report's 其他人次 to the surveys' and patrols' people
        assertEquals("9", ((TextView) hub.findViewById(R.id.otherPeopleNum)).getText().toString());
        // With no surveys or patrols adding people, the total is 0 + 0 + 9 = 9, the same as the
        // other-person count above.
        assertEquals("9", ((TextView) hub.findViewById(R.id.peopleNum)).getText().toString());
    }

    @Test
    public void historyListsTheSavedReport() throws Exception {
        Activity list = fromHubMenu(R.id.id_report_filter, ReportListActivity.class);
        list.findViewById(R.id.btnSearch).performClick();
        // The first history row shows msgNum 7, the value from the report saved in setup.
        TextView msgNum = PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).findViewById(R.id.msgNum);
        assertEquals("7", msgNum.getText().toString());
    }

    @Test
    public void statisticsQueryCountsTheSavedReport() throws Exception {
        Activity query = fromHubMenu(R.id.id_report_statistic, ReportStatisticActivity.class);
        query.findViewById(R.id.btnSearch).performClick();
        assertTrue(rowsOf(query.findViewById(R.id.swipe_target)).stream().anyMatch(o -> o instanceof ReportStatistics));
    }

    @Test
    public void statisticsHiddenPointTabGetsTheRegionsFigures() throws Exception {
        HiddenPointDTO point = new HiddenPointDTO();
        // A hidden point is saved in 白云区 first, so the statistics have that region with data to
        // report.
        point.setFidldno("H-77");
        point.setRegion("白云区");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        assertNull(saved.await().error);

        Activity query = fromHubMenu(R.id.id_report_statistic, ReportStatisticActivity.class);
        ((FormOptionField) query.findViewById(R.id.options_project)).setText("隐患点");
        ((FormOptionField) query.findViewById(R.id.options_region)).setText("白云区");
        query.findViewById(R.id.btnSearch).performClick();
        assertTrue(rowsOf(query.findViewById(R.id.swipe_target)).stream()
                .anyMatch(o -> o instanceof HiddenStatistics && "白云区".equals(((HiddenStatistics) o).getRegion())));
    }

    /**
     * Builds a fresh hub, clicks the menu item, asserts that the started intent targets the
     * expected screen, then builds that screen from the intent so its extras reach it.
     */
    private static Activity fromHubMenu(int item, Class<? extends Activity> screen) throws InterruptedException {
        Activity hub = Robolectric.buildActivity(ReportDailyActivity.class).setup().get();
        shadowOf(hub).clickMenuItem(item);
        Intent open = PointRecordsTest.nextStarted(hub);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static List<?> rowsOf(RecyclerView list) throws InterruptedException {
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // Polls at most 400 times, 25 ms apart, about 10 s in all. The sleep lets the network
        // thread deliver its response, and idle runs the main-thread callbacks that fill the
        // adapter. When the time runs out the list comes back empty, so the caller's assertion
        // fails instead of hanging.
        for (int i = 0; i < 400 && adapter.getItems().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter.getItems();
    }
}
