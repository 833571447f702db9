/*
 * Holds one prevention-zone patrol record as a serializable bean of plain fields with getters and
 * setters. valid() checks only the zone number, the linked map-patch id and the patrol staff
 * names. It returns the problems as one newline-joined message, or "" when those three text fields
 * are filled. The DTO subclass calls it first and appends its own rules to the result.
 */
package com.synotia.suishenxing.beans.dz.hpsk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 防控区巡查记录表;
 */
public class FkqPatrolRecordPO implements Serializable {
    /*巡查ID*/
    private String fkqId;
    /*防控区编号*/
    private String fkqNo;
    /*防控区类型*/
    private String riskType;
    /*风险等级*/
    private String riskLevel;
    /*高危区危险户*/
    private Integer riskHouse;
    /*中危区危险户*/
    private Integer riskPeople;
    /*面积(km2)*/
    private Double area;
    /*巡查时间*/
    private String happentime;
    /*巡查情况*/
    private String inspect;
    /*记录时间*/
    private String createTime;
    /*记录人*/
    private String createUserId;
    /*记录人姓名*/
    private String createUserName;
    /*提交时间*/
    private String submitTime;
    /*审计字段*/
    /*更新人*/
    private String lastUpdateUserId;
    /*更新人姓名*/
    private String lastUpdateUserName;
    /*更新时间*/
    private String lastUpdateTime;
    /*关联防控区图斑*/
    private String mapid;
    /*备注*/
    private String remark;
    /*是否删除*/
    private Integer isDelete;
    /*-车次*/
    private Integer rideTime;
    /*-人次*/
    private Integer personTime;
    /*巡查人员*/
    private String renyuan;

    /**
     * Collects one prompt per missing field in check order and joins them with newlines. It
     * returns "" when all three are filled, and the DTO subclass relies on that to decide whether
     * to insert a separator.
     */
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder();

        // Each prompt carries its own trailing newline, so prompts stay one per line; an empty
        // string counts as missing just like null.
        if (TextUtils.isEmpty(fkqNo))
            stringBuilder.append("请输入防控区编号\n");
        if (TextUtils.isEmpty(mapid))
            stringBuilder.append("请输入系统编号\n");
        if (TextUtils.isEmpty(renyuan))
            stringBuilder.append("请输入巡查人员姓名\n");
        // Drops the final newline: with only the zone number missing, that prompt plus "\n"
        // becomes the bare prompt. With all three missing, the result has two inner newlines and
        // none at the end.
        if (!TextUtils.isEmpty(stringBuilder.toString()))
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        // A literal empty string rather than null, so a caller can test emptiness without a null
        // check.
        return "";
    }

    public Double getArea() {
        return area;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getFkqId() {
        return fkqId;
    }

    public String getFkqNo() {
        return fkqNo;
    }

    public String getHappentime() {
        return happentime;
    }

    /**
     * Not checked by this class's valid(); the patrol record DTO requires it.
     */
    public String getInspect() {
        return inspect;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    /**
     * When this is null or empty, valid() reports it under the system-number prompt.
     */
    public String getMapid() {
        return mapid;
    }

    public Integer getPersonTime() {
        return personTime;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Required by valid(), which only checks that the text is non-empty.
     */
    public String getRenyuan() {
        return renyuan;
    }

    public Integer getRideTime() {
        return rideTime;
    }

    public Integer getRiskHouse() {
        return riskHouse;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public Integer getRiskPeople() {
        return riskPeople;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setFkqId(String fkqId) {
        this.fkqId = fkqId;
    }

    public void setFkqNo(String fkqNo) {
        this.fkqNo = fkqNo;
    }

    public void setHappentime(String happentime) {
        this.happentime = happentime;
    }

    public void setInspect(String inspect) {
        this.inspect = inspect;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setPersonTime(Integer personTime) {
        this.personTime = personTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRenyuan(String renyuan) {
        this.renyuan = renyuan;
    }

    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    /**
     * Nullable; valid() checks no counts and no area, so null stays allowed.
     */
    public void setRiskHouse(Integer riskHouse) {
        this.riskHouse = riskHouse;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }
}
