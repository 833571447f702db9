/*
 * Holds one geological-disaster record as a serializable bean: identifiers, descriptive text,
 * casualty and evacuation counts, economic loss and trip counts. The count fields start at 0, and
 * ride time at 1, so a freshly built record already passes the numeric part of valid(). Those
 * checks fail only after a setter stores null. valid() returns all missing-field prompts joined by
 * newlines, or "" when nothing is missing, and the DTO subclass builds on that result.
 */
package com.synotia.suishenxing.beans.dz.risk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 地质灾害记录表
 */
public class RiskDisasterRecordPO implements Serializable {
    /*ID*/
    private String recordId;
    /*风险点编号*/
    private String fidldno;
    /*灾害类型*/
    private String disasterType;
    /*发生日期*/
    private String happenTime;
    /*规模（万立方）*/
    private String scale;
    /*形态*/
    private String situa;
    /*危及对象及利用现状*/
    private String useTpye;
    /*诱发因素*/
    private String reason;
    /*受灾情况*/
    private String casualties;
    /*调查人员*/
    private String surPer;
    /*记录时间*/
    private String createTime;
    /*记录人*/
    private String createUserId;
    /*记录人姓名*/
    private String createUserName;
    /*提交时间*/
    private String submitTime;
    /*更新人*/
    private String lastUpdateUserId;
    /*更新人姓名*/
    private String lastUpdateUserName;
    /*更新时间*/
    private String lastUpdateTime;
    /*是否删除 0-未删除；1-删除*/
    private Integer isDelete;
    /*-失踪人数*/
    private Integer missNum = 0;
    /*-受伤人数*/
    private Integer hurtNum = 0;
    /*-死亡人数*/
    private Integer doomNum = 0;
    /*-撤离人数*/
    private Integer evacuationNum = 0;
    /*-脱险人数*/
    private Integer outOfDangerNum = 0;
    /*-经济损失（万元）*/
    private Double economicLosses = 0D;
    /*-车次*/
    private Integer rideTime = 1;
    /*-人次*/
    private Integer personTime = 0;

    /**
     * Runs ten independent checks in a fixed order, so the prompts always appear in this order:
     * risk-point number, system id (recordId), deaths, missing, injured, evacuated, rescued,
     * trips, person-trips, investigators.
     */
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder();

        // The text checks use TextUtils.isEmpty, so null and "" both fail while whitespace-only
        // text passes.
        if (TextUtils.isEmpty(fidldno))
            stringBuilder.append("请输入风险点编号\n");
        if (TextUtils.isEmpty(recordId))
            stringBuilder.append("请输入系统编号\n");
        // Counts are checked for null only; zero is accepted and negative values are not rejected
        // here.
        if (doomNum == null)
            stringBuilder.append("请输入死亡人数\n");
        if (missNum == null)
            stringBuilder.append("请输入失踪人数\n");
        if (hurtNum == null)
            stringBuilder.append("请输入受伤人数\n");
        if (evacuationNum == null)
            stringBuilder.append("请输入撤离人数\n");
        if (outOfDangerNum == null)
            stringBuilder.append("请输入脱险人数\n");
        // rideTime defaults to 1 and personTime to 0; both fail only when explicitly set to null.
        if (rideTime == null)
            stringBuilder.append("请输入车次\n");
        if (personTime == null)
            stringBuilder.append("请输入人次\n");
        if (TextUtils.isEmpty(surPer))
            stringBuilder.append("请输入调查人员\n");

        // Trims the newline after the last prompt: if only surPer is empty, the result is just its
        // prompt with no line break.
        if (!TextUtils.isEmpty(stringBuilder.toString()))
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        // An empty string signals a valid record.
        return "";
    }

    public String getCasualties() {
        return casualties;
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

    public String getDisasterType() {
        return disasterType;
    }

    public Integer getDoomNum() {
        return doomNum;
    }

    /**
     * Defaults to 0 and is never checked by valid(), so a null loss passes validation.
     */
    public Double getEconomicLosses() {
        return economicLosses;
    }

    public Integer getEvacuationNum() {
        return evacuationNum;
    }

    public String getFidldno() {
        return fidldno;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public Integer getHurtNum() {
        return hurtNum;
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

    public Integer getMissNum() {
        return missNum;
    }

    public Integer getOutOfDangerNum() {
        return outOfDangerNum;
    }

    public Integer getPersonTime() {
        return personTime;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Required by valid() under the system-number prompt.
     */
    public String getRecordId() {
        return recordId;
    }

    public Integer getRideTime() {
        return rideTime;
    }

    public String getScale() {
        return scale;
    }

    public String getSitua() {
        return situa;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getSurPer() {
        return surPer;
    }

    /**
     * Stored as text here, unlike the Integer field of the same name in the patrol record.
     */
    public String getUseTpye() {
        return useTpye;
    }

    public void setCasualties(String casualties) {
        this.casualties = casualties;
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

    public void setDisasterType(String disasterType) {
        this.disasterType = disasterType;
    }

    /**
     * Passing null here makes valid() ask for the death count; the default is 0.
     */
    public void setDoomNum(Integer doomNum) {
        this.doomNum = doomNum;
    }

    public void setEconomicLosses(Double economicLosses) {
        this.economicLosses = economicLosses;
    }

    public void setEvacuationNum(Integer evacuationNum) {
        this.evacuationNum = evacuationNum;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public void setHurtNum(Integer hurtNum) {
        this.hurtNum = hurtNum;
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

    public void setMissNum(Integer missNum) {
        this.missNum = missNum;
    }

    public void setOutOfDangerNum(Integer outOfDangerNum) {
        this.outOfDangerNum = outOfDangerNum;
    }

    public void setPersonTime(Integer personTime) {
        this.personTime = personTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * valid() fails until a non-empty id is set here.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * The default of 1 counts one trip unless changed; null fails valid().
     */
    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setSitua(String situa) {
        this.situa = situa;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * surPer is the last check in valid(), so its prompt is always the final line when present.
     */
    public void setSurPer(String surPer) {
        this.surPer = surPer;
    }

    public void setUseTpye(String useTpye) {
        this.useTpye = useTpye;
    }
}
