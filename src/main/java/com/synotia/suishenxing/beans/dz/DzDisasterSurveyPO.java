/*
 * Holds one disaster survey record as a flat serializable bean: administrative area,
 * classification, coordinates, causes, casualty and loss figures, threat and rescue counts,
 * archive and emergency text, audit fields and approval-workflow fields. Each field has a plain
 * getter and setter. The no-argument constructor holds the only logic. It starts every numeric
 * wrapper field at zero, except rideTime, which starts at 1. Every String field stays null, so
 * code that reads counts or flags from a new record gets numbers instead of nulls.
 */
package com.synotia.suishenxing.beans.dz;

import java.io.Serializable;

public class DzDisasterSurveyPO implements Serializable {


    /**
     * 调查表id
     */
    private String fidldNo;
    /**
     * 统一编号
     */
    private String uniNo;
    /**
     * 是否为灾害
     */
    private Integer isDisaster;
    /**
     * 所属行政区划:省
     */
    private String province;
    /**
     * 所属行政区划:市
     */
    private String city;
    /**
     * 所属行政区划:县
     */
    private String region;
    /**
     * 所属行政区划:乡镇
     */
    private String street;
    /**
     * 灾害名称
     */
    private String name;
    /**
     * 灾害类型
     */
    private String typeDisaster;
    /**
     * 灾害规模
     */
    private String scaleDisaster;
    /**
     * 灾害等级
     */
    private String rankDisaster;
    /**
     * 发生时间和经纬度
     */
    private Double longitude;
    /**
     * Declared as a nullable Double like longitude, but the constructor sets both to 0.0. A record
     * created with new and never given a position therefore reports 0.0, 0.0, and a null check
     * cannot tell that the position is missing.
     */
    private Double latitude;
    /**
     * Free text kept next to the numeric coordinates; nothing here keeps it consistent with
     * longitude and latitude, and it stays null until set.
     */
    private String geoLocation;
    /**
     * Kept as a String, so no date format is checked here. Range filtering, such as by the
     * startTime and endTime of DzDisasterSurveyQO, only works if every writer uses one consistent
     * format.
     */
    private String happenTime;
    /**
     * 主管单位及联系方式
     */
    private String competentUnit;
    /**
     * 调查人员及联系方式
     */
    private String surPer;
    /**
     * 调查单位
     */
    private String surDep;
    /**
     * 地质灾害成因
     */
    private String natFactor;
    /**
     * Second cause field under the same heading as natFactor; plain text that stays null until
     * set.
     */
    private String humFactor;
    /**
     * 地质灾害程度等级
     */
    private String levDanger;
    /**
     * 地质灾害危险性分区及分段
     */
    private String reachDevel;
    /**
     * 基本情况
     */
    private String basSitua;
    /**
     * 人员伤亡和直接经济损失
     */
    private Long doomNum;
    /**
     * The counts in this group are Long and start at 0 from the constructor, so a count that was
     * never filled reads as zero rather than null.
     */
    private Long missNum;
    private Long hurtNum;
    /**
     * Money amounts are Double and carry binary floating-point rounding; for example, 0.1 + 0.2
     * sums to 0.30000000000000004.
     */
    private Double dirEcoLoss;
    /**
     * 房屋损毁情况
     */
    private Long damHouse;
    private Long damBuild;
    /**
     * 威胁到的人员和财产
     */
    private Long thNum;
    /**
     * The only non-numeric field in the threat group, so it is the one member there that the
     * constructor leaves null.
     */
    private String thObject;
    private Long thHouse;
    private Long thBuild;
    /**
     * Defaults to 0.0 like dirEcoLoss; the two loss amounts are separate fields, and nothing here
     * adds them together.
     */
    private Double hidEcoLoss;
    /**
     * 直升机评估人员和财产（单位）
     */
    private Long evcPerson;
    /**
     * Both fields under the preceding heading are Long counts that start at 0.
     */
    private Long evcNum;
    /**
     * 直升机时长
     */
    private Integer rideTime;
    /**
     * 救援人员
     */
    private Integer personTime;
    /**
     * Plain text with no constructor default, unlike the two Integer fields before it.
     */
    private String huMinfo;
    /**
     * 受损的基础设施类型
     */
    private String damOb;
    /**
     * 直角坐标X
     */
    private Double rightAngleX;
    /**
     * 直角坐标Y
     */
    private Double rightAngleY;
    /**
     * 建档
     */
    private String archiveNo;
    /**
     * 应急工作建议
     */
    private String emgSug;
    /**
     * 应急措施
     */
    private String emgMea;
    /**
     * 脱险人数
     */
    private Long outOfDangerNum;
    /**
     * 序列
     */
    private String record;
    /**
     * 提交时间
     */
    private String submitTime;
    /**
     * An untyped String with no default; this class gives it no fixed set of values.
     */
    private String verify;

    /**
     * Set to 0 by the constructor, so a new record starts with this flag at 0 rather than null.
     */
    private Integer isDelete;

    /**
     * The creation audit fields are Strings with no defaults; nothing in this class stamps a user
     * or a time, so the caller must fill them.
     */
    private String createUserId;
    private String createUserName;

    /**
     * A String like the other timestamps, so its format is not checked.
     */
    private String createTime;

    private String lastUpdateUserId;
    private String lastUpdateUserName;
    /**
     * The last-update fields are independent Strings; no other setter touches them when data
     * changes, so callers must refresh them on each edit.
     */
    private String lastUpdateTime;
    /**
     * 审批人
     */
    private String assigneeId;

    /**
     * 候选人
     */
    private String candidateName;
    /**
     * 候选人Id
     */
    private String candidateIds;

    /**
     * 状态
     */
    private Long status;
    /**
     * 是否分享
     */
    private Integer isShared;

    /**
     * 审批状态
     */
    private Integer approvalStatus;

    /**
     * Starts at 0 from the constructor; kept apart from the Long status field, so the two can be
     * set independently.
     */
    public Integer getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Integer approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /**
     * DzGroundFissuresPO declares a String field with the same name, so its rows can hold the
     * identifier of a survey record.
     */
    public String getFidldNo() {
        return fidldNo;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public String getUniNo() {
        return uniNo;
    }

    public void setUniNo(String uniNo) {
        this.uniNo = uniNo;
    }

    public Integer getIsDisaster() {
        return isDisaster;
    }

    public void setIsDisaster(Integer isDisaster) {
        this.isDisaster = isDisaster;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeDisaster() {
        return typeDisaster;
    }

    public void setTypeDisaster(String typeDisaster) {
        this.typeDisaster = typeDisaster;
    }

    public String getScaleDisaster() {
        return scaleDisaster;
    }

    public void setScaleDisaster(String scaleDisaster) {
        this.scaleDisaster = scaleDisaster;
    }

    public String getRankDisaster() {
        return rankDisaster;
    }

    public void setRankDisaster(String rankDisaster) {
        this.rankDisaster = rankDisaster;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public String getCompetentUnit() {
        return competentUnit;
    }

    public void setCompetentUnit(String competentUnit) {
        this.competentUnit = competentUnit;
    }

    public String getSurPer() {
        return surPer;
    }

    public void setSurPer(String surPer) {
        this.surPer = surPer;
    }

    public String getSurDep() {
        return surDep;
    }

    public void setSurDep(String surDep) {
        this.surDep = surDep;
    }

    public String getNatFactor() {
        return natFactor;
    }

    public void setNatFactor(String natFactor) {
        this.natFactor = natFactor;
    }

    public String getHumFactor() {
        return humFactor;
    }

    public void setHumFactor(String humFactor) {
        this.humFactor = humFactor;
    }

    public String getLevDanger() {
        return levDanger;
    }

    public void setLevDanger(String levDanger) {
        this.levDanger = levDanger;
    }

    public String getReachDevel() {
        return reachDevel;
    }

    public void setReachDevel(String reachDevel) {
        this.reachDevel = reachDevel;
    }

    public String getBasSitua() {
        return basSitua;
    }

    public void setBasSitua(String basSitua) {
        this.basSitua = basSitua;
    }

    public Long getDoomNum() {
        return doomNum;
    }

    /**
     * Like every setter here, it stores the argument with no check. Passing null replaces the
     * constructor's 0, and unboxing the getter's result afterwards, for example into a long,
     * throws NullPointerException.
     */
    public void setDoomNum(Long doomNum) {
        this.doomNum = doomNum;
    }

    public Long getMissNum() {
        return missNum;
    }

    public void setMissNum(Long missNum) {
        this.missNum = missNum;
    }

    public Long getHurtNum() {
        return hurtNum;
    }

    public void setHurtNum(Long hurtNum) {
        this.hurtNum = hurtNum;
    }

    public Double getDirEcoLoss() {
        return dirEcoLoss;
    }

    public void setDirEcoLoss(Double dirEcoLoss) {
        this.dirEcoLoss = dirEcoLoss;
    }

    public Long getDamHouse() {
        return damHouse;
    }

    public void setDamHouse(Long damHouse) {
        this.damHouse = damHouse;
    }

    public Long getDamBuild() {
        return damBuild;
    }

    public void setDamBuild(Long damBuild) {
        this.damBuild = damBuild;
    }

    public Long getThNum() {
        return thNum;
    }

    public void setThNum(Long thNum) {
        this.thNum = thNum;
    }

    public String getThObject() {
        return thObject;
    }

    public void setThObject(String thObject) {
        this.thObject = thObject;
    }

    public Long getThHouse() {
        return thHouse;
    }

    public void setThHouse(Long thHouse) {
        this.thHouse = thHouse;
    }

    public Long getThBuild() {
        return thBuild;
    }

    public void setThBuild(Long thBuild) {
        this.thBuild = thBuild;
    }

    public Double getHidEcoLoss() {
        return hidEcoLoss;
    }

    public void setHidEcoLoss(Double hidEcoLoss) {
        this.hidEcoLoss = hidEcoLoss;
    }

    public Long getEvcPerson() {
        return evcPerson;
    }

    public void setEvcPerson(Long evcPerson) {
        this.evcPerson = evcPerson;
    }

    public Long getEvcNum() {
        return evcNum;
    }

    public void setEvcNum(Long evcNum) {
        this.evcNum = evcNum;
    }

    public Integer getRideTime() {
        return rideTime;
    }

    /**
     * Replaces the default of 1 set by the constructor; no range is enforced, so 0 or negative
     * values are accepted.
     */
    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    public Integer getPersonTime() {
        return personTime;
    }

    public void setPersonTime(Integer personTime) {
        this.personTime = personTime;
    }

    public String getHuMinfo() {
        return huMinfo;
    }

    public void setHuMinfo(String huMinfo) {
        this.huMinfo = huMinfo;
    }

    public String getDamOb() {
        return damOb;
    }

    public void setDamOb(String damOb) {
        this.damOb = damOb;
    }

    /**
     * Starts at 0.0 like the geographic coordinates; nothing here converts between these and
     * longitude or latitude.
     */
    public Double getRightAngleX() {
        return rightAngleX;
    }

    public void setRightAngleX(Double rightAngleX) {
        this.rightAngleX = rightAngleX;
    }

    public Double getRightAngleY() {
        return rightAngleY;
    }

    public void setRightAngleY(Double rightAngleY) {
        this.rightAngleY = rightAngleY;
    }

    public String getArchiveNo() {
        return archiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        this.archiveNo = archiveNo;
    }

    public String getEmgSug() {
        return emgSug;
    }

    public void setEmgSug(String emgSug) {
        this.emgSug = emgSug;
    }

    public String getEmgMea() {
        return emgMea;
    }

    public void setEmgMea(String emgMea) {
        this.emgMea = emgMea;
    }

    public Long getOutOfDangerNum() {
        return outOfDangerNum;
    }

    public void setOutOfDangerNum(Long outOfDangerNum) {
        this.outOfDangerNum = outOfDangerNum;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    public String getCandidateIds() {
        return candidateIds;
    }

    public void setCandidateIds(String candidateIds) {
        this.candidateIds = candidateIds;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Integer getIsShared() {
        return isShared;
    }

    public void setIsShared(Integer isShared) {
        this.isShared = isShared;
    }

    /**
     * Gives every numeric wrapper field a starting value, so a new record never holds a null
     * count, flag or coordinate, while the String fields keep null. For example, new
     * DzDisasterSurveyPO().getHurtNum() returns 0 and getName() returns null.
     */
    public DzDisasterSurveyPO() {

        this.longitude=0.0;
        this.latitude=0.0;
        this.rightAngleX=0.0;
        this.rightAngleY=0.0;
        this.isDisaster=0;
        this.doomNum=0L;
        this.missNum=0L;
        this.hurtNum=0L;
        this.evcPerson=0L;
        this.evcNum=0L;
        this.thNum=0L;
        this.dirEcoLoss=0.0;
        this.damHouse=0L;
        this.damBuild=0L;
        this.thHouse=0L;
        this.thBuild=0L;
        this.hidEcoLoss=0.0;
        this.status=0L;
        // The only field with a non-zero default: a new survey starts with rideTime 1, not 0.
        this.rideTime=1;
        this.personTime=0;
        this.outOfDangerNum=0L;
        // Flags start at 0 too: isDelete, isShared and approvalStatus, like isDisaster and status
        // above.
        this.isDelete=0;
        this.isShared=0;
        this.approvalStatus=0;

    }
}
