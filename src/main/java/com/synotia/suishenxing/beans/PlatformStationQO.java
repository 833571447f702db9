/*
 * Carries station, relation, status, address, time and coordinate values next to the paging state
 * inherited from PagingQO. Every field declared here is a nullable String, Integer or Double with
 * a plain getter and setter, and clone makes a copy through super.clone.
 */
package com.synotia.suishenxing.beans;

public class PlatformStationQO extends PagingQO implements Cloneable {
    private String stationId;
    private String relationId;
    private Integer relationType;
    private String stationNo;
    private Integer status;

    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    /**
     * Times are kept as plain Strings; no format is parsed or checked here.
     */
    private String startTime;
    private String endTime;
    /**
     * Boxed Doubles, so each of the four coordinate values can be left null; nothing here checks
     * that they are set together or fall in any range.
     */
    private Double leftTopLat;
    private Double leftTopLng;
    private Double rightBottomLat;
    private Double rightBottomLng;
    private Integer statusRelated;
    private Integer timeType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PlatformStationQO qo = null;
        try {
            // The copy shares this object's field values, but they are Strings and boxed numbers
            // that cannot change in place, so calling a setter on the copy leaves the original's
            // field as it was.
            qo = (PlatformStationQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qo;
    }

    /**
     * Getters and setters below pass values through unchanged, with no validation or defaults, so
     * a field that was never set reads as null.
     */
    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getEndTime() {
        return endTime;
    }

    public Double getLeftTopLat() {
        return leftTopLat;
    }

    public Double getLeftTopLng() {
        return leftTopLng;
    }

    public String getProvince() {
        return province;
    }

    public String getRelationId() {
        return relationId;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public Double getRightBottomLat() {
        return rightBottomLat;
    }

    public Double getRightBottomLng() {
        return rightBottomLng;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationNo() {
        return stationNo;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getStatusRelated() {
        return statusRelated;
    }

    public String getStreet() {
        return street;
    }

    public Integer getTimeType() {
        return timeType;
    }

    /**
     * Setters accept null, which puts a field back to its initial value.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLeftTopLat(Double leftTopLat) {
        this.leftTopLat = leftTopLat;
    }

    public void setLeftTopLng(Double leftTopLng) {
        this.leftTopLng = leftTopLng;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public void setRightBottomLat(Double rightBottomLat) {
        this.rightBottomLat = rightBottomLat;
    }

    public void setRightBottomLng(Double rightBottomLng) {
        this.rightBottomLng = rightBottomLng;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusRelated(Integer statusRelated) {
        this.statusRelated = statusRelated;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * No range is enforced for timeType or the other Integer options; any allowed values are up to
     * the callers.
     */
    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }
}
