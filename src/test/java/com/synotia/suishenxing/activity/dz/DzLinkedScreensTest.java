package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailListActivity;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.model.DailyReportModel2;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.synotia.suishenxing.mvp.model.EmergencyModel2;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import com.synotia.suishenxing.mvp.model.RiskPointModel;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 44, 48, 55, 75 and 78 through their workbench links: the hidden-point, risk-point and survey
 * lists show what the server holds and a row opens its editor with it; the daily report form saves
 * what is typed; the emergency report shows the day's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class DzLinkedScreensTest {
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
    public void login() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    @Test
    public void hiddenPointRowOpensItsEditor() throws Exception {
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-44");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        assertNull(saved.await().error);

        Intent edit = firstRowOpens("disasterPointList", DisasterPointListActivity.class, DisasterPointEditorActivity.class);
        assertEquals("H-44", ((HiddenPointDTO) edit.getSerializableExtra("KEY_FORM")).getFidldno());
    }

    @Test
    public void riskPointRowOpensItsEditor() throws Exception {
        RiskPointDTO point = new RiskPointDTO();
        point.setFidldno("R-48");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new RiskPointModel(RuntimeEnvironment.getApplication()).savePoint(point, saved);
        assertNull(saved.await().error);

        Intent edit = firstRowOpens("riskDetailList", RiskDetailListActivity.class, RiskDetailActivity.class);
        assertEquals("R-48", ((RiskPointDTO) edit.getSerializableExtra("KEY_FORM")).getFidldno());
    }

    @Test
    public void surveyRowOpensItsEditor() throws Exception {
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-55");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
        assertNull(saved.await().error);

        Intent edit = firstRowOpens("disasterSurveyList", DisasterSurveyListActivity.class, DisasterSurveyEditorActivity.class);
        assertEquals("S-55", ((DzDisasterSurveyDTO) edit.getSerializableExtra("KEY_FORM")).getFidldNo());
    }

    @Test
    public void dailyReportFormSavesTheTypedCounts() throws Exception {
        Activity hub = Robolectric.buildActivity(ReportDailyActivity.class).setup().get();
        shadowOf(hub).clickMenuItem(R.id.id_report_add);
        Intent open = PointRecordsTest.nextStarted(hub);
        assertEquals(ReportUploaderActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(ReportUploaderActivity.class, open).setup().get();
        idle();
        for (int id : new int[]{R.id.otherRideNum, R.id.otherPersonNum, R.id.msgNum, R.id.watchmanNum,
                R.id.warningNum, R.id.riskAversionNum}) {
            ((FormInputField) form.findViewById(id)).setText(id == R.id.msgNum ? "9" : "1");
        }
        shadowOf(form).clickMenuItem(R.id.id_apply);
        idle();

        StandIn.Result<DailyReportForm> today = new StandIn.Result<>();
        new DailyReportModel2(RuntimeEnvironment.getApplication()).requestDailyReport(today);
        assertEquals("9", today.await().value.getMsgNum());
    }

    @Test
    public void emergencyReportShowsTheDaysFigures() throws Exception {
        Map<String, Object> report = new HashMap<>();
        report.put("orgId", 1);
        report.put("dangerousNum", 3);
        StandIn.Result<?> saved = new StandIn.Result<>();
        new EmergencyModel2(RuntimeEnvironment.getApplication()).requestEmergencyReport(report, (StandIn.Result) saved);
        assertNull(saved.await().error);

        Activity screen = linked("emergencyReport", EmergencyReportActivity.class);
        TextView dangerous = PointRecordsTest.firstRow(screen.findViewById(R.id.swipe_target)).findViewById(R.id.dangerousNum);
        assertEquals("3", dangerous.getText().toString());
        shadowOf(screen).clickMenuItem(R.id.id_menu_add);
        assertEquals(EmergencyReportAddActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen a workbench link opens, built from the intent the main screen started. */
    private static Activity linked(String path, Class<? extends Activity> screen) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geoapp://ssx/" + path))).setup().get();
        Intent open = PointRecordsTest.nextStarted(main);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static Intent firstRowOpens(String path, Class<? extends Activity> list,
                                        Class<? extends Activity> editor) throws InterruptedException {
        Activity screen = linked(path, list);
        PointRecordsTest.firstRow(screen.findViewById(R.id.swipe_target)).performClick();
        Intent edit = PointRecordsTest.nextStarted(screen);
        assertEquals(editor.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
