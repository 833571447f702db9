/*
 * Serializable disaster record made of strings plus boxed casualty, evacuation and loss counts
 * with preset defaults. valid() checks a subset of fields and returns the problems as
 * newline-separated messages, or an empty string when every check passes; the other members are
 * plain getters and setters with no checks. Because the counters start non-null, their checks fail
 * only after a setter has stored null.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 隐患灾害实体类
 */
public class HiddenDisasterRecordPO implements Serializable {
    /**
     * fidldno : 调查点编号
     * recordId : 系统编号
     * useTpye : 使用状态
     * situa : 防治要求
     * reason : 主要因素
     * scale : 规模
     * disasterType : 灾害类型
     * createUserId : 上报人员ID
     * createUserName : 上报人员名称
     * createTime : 采集时间（数据产生时间）
     * lastUpdateUserId : 最后一次保存用户ID
     * lastUpdateUserName : 最后一次保存用户名称
     * lastUpdateTime : 最后一次保存时间
     * photos : 拍照信息
     * surPerSigns : 调查人员签名
     * surPer : 调查人员
     * isDelete : 是否删除
     * casualties : 有无人员伤亡
     */
    private String fidldno;
    /**
     * Among the strings only fidldno, recordId and surPer are checked by valid(); the rest may
     * stay null or empty.
     */
    private String recordId;
    private String useTpye;
    private String situa;
    private String reason;
    private String scale;
    private String disasterType;
    private String createUserId;
    private String createUserName;
    private String createTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String lastUpdateTime;
    /**
     * Photos and signatures are single strings here, unlike the List<FileUploadDto> fields of the
     * DTO classes in this package, and valid() does not check them.
     */
    private String photos;
    private String surPerSigns;
    private String surPer;
    /**
     * Boxed and starting null, unlike the counters below; valid() ignores it.
     */
    private Integer isDelete;
    private String casualties;

    /**
     * missNum : 0
     * hurtNum : 0
     * doomNum : 0
     * evacuationNum : 0
     * outOfDangerNum : 0
     * economicLosses : 0.0
     * rideTime : 1
     * personTime : 0
     */

    private Integer missNum = 0;
    private Integer hurtNum = 0;
    private Integer doomNum = 0;
    private Integer evacuationNum = 0;
    private Integer outOfDangerNum = 0;
    /**
     * economicLosses is the one counter valid() does not check, so null here still passes.
     */
    private Double economicLosses = 0.0;
    private Integer rideTime = 1;
    private Integer personTime = 0;
    /**
     * 记录实体内容是否合规
     * @return
     * 若合规，则返回""
     * 若不合规，则返回说明
     */
    public String valid() {
        // Messages are appended in a fixed order, each ending in a newline: hazard number, system
        // number, the counts, then surveyor.
        StringBuilder stringBuilder=new StringBuilder();

        // TextUtils.isEmpty treats null and "" alike but not whitespace, so a value of only spaces
        // passes.
        if(TextUtils.isEmpty(fidldno)){
            stringBuilder.append("请输入隐患点编号\n");
        }
        if(TextUtils.isEmpty(recordId)){
            stringBuilder.append("请输入系统编号\n");
        }
        // These checks test only for null; any non-null number, including 0 or a negative one, is
        // accepted.
        if(doomNum==null){
            stringBuilder.append("请输入死亡人数\n");
        }
        if(missNum==null){
            stringBuilder.append("请输入失踪人数\n");
        }
        if(hurtNum==null){
            stringBuilder.append("请输入受伤人数\n");
        }
        if(evacuationNum==null){
            stringBuilder.append("请输入撤离人数\n");
        }
        if(outOfDangerNum==null){
            stringBuilder.append("请输入脱险人数\n");
        }
        if(rideTime==null){
            stringBuilder.append("请输入车次\n");
        }
        if(personTime==null){
            stringBuilder.append("请输入人次\n");
        }
        if(TextUtils.isEmpty(surPer)){
            stringBuilder.append("请输入调查人员\n");
        }

        // Cuts the trailing newline of the last message. Example: with fidldno empty, recordId and
        // surPer set and counters at their defaults, the builder holds "请输入隐患点编号\n" (9 chars) and
        // the substring keeps the first 8.
        if(!TextUtils.isEmpty(stringBuilder.toString())){
            return stringBuilder.toString().substring(0,stringBuilder.length()-1);
        }else {
            return "";
        }

    }
    /**
     * Setters accept null, which for the counters makes valid() report them.
     */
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

    public Double getEconomicLosses() {
        return economicLosses;
    }

    public Integer getEvacuationNum() {
        return evacuationNum;
    }

    public String getFidldno() {
        return fidldno;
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

    public String getPhotos() {
        return photos;
    }

    public String getReason() {
        return reason;
    }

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

    public String getSurPer() {
        return surPer;
    }

    public String getSurPerSigns() {
        return surPerSigns;
    }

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

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setSitua(String situa) {
        this.situa = situa;
    }

    public void setSurPer(String surPer) {
        this.surPer = surPer;
    }

    public void setSurPerSigns(String surPerSigns) {
        this.surPerSigns = surPerSigns;
    }

    public void setUseTpye(String useTpye) {
        this.useTpye = useTpye;
    }
}
