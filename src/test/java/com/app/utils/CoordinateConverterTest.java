package com.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location fields show degrees as D°M'S" and the station editor reads typed D°M'S" back. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateConverterTest {

    @Test
    public void dmsTextShownByTheFormsIsReadBack() {
        assertEquals("121°30'0\"", CoordinateConverter.formatDms(121.5));
        assertEquals(121.5, CoordinateConverter.parseDms("121°30'0\""), 1e-8);
        // degrees and minutes alone get zero seconds
        assertEquals(113.25, CoordinateConverter.parseDms("113°15'"), 1e-8);
        assertEquals(121.07291, CoordinateConverter.parseGpsRational("121/1,4/1,56164/2500"), 1e-5);
    }
}
