/*
 * Builds each hazard-type form activity under Robolectric, presses its save menu item, and reads
 * the result code and form that the activity sets on itself. No server is involved. The helper
 * returns the built activity so a caller can inspect its result intent further. The second test
 * builds two forms without the editing extra and turns them writable with the edit menu item.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dz.DzOtherDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every hazard-type form opens for editing and its save hands the form back to the
 * survey editor; what is typed travels with it. A form opened for viewing is read-only until 编辑.
 */
@RunWith(RobolectricTestRunner.class)
public class HazardFormsTest {

    /**
     * Fails, naming the form class, unless save ends with RESULT_OK and a serializable KEY_FORM
     * extra. Only the other-disaster form gets text typed into basDescribe, because the test then
     * checks that value in its returned DTO.
     */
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
        // The other-disaster form runs outside the loop so its returned DTO can be checked for the
        // typed description, which comes back as getBaseDesc.
        Activity other = saved(DzOtherDisasterActivity.class);
        assertEquals("坡脚有新裂缝", ((DzOtherDTO) shadowOf(other).getResultIntent().getSerializableExtra("KEY_FORM")).getBaseDesc());
    }

    @Test
    public void viewedFormsAreWritableOnlyAfterEdit() {
        for (Class<? extends Activity> form : java.util.Arrays.asList(DzSurfaceCollapseActivity.class, DzUnstableSlopeActivity.class)) {
            // No KEY_EDITING extra here, so the form opens for viewing.
            Activity screen = Robolectric.buildActivity(form, new Intent(RuntimeEnvironment.getApplication(), form)).setup().get();
            // One field stands for each form's inputs: length on the surface-collapse form and
            // ConsSoil on the unstable-slope form.
            View field = screen.findViewById(form == DzSurfaceCollapseActivity.class ? R.id.length : R.id.ConsSoil);
            assertFalse(form.getName(), field.isEnabled());
            shadowOf(screen).clickMenuItem(R.id.id_edit);
            assertTrue(form.getName(), field.isEnabled());
        }
    }
}
