/*
 * Checks that forms of each DHZZ type, saved through their own model classes, can be found again
 * in their project's list. Each test logs in to a class-wide BackendServer and saves a DTO holding
 * only a mapid and a derived projectId. It then opens that project's list through
 * DhzzProjectsTest.openFirstRow and checks the editor class and the KEY_FORM mapid. Further tests
 * cover the C14 summary, the C11 size level, the household editor, the default range of the C12
 * search dialog, and the C12 draft written to SharedPreferences.
 */
package com.synotia.suishenxing.activity.dhzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.mvp.model.DhzzC10Model2;
import com.synotia.suishenxing.mvp.model.DhzzC13Model;
import com.synotia.suishenxing.mvp.model.DhzzC3Model2;
import com.synotia.suishenxing.mvp.model.DhzzC4Model2;
import com.synotia.suishenxing.mvp.model.DhzzC6Model2;
import com.synotia.suishenxing.mvp.model.DhzzC7Model;
import com.synotia.suishenxing.mvp.model.DhzzSubmitModel2;
import com.synotia.suishenxing.mvp.model.DhzzSurveyUploadModel;
import com.synotia.suishenxing.mvp.model.DhzzUploadModel;
import com.synotia.suishenxing.mvp.model.DisasterReportModel;
import com.synotia.suishenxing.mvp.model.DisasterReportModel2;
import com.synotia.suishenxing.mvp.model.DisasterReportModel3;

import backend.BackendServer;

import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * A form saved through its own model shows in its project's list, and tapping the
 * row opens the form's editor with the record from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DhzzFormsTest {
    /**
     * A single Gson instance builds the DTOs from JSON and reads their mapid back.
     */
    private static final Gson GSON = new Gson();
    private static BackendServer server;
    /**
     * The Robolectric application context, used for models and SharedPreferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before each test, so every test, including those that never touch the server, starts
     * pointed at it and logged in.
     */
    @Before
    public void login() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    /**
     * Builds a DTO of the same runtime class as dto, setting only mapid and projectId. The
     * argument itself is used only for its class. For "C3-66", projectId becomes "P-C3-66", which
     * assertOpens later passes to the list. The cast is unchecked.
     */
    private static <T> T form(T dto, String id) {
        JsonObject fields = new JsonObject();
        fields.addProperty("mapid", id);
        fields.addProperty("projectId", "P-" + id);
        return (T) GSON.fromJson(fields, dto.getClass());
    }

    /**
     * Blocks until the model's callback fires. A null error counts as a saved record.
     */
    private static void assertSaved(StandIn.Result<?> saved) throws InterruptedException {
        saved.await();
        assertNull(saved.error);
    }

    /** The list of the record's project opens the editor type with the record under KEY_FORM. */
    private static void assertOpens(Class<? extends AppCompatActivity> list, Class<?> editor, String id)
            throws InterruptedException {
        // Prefixes "P-" the same way as form, so the list is scoped to exactly this record's
        // project.
        Intent next = DhzzProjectsTest.openFirstRow(list, "P-" + id);
        assertEquals(editor.getName(), next.getComponent().getClassName());
        // Reads mapid through a JSON tree, so one check works for every DTO type without a cast.
        // It throws if the editor was not started.
        assertEquals(id, GSON.toJsonTree(next.getSerializableExtra("KEY_FORM")).getAsJsonObject().get("mapid").getAsString());
    }

    @Test
    public void c2RouteIsListedAndOpens() throws Exception {
        StandIn.Result<DhzzC2DTO> saved = new StandIn.Result<>();
        // Each form type is saved through a different model class and method. Each call reports to
        // its own Result.
        new DisasterReportModel(app).submitDhzzC2(form(new DhzzC2DTO(), "C2-65"), saved);
        assertSaved(saved);
        assertOpens(DhzzC2ListActivity.class, DhzzC2Activity.class, "C2-65");
    }

    @Test
    public void c3PointIsListedAndOpens() throws Exception {
        StandIn.Result<DhzzC3DTO> saved = new StandIn.Result<>();
        new DhzzC3Model2(app).submitDhzzC3(form(new DhzzC3DTO(), "C3-66"), saved);
        assertSaved(saved);
        assertOpens(DhzzC3ListActivity.class, DhzzC3Activity.class, "C3-66");
    }

    @Test
    public void c4ConditionsAreListedAndOpen() throws Exception {
        StandIn.Result<DhzzC4DTO> saved = new StandIn.Result<>();
        new DhzzC4Model2(app).requestSaveDhzzC4(form(new DhzzC4DTO(), "C4-67"), saved);
        assertSaved(saved);
        assertOpens(DhzzC4ListActivity.class, DhzzC4Activity.class, "C4-67");
    }

    @Test
    public void c5SlopeIsListedAndOpens() throws Exception {
        StandIn.Result<DhzzC5DTO> saved = new StandIn.Result<>();
        new DisasterReportModel3(app).requestSaveRecord(form(new DhzzC5DTO(), "C5-68"), saved);
        assertSaved(saved);
        assertOpens(DhzzC5ListActivity.class, DhzzC5Activity.class, "C5-68");
    }

    /**
     * All three are saved before any list opens. Each has its own project, P-C6-69, P-C7-69 and
     * P-C8-69, so no list shows another form's row.
     */
    @Test
    public void c6ToC8HazardFormsAreListedAndOpen() throws Exception {
        StandIn.Result<DhzzC6DTO> c6 = new StandIn.Result<>();
        new DhzzC6Model2(app).requestSaveRecord(form(new DhzzC6DTO(), "C6-69"), c6);
        assertSaved(c6);
        StandIn.Result<DhzzC7DTO> c7 = new StandIn.Result<>();
        new DhzzC7Model(app).submitRecord(form(new DhzzC7DTO(), "C7-69"), c7);
        assertSaved(c7);
        StandIn.Result<DhzzC8DTO> c8 = new StandIn.Result<>();
        new DhzzUploadModel(app).submitRecord(form(new DhzzC8DTO(), "C8-69"), c8);
        assertSaved(c8);
        assertOpens(DhzzC6ListActivity.class, DhzzC6Activity.class, "C6-69");
        assertOpens(DhzzC7ListActivity.class, DhzzC7Activity.class, "C7-69");
        assertOpens(DhzzC8ListActivity.class, DhzzC8Activity.class, "C8-69");
    }

    @Test
    public void c10ToC12GroundFormsAreListedAndOpen() throws Exception {
        StandIn.Result<DhzzC10DTO> c10 = new StandIn.Result<>();
        new DhzzC10Model2(app).requestSaveRecord(form(new DhzzC10DTO(), "C10-70"), c10);
        assertSaved(c10);
        StandIn.Result<DhzzC11DTO> c11 = new StandIn.Result<>();
        new DisasterReportModel2(app).requestSaveRecord(form(new DhzzC11DTO(), "C11-70"), c11);
        assertSaved(c11);
        StandIn.Result<DhzzC12DTO> c12 = new StandIn.Result<>();
        new DhzzSurveyUploadModel(app).submitRecord(form(new DhzzC12DTO(), "C12-70"), c12);
        assertSaved(c12);
        assertOpens(DhzzC10ListActivity.class, DhzzC10Activity.class, "C10-70");
        assertOpens(DhzzC11ListActivity.class, DhzzC11Activity.class, "C11-70");
        assertOpens(DhzzC12ListActivity.class, DhzzC12Activity.class, "C12-70");
    }

    @Test
    public void c13BodyIsListedAndOpens() throws Exception {
        StandIn.Result<DhzzC13DTO> saved = new StandIn.Result<>();
        new DhzzC13Model(app).submitRecord(form(new DhzzC13DTO(), "C13-71"), saved);
        assertSaved(saved);
        assertOpens(DhzzC13ListActivity.class, DhzzC13Activity.class, "C13-71");
    }

    @Test
    public void c14GridIsListedAndOpens() throws Exception {
        StandIn.Result<DhzzC14DTO> saved = new StandIn.Result<>();
        new DhzzSubmitModel2(app).requestSave(form(new DhzzC14DTO(), "C14-72"), saved);
        assertSaved(saved);
        assertOpens(DhzzC14ListActivity.class, DhzzC14Activity.class, "C14-72");
    }

    /** The grid's summary keeps the highest building of its points, not the sum of them. */
    @Test
    public void c14SummaryKeepsTheHighestBuilding() {
        // Floors 10 and 20 must summarise to 20. Summing them would give 30.
        DhzzC14DTO grid = GSON.fromJson("{\"gridPointList\":[{\"disasterBody\":{\"buildingMaxFloor\":10}},"
                + "{\"disasterBody\":{\"buildingMaxFloor\":20}}]}", DhzzC14DTO.class);
        // update recomputes the summary disasterBody from gridPointList.
        grid.update();
        assertEquals(Integer.valueOf(20), grid.getDisasterBody().getBuildingMaxFloor());
    }

    /** A grid with no points yet sums to a body without households instead of failing. */
    @Test
    public void c14SummaryWithoutPointsIsEmpty() {
        DhzzC14DTO grid = new DhzzC14DTO();
        grid.update();
        // With no grid points, update must still leave a body whose household list is empty rather
        // than null.
        assertEquals(0, grid.getDisasterBody().getHouseholdList().size());
    }

    /** A fissure of 2000 m is large and one of 50000 m extra-large. */
    @Test
    public void c11LevelFollowsTheLength() {
        DhzzC11DTO fissure = new DhzzC11DTO();
        fissure.setLength(2000.0);
        // calcLevel depends only on the length set here.
        assertEquals("大型", fissure.calcLevel());
        fissure.setLength(50000.0);
        assertEquals("特大型", fissure.calcLevel());
    }

    /** The household editor shows the household's form and keeps the people count typed into it. */
    @Test
    public void householdEditorShowsTheForm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DhzzHouseholdActivity.start(host, GSON.fromJson("{\"householdName\":\"陈九\"}", DhzzHouseholdDTO.class), true, true, 1);
        DhzzHouseholdActivity house = Robolectric.buildActivity(DhzzHouseholdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("陈九", ((FormInputField) house.findViewById(R.id.householdName)).getText());
        ((FormInputField) house.findViewById(R.id.numPeople)).setText("5");
        assertEquals(Integer.valueOf(5), house.getFormData().getNumPeople());
    }

    /** The C12 list's search dialog starts its range on the 1st of this month and ends it today at 23:59:59. */
    @Test
    public void c12SearchRangeDefaultsToThisMonth() {
        AppCompatActivity list = Robolectric.buildActivity(DhzzC12ListActivity.class).setup().get();
        // Opens the search dialog through the first fragment's options item, as a tap on the
        // search menu would.
        list.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_search));
        Dialog search = ShadowDialog.getLatestDialog();
        String today = DateUtils.formatDate(new Date());
        // Takes the first eight characters of today's formatted date as the year-month prefix,
        // then expects day 01 at 00:00:00.
        assertEquals(today.substring(0, 8) + "01 00:00:00", ((FormOptionField) search.findViewById(R.id.startTime)).getText());
        assertEquals(today + " 23:59:59", ((FormOptionField) search.findViewById(R.id.endTime)).getText());
    }

    /** A copy imported from the C12 list is in the draft that reopening from the cache reads. */
    @Test
    public void c12ImportedCopyIsKeptInTheDraft() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DhzzC12Activity.startNew(host, 1, null);
        DhzzC12Activity c12 = Robolectric.buildActivity(DhzzC12Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        JsonObject fields = new JsonObject();
        fields.addProperty("autoNo", "DC-01");
        // Calls the result handler directly with RESULT_OK and a copy whose only field is autoNo.
        c12.onActivityResult(61476, Activity.RESULT_OK, new Intent().putExtra("KEY_CONTENT", GSON.fromJson(fields, DhzzC12DTO.class)));

        // Mode 0 is MODE_PRIVATE. A missing draft defaults to "{}", which parses to a DTO with a
        // null autoNo, so the assertion fails rather than throwing.
        String draft = app.getSharedPreferences("data", 0).getString(DhzzC12Activity.FORM_TMP_KEY, "{}");
        assertEquals("DC-01", GSON.fromJson(draft, DhzzC12DTO.class).getAutoNo());
    }
}
