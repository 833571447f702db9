/*
 * Extends HoleDetailInfo with text fields for two locations, an actual one and a design one, and
 * fills each pair from a LocationInfo. The two update methods take the same steps and differ only
 * in which fields and inherited coordinate setters they write.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class HoleDetailForm extends HoleDetailInfo implements Serializable {
    private String geoLocation;
    private String geoLocationDesign;
    private String location;
    private String locationDesign;

    public void updateLocation(LocationInfo info) {
        // The address is a plain concatenation of province, city and region with no separator; a
        // null part is appended as the text "null".
        this.location = info.mProvince + info.mCity + info.mRegion;
        this.geoLocation = info.mGeoLocation;
        // Both coordinates are parsed before either is set. If either string is null or not a
        // number, the exception is printed and neither coordinate changes, although location and
        // geoLocation have already been overwritten; for example, a latitude of "30.5" with an
        // empty longitude leaves both inherited coordinates as they were.
        try {
            double latitude = Double.parseDouble(info.mLatitude);
            double longitude = Double.parseDouble(info.mLongitude);
            setLatitude(latitude);
            setLongitude(longitude);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLocationDesign(LocationInfo info) {
        this.locationDesign = info.mProvince + info.mCity + info.mRegion;
        this.geoLocationDesign = info.mGeoLocation;
        // Same rule for the design pair: a parse failure leaves both design coordinates unchanged
        // after the design text fields have already been updated.
        try {
            double latitude = Double.parseDouble(info.mLatitude);
            double longitude = Double.parseDouble(info.mLongitude);
            setLatitudeDesign(latitude);
            setLongitudeDesign(longitude);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGeoLocation() {
        return this.geoLocation;
    }

    public String getGeoLocationDesign() {
        return this.geoLocationDesign;
    }

    public String getLocation() {
        return this.location;
    }

    public String getLocationDesign() {
        return this.locationDesign;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setGeoLocationDesign(String geoLocationDesign) {
        this.geoLocationDesign = geoLocationDesign;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationDesign(String locationDesign) {
        this.locationDesign = locationDesign;
    }

    /**
     * Returns null in every case; no field of the form is checked here.
     */
    public String valid() {
        return null;
    }
}
