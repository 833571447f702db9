/*
 * Carries the filters for a paged list of C4 records on top of the paging state in PagingQO:
 * province to village location, project and record ids, team, name, a start and end time as
 * strings and an int time mode. Each field is a plain value with a getter and setter and no
 * validation, and clone gives the caller its own copy of the criteria object.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

public class DhzzC4QO extends PagingQO implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzC4QO taskQO = null;
        try {
            taskQO = (DhzzC4QO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskQO;
    }

    /**
     * As an int this reads 0 when never set, while every String filter stays null.
     */
    private int timeType;
    private String province;//省
    private String city;//市
    private String region;//区
    private String street;//乡镇街道
    private String village;//村社区

    private String projectId;//项目id
    private String mapid;//主键ID
    private String autoNo;//野外编号
    private String team;//调查队编号
    private String name;//灾害名称

    /**
     * The range ends are plain strings, so their format and their order are not checked here.
     */
    private String startTime;//开始时间
    private String endTime;//结束时间

    /**
     * Plain text like the other filters, so nothing here checks that it is numeric.
     */
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
