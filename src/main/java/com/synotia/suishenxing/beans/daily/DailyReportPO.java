/*
 * Serializable bean for one daily duty report: where and by whom it was filed, duty staff, other
 * persons and vehicles on duty with their identifiers, phone numbers, message counts and evacuated
 * people, plus a soft-delete flag and creation and update audit fields. Every accessor only reads
 * or writes its field, with no checks or conversions. Fields are protected so a subclass such as
 * DailyReportDTO can use them directly.
 */
package com.synotia.suishenxing.beans.daily;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 日常管理工作日报;实体对象
 *
 */
public class DailyReportPO implements Serializable {

    protected String region;
    /**
     * Organisation key as a BigInteger, so values beyond the long range fit; orgName carries its
     * display text separately.
     */
    protected BigInteger orgId;
    protected String orgName;
    protected String department;
    /**
     * Dates and timestamps here are plain strings; nothing in this class enforces a format, so
     * producers and consumers must agree on one.
     */
    protected String curDate;
    protected String reporter;
    /**
     * Counts come in pairs: an Integer head count and a String listing identifiers, as with
     * watchman and watchmanNum; nothing ties the count to the number of listed identifiers.
     */
    protected Integer watchman;
    protected String watchmanNum;
    /**
     * The accessor pair keeps this spelling, so bean-property tools and serializers see the
     * property as otherRerson, while its identifier list is otherPersonNum.
     */
    protected Integer otherRerson;
    protected String otherPersonNum;
    /**
     * Vehicle count on duty, paired with otherRideNum for the vehicle identifiers.
     */
    protected Integer otherRide;
    protected String otherRideNum;
    /**
     * Phone numbers held as text, so leading zeros and separators are kept as entered.
     */
    protected String warningNum;
    /**
     * Message count, paired with msgNum for the recipients' phone numbers.
     */
    protected Integer msg;
    protected String msgNum;
    /**
     * Head count stored as a String, so it must be parsed before any arithmetic.
     */
    protected String riskAversionNum;
    /**
     * Record identifier kept as a String rather than a number.
     */
    protected String id;
    /**
     * Soft-delete marker, per its getter's comment 0 for a live row and -1 for a deleted one; as
     * an Integer it stays null until set.
     */
    protected Integer isDelete;
    protected String createTime;
    /**
     * Creator and last editor are each stored as an ID and a name, with lastUpdateTime recording
     * when the last edit happened.
     */
    protected String createUserId;
    protected String createUserName;
    protected String lastUpdateTime;
    protected String lastUpdateUserId;
    protected String lastUpdateUserName;

    /**
     *
     * 所在区域
     *
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     *
     * 部门
     *
     */
    public BigInteger getOrgId() {
        return orgId;
    }

    public void setOrgId(BigInteger orgId){
        this.orgId = orgId;
    }

    /**
     *
     * 部门名称
     *
     */
    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     *
     * 单位
     *
     */
    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     *
     * 日期
     *
     */
    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    /**
     *
     * 填报人
     *
     */
    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    /**
     *
     * 值班人员(人)
     *
     */
    public Integer getWatchman() {
        return watchman;
    }

    public void setWatchman(Integer watchman) {
        this.watchman = watchman;
    }


    /**
     *
     * 值班人员(人员编号)
     *
     */
    public String getWatchmanNum() {
        return watchmanNum;
    }

    public void setWatchmanNum(String watchmanNum) {
        this.watchmanNum = watchmanNum;
    }

    /**
     *
     * 值班其他人员(人)
     *
     */
    public Integer getOtherRerson() {
        return otherRerson;
    }

    public void setOtherRerson(Integer otherRerson) {
        this.otherRerson = otherRerson;
    }

    /**
     *
     * 值班其他人员(人员编号)
     *
     */
    public String getOtherPersonNum() {
        return otherPersonNum;
    }

    public void setOtherPersonNum(String otherPersonNum) {
        this.otherPersonNum = otherPersonNum;
    }


    /**
     *
     * 值班车辆（台数）
     *
     */
    public Integer getOtherRide() {
        return otherRide;
    }

    public void setOtherRide(Integer otherRide) {
        this.otherRide = otherRide;
    }

    /**
     *
     * 值班车辆（车辆编号）
     *
     */
    public String getOtherRideNum() {
        return otherRideNum;
    }

    public void setOtherRideNum(String otherRideNum) {
        this.otherRideNum = otherRideNum;
    }


    /**
     *
     * 值班电话（电话号码）
     *
     */
    public String getWarningNum() {
        return warningNum;
    }

    public void setWarningNum(String warningNum) {
        this.warningNum = warningNum;
    }

    /**
     *
     * 值班短信（条数）
     *
     */
    public Integer getMsg() {
        return msg;
    }

    public void setMsg(Integer msg) {
        this.msg = msg;
    }

    /**
     *
     * 值短信人员（电话号码）
     *
     */
    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    /**
     *
     * 避险（人数）
     *
     */
    public String getRiskAversionNum() {
        return riskAversionNum;
    }

    public void setRiskAversionNum(String riskAversionNum) {
        this.riskAversionNum = riskAversionNum;
    }

    /**
     *
     * id
     *
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * 0:正常；删除:-1
     *
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    /**
     *
     * 建档时间
     *
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

}
