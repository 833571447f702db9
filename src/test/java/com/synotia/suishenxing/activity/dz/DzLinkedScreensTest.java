package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailListActivity;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;
import com.synotia.suishenxing.beans.emergency.EmergencyReport;
import com.synotia.suishenxing.mvp.model.DailyReportModel2;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel2;
import com.synotia.suishenxing.mvp.model.EmergencyModel2;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import com.synotia.suishenxing.mvp.model.HiddenPointModel2;
import com.synotia.suishenxing.mvp.model.RiskPointModel;
import com.synotia.suishenxing.mvp.model.RiskPointModel2;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Through their workbench links: the hidden-point, risk-point and
 * survey lists show what the server holds and a row opens its editor with it; a record edited there
 * is saved to the server; the daily report form saves what is typed; the emergency report shows
 * the day's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class DzLinkedScreensTest {
    /**
     * Shared by all tests, so records seeded by one test are still on the server for the tests
     * that come after it.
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
    public void login() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    @Test
    public void hiddenPointFromTheListIsEditedAndSaved() throws Exception {
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-44");
        point.setUnino("U-44");
        point.setTypeDisaster("滑坡");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        assertNull(saved.await().error);

        // The link path names the list screen, and the first row must open the hidden-point editor
        // with the saved record.
        Intent edit = firstRowOpens("disasterPointList", DisasterPointListActivity.class, DisasterPointEditorActivity.class);
        assertEquals("H-44", ((HiddenPointDTO) edit.getSerializableExtra("KEY_FORM")).getFidldno());
        Activity editor = editing(DisasterPointEditorActivity.class, edit);
        // The editor's own name field is given the new name, and the record is saved to the
        // server.
        saveNamed(editor, editor.findViewById(R.id.name), "X村崩塌");

        StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
        new HiddenPointModel2(RuntimeEnvironment.getApplication()).queryPoints(new HiddenPointQuery(), page);
        // The first record of an unfiltered page must now carry the edited name.
        assertEquals("X村崩塌", page.await().value.data.get(0).getName());
    }

    @Test
    public void riskPointFromTheListIsEditedAndSaved() throws Exception {
        RiskPointDTO point = new RiskPointDTO();
        point.setFidldno("R-48");
        point.setName("Z村边坡");
        point.setType("边坡");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new RiskPointModel(RuntimeEnvironment.getApplication()).savePoint(point, saved);
        assertNull(saved.await().error);

        Intent edit = firstRowOpens("riskDetailList", RiskDetailListActivity.class, RiskDetailActivity.class);
        assertEquals("R-48", ((RiskPointDTO) edit.getSerializableExtra("KEY_FORM")).getFidldno());
        Activity editor = editing(RiskDetailActivity.class, edit);
        saveNamed(editor, editor.findViewById(R.id.name), "Y村边坡");

        StandIn.Result<Pager<RiskPointDTO>> page = new StandIn.Result<>();
        new RiskPointModel2(RuntimeEnvironment.getApplication()).queryPoints(new RiskPointQO(), page);
        assertEquals("Y村边坡", page.await().value.data.get(0).getName());
    }

    @Test
    public void surveyFromTheListIsEditedAndSaved() throws Exception {
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-55");
        // surveyUnit is a public field set directly, with ride time 1 and person time 2, before
        // the first save.
        survey.surveyUnit = new SurveyUnit();
        survey.surveyUnit.setRideTime(1);
        survey.surveyUnit.setPersonTime(2);
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
        assertNull(saved.await().error);

        Intent edit = firstRowOpens("disasterSurveyList", DisasterSurveyListActivity.class, DisasterSurveyEditorActivity.class);
        assertEquals("S-55", ((DzDisasterSurveyDTO) edit.getSerializableExtra("KEY_FORM")).getFidldNo());
        Activity editor = editing(DisasterSurveyEditorActivity.class, edit);
        // The survey editor's name field sits inside the first row of its list, not directly in
        // the screen.
        saveNamed(editor, PointRecordsTest.firstRow(editor.findViewById(R.id.swipe_target)).findViewById(R.id.name), "X村滑坡");

        StandIn.Result<Pager<DzDisasterSurveyDTO>> page = new StandIn.Result<>();
        new DisasterSurveyModel2(RuntimeEnvironment.getApplication()).fetchSurveyPage(new DzDisasterSurveyQO(), page);
        assertEquals("X村滑坡", page.await().value.data.get(0).getName());
    }

    @Test
    public void surveySearchYesFindsDisastersAndDangers() throws Exception {
        // Saves three surveys, one for each kind 0 to 2, so the search has both a match and a
        // non-match to tell apart.
        for (int kind = 0; kind < 3; kind++) {
            // the form's 是否为灾害: 0 非地灾, 1 灾情, 2 险情
            DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
            survey.setFidldNo("S-55-" + kind);
            survey.setIsDisaster(kind);
            StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
            new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
            assertNull(saved.await().error);
        }
        Activity list = Robolectric.buildActivity(DisasterSurveyListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        PointRecordsTest.firstRow(rows);
        shadowOf(list).clickMenuItem(R.id.id_menu_search);
        Dialog search = ShadowDialog.getLatestDialog();
        ((FormOptionField) search.findViewById(R.id.isDisaster)).setText("是");
        search.findViewById(R.id.btnOk).performClick();
        List<String> found = new ArrayList<>();
        // The row list is read again on each pass and polled up to 400 times until exactly two
        // rows remain. Any other count after about 10 s fails the next assert.
        for (int i = 0; i < 400 && found.size() != 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            found.clear();
            for (Object row : ((MultiTypeAdapter) rows.getAdapter()).getItems()) found.add(((DzDisasterSurveyDTO) row).getFidldNo());
        }
        // Kinds 2 and 1 are found, in this order, and kind 0 is left out.
        assertEquals(Arrays.asList("S-55-2", "S-55-1"), found);
    }

    @Test
    public void surveySearchChooserMarksTheAppliedYes() throws Exception {
        Activity list = Robolectric.buildActivity(DisasterSurveyListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.id_menu_search);
        Dialog search = ShadowDialog.getLatestDialog();
        ((FormOptionField) search.findViewById(R.id.isDisaster)).setText("是");
        search.findViewById(R.id.btnOk).performClick();
        shadowOf(list).clickMenuItem(R.id.id_menu_search);
        // Tapping the option's input field opens the chooser, which idle then lets appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.isDisaster).findViewById(R.id.input_field).performClick();
        idle();
        Fragment chooser = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("BottomSearchDialog");
        RecyclerView rows = chooser.requireView().findViewById(R.id.result_list);
        PointRecordsTest.firstRow(rows);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row counts as marked when its content_icon is visible; only the 是 row may be
            // marked.
            if (rows.getChildAt(i).findViewById(R.id.content_icon).getVisibility() == View.VISIBLE) {
                marked.add(((TextView) rows.getChildAt(i).findViewById(R.id.content_text)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("是"), marked);
    }

    @Test
    public void dailyReportFormShowsTheRemark() throws Exception {
        DailyReportModel2 model = new DailyReportModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<DailyReportForm> today = new StandIn.Result<>();
        // The daily report form is fetched before editing, so the save sends the fetched report
        // with its remark changed.
        model.requestDailyReport(today);
        DailyReportForm report = today.await().value;
        report.setRemark("已复核");
        StandIn.Result<DailyReportForm> saved = new StandIn.Result<>();
        model.requestSaveDailyReport(report, saved);
        assertNull(saved.await().error);

        // Built with no intent, so the screen loads the saved report by itself; idle gives that
        // load time to finish.
        Activity form = Robolectric.buildActivity(ReportUploaderActivity.class).setup().get();
        idle();
        TextView remark = form.findViewById(R.id.desc);
        assertEquals("已复核", remark.getText().toString());
        assertEquals(View.VISIBLE, remark.getVisibility());
    }

    @Test
    public void dailyReportFormSavesTheTypedCounts() throws Exception {
        Activity hub = Robolectric.buildActivity(ReportDailyActivity.class).setup().get();
        shadowOf(hub).clickMenuItem(R.id.id_report_add);
        Intent open = PointRecordsTest.nextStarted(hub);
        assertEquals(ReportUploaderActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(ReportUploaderActivity.class, open).setup().get();
        idle();
        // Six count fields are filled: msgNum gets 9 and the other five get 1, so msgNum can be
        // told apart when read back.
        for (int id : new int[]{R.id.otherRideNum, R.id.otherPersonNum, R.id.msgNum, R.id.watchmanNum,
                R.id.warningNum, R.id.riskAversionNum}) {
            ((FormInputField) form.findViewById(id)).setText(id == R.id.msgNum ? "9" : "1");
        }
        shadowOf(form).clickMenuItem(R.id.id_apply);
        idle();

        StandIn.Result<DailyReportForm> today = new StandIn.Result<>();
        new DailyReportModel2(RuntimeEnvironment.getApplication()).requestDailyReport(today);
        // The count comes back from the server as the string "9".
        assertEquals("9", today.await().value.getMsgNum());
    }

    @Test
    public void emergencyReportShowsTheDaysFigures() throws Exception {
        // A report for org 1 with dangerousNum 3 is seeded, and the screen's first row must show
        // that 3.
        Map<String, Object> report = new HashMap<>();
        report.put("orgId", 1);
        report.put("dangerousNum", 3);
        StandIn.Result<BaseResult<EmergencyReport>> saved = new StandIn.Result<>();
        new EmergencyModel2(RuntimeEnvironment.getApplication()).requestEmergencyReport(report, saved);
        assertNull(saved.await().error);

        Activity screen = linked("emergencyReport", EmergencyReportActivity.class);
        TextView dangerous = PointRecordsTest.firstRow(screen.findViewById(R.id.swipe_target)).findViewById(R.id.dangerousNum);
        assertEquals("3", dangerous.getText().toString());
        // The add menu must start EmergencyReportAddActivity.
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

    /**
     * Opens the list through its link and clicks the first row; the started intent must target the
     * editor class.
     */
    private static Intent firstRowOpens(String path, Class<? extends Activity> list,
                                        Class<? extends Activity> editor) throws InterruptedException {
        Activity screen = linked(path, list);
        PointRecordsTest.firstRow(screen.findViewById(R.id.swipe_target)).performClick();
        Intent edit = PointRecordsTest.nextStarted(screen);
        assertEquals(editor.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /** The editor opened by the list, loaded and switched to editing by its edit menu. */
    private static Activity editing(Class<? extends Activity> type, Intent open) throws InterruptedException {
        // idle gives the editor's load time to finish before the edit menu is clicked.
        Activity editor = Robolectric.buildActivity(type, open).setup().get();
        idle();
        shadowOf(editor).clickMenuItem(R.id.id_edit);
        return editor;
    }

    /** A new name typed, and the save-to-server menu confirmed. */
    private static void saveNamed(Activity editor, FormInputField nameField, String name) throws InterruptedException {
        nameField.setText(name);
        shadowOf(editor).clickMenuItem(R.id.id_save_to_server);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        for (int i = 0; i < 400 && shadowOf(editor).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A fixed wait of 40 rounds of 25 ms, about 1 s, idling the main looper after each sleep,
     * whether or not any work is still pending.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
