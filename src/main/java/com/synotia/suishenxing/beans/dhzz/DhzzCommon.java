/*
 * Carries the fields shared by the dhzz records: who took the note and who created and last
 * changed it, business and timestamp strings, leader and auditor names, an administrative place
 * from province down to team, a free-text geoLocation, latitude and longitude, and a set of
 * perpendicular coordinates. The accessors marked @Override fulfil NoteFields and LocationInfo2,
 * so code holding either interface reads and writes these same fields. Location can be taken in
 * two ways: from a LocationInfo, which merges only the parts present, or from another DhzzCommon,
 * which replaces every location field. The static setDefaultValueIfNull is the reflective filler
 * that the DTO mock methods call.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.LocationInfo;

import java.io.Serializable;
import java.lang.reflect.Field;

import app.editor.LocationInfo2;
import app.editor.NoteFields;

/**
 * All fields are package-private, so code outside this package goes through the accessors.
 */
public class DhzzCommon implements Serializable, NoteFields, LocationInfo2 {

    String noteTaker;
    String createUserId;
    String createUserName;
    String lastUpdateUserId;
    String lastUpdateUserName;
    String bizDate;
    String createTime;
    String lastUpdateTime;

    String projectLeaderName;
    String auditName;

    String inflectionPoint;

    // 位置信息
    // 省级
    String province;
    // 地市级 或直辖市区
    String city;
    // 区县级或街道级
    String region;
    // 街道/乡镇级
    String street;
    // 村级
    String village;
    // 小组级
    String team;

    String geoLocation;// 记录最终精度最高的行政单位描述
    /**
     * These are boxed, so null means no coordinate has been set; a failed parse in
     * updateLocation(LocationInfo) leaves them as they were.
     */
    Double longitude;
    Double latitude;

    //垂线坐标
    Double rightAngleX;
    Double rightAngleY;
    Double rightAngleZ;

    /**
     * Writes a value derived from number into the field, whatever the field currently holds. With
     * number = 3, an Integer gets 3, a Double 3.0, a Float 3.0f, and a String "3" unless
     * defaultValue is given. Fields of any other type, including primitives and lists, are left
     * as they are.
     */
    public static void setDefaultValueIfNull(Object target, Field field, int number, String defaultValue) {
        // target must be an instance of the field's declaring class; otherwise field.set throws
        // IllegalArgumentException, which is not caught. An IllegalAccessException is swallowed
        // and leaves the field unchanged.
        try {
            // This lifts the language access check so that private or package-private fields
            // anywhere in a class hierarchy can be written. Without it, field.set could raise
            // IllegalAccessException, which the catch below swallows silently.
            field.setAccessible(true);
            // The type test uses equals, not isAssignableFrom, so only fields declared with
            // exactly these boxed types are written.
            if (Integer.class.equals(field.getType())) {
                field.set(target, number);
            } else if (Double.class.equals(field.getType())) {
                // Field.set does not convert between boxed types, so the int is cast first. With
                // number = 5 the field receives Double 5.0; passing the int directly would box it
                // to Integer and throw IllegalArgumentException.
                field.set(target, (double) number);
            } else if (Float.class.equals(field.getType())) {
                field.set(target, (float) number);
            } else if (Boolean.class.equals(field.getType())) {
                field.set(target, number % 1 == 0);
            } else if (String.class.equals(field.getType())) {
                if (defaultValue != null) {
                    field.set(target, defaultValue);
                } else {
                    field.set(target, number + "");
                }
            }

        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Merges a LocationInfo into this record: a null or empty province, city, region, street or
     * geoLocation keeps the current value, and village and team are not touched at all. A null
     * location throws NullPointerException at the first check.
     */
    public void updateLocation(LocationInfo location) {
        if (!TextUtils.isEmpty(location.mProvince)) {
            this.province = location.mProvince;
        }

        if (!TextUtils.isEmpty(location.mCity)) {
            this.city = location.mCity;
        }

        if (!TextUtils.isEmpty(location.mRegion)) {
            this.region = location.mRegion;
        }

        if (!TextUtils.isEmpty(location.mStreet)) {
            this.street = location.mStreet;
        }

        if (!TextUtils.isEmpty(location.mGeoLocation)) {
            this.geoLocation = location.mGeoLocation;
        }
        // Both strings are parsed before either setter runs, so the coordinates change together or
        // not at all. With mLatitude "30.5" and mLongitude null, the second parse throws
        // NullPointerException, the latitude stays as it was, and the stack trace is only printed.
        try {
            double latitude = Double.parseDouble(location.mLatitude);
            double longitude = Double.parseDouble(location.mLongitude);
            setLatitude(latitude);
            setLongitude(longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every location value verbatim, nulls included, so unlike the LocationInfo overload it
     * can clear fields. It also carries village, team and the perpendicular coordinates. The
     * Double objects become shared, which is harmless because Double is immutable.
     */
    public void updateLocation(DhzzCommon location) {
        this.province = location.province;
        this.city = location.city;
        this.region = location.region;
        this.street = location.street;
        this.village = location.village;
        this.team = location.team;
        this.geoLocation = location.geoLocation;

        this.latitude = location.latitude;
        this.longitude = location.longitude;

        this.rightAngleX = location.rightAngleX;
        this.rightAngleY = location.rightAngleY;
        this.rightAngleZ = location.rightAngleZ;
    }

    @Override
    public String getAuditName() {
        return auditName;
    }

    @Override
    public String getBizDate() {
        return bizDate;
    }

    @Override
    public String getCity() {
        return city;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    @Override
    public String getGeoLocation() {
        return geoLocation;
    }


    @Override
    public String getInflectionPoint() {
        return inflectionPoint;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getNoteTaker() {
        return noteTaker;
    }

    @Override
    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public Double getRightAngleX() {
        return rightAngleX;
    }

    @Override
    public Double getRightAngleY() {
        return rightAngleY;
    }

    @Override
    public Double getRightAngleZ() {
        return rightAngleZ;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getTeam() {
        return team;
    }

    @Override
    public String getVillage() {
        return village;
    }

    @Override
    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    @Override
    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    @Override
    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }


    @Override
    public void setInflectionPoint(String inflectionPoint) {
        this.inflectionPoint = inflectionPoint;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    /**
     * Accepts null to clear the latitude; updateLocation(LocationInfo) calls it with an autoboxed
     * primitive.
     */
    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setNoteTaker(String noteTaker) {
        this.noteTaker = noteTaker;
    }

    @Override
    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }

    @Override
    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public void setRightAngleX(Double rightAngleX) {
        this.rightAngleX = rightAngleX;
    }

    @Override
    public void setRightAngleY(Double rightAngleY) {
        this.rightAngleY = rightAngleY;
    }

    @Override
    public void setRightAngleZ(Double rightAngleZ) {
        this.rightAngleZ = rightAngleZ;
    }

    @Override
    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public void setTeam(String team) {
        this.team = team;
    }

    @Override
    public void setVillage(String village) {
        this.village = village;
    }
}
