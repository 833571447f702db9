/*
 * Holds the filter criteria for a paged query: map id, the province-to-village administrative
 * levels, code, name, a time window with its type, and project id, plus whatever paging state
 * PagingQO holds. Apart from clone, the class is only getters and setters over these fields.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

public class DhzzC14QO extends PagingQO implements Cloneable {

    private String mapid;       //地图ID
    private String city;      //市
    private String region;       //区县
    private String street;      //街道(乡镇)
    private String village;      //小班
    private String number;      //代码
    private String name;      //名称
    /**
     * Primitive int, so it reads 0 when never set, while every String criterion here reads null
     * until assigned.
     */
    private int timeType;       //时间类型
    /**
     * With endTime this bounds the time window; both are kept as plain strings and nothing here
     * parses or orders them.
     */
    private String startTime;       //开始时间
    private String endTime;       //结束时间
    private String projectId;       //项目Id
    private String province;      //省


    /**
     * Depends on the class implementing Cloneable. The copy shares each String reference, which
     * cannot change in place, so reassigning a criterion on one object leaves the other alone. Any
     * exception from super.clone is printed and null is returned instead of being thrown, so
     * callers must handle a null result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzC14QO o = null;
        try
        {
            o = (DhzzC14QO) super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return o;
    }

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
