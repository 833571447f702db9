/*
 * Plain holder for one station's details: identifiers, address parts, two kinds of coordinates, a
 * status and two times, each with a getter and setter and no logic.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * A monitoring station of the device platform (uq/dc/station/{s}/detail).
 */
public class PlatformStationPO implements Serializable {
    /**
     * Two identifiers kept side by side; nothing here ties stationNo to stationId.
     */
    private String stationId;
    private String stationNo;
    /**
     * The address is held both split into parts and as one address string; nothing here builds one
     * from the other.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    /**
     * Boxed Doubles, so a missing coordinate stays null rather than becoming 0; callers must check
     * before unboxing.
     */
    private Double longitude;
    private Double latitude;
    /**
     * A second set of coordinates (X, Y, Z) held next to longitude and latitude; no conversion
     * between them happens here.
     */
    private Double rightAngleX;
    private Double rightAngleY;
    private Double rightAngleZ;
    /**
     * A nullable code with its label as a separate string; setting one does not update the other.
     */
    private Integer status;
    private String statusLabel;
    /**
     * Both times stay as strings; nothing here parses, formats or compares them.
     */
    private String createTime;
    private String lastUpdateTime;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getRightAngleX() {
        return rightAngleX;
    }

    public void setRightAngleX(Double rightAngleX) {
        this.rightAngleX = rightAngleX;
    }

    public Double getRightAngleY() {
        return rightAngleY;
    }

    public void setRightAngleY(Double rightAngleY) {
        this.rightAngleY = rightAngleY;
    }

    public Double getRightAngleZ() {
        return rightAngleZ;
    }

    public void setRightAngleZ(Double rightAngleZ) {
        this.rightAngleZ = rightAngleZ;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
