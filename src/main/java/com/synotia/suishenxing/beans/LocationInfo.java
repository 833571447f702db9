/*
 * Holds one place's administrative names, a combined address string and two views of its
 * coordinates. gaodeX and gaodeY keep the longitude and latitude exactly as AMap search objects
 * deliver them. mLatitude and mLongitude keep the same point as text, after it passes through
 * CoordinateUtils.toLatLng. Both init overloads fill these from AMap types, updateLocation copies
 * another instance's address and text coordinates, and Serializable lets the whole object be
 * passed along.
 */
package com.synotia.suishenxing.beans;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.synotia.suishenxing.util.CoordinateUtils;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    /**
     * Every String field starts as an empty string rather than null, so getters and toString
     * return "" until a value is set.
     */
    public String mProvince = "";
    public String mCity = "";
    public String mRegion = "";

    public String mStreet = "";

    public String mVillage = "";

    public String mTeam = "";

    public String mGeoLocation = "";
    public String mLongitude = "";
    public String mLatitude = ""; //北纬纬度
    public String mRightAngleX = ""; //地图坐标
    public String mRightAngleY = ""; //地图坐标
    public String title = "";
    private double gaodeX; //高德地图的x  东经经度
    private double gaodeY;//高德地图的y  北纬纬度


    public LocationInfo() {

    }

    public void init(PoiItem poiItem) {
        mProvince = poiItem.getProvinceName();
        mCity = poiItem.getCityName();
        mRegion = poiItem.getAdName();
        // Joins province, city, district and snippet with no separator; for example, parts "A",
        // "B", "C" and "D" give "ABCD".
        mGeoLocation = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        gaodeX = poiItem.getLatLonPoint().getLongitude();
        gaodeY = poiItem.getLatLonPoint().getLatitude();
        // Latitude goes first into toLatLng, so gaodeY is passed before gaodeX. The converted
        // values are stored as text by string concatenation, so 30.5 becomes "30.5".
        LatLng latLng = CoordinateUtils.toLatLng(gaodeY, gaodeX);
        mLatitude = latLng.latitude + "";
        mLongitude = latLng.longitude + "";
        title = poiItem.getTitle();
    }

    /**
     * Copies the address names and text coordinates from the argument, which must not be null. It
     * leaves title, gaodeX/gaodeY and mRightAngleX/Y as they were, so those keep describing
     * whatever was set before.
     */
    public void updateLocation(LocationInfo locationInfo) {
        mProvince = locationInfo.mProvince;
        mCity = locationInfo.mCity;
        mRegion = locationInfo.mRegion;
        mStreet = locationInfo.mStreet;
        mVillage = locationInfo.mVillage;
        mTeam = locationInfo.mTeam;
        mGeoLocation = locationInfo.mGeoLocation;
        mLatitude = locationInfo.mLatitude;
        mLongitude = locationInfo.mLongitude;
    }

    /**
     * Sets only coordinates: the raw point goes to gaodeX/gaodeY and its toLatLng result to the
     * text fields, while every name field and title keep their current values.
     */
    public void init(LatLonPoint point) {
        LatLng latLng = CoordinateUtils.toLatLng(point.getLatitude(), point.getLongitude());
        mLatitude = latLng.latitude + "";
        mLongitude = latLng.longitude + "";
        gaodeY = point.getLatitude();
        gaodeX = point.getLongitude();
    }

    /**
     * Latitude is the first parameter. Only the two text coordinates are set; gaodeX and gaodeY
     * stay 0.0 and every other String stays empty.
     */
    public LocationInfo(String mLatitude, String mLongitude) {
        this.mLongitude = mLongitude;
        this.mLatitude = mLatitude;
    }


    public String getCity() {
        return mCity;
    }

    public double getGaodeX() {
        return gaodeX;
    }

    public double getGaodeY() {
        return gaodeY;
    }

    public String getGeoLocation() {
        return mGeoLocation;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getRegion() {
        return mRegion;
    }


    public String getRightAngleX() {
        return mRightAngleX;
    }

    public String getRightAngleY() {
        return mRightAngleY;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getTitle() {
        return title;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public void setGaodeX(double gaodeX) {
        this.gaodeX = gaodeX;
    }

    public void setGaodeY(double gaodeY) {
        this.gaodeY = gaodeY;
    }

    public void setGeoLocation(String mGeoLocation) {
        this.mGeoLocation = mGeoLocation;
    }

    public void setLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public void setRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public void setRightAngleX(String mRightAngleX) {
        this.mRightAngleX = mRightAngleX;
    }

    public void setRightAngleY(String mRightAngleY) {
        this.mRightAngleY = mRightAngleY;
    }

    public void setStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The mTeam field is printed under the label mGroup.
        return "LocationInfo{" +
                "mProvince='" + mProvince + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mRegion='" + mRegion + '\'' +
                ", mStreet='" + mStreet + '\'' +
                ", mVillage='" + mVillage + '\'' +
                ", mGroup='" + mTeam + '\'' +
                ", mGeoLocation='" + mGeoLocation + '\'' +
                ", mLongitude='" + mLongitude + '\'' +
                ", mLatitude='" + mLatitude + '\'' +
                ", mRightAngleX='" + mRightAngleX + '\'' +
                ", mRightAngleY='" + mRightAngleY + '\'' +
                ", title='" + title + '\'' +
                ", gaodeX=" + gaodeX +
                ", gaodeY=" + gaodeY +
                '}';
    }
}
