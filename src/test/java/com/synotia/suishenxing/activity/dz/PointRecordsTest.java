/*
 * Every test shares one server for the class and logs in again first. Most tests save a point and
 * a record through the models, then open the point's record list with the point id in KEY_CONTENT,
 * wait for its page and click the first row. Requests answer asynchronously, so the helpers poll
 * up to 400 times at 25 ms, idling the main looper each round, and give up after about ten
 * seconds. field reads a bean property by turning the bean into Gson JSON, so the checks need no
 * getters of the record classes.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointPatrolRecordActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.hidden.HiddenDisasterRecordActivity;
import com.synotia.suishenxing.activity.dz.hidden.HiddenDisasterRecordListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDisasterRecordActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDisasterRecordListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskPatrolRecordActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskPatrolRecordListActivity;
import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordQO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.model.HiddenDisasterModel;
import com.synotia.suishenxing.mvp.model.HiddenPatrolRecordModel;
import com.synotia.suishenxing.mvp.model.HiddenPatrolRecordModel2;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import com.synotia.suishenxing.mvp.model.RiskDisasterRecordModel;
import com.synotia.suishenxing.mvp.model.RiskPatrolModel;
import com.synotia.suishenxing.mvp.model.RiskPointModel;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
 * A point's patrol and disaster record lists show the records the editors'
 * models saved; a row opens its editor with the point and the record, and the add menu opens a new
 * record for the point. A patrol record edited in its editor is saved to the server; one deleted there
 * leaves the list. A risk disaster record's 删除 › 取消 closes the question only. A new record's form
 * shows of its point's location only the parts the point has.
 */
@RunWith(RobolectricTestRunner.class)
public class PointRecordsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before each test method, so every test starts logged in on the shared server whatever
     * order the tests run in.
     */
    @Before
    public void login() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    @Test
    public void hiddenPatrolRecords() throws Exception {
        HiddenPatrolRecordDTO record = new HiddenPatrolRecordDTO();
        // hiddenPoint saves the point first and returns its id, so the record refers to a point
        // the server already holds.
        record.setFidldno(hiddenPoint("H-46"));
        record.setRecordId("HP-1");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPatrolRecordModel2(RuntimeEnvironment.getApplication()).requestRecord(record, saved);
        assertNull(saved.await().error);

        // "fidldno" is the name under which the point id appears in the KEY_FORM bean's JSON.
        rowOpensAndAddStarts(DisasterPointPatrolRecordListActivity.class, "H-46", "fidldno", DisasterPointPatrolRecordActivity.class, "HP-1");
    }

    @Test
    public void patrolRecordEditorSavesToServer() throws Exception {
        HiddenPatrolRecordDTO record = new HiddenPatrolRecordDTO();
        record.setFidldno(hiddenPoint("H-461"));
        record.setRecordId("HP-2");
        record.setRenyuan("张三");
        record.setPhotos(uploaded("photos"));
        record.setSurPerSigns(uploaded("surPerSigns"));
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPatrolRecordModel2(RuntimeEnvironment.getApplication()).requestRecord(record, saved);
        assertNull(saved.await().error);

        DisasterPointPatrolRecordActivity editor = Robolectric.buildActivity(DisasterPointPatrolRecordActivity.class,
                firstRowOpens(DisasterPointPatrolRecordListActivity.class, "H-461")).setup().get();
        // Idling the main looper lets the editor's posted work, such as loading the record, run
        // before the menu is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.id_edit);
        ((FormInputField) editor.findViewById(R.id.problem)).setText("裂缝加宽");
        shadowOf(editor).clickMenuItem(R.id.id_save_to_server);
        // Waits up to 400 rounds of 25 ms for RESULT_OK. On timeout the loop just ends, and the
        // reopened check below fails instead.
        for (int i = 0; i < 400 && shadowOf(editor).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Reopening through the list reads the record back from the server, so "problem" shows the
        // stored value and not the old editor's state.
        Intent reopened = firstRowOpens(DisasterPointPatrolRecordListActivity.class, "H-461");
        assertEquals("裂缝加宽", field(reopened.getSerializableExtra("KEY_CONTENT"), "problem"));
    }

    @Test
    public void patrolRecordDeletedInItsEditorLeavesTheList() throws Exception {
        HiddenPatrolRecordDTO record = new HiddenPatrolRecordDTO();
        record.setFidldno(hiddenPoint("H-462"));
        record.setRecordId("HP-3");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPatrolRecordModel2(RuntimeEnvironment.getApplication()).requestRecord(record, saved);
        assertNull(saved.await().error);

        DisasterPointPatrolRecordActivity editor = Robolectric.buildActivity(DisasterPointPatrolRecordActivity.class,
                firstRowOpens(DisasterPointPatrolRecordListActivity.class, "H-462")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.id_delete);
        // The delete menu asks in a dialog; btnOk confirms, and the loop then waits for the editor
        // to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        for (int i = 0; i < 400 && !editor.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        StandIn.Result<Pager<HiddenPatrolRecordDTO>> page = new StandIn.Result<>();
        // Reads the page straight through the model with an empty filter, so an empty list means
        // the server no longer lists HP-3 under H-462.
        new HiddenPatrolRecordModel(RuntimeEnvironment.getApplication()).requestPage("H-462", new HiddenPatrolRecordQO(), page);
        assertTrue(page.await().value.data.isEmpty());
    }

    @Test
    public void hiddenDisasterRecords() throws Exception {
        HiddenDisasterRecordDTO record = new HiddenDisasterRecordDTO();
        record.setFidldno(hiddenPoint("H-47"));
        record.setRecordId("HD-1");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        // Here fetchRecordMap stores the record on the server; the list below must then find it as
        // its first row.
        new HiddenDisasterModel(RuntimeEnvironment.getApplication()).fetchRecordMap(record, saved);
        assertNull(saved.await().error);

        // The returned add intent carries the point but no record, so the editor built from it
        // opens a new record.
        Intent add = rowOpensAndAddStarts(HiddenDisasterRecordListActivity.class, "H-47", "fidldno", HiddenDisasterRecordActivity.class, "HD-1");

        // the record's own fields are named as on the risk record's form, which binds the same bean
        Activity editor = Robolectric.buildActivity(HiddenDisasterRecordActivity.class, add).setup().get();
        // The risk record's layout is inflated on its own, only to read its labels for comparison;
        // it is never shown.
        View risk = LayoutInflater.from(editor).inflate(R.layout.activity_disaster_record, null);
        for (int id : new int[]{R.id.situa, R.id.reason, R.id.scale, R.id.economicLosses}) {
            assertEquals(((FormInputField) risk.findViewById(id)).getLabel(), ((FormInputField) editor.findViewById(id)).getLabel());
        }
    }

    @Test
    public void riskPatrolRecords() throws Exception {
        RiskPatrolRecordDTO record = new RiskPatrolRecordDTO();
        record.setFidldno(riskPoint("R-50"));
        record.setRecordId("RP-1");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new RiskPatrolModel(RuntimeEnvironment.getApplication()).requestRecord(record, saved);
        assertNull(saved.await().error);

        rowOpensAndAddStarts(RiskPatrolRecordListActivity.class, "R-50", "fidldno", RiskPatrolRecordActivity.class, "RP-1");
    }

    @Test
    public void riskDisasterRecords() throws Exception {
        RiskDisasterRecordDTO record = new RiskDisasterRecordDTO();
        record.setFidldno(riskPoint("R-51"));
        record.setRecordId("RD-1");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        // queryRecordMap stores the risk disaster record in this test, as its null error confirms.
        new RiskDisasterRecordModel(RuntimeEnvironment.getApplication()).queryRecordMap(record, saved);
        assertNull(saved.await().error);

        rowOpensAndAddStarts(RiskDisasterRecordListActivity.class, "R-51", "fidldno", RiskDisasterRecordActivity.class, "RD-1");
    }

    @Test
    public void riskDisasterDeleteCancelKeepsEditor() throws Exception {
        RiskDisasterRecordDTO record = new RiskDisasterRecordDTO();
        record.setFidldno(riskPoint("R-511"));
        record.setRecordId("RD-2");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new RiskDisasterRecordModel(RuntimeEnvironment.getApplication()).queryRecordMap(record, saved);
        assertNull(saved.await().error);

        RiskDisasterRecordActivity editor = Robolectric.buildActivity(RiskDisasterRecordActivity.class,
                firstRowOpens(RiskDisasterRecordListActivity.class, "R-511")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.id_delete);
        // getConfirmDialog gives the question that the delete menu opened. btnCancel must neither
        // finish the editor nor leave the dialog up.
        editor.getConfirmDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(editor.isFinishing());
        assertFalse(editor.isDialogShowing());
    }

    @Test
    public void newRecordShowsOnlyTheKnownPartsOfThePointsLocation() throws Exception {
        HiddenPointDTO hidden = new HiddenPointDTO();
        // Only the region is set on each point, so each location field should hold just that part
        // and nothing for the missing parts.
        hidden.setRegion("海珠区");
        RiskPointDTO risk = new RiskPointDTO();
        risk.setRegion("海珠区");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each start method only records an intent on the host; the loop below drains all four and
        // builds the screen each one names.
        DisasterPointPatrolRecordActivity.startNew(host, 1, hidden);
        HiddenDisasterRecordActivity.start(host, 1, hidden);
        RiskPatrolRecordActivity.startNewRecord(host, 1, risk);
        RiskDisasterRecordActivity.startForNew(host, 1, risk);
        int forms = 0;
        for (Intent open; (open = shadowOf(host).getNextStartedActivity()) != null; ) {
            // The class is taken from the intent's component, so one loop builds whichever editor
            // each start method chose.
            Class<? extends Activity> type = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
            Activity form = Robolectric.buildActivity(type, open).setup().get();
            assertEquals(type.getSimpleName(), "海珠区", ((FormInputField) form.findViewById(R.id.location)).getText());
            forms++;
        }
        // Four forms shows that the four start methods together started exactly four screens.
        assertEquals(4, forms);
    }

    private static String hiddenPoint(String id) throws InterruptedException {
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno(id);
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        assertNull(saved.await().error);
        return id;
    }

    /**
     * Same as hiddenPoint, but saves a risk point through RiskPointModel.
     */
    private static String riskPoint(String id) throws InterruptedException {
        RiskPointDTO point = new RiskPointDTO();
        point.setFidldno(id);
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new RiskPointModel(RuntimeEnvironment.getApplication()).savePoint(point, saved);
        assertNull(saved.await().error);
        return id;
    }

    /** An uploaded file, as the editors keep it after the upload. */
    private static List<FileUploadDto> uploaded(String type) {
        FileUploadDto file = new FileUploadDto(type, null);
        file.setFileId("F1");
        file.setUrl("http://127.0.0.1/f1.jpg");
        return new ArrayList<>(Collections.singletonList(file));
    }

    /** The point's record list as the point grid opens it, and what its first row opens. */
    private static Intent firstRowOpens(Class<? extends Activity> listType, String pointId) throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), listType).putExtra("KEY_CONTENT", pointId);
        Activity list = Robolectric.buildActivity(listType, open).setup().get();
        // swipe_target is the list's RecyclerView; firstRow waits for its page before the row is
        // clicked.
        firstRow(list.findViewById(R.id.swipe_target)).performClick();
        return nextStarted(list);
    }

    /** The point's record list: its row and its add menu, whose screen it returns. */
    static Intent rowOpensAndAddStarts(Class<? extends Activity> listType, String pointId, String pointKey,
                                       Class<? extends Activity> editor, String recordId) throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), listType).putExtra("KEY_CONTENT", pointId);
        Activity list = Robolectric.buildActivity(listType, open).setup().get();
        firstRow(list.findViewById(R.id.swipe_target)).performClick();
        Intent edit = nextStarted(list);
        // The row must open the given editor, with the point in KEY_FORM and the saved record,
        // known by recordId, in KEY_CONTENT.
        assertEquals(editor.getName(), edit.getComponent().getClassName());
        assertEquals(pointId, field(edit.getSerializableExtra("KEY_FORM"), pointKey));
        assertEquals(recordId, field(edit.getSerializableExtra("KEY_CONTENT"), "recordId"));

        // The add menu must open the same editor with the point in KEY_FORM but no KEY_CONTENT,
        // which marks a new record.
        shadowOf(list).clickMenuItem(R.id.id_menu_add);
        Intent add = nextStarted(list);
        assertEquals(editor.getName(), add.getComponent().getClassName());
        assertEquals(pointId, field(add.getSerializableExtra("KEY_FORM"), pointKey));
        assertNull(add.getSerializableExtra("KEY_CONTENT"));
        return add;
    }

    /**
     * Turns the bean into a Gson tree and returns the named property as a string, or null when it
     * is absent. Gson leaves out null fields by default, so an unset field also gives null.
     */
    public static String field(Serializable bean, String name) {
        JsonObject json = new Gson().toJsonTree(bean).getAsJsonObject();
        return json.has(name) ? json.get(name).getAsString() : null;
    }

    /** The first row of a list once its page has arrived. */
    public static View firstRow(RecyclerView list) throws InterruptedException {
        // Polls up to 400 times at 25 ms, idling the main looper so the page's callback can fill
        // the adapter. If no rows ever arrive, the loop just ends and the caller finds no row to
        // click.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A measure and layout at a fixed 1080 by 1920 makes the RecyclerView create its row
        // views; without them getChildAt(0) can be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /** The next screen of the app the activity starts, waiting while its requests answer. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // Each round takes the next started intent off the activity's queue. An intent with no
        // component is consumed and skipped, so only explicit screens count. After 400 rounds of
        // 25 ms it fails with an AssertionError.
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no screen started");
    }
}
