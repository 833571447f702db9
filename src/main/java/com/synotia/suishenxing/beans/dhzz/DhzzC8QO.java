/*
 * Holds the filters for a paged query: project, automatic number, name and number, a start and end
 * time window with a time type, an administrative area from province down to team, and a map id,
 * plus the paging fields inherited from PagingQO. Each field is a plain getter and setter pair
 * with no validation, so empty or inconsistent filters pass through unchanged. clone produces a
 * field-by-field copy through super.clone.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

public class DhzzC8QO extends PagingQO implements Cloneable {
    private String projectId;
    private String autoNo;
    private String name;
    private String number;
    /**
     * This is a primitive, so it is never null and reads 0 until setTimeType is called.
     */
    private int timeType = 0;
    /**
     * The bounds are kept as text; nothing here parses them or checks that startTime comes before
     * endTime.
     */
    private String startTime;
    private String endTime;

    private String province;
    private String city;
    private String region;
    private String street;
    private String village;
    private String team;

    private String mapid;

    /**
     * The method declares CloneNotSupportedException but catches every Exception from super.clone,
     * so a failure prints a stack trace and returns null instead of throwing, and callers get
     * null. The copy and the original share String references, but strings cannot change, so
     * setting a field on the copy leaves the original untouched.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzC8QO basicQueryObject = null;
        try {
            basicQueryObject = (DhzzC8QO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basicQueryObject;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public String getCity() {
        return city;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMapid() {
        return mapid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStreet() {
        return street;
    }

    public String getTeam() {
        return team;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getVillage() {
        return village;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
