/*
 * Holds one patrol of a hidden hazard point as a serializable bean: who patrolled, vehicle and
 * person trip counts, photos, notes, completion, problems, measures and creator and updater audit
 * fields. Values enter and leave through plain getters and setters, and valid() checks the
 * required subset before the record is used. rideTime starts at 1 and personTime at 0, so a new
 * record passes both count checks unless a setter later stores null.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 巡查记录
 */
public class HiddenPatrolRecordPO implements Serializable {

    /**
     * 巡查记录编号
     */
    private String recordId;

    /**
     * 隐患点编号
     */
    private String fidldno;


    /**
     * 巡查人员
     */
    private String renyuan;
    /**
     * 车次
     */
    private Integer rideTime = 1;
    /**
     * 人次
     */
    private Integer personTime = 0;

    /**
     * 照片
     */
    private String photos;

    /**
     * 备注
     */
    private String surPerSigns;


    /**
     * 完成情况
     */
    private String inspect;

    /**
     * 问题
     */
    private String problem;

    /**
     * 措施
     */
    private String measures;

    /**
     * 地图ID
     */
    private String mapid;

    /**
     * 使用类型
     */
    private Integer useTpye;


    /**
     * 创建人ID
     */
    private String createUserId;

    /**
     * 创建人name
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 修改人ID
     */
    private String lastUpdateUserId;

    /**
     * 修改人
     */
    private String lastUpdateUserName;


    /**
     * 更新时间
     */
    private String lastUpdateTime;

    /**
     * 是否删除
     */
    private Integer isDelete;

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

    /**
     * Boxed and with no initial value, so this is null until a caller sets it; valid() does not
     * look at it.
     */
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

    public String getMapid() {
        return mapid;
    }

    public String getMeasures() {
        return measures;
    }

    /**
     * Starts at 0, and valid() checks it only for null, so 0 is accepted as a complete entry.
     */
    public Integer getPersonTime() {
        return personTime;
    }

    public String getPhotos() {
        return photos;
    }

    public String getProblem() {
        return problem;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRenyuan() {
        return renyuan;
    }

    /**
     * Starts at 1 on a new record; like personTime it is checked only for null, not for its range.
     */
    public Integer getRideTime() {
        return rideTime;
    }

    public String getSurPerSigns() {
        return surPerSigns;
    }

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

    /**
     * valid() reports 请输入隐患点编号 when this is null or an empty string.
     */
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

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    /**
     * Storing null here makes valid() add 请输入人次; 0 and negative values pass.
     */
    public void setPersonTime(Integer personTime) {
        this.personTime = personTime;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRenyuan(String renyuan) {
        this.renyuan = renyuan;
    }

    /**
     * Storing null here is the only way the 请输入车次 message can appear, since the field starts at 1.
     */
    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    public void setSurPerSigns(String surPerSigns) {
        this.surPerSigns = surPerSigns;
    }

    public void setUseTpye(Integer useTpye) {
        this.useTpye = useTpye;
    }

    /**
     * Builds one message per missing value in a fixed order: fidldno, recordId, renyuan, rideTime,
     * personTime. The three text fields fail on null or "" through TextUtils.isEmpty, while the
     * two counts fail only on null. Each message ends in a newline so that several can be shown
     * one per line.
     */
    public String valid() {
        StringBuilder errors = new StringBuilder();
        if (TextUtils.isEmpty(fidldno)) {
            errors.append("请输入隐患点编号\n");
        }
        if (TextUtils.isEmpty(recordId)) {
            errors.append("请输入系统编号\n");
        }
        if (TextUtils.isEmpty(renyuan)) {
            errors.append("请输入巡查人员姓名\n");
        }
        if (rideTime == null) {
            errors.append("请输入车次\n");
        }
        if (personTime == null) {
            errors.append("请输入人次\n");
        }
        // Drops the last newline: with renyuan and rideTime missing the result is
        // 请输入巡查人员姓名\n请输入车次, and with nothing missing it is the empty string, so callers can test
        // the result with isEmpty.
        return !TextUtils.isEmpty(errors.toString()) ? errors.toString().substring(0, errors.length() - 1) : "";
    }


}
