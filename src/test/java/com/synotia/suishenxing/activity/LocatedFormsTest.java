/*
 * Opens the located record forms under Robolectric and checks how they use the device position and
 * a picked location. One BackendServer serves the whole class; it is started before the first test
 * and stopped after the last one. opened() runs a list's add action on a bare host activity and
 * builds whatever activity that action started, so each form is created from the exact intent the
 * app produces. The second test chains the location service, the form, the location picker, the
 * turn-point screen and a save to the server, then reads the record back through HiddenPointModel2
 * and reopens it.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.location.LocationService;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.mapbox.geojson.Polygon;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dhzz.DhzzC1Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC7Activity;
import com.synotia.suishenxing.activity.dz.DisasterSurveyEditorActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.mvp.model.HiddenPointModel2;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The located forms open a new record before any location fix, a new record starts at
 * the device's position, and a location picked on the map is saved and shown when the record is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatedFormsTest {
    /**
     * Shared by both tests, though only the second one contacts it.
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

    /** What the list's 添加 does: the form it starts, created. */
    private static Activity opened(Activity list, Consumer<Activity> add) throws Exception {
        // The add action only records an intent on the host; its component names the form class,
        // which is loaded by name and built with that intent.
        add.accept(list);
        Intent start = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class),
                start).setup().get();
    }

    @Test
    public void newRecordsOpenWithoutAFix() throws Exception {
        // An empty LocationInfo as the current location, so every form opens with no fix.
        LocationFormatter.current = new LocationInfo();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One entry point per form type; the shared host queues each started intent in order, and
        // opened takes the newest one.
        for (Consumer<Activity> add : java.util.Arrays.<Consumer<Activity>>asList(
                a -> DisasterPointEditorActivity.startNewTable(a, 1), RiskDetailActivity::openNewTable,
                DisasterSurveyEditorActivity::openNewTable, a -> DhzzC1Activity.startNewDefault(a, 1),
                a -> DhzzC7Activity.startNewDefault(a, 1))) {
            Activity form = opened(host, add);
            // The simple class name is the failure message, so a failure names the form that
            // finished itself.
            assertFalse(form.getClass().getSimpleName(), form.isFinishing());
        }
    }

    @Test
    public void pickedLocationIsSavedAndShownOnReopen() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // the device's position as the location service learns it (AMap gives GCJ-02)
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        ((AMapLocationListener) ReflectionHelpers.getField(service, "locationListener")).onLocationChanged(fix);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DisasterPointEditorActivity form = (DisasterPointEditorActivity) opened(list, a -> DisasterPointEditorActivity.startNewTable(a, 1));
        FormInputField latitude = form.findViewById(R.id.latitude);
        // The expected value goes through CoordinateUtils.toLatLng and is compared within 1e-9.
        LatLng device = CoordinateUtils.toLatLng(23.13, 113.26);
        assertEquals(device.latitude, Double.parseDouble(latitude.getText()), 1e-9);

        // 选择位置: the map is dragged to another spot and applied; AMap's address search is not
        // reachable, so the coordinates alone are kept
        form.findViewById(R.id.btnLocation).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        // The picker's AMap is taken from its private field aMap, and its camera-change listener
        // is called directly with the new centre at zoom 16, as if a drag had ended there.
        AMap map = ReflectionHelpers.getField(picker, "aMap");
        MapListeners.find(map, AMap.OnCameraChangeListener.class)
                .onCameraChangeFinish(new CameraPosition(new LatLng(23.1420, 113.2750), 16, 0, 0));
        shadowOf(picker).clickMenuItem(R.id.id_apply);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Hands the picker's result code and intent back to the form, as onActivityResult would
        // receive them after the apply and its confirmation.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked centre goes through the same conversion as the device point before the two
        // are compared.
        LatLng picked = CoordinateUtils.toLatLng(23.1420, 113.2750);
        assertEquals(picked.latitude, Double.parseDouble(latitude.getText()), 1e-9);

        // 拐点 of a new point: the typed ring is kept in the collection handed over
        ((FormInputActionField) form.findViewById(R.id.disasterPoint)).getBtnAction().performClick();
        // The turn-point screen is started for a result, and its recorded intent is used to build
        // it.
        Intent turn = shadowOf(form).getNextStartedActivityForResult().intent;
        TurnPointActivity points = Robolectric.buildActivity(TurnPointActivity.class, turn).setup().get();
        // The first child of the content view holds the text field at index 0 and the control that
        // is clicked at index 1.
        ViewGroup typed = (ViewGroup) ((ViewGroup) points.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) typed.getChildAt(0)).setText("113.2750,23.1420\n113.2760,23.1420\n113.2760,23.1430");
        typed.getChildAt(1).performClick();

        ((FormInputField) form.findViewById(R.id.uniNO)).setText("YH-17");
        ((HiddenPointDTO) ReflectionHelpers.getField(form, "formData")).setTypeDisaster("滑坡");
        shadowOf(form).clickMenuItem(R.id.id_save_to_server);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        HiddenPointDTO saved = null;
        // Up to 40 tries: each one runs queryPoints with an empty query, waits for the page and
        // looks for YH-17, and idling between tries lets the upload's main-thread steps go on.
        for (int i = 0; i < 40 && saved == null; i++) {
            StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
            new HiddenPointModel2(RuntimeEnvironment.getApplication()).queryPoints(new HiddenPointQuery(), page);
            saved = page.await().value.data.stream().filter(p -> "YH-17".equals(p.getUnino())).findFirst().orElse(null);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The saved DTO reopens the editor as an existing record, built from the intent that
        // startWithDto records on the list.
        DisasterPointEditorActivity.startWithDto(list, saved);
        Activity reopened = Robolectric.buildActivity(DisasterPointEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(picked.latitude, Double.parseDouble(((FormInputField) reopened.findViewById(R.id.latitude)).getText()), 1e-9);
        assertEquals(picked.longitude, Double.parseDouble(((FormInputField) reopened.findViewById(R.id.longitude)).getText()), 1e-9);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btnLocationCheck).getVisibility());
        // Three typed corners come back as a ring of four positions, which fits a GeoJSON polygon
        // ring closed by repeating its first point.
        assertEquals(4, ((Polygon) saved.getObjs().features().get(0).geometry()).coordinates().get(0).size());
    }
}
