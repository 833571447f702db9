/*
 * Query object that adds device, station, map and relation filter values to the paging fields of
 * PagingQO and can be copied with clone().
 */
package com.synotia.suishenxing.beans;

public class StationDeviceMappingQO extends PagingQO implements Cloneable {
    /**
     * Every filter value here is a String that starts null.
     */
    private String deviceNo;
    private String deviceType;
    private String stationId;
    private String mapid;
    private String deviceId;
    private String relationId;
    /**
     * Boxed Integer, so an unset relationType is null rather than 0.
     */
    private Integer relationType;

    /**
     * Delegates to super.clone(); any Exception it raises is caught and printed, so callers get
     * null instead of CloneNotSupportedException and must check the result for null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        StationDeviceMappingQO Qo = null;
        try {
            Qo = (StationDeviceMappingQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Qo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMapid() {
        return mapid;
    }

    public String getRelationId() {
        return relationId;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public String getStationId() {
        return stationId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
