/*
 * Carries the filter values for a paged search: name, number and autoNo, a date range with a type
 * selector, an administrative hierarchy from province down to village, a team, a project and a map
 * id. Paging state comes from PagingQO, and clone lets a caller copy a filled query and change the
 * copy.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * @ClassName: DhzzC5QO
 */
public class DhzzC5QO extends PagingQO implements Cloneable{

    private String autoNo;
    private String name;// 资源名称
    // 日期
    private int timeType;// 日期类型
    /**
     * startTime and endTime are plain Strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    //行政区
    private String province;//省
    private String city;//市
    private String region;//县
    private String street;//乡镇
    private String village;//地灾最小单元
    //其它
    private String number;//编号
    private String team;//所属队伍
    private String projectId;//项目id
    private String mapid;

    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzC5QO a5qo=null;
    try{
        // If the superclass chain reaches Object.clone, fields are copied shallowly; a setter on
        // the copy replaces its own reference and leaves the original query's filters unchanged.
        a5qo =(DhzzC5QO) super.clone();

    }catch(Exception e){
    e.printStackTrace();
    }
        return a5qo;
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
