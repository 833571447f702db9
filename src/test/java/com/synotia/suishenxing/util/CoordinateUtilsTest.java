package com.synotia.suishenxing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

/**
 * The coordinate rules the location picker and viewer rest on: stored WGS84 points shown on AMap
 * (GCJ-02) and picked AMap points stored back as WGS84.
 */
public class CoordinateUtilsTest {

    @Test
    public void amapOffsetIsUndoneWhenStoringBack() {
        LatLng wgs = new LatLng(23.129110, 113.264385);

        LatLng amap = CoordinateUtils.toAmapLatLng(null, wgs.latitude, wgs.longitude);
        LatLng back = CoordinateUtils.toLatLng(amap.latitude, amap.longitude);

        // the offset in Guangzhou is a few hundred metres, mostly to the east
        assertTrue(amap.longitude - wgs.longitude > 0.004 && amap.longitude - wgs.longitude < 0.007);
        assertTrue(Math.abs(amap.latitude - wgs.latitude) < 0.004);
        assertEquals(wgs.latitude, back.latitude, 1e-6);
        assertEquals(wgs.longitude, back.longitude, 1e-6);
    }

    @Test
    public void pointsOutsideChinaAreNotShifted() {
        LatLng paris = CoordinateUtils.toAmapLatLng(null, "48.8566", "2.3522");

        assertEquals(48.8566, paris.latitude, 0);
        assertEquals(2.3522, paris.longitude, 0);
    }
}
