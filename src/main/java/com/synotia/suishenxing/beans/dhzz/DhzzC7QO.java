/*
 * A plain holder of query values: string filters, an int time type and start and end strings, with
 * paging state inherited from PagingQO. It only stores and returns values, apart from a clone that
 * absorbs failures.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

public class DhzzC7QO extends PagingQO implements Cloneable {
    private String projectId;

    private String mapid;

    /**
     * 地灾点编号
     */
    private String number;

    private String name;

    /**
     * 野外编号
     */
    private String autoNo;

    private String province;

    private String city;

    private String region;

    private String street;

    private String village;

    /**
     * 班组
     */
    private String team;

    /**
     * 勘查时间类型
     */
    private int timeType;

    /**
     * Kept as raw strings. Nothing here parses them or checks that startTime comes before endTime.
     */
    private String startTime;

    private String endTime;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    /**
     * Unlike the String filters, this int reads as 0 when it has never been set, not null.
     */
    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Any exception from super.clone() is printed and null is returned instead, so callers must
     * check the result for null. No Exception escapes this body despite the throws clause.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }
}
