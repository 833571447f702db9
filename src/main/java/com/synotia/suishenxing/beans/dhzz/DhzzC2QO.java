/*
 * Carries the criteria for a paged search of survey-route records, with paging state from
 * PagingQO. The criteria are the key, route number, province down to village, team, a time window
 * with its type, project id and route text. clone yields a copy whose criteria can be reassigned
 * without affecting the original.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * 综合调查路线表
 */
public class DhzzC2QO extends PagingQO implements Cloneable  {

    private String mapid;       //主键
    /**
     * Route-number criterion; it matches the routeNo a DhzzC2DTO must carry to pass valid.
     */
    private String routeNo;       //路线编号
    private String city;       //市
    private String region;       //区县
    private String street;       //街道(乡镇)
    private String village;       //小班
    private String team;       //组号
    /**
     * Primitive int, so it reads 0 when never set, unlike the String criteria, which read null.
     */
    private int timeType;       //时间类型
    /**
     * Window bounds are held as unparsed strings.
     */
    private String startTime;       //开始时间
    private String endTime;       //结束时间
    private String projectId;       //项目Id
    private String province;      //省
    /**
     * Route-text criterion, the one field here with no counterpart in DhzzC1QO.
     */
    private String surveyRoute;

    /**
     * Depends on the class implementing Cloneable. Any exception from super.clone,
     * CloneNotSupportedException included, is printed and turned into a null return, so callers
     * must check for null.
     */
    @Override
    public Object clone()  throws CloneNotSupportedException {
        DhzzC2QO o = null;
        try
        {
            o = (DhzzC2QO) super.clone();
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getRouteNo() {
        return routeNo;
    }

    public void setRouteNo(String routeNo) {
        this.routeNo = routeNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSurveyRoute() {
        return surveyRoute;
    }

    public void setSurveyRoute(String surveyRoute) {
        this.surveyRoute = surveyRoute;
    }
}
