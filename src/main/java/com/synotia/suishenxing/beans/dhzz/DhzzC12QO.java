/*
 * Carries the filters for a paged query, with paging inherited from PagingQO. The filters are
 * keys, field number, name and number, area names from province down to team, and a time type with
 * start and end bounds. clone returns the result of super.clone() cast to this type, or null if
 * that call throws.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * Implements Cloneable, which Object.clone requires before it will copy an instance.
 */
public class DhzzC12QO extends PagingQO implements Cloneable {
    /**
     * 主键编号
     */
    private String mapid;
    /**
     * 项目id
     */
    private String projectId;
    /**
     * Each filter string starts as null and changes only through its setter or a clone.
     */
    private String autoNo;
    private String name;
    private String number;
    private String province;
    private String city;
    private String region;
    private String street;
    private String village;
    private String team;

    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzC12QO clone = null;
        try {
            // Any exception from super.clone() is printed and swallowed, so the method returns
            // null instead of throwing despite its throws clause. Callers must check for null.
            clone = (DhzzC12QO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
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

    /**
     * timeType is an int, so it reads 0 until set, whereas the String filters read null.
     */
    private int timeType;
    private String startTime;
    private String endTime;
}
