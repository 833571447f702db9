/*
 * Carries the filters of a paged list query for survey-point records on top of PagingQO's paging
 * state. The filters cover project, id, name, field number, place names, team and a time range.
 * clone makes a shallow field-by-field copy. Every field declared here is a String or an int, so
 * reassigning a filter on the copy leaves the original unchanged.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

public class DhzzC11QO extends PagingQO implements Cloneable{
    private String projectId;
    private String mapid;
    private String name;
    private String autoNo;
    private String number;
    private String village;
    private String province;
    private String city;
    private String region;
    private String street;
    private String team;
    /**
     * startTime and endTime are kept as text, and this class neither parses them nor checks their
     * order.
     */
    private String startTime;

    private String endTime;

    /**
     * A primitive int, so it reads 0 when never set, while the String filters read null.
     */
    private int timeType;


    // 浅拷贝方法
    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzC11QO c11qo = null;
        // Any exception from the superclass clone is printed and swallowed, so this method then
        // returns null and callers must check for it.
        try {
            c11qo = (DhzzC11QO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c11qo;
    }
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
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

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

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
}
