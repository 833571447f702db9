/*
 * Search criteria for disaster-point records: paging inherited from PagingQO, project and record
 * IDs, a start and end time, administrative area from province down to village, identifying
 * numbers, team, and a switch choosing which timestamp the time window applies to. Implements
 * Cloneable so a criteria object can be copied through clone().
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * 灾害点表-倾向滑坡;查询对象
 *
 */
public class DhzzC10QO extends PagingQO implements Cloneable{
    /**
     * Fields are private, so unlike the record classes these are reached only through accessors.
     */
    private String projectId;
    private String mapid;
    /**
     * Bounds of the time window as strings; no format or order between them is checked here.
     */
    private String startTime;
    private String endTime;
    private String city;
    private String region;
    private String street;
    private String village;//hamlet

    private String number;
    /**
     * Point number, as the record's name field.
     */
    private String name;
    private String team;

    /**
     * Field number, matching the autoNo field of the record classes.
     */
    private String autoNo;
    /**
     * Province code; the getter's comment lists the expected six-digit codes.
     */
    private String province;
    /**
     * 1代表 调查时间;其它 代表 建档时间
     *
     */
    private int timeType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Any exception from super.clone is printed and swallowed, so callers get null instead of
        // an exception; the declared CloneNotSupportedException is never thrown from this body.
        DhzzC10QO outdate = null;
        try{
            outdate = (DhzzC10QO) super.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
        return outdate;
    }

    /**
     * 地质灾害编号(国家唯一)
     *
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * 点号
     *
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 小组
     *
     */
    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }





    /**
     * 省份 110000,120000,130000,140000,150000,210000,220000,230000,
     * 310000,320000,330000,340000,350000,360000,370000,410000,420000,430000,440000,450000,460000,
     * 500000,510000,520000,530000,540000,
     * 610000,620000,630000,640000,650000,659000,710000,810000,820000
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 县区
     *
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * 市
     *
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 乡镇
     *
     */
    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * 地灾编号
     *
     */
    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    /**
     * mapid;灾害ID
     *
     */
    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    /**
     * 开始时间
     *
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 结束时间
     *
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 村
     *
     */
    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    /**
     * 1代表 调查时间;其它 代表 建档时间
     *
     */
    public int getTimeType() {
        // A primitive int, so a fresh object reads 0 and, per the comment above, uses creation
        // time; survey time needs an explicit 1.
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * 主项目Id
     *
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

}
