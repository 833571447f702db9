package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A form's stored WGS84 point opens the picker centred on it, and applying without moving
 * hands the form its own coordinate back, not the map's shifted one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerActivityTest {

    @Test
    public void unmovedPickReturnsTheGivenCoordinate() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        LocationPickerActivity.start(form, 1, "26.65", "106.63", false);
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();

        shadowOf(picker).clickMenuItem(R.id.id_apply);

        LocationInfo picked = (LocationInfo) shadowOf(picker).getResultIntent().getSerializableExtra("KEY_CONTENT");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("26.65", picked.getLatitude());
        assertEquals("106.63", picked.getLongitude());
    }
}
