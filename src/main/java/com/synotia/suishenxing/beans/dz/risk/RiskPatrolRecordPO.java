/*
 * Holds one risk-point on-site patrol record as a serializable bean: identifiers, patrol notes,
 * problems and measures, audit fields and trip counts. valid() checks the risk-point number, the
 * record id, the patrol staff and the two trip counts. It returns newline-joined prompts, or ""
 * when all pass. The DTO subclass extends that result with its own checks.
 */
package com.synotia.suishenxing.beans.dz.risk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 风险点现场巡查记录
 */
public class RiskPatrolRecordPO implements Serializable {
    /*巡查记录Id;*/
    private String recordId;
    /*风险点编号;*/
    private String fidldno;
    /*类型*/
    private Integer useTpye;
    /*巡查情况;*/
    private String inspect;
    /*巡查人员;*/
    private String renyuan;
    /*存在的问题;*/
    private String problem;
    /*采取的措施;*/
    private String measures;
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
    /*-车次*/
    private Integer rideTime = 1;
    /*-人次*/
    private Integer personTime = 0;

    /**
     * The trip counts default to 1 and 0, so a new record fails only on its three text fields
     * until a setter stores null in a count.
     */
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder();

        // null and "" both fail; a value of only spaces passes.
        if (TextUtils.isEmpty(fidldno))
            stringBuilder.append("请输入风险点编号\n");
        if (TextUtils.isEmpty(recordId))
            stringBuilder.append("请输入系统编号\n");
        if (TextUtils.isEmpty(renyuan))
            stringBuilder.append("请输入巡查人员姓名\n");
        // Null-only check: zero and negative counts pass.
        if (rideTime == null)
            stringBuilder.append("请输入车次\n");
        if (personTime == null)
            stringBuilder.append("请输入人次\n");
        // Cuts the trailing newline; for example, recordId and renyuan both empty give two prompts
        // separated by one newline.
        if (!TextUtils.isEmpty(stringBuilder.toString()))
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        // An empty string, never null, marks a valid record.
        return "";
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

    public String getFidldno() {
        return fidldno;
    }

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
     * Checked neither by valid() nor by the DTO.
     */
    public String getMeasures() {
        return measures;
    }

    public Integer getPersonTime() {
        return personTime;
    }

    /**
     * Required only by the DTO's valid(), not here.
     */
    public String getProblem() {
        return problem;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRenyuan() {
        return renyuan;
    }

    public Integer getRideTime() {
        return rideTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    /**
     * Stored as an Integer here, unlike the text field of the same name in the disaster record.
     */
    public Integer getUseTpye() {
        return useTpye;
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

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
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

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    /**
     * null makes valid() ask for the person-trip count.
     */
    public void setPersonTime(Integer personTime) {
        this.personTime = personTime;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * valid() requires non-empty text here.
     */
    public void setRenyuan(String renyuan) {
        this.renyuan = renyuan;
    }

    /**
     * null makes valid() ask for the trip count; the default is 1.
     */
    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setUseTpye(Integer useTpye) {
        this.useTpye = useTpye;
    }
}
