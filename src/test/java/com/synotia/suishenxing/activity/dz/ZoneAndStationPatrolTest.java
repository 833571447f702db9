/*
 * Checks that patrol records for a prevention zone and for a warning station reach only their own
 * lists, that clicking a row opens the right editor, and that a station draft is not counted among
 * the survey drafts. All tests share one BackendServer started for the class, and each test logs
 * in as admin first. Each test saves its records straight through the models and waits for the
 * answer, then builds the screens with Robolectric and clicks through them. The PointRecordsTest
 * helpers find the first row and the next started intent. The permit test edits the server's user
 * data in place and puts it back in a finally block.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.hpsk.FkqPatrolRecordActivity;
import com.synotia.suishenxing.activity.dz.hpsk.FkqPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.station.StationPatrolRecordActivity;
import com.synotia.suishenxing.activity.dz.station.StationPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.station.StationPointInfoEditorActivity;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordQO;
import com.synotia.suishenxing.mvp.model.FkqPatrolRecordModel;
import com.synotia.suishenxing.mvp.model.PatrolRecordModel;
import com.synotia.suishenxing.mvp.model.StationModel;
import com.synotia.suishenxing.mvp.model.StationPatrolRecordModel;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * A prevention zone's and a warning station's patrol lists show only their own
 * records, and a row opens the record in its editor; a station's draft is kept as the station's.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneAndStationPatrolTest {
    /**
     * Started once for the whole class, so records saved by one test stay on the server for the
     * later ones; this is why every test uses its own ids.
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
        // Runs before every test, so each test starts logged in as admin on the shared server
        // whatever the one before it did.
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    @Test
    public void zonePatrolRecords() throws Exception {
        // Two records under different zones; the F-52 list may show only FP-1, so the F-99 record
        // is the one that would show up if the filtering failed.
        zoneRecord("F-52", "FP-1");
        zoneRecord("F-99", "FP-2");
        JsonObject zone = new JsonObject();
        zone.addProperty("mapid", "F-52");
        // The list reads its zone from KEY_CONTENT as a GeoJSON Feature whose properties carry the
        // mapid; the point's coordinates are never asserted.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FkqPatrolRecordListActivity.class)
                .putExtra("KEY_CONTENT", Feature.fromGeometry(Point.fromLngLat(113.3, 23.1), zone).toJson());
        Activity list = Robolectric.buildActivity(FkqPatrolRecordListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        PointRecordsTest.firstRow(rows).performClick();
        // A count of 1 means FP-2, saved under F-99, was left out of the F-52 list.
        assertEquals(1, rows.getAdapter().getItemCount());

        Intent edit = PointRecordsTest.nextStarted(list);
        assertEquals(FkqPatrolRecordActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the clicked record under KEY_CONTENT; a mapid of FP-1 shows the row
        // belonged to F-52.
        assertEquals("FP-1", PointRecordsTest.field(edit.getSerializableExtra("KEY_CONTENT"), "mapid"));

        // the seed's zone FKQ001: its patrol row names its 巡查人员
        zone.addProperty("mapid", "FKQ001");
        // Reuses the same intent and properties object with only the mapid replaced, so the zone
        // is the only thing that differs between the two list screens.
        open.putExtra("KEY_CONTENT", Feature.fromGeometry(Point.fromLngLat(113.32, 23.12), zone).toJson());
        View row = PointRecordsTest.firstRow(Robolectric.buildActivity(FkqPatrolRecordListActivity.class, open).setup().get().findViewById(R.id.swipe_target));
        assertEquals("管理员", ((TextView) row.findViewById(R.id.mRenyuan)).getText().toString());
    }

    @Test
    public void stationPatrolRecords() throws Exception {
        StationPointDTO station = new StationPointDTO();
        station.setId("W-53");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        // The station is saved before its records, so W-53 exists on the server; W-99 is given
        // records but no station in this test.
        new StationModel(RuntimeEnvironment.getApplication()).requestSaveStationPoint(station, saved);
        assertNull(saved.await().error);
        stationRecord("W-53", "SP-1");
        stationRecord("W-99", "SP-2");

        // Passes the list screen, the station id and the extra key it travels under, the editor
        // that a row must open, and SP-1 as the only record the W-53 list may show.
        PointRecordsTest.rowOpensAndAddStarts(StationPatrolRecordListActivity.class, "W-53", "id", StationPatrolRecordActivity.class, "SP-1");
    }

    /** A station's patrol list asks for the warning patrol permit, not the prevention zone's. */
    @Test
    public void stationPatrolListNeedsNoZonePermit() throws Exception {
        // Reads the server's private db map by reflection and edits the first user's authorities
        // in place, so the next request sees the change without a server restart.
        Map<String, List<JsonObject>> db = ReflectionHelpers.getField(server, "db");
        JsonArray permits = db.get("users").get(0).getAsJsonArray("authorities");
        // With dz_fkq_patrol gone, the station record page must still load without an error.
        permits.remove(new JsonPrimitive("dz_fkq_patrol"));
        try {
            StationPatrolRecordQO query = new StationPatrolRecordQO();
            query.setId("W001");
            StandIn.Result<Pager<StationPatrolRecordDTO>> page = new StandIn.Result<>();
            new StationPatrolRecordModel(RuntimeEnvironment.getApplication()).fetchRecordPage(query, page);
            assertNull(page.await().error);
        } finally {
            // Put back in finally, because the server is shared and a failed assertion would
            // otherwise leave later tests without the permit.
            permits.add("dz_fkq_patrol");
        }
    }

    /** The seed's stations are admin's: the permission answer lets admin edit them. */
    @Test
    public void seededStationIsEditableByAdmin() throws Exception {
        StandIn.Result<MenuEditState> state = new StandIn.Result<>();
        // W001 comes from the server's seed data; canEdit is read from the permission answer for
        // it.
        new StationModel(RuntimeEnvironment.getApplication()).requestMenuEditState("W001", state);
        assertTrue(state.await().value.canEdit);
    }

    /** A station's 保存 › 保存到草稿箱 keeps the draft as the station's, out of the 应急调查 list's 暂存箱. */
    @Test
    public void stationDraftStaysOutOfTheSurveyDrafts() throws Exception {
        Activity surveys = Robolectric.buildActivity(DisasterSurveyListActivity.class).setup().get();
        // Idling first lets the list's first load finish, so itemCount is a real baseline before
        // the station editor runs.
        shadowOf(Looper.getMainLooper()).idle();
        int drafts = ReflectionHelpers.getField(surveys, "itemCount");
        StationPointDTO station = new StationPointDTO();
        station.setId("W-53D");
        StationPointInfoEditorActivity.openForEdit(surveys, station);
        // The editor is built from the intent that openForEdit started, as the system would launch
        // it.
        Activity editor = Robolectric.buildActivity(StationPointInfoEditorActivity.class, PointRecordsTest.nextStarted(surveys)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.id_edit);
        shadowOf(editor).clickMenuItem(R.id.id_save);
        // Edit, then save; the dialog's btnOk picks the draft option, and the editor must finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs again the survey list's itemCount must still equal the baseline,
        // so the station draft did not join the survey drafts.
        assertEquals(drafts, (int) ReflectionHelpers.getField(surveys, "itemCount"));
    }

    /**
     * Saves a zone patrol record whose fkqId is the zone and whose mapid is the record id; it
     * asserts no error so a failed save stops the test here instead of showing up later as a wrong
     * row count.
     */
    private static void zoneRecord(String zone, String id) throws InterruptedException {
        FkqPatrolRecordDTO record = new FkqPatrolRecordDTO();
        record.setFkqId(zone);
        record.setMapid(id);
        record.setRideTime(1);
        record.setPersonTime(2);
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new FkqPatrolRecordModel(RuntimeEnvironment.getApplication()).requestSavePatrolRecord(record, saved);
        assertNull(saved.await().error);
    }

    /**
     * Ties the record to a station through fidldno and saves it with
     * PatrolRecordModel.submitRecord, then waits for a save without errors.
     */
    private static void stationRecord(String station, String id) throws InterruptedException {
        StationPatrolRecordDTO record = new StationPatrolRecordDTO();
        record.setFidldno(station);
        record.setRecordId(id);
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new PatrolRecordModel(RuntimeEnvironment.getApplication()).submitRecord(record, saved);
        assertNull(saved.await().error);
    }
}
