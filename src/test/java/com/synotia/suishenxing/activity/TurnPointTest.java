/*
 * Tests turning-point entry and the map-layer picker, building each activity from the intent its
 * launcher starts. In TurnPointActivity the content root holds the points EditText at child 0 and
 * the confirm control at child 1, with one "longitude,latitude" line per point. The sketch file
 * named by the result, or a stored GeoJSON layer, is loaded by MapLayerViewerActivity. There a
 * simulated map tap and the apply item return the chosen Feature. A further test saves points for
 * a new disaster survey and reopens the editor to see them again.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.kw.forminput.view.FormInputActionField;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.DisasterSurveyEditorActivity;
import com.synotia.suishenxing.activity.setting.MapLayerViewerActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.util.CoordinateUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 拐点 of C10-C12: turning points typed for a sketch are kept as a closed polygon, which
 * the map-layer picker loads and lets the user choose for the form. A new disaster
 * survey keeps the turning points saved for it.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnPointTest {

    @Test
    public void typedSketchIsChosenOnTheMapLayerPicker() throws Exception {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        TurnPointActivity.startForResultWithDoubles(form, 23.2405, 113.3010, true, true, 61475);
        TurnPointActivity points = Robolectric.buildActivity(TurnPointActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) points.findViewById(android.R.id.content)).getChildAt(0);
        EditText text = (EditText) root.getChildAt(0);
        // The first and third lines are the same point, so only two distinct points are given and
        // a toast refuses them.
        text.setText("113.3010,23.2405\n113.3020,23.2415\n113.3010,23.2405");
        root.getChildAt(1).performClick();
        assertEquals("至少需要三个拐点", ShadowToast.getTextOfLatestToast());
        // Three distinct points are accepted; the stored ring is expected to close by repeating
        // the first, giving four entries.
        text.setText("113.3010,23.2405\n113.3020,23.2415\n113.3030,23.2405");
        root.getChildAt(1).performClick();
        String sketch = shadowOf(points).getResultIntent().getData().getPath();

        // The picker gets the sketch path wrapped in a FileUploadDto, the same way it gets the
        // layer file in the next test.
        MapLayerViewerActivity.launchForResult(form, 61486, new FileUploadDto("file", sketch));
        MapLayerViewerActivity picker = Robolectric.buildActivity(MapLayerViewerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's private aMap field is read by reflection so its click listener can be
        // fetched and called directly.
        AMap map = ReflectionHelpers.getField(picker, "aMap");
        // a tap inside the sketch (the map shows AMap's coordinates)
        MapListeners.find(map, AMap.OnMapClickListener.class).onMapClick(CoordinateUtils.toAmapLatLng(null, 23.2410, 113.3020));
        shadowOf(picker).clickMenuItem(R.id.id_apply);

        Feature chosen = MapLayerViewerActivity.parseFeature(shadowOf(picker).getResultIntent());
        List<Point> ring = ((Polygon) chosen.geometry()).coordinates().get(0);
        // Three points plus the repeated first make four ring entries, and the third entry is the
        // third typed point, longitude 113.3030.
        assertEquals(4, ring.size());
        assertEquals(ring.get(0), ring.get(3));
        assertEquals(113.3030, ring.get(2).longitude(), 1e-9);
    }

    /** A layer drawn in #RRGGBB and #AARRGGBB colours loads, and a tap chooses its polygon. */
    @Test
    public void layerInPlainAndAlphaColoursIsChosen() throws Exception {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        File layer = new File(form.getCacheDir(), "zone.geojson");
        // The stroke uses six hex digits and the fill uses eight, so both colour forms must be
        // read while loading; the polygon is the same triangle as in the sketch test.
        Files.write(layer.toPath(), ("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"stroke\":\"#0000FF\",\"fill\":\"#80FF0000\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[113.3010,23.2405],[113.3020,23.2415],[113.3030,23.2405],[113.3010,23.2405]]]}}]}")
                .getBytes(StandardCharsets.UTF_8));
        MapLayerViewerActivity.launchForResult(form, 61486, new FileUploadDto("file", layer.getPath()));
        MapLayerViewerActivity picker = Robolectric.buildActivity(MapLayerViewerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AMap map = ReflectionHelpers.getField(picker, "aMap");
        // The tap at latitude 23.2410, longitude 113.3020 lies inside the triangle, which spans
        // 23.2405 to 23.2415 at that longitude, so a feature is expected back.
        MapListeners.find(map, AMap.OnMapClickListener.class).onMapClick(CoordinateUtils.toAmapLatLng(null, 23.2410, 113.3020));
        shadowOf(picker).clickMenuItem(R.id.id_apply);

        assertNotNull(MapLayerViewerActivity.parseFeature(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void newSurveyKeepsItsTurningPoints() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DisasterSurveyEditorActivity.openNewTable(list);
        Activity survey = Robolectric.buildActivity(DisasterSurveyEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FormInputActionField turningPoints = survey.findViewById(R.id.disasterPoint);
        turningPoints.getBtnAction().performClick();
        Intent open = shadowOf(survey).getNextStartedActivityForResult().intent;
        EditText typed = pointsText(Robolectric.buildActivity(TurnPointActivity.class, open).setup().get());
        typed.setText("113.9300,22.5333\n113.9310,22.5333\n113.9310,22.5343");
        ((ViewGroup) typed.getParent()).getChildAt(1).performClick();
        // The result comes back with no data intent, so the reopened screen can only show points
        // the survey itself kept.
        shadowOf(survey).receiveResult(open, Activity.RESULT_OK, null);

        turningPoints.getBtnAction().performClick();
        Intent reopen = shadowOf(survey).getNextStartedActivityForResult().intent;
        String shown = pointsText(Robolectric.buildActivity(TurnPointActivity.class, reopen).setup().get()).getText().toString();
        // Numbers are expected back in shortest form, so 113.9300 reads 113.93 and 113.9310 reads
        // 113.931; startsWith allows more text after the third point, and the shown text is the
        // failure message.
        assertTrue(shown, shown.startsWith("113.93,22.5333\n113.931,22.5333\n113.931,22.5343"));
    }

    /** A line typed with a leading space is read like any other point. */
    @Test
    public void indentedPointIsAccepted() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        TurnPointActivity.startForResultWithDoubles(form, 23.2405, 113.3010, true, true, 61475);
        TurnPointActivity points = Robolectric.buildActivity(TurnPointActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        EditText text = pointsText(points);
        // Only the first line is indented, and RESULT_OK shows that all three lines were read as
        // points.
        text.setText(" 113.3010,23.2405\n113.3020,23.2415\n113.3030,23.2405");
        ((ViewGroup) text.getParent()).getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());
    }

    private static EditText pointsText(TurnPointActivity points) {
        // The points field is the first child of the content view's root layout, and its sibling
        // at index 1 is the control the tests click to confirm.
        return (EditText) ((ViewGroup) ((ViewGroup) points.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
