package com.synotia.suishenxing.util;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.beans.LocationInfo;

/**
 * Text of a location fix, and the last fix formatted, which forms use to pre-fill a new record's
 * place (WGS84 latitude/longitude, AMap coordinates in gaodeX/gaodeY, address parts).
 */
public class LocationFormatter {

    public static LocationInfo current = new LocationInfo();

    /**
     * Returns the fix's address and coordinates as one text, and keeps the fix as {@link #current}.
     */
    public static String format(AMapLocation location) {
        LatLng wgs84 = CoordinateUtils.toLatLng(location.getLatitude(), location.getLongitude());
        LocationInfo info = new LocationInfo();
        info.setProvince(location.getProvince());
        info.setCity(location.getCity());
        info.setRegion(location.getDistrict());
        info.setStreet(location.getStreet());
        info.setGeoLocation(location.getAddress());
        info.setLatitude(String.valueOf(wgs84.latitude));
        info.setLongitude(String.valueOf(wgs84.longitude));
        info.setGaodeX(location.getLongitude());
        info.setGaodeY(location.getLatitude());
        current = info;
        String coordinates = "北纬:" + wgs84.latitude + " 东经:" + wgs84.longitude;
        return TextUtils.isEmpty(location.getAddress()) ? coordinates : location.getAddress() + "\n" + coordinates;
    }
}
