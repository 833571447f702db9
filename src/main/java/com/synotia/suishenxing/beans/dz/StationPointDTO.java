/*
 * Holds a monitoring station's identity, status and address, and its coordinates. Gson maps the
 * geoLocation field to the JSON key location. updateLocation copies a LocationInfo into the
 * address and coordinate fields, and valid returns a user-facing error message, or an empty string
 * when there is nothing to report. Latitude and longitude start at 0.0 but become null if an
 * update supplies text that cannot be parsed.
 */
package com.synotia.suishenxing.beans.dz;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.synotia.suishenxing.beans.LocationInfo;

import java.io.Serializable;

public class StationPointDTO implements Serializable {

    /**
     * id
     */
    private String id;
    /**
     * name
     */
    private String name;
    /**
     * code
     */
    private String serialNo;
    /**
     * type
     */
    private String type;
    /**
     * stationStatus
     */
    private String stationStatus;
    /**
     * geoLocation
     */
    @SerializedName("location")
    private String geoLocation;

    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 县区
     */
    private String region;
    /**
     * 街道
     */
    private String street;
    /**
     * 经度
     */
    private Double longitude = 0.0;

    /**
     * 纬度
     */
    private Double latitude = 0.0;


    /**
     * Address strings are copied exactly as they are, including null, while the coordinate strings
     * are parsed into numbers.
     */
    public void updateLocation(LocationInfo locationInfo) {
        setProvince(locationInfo.mProvince);
        setCity(locationInfo.mCity);
        setRegion(locationInfo.mRegion);
        setStreet(locationInfo.mStreet);
        // Any parse failure sets the coordinate to null, not back to 0.0. For example, "116.4"
        // becomes 116.4, while "" throws NumberFormatException and a null string throws
        // NullPointerException; both are caught.
        try {
            setLatitude(Double.parseDouble(locationInfo.mLatitude));
        } catch (Exception e) {
            setLatitude(null);
        }
        try {
            setLongitude(Double.parseDouble(locationInfo.mLongitude));
        } catch (Exception e) {
            setLongitude(null);
        }
        setGeoLocation(locationInfo.mGeoLocation);
    }

    /**
     * Each check appends a message ending in a newline, and the trailing newline is removed at the
     * end. Only the id is checked, so at most one message can appear.
     */
    public String valid() {
        StringBuilder builder = new StringBuilder();

        if (TextUtils.isEmpty(getId())) {
            builder.append("请输入系统编号\n");
        }
        String error = "";
        // Drops the final character, the last newline. For example, a missing id gives
        // "请输入系统编号\n", which becomes "请输入系统编号"; with no problems the result is "".
        if(!TextUtils.isEmpty(builder.toString())) {
            int end = builder.length() - 1;
            error = builder.toString().substring(0, end);
        }
        return error;
    }

    public String getCity() {
        return city;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public String getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getStationStatus() {
        return stationStatus;
    }

    public String getStreet() {
        return street;
    }

    public String getType() {
        return type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStationStatus(String stationStatus) {
        this.stationStatus = stationStatus;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setType(String type) {
        this.type = type;
    }
}
