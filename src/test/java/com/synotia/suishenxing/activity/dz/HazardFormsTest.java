package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dz.DzOtherDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every hazard-type form opens for editing and its save hands the form back to the
 * survey editor; what is typed travels with it.
 */
@RunWith(RobolectricTestRunner.class)
public class HazardFormsTest {

    private static Activity saved(Class<? extends Activity> form) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), form).putExtra("KEY_EDITING", true);
        Activity screen = Robolectric.buildActivity(form, open).setup().get();
        if (screen instanceof DzOtherDisasterActivity) {
            ((DzOtherDisasterActivity) screen).basDescribe.setText("坡脚有新裂缝");
        }
        shadowOf(screen).clickMenuItem(R.id.id_save);
        assertEquals(form.getName(), Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(form.getName(), shadowOf(screen).getResultIntent().getSerializableExtra("KEY_FORM"));
        return screen;
    }

    @Test
    public void formsHandBackWhatWasEntered() {
        for (Class<? extends Activity> form : java.util.Arrays.asList(DzCollapseActivity.class, DzLandSlideActivity.class,
                DzDebrisFlowActivity.class, DzGroundFissuresActivity.class, DzLandSubsidenceActivity.class,
                DzSurfaceCollapseActivity.class, DzUnstableSlopeActivity.class, DzArtificialSlopeActivity.class)) {
            saved(form);
        }
        Activity other = saved(DzOtherDisasterActivity.class);
        assertEquals("坡脚有新裂缝", ((DzOtherDTO) shadowOf(other).getResultIntent().getSerializableExtra("KEY_FORM")).getBaseDesc());
    }
}
