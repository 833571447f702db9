package com.synotia.suishenxing.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

/**
 * Coordinate helpers. The app stores and exchanges WGS84 (GPS) coordinates, while AMap (Gaode)
 * shows and returns GCJ-02; Baidu uses BD-09. WGS84 to GCJ-02 is the national offset formula,
 * GCJ-02 to WGS84 inverts it by iteration. Points outside China are left as they are. The Context
 * parameters some callers pass are not needed for the computation. Coordinates as text are the
 * app's own (records, {@link LocationFormatter#current}), so they are WGS84 already; an empty one is
 * no point and reads as 0,0, which the map screens take as "locate the device".
 */
public class CoordinateUtils {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static LatLng parseLatLng(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return new LatLng(0, 0);
        }
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    // ---- WGS84 -> GCJ-02 (AMap)

    public static LatLng toAmapLatLng(Context context, double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new LatLng(latitude, longitude);
        }
        double[] d = offset(latitude, longitude);
        return new LatLng(latitude + d[0], longitude + d[1]);
    }

    public static LatLng toAmapLatLng(Context context, String latitude, String longitude) {
        LatLng wgs84 = parseLatLng(latitude, longitude);
        return toAmapLatLng(context, wgs84.latitude, wgs84.longitude);
    }

    // ---- GCJ-02 (AMap) -> WGS84

    public static LatLng toLatLng(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new LatLng(latitude, longitude);
        }
        double lat = latitude;
        double lng = longitude;
        for (int i = 0; i < 5; i++) {
            double[] d = offset(lat, lng);
            lat = latitude - d[0];
            lng = longitude - d[1];
        }
        return new LatLng(lat, lng);
    }

    /**
     * A WGS84 point given as text, as the forms get it from {@link LocationFormatter#current}: read
     * as it is, with no second conversion.
     */
    public static LatLng toLatLng(String latitude, String longitude) {
        return parseLatLng(latitude, longitude);
    }

    // ---- GCJ-02 -> BD-09 (Baidu)

    public static LatLng toBaiduLatLng(double latitude, double longitude) {
        double x = longitude;
        double y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static boolean outOfChina(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    /**
     * GCJ-02 minus WGS84 at a WGS84 point: {dLat, dLng} in degrees.
     */
    private static double[] offset(double latitude, double longitude) {
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
