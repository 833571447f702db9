/*
 * Copies an AMap location fix field by field into a flat, storable object. It stamps the fix time
 * as a formatted string and the moment of copying as the record time. getLatLng and getLatLonPoint
 * rebuild the map and search library point types from the stored latitude and longitude.
 */
package com.synotia.suishenxing.beans.track;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.app.utils.DateUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

/**
 * ObjectBox entity: one GPS fix of the track being recorded (see LocationDetail_), and the point
 * type of the server's track detail pages. time is the fix time, recordTime when it was taken in.
 */
@Entity
public class LocationDetail implements Serializable {
    /**
     * A primitive long ObjectBox id: 0 marks a new object, which is given an id on put.
     */
    @Id
    public long id;
    int locationType;
    double longitude;
    double latitude;
    float accuracy;
    String provider;
    double altitude;
    float speed;
    float bearing;
    int satellites;
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String adCode;
    String address;
    String poiName;
    String time;
    String recordTime;
    /**
     * The AMap constructor does not set userId, so it stays null until setUserId is called.
     */
    Long userId;

    public LocationDetail() {
    }

    public LocationDetail(AMapLocation location) {
        this.locationType = location.getLocationType();
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.accuracy = location.getAccuracy();
        this.provider = location.getProvider();
        this.altitude = location.getAltitude();
        this.speed = location.getSpeed();
        this.bearing = location.getBearing();
        this.satellites = location.getSatellites();
        this.country = location.getCountry();
        this.province = location.getProvince();
        this.city = location.getCity();
        this.cityCode = location.getCityCode();
        this.district = location.getDistrict();
        this.adCode = location.getAdCode();
        this.address = location.getAddress();
        this.poiName = location.getPoiName();
        // The fix's millisecond timestamp is formatted with DateUtils.DATE_TIME_PATTERN. It can
        // therefore differ from recordTime, which is taken from the clock when this object is
        // built.
        this.time = DateUtils.format(DateUtils.DATE_TIME_PATTERN, location.getTime());
        this.recordTime = DateUtils.getCurrentTime();
    }

    public LatLng getLatLng() {
        // LatLng and LatLonPoint both take latitude first, the reverse of the field order above.
        return new LatLng(latitude, longitude);
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(latitude, longitude);
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
