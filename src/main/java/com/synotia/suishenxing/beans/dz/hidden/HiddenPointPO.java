/*
 * Serializable bean for one hidden hazard point: identifiers, address and coordinates, disaster
 * type and scale, casualty, damage and loss figures, causes, survey staff, submission, closing and
 * audit fields. Every value goes through a plain getter and setter with no cross-field checks, so
 * valid() is where the required fields are enforced, and it checks three of them. status starts at
 * 0 and the other fields are null until set. HiddenPointDTO fills many of them from a survey and
 * derives scaleDisaster from thNum and hidEcoloss.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 隐患点
 */
public class HiddenPointPO implements Serializable {

    /**
     * 系统编号
     */
    private String fidldno;
    /**
     * 灾害点编号
     */
    private String dzId;
    /**
     * 统一编号
     */
    private String unino;


    /**
     * 灾害点名称
     */
    private String name;


    /**
     * 档案号
     */
    private String archiveNo;

    /**
     * 地址：省
     */
    private String province;

    /**
     * 地址：市
     */
    private String city;

    /**
     * 地址：区
     */
    private String region;

    /**
     * 地址：镇/街道
     */
    private String street;


    /**
     * 地理位置
     */
    private String geoLocation;

    /**
     * 坐标X
     */
    private Double longitude;

    /**
     * 坐标Y
     */
    private Double latitude;

    /**
     * 直角坐标x
     */
    private Double rightAngleX;

    /**
     * 直角坐标y
     */
    private Double rightAngleY;

    /**
     * 灾害点类型
     */
    private String typeDisaster;

    /**
     * 灾害规模
     */
    private String scaleDisaster;


    /**
     * 人员伤亡情况-失踪
     */
    private Long missNum;

    /**
     * 人员伤亡情况-死亡
     */
    private Long doomNum;

    /**
     * 人员伤亡情况-受伤
     */
    private Long hurtNum;
    /**
     * 威胁人数
     */
    private Long thNum;

    /***
     * 直接经济损失
     */
    private Double dirEcoloss;

    /**
     * 区域重要程度
     */
    private String rankDisaster;

    /**
     * 房屋毁坏
     */
    private Long damHouse;

    /**
     * 房屋损坏
     */
    private Long damBuild;

    /**
     * 房屋威胁
     */
    private Long thHouse;

    /**
     * 文物威胁
     */
    private Long thBuild;

    /**
     * 险情等级
     */
    private String levDanger;

    /**
     * 自然因素
     */
    private String natFactor;

    /**
     * 人为因素
     */
    private String humfactor;

    /**
     * 灾害点变形发展阶段
     */
    private String reachDevel;

    /**
     * 受威胁对象
     */
    private String thObject;

    /**
     * 隐患点潜在经济损失
     */
    private Double hidEcoloss;

    /**
     * 地质环境背景
     */
    private String basSitua;

    /**
     * 致害因素
     */
    private String damOb;

    /**
     * 调查单位
     */
    private String surDep;

    /**
     * 主管部门
     */
    private String competentUnit;

    /**
     * 应急监测措施
     */
    private String emgMea;

    /**
     * 应急处置意见
     */
    private String emgSug;

    /**
     * 查勘人
     */
    private String surPer;

    /**
     * 记录人
     */
    private String record;


    /**
     * 审核人
     */
    private String verify;

    /**
     * 成点时间
     */
    private String submitTime;

    /**
     * 成点类型
     */
    private Long submitType;


    /**
     * 群测群防-避险转移人数
     */
    private Long evcPerson;

    /**
     * 群测群防-避险转移点数
     */
    private Long evcNum;

    /**
     * 人情概况
     */
    private String humInfo;

    /**
     * 状态
     */
    private Integer status = 0;

    /**
     * 填表时间
     */
    private String fillTime;


    /**
     * 核定时间
     */
    private String ratifyTime;

    /**
     * 关闭原因
     */
    private String cancelReason;

    /**
     * 关闭说明
     */
    private String cancelRemarks;


    /**
     * 关闭类型
     */
    private String cancelType;

    /**
     * 关闭时间
     */
    private String cancelTime;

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
     * Appends a newline-terminated message for each of fidldno, unino and typeDisaster that is
     * null or empty, in that order. It returns the joined text, or the empty string when all three
     * are set.
     */
    public String valid(){
        StringBuilder errors = new StringBuilder();
        if (TextUtils.isEmpty(fidldno)){
            errors.append("请输入系统编号\n");
        }
        if (TextUtils.isEmpty(unino)){
            errors.append("请输入野外编号\n");
        }

        if (TextUtils.isEmpty(typeDisaster)){
            errors.append("请选择灾害类型\n");
        }
        // Unlike the patrol record check, the trailing newline is kept. With unino and
        // typeDisaster missing the result is 请输入野外编号\n请选择灾害类型\n, so the text ends in a line break.
        return !TextUtils.isEmpty(errors.toString()) ? errors.toString() : "";
    }

    /**
     * Not filled by HiddenPointDTO's survey constructor, so a point created that way has no
     * archive number until one is set.
     */
    public String getArchiveNo() {
        return archiveNo;
    }

    public String getBasSitua() {
        return basSitua;
    }

    /**
     * The closing fields are independent strings; nothing here ties them to status or requires
     * them together.
     */
    public String getCancelReason() {
        return cancelReason;
    }

    public String getCancelRemarks() {
        return cancelRemarks;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getCity() {
        return city;
    }

    public String getCompetentUnit() {
        return competentUnit;
    }

    /**
     * Audit times are plain strings, and no format is checked in this class.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Long getDamBuild() {
        return damBuild;
    }

    public Long getDamHouse() {
        return damHouse;
    }

    public String getDamOb() {
        return damOb;
    }

    /**
     * Direct loss is stored separately from hidEcoloss and is not read by
     * HiddenPointDTO.calcScalDisaster, which uses only thNum and hidEcoloss.
     */
    public Double getDirEcoloss() {
        return dirEcoloss;
    }

    /**
     * Casualty and damage counts are boxed Longs, so null (not entered) stays distinct from 0.
     */
    public Long getDoomNum() {
        return doomNum;
    }

    /**
     * Holds the source survey's fidldNo when the point is built by HiddenPointDTO, while this
     * point's own id is fidldno.
     */
    public String getDzId() {
        return dzId;
    }

    public String getEmgMea() {
        return emgMea;
    }

    public String getEmgSug() {
        return emgSug;
    }

    /**
     * The two evacuation counts and humInfo are not copied from a survey, so they start null.
     */
    public Long getEvcNum() {
        return evcNum;
    }

    public Long getEvcPerson() {
        return evcPerson;
    }

    /**
     * System number: valid() rejects null or empty, and HiddenPointDTO's survey constructor fills
     * it with a random encoded UUID.
     */
    public String getFidldno() {
        return fidldno;
    }

    /**
     * fillTime and ratifyTime are plain strings that are not copied from a survey, so they start
     * null.
     */
    public String getFillTime() {
        return fillTime;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    /**
     * Read by calcScalDisaster with null as 0.0: below 500 is level 0, below 5000 level 1, below
     * 10000 level 2, and anything higher is 3.
     */
    public Double getHidEcoloss() {
        return hidEcoloss;
    }

    public String getHumInfo() {
        return humInfo;
    }

    public String getHumfactor() {
        return humfactor;
    }

    public Long getHurtNum() {
        return hurtNum;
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
     * Set to null by HiddenPointDTO.updateLocation when the location text cannot be parsed, so
     * readers must allow null.
     */
    public Double getLatitude() {
        return latitude;
    }

    public String getLevDanger() {
        return levDanger;
    }

    /**
     * The field comment calls this coordinate X; the same null rule as for latitude applies after
     * updateLocation.
     */
    public Double getLongitude() {
        return longitude;
    }

    public Long getMissNum() {
        return missNum;
    }

    /**
     * Copied from the survey name in HiddenPointDTO; valid() does not require it.
     */
    public String getName() {
        return name;
    }

    public String getNatFactor() {
        return natFactor;
    }

    public String getProvince() {
        return province;
    }

    public String getRankDisaster() {
        return rankDisaster;
    }

    public String getRatifyTime() {
        return ratifyTime;
    }

    public String getReachDevel() {
        return reachDevel;
    }

    public String getRecord() {
        return record;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The right-angle coordinates are stored apart from longitude and latitude, and updateLocation
     * does not change them.
     */
    public Double getRightAngleX() {
        return rightAngleX;
    }

    public Double getRightAngleY() {
        return rightAngleY;
    }

    /**
     * After calcScalDisaster this is one of 小, 中, 大 or 特大; otherwise it holds whatever the setter
     * or the survey copy stored.
     */
    public String getScaleDisaster() {
        return scaleDisaster;
    }

    /**
     * Starts at 0 on a new object; the setter accepts any Integer, including null.
     */
    public Integer getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    /**
     * Boxed Long with no default, and not copied from a survey.
     */
    public Long getSubmitType() {
        return submitType;
    }

    public String getSurDep() {
        return surDep;
    }

    public String getSurPer() {
        return surPer;
    }

    public Long getThBuild() {
        return thBuild;
    }

    public Long getThHouse() {
        return thHouse;
    }

    /**
     * Read by calcScalDisaster with null as 0: under 10 people is level 0, under 100 level 1,
     * under 1000 level 2, and anything higher is 3.
     */
    public Long getThNum() {
        return thNum;
    }

    public String getThObject() {
        return thObject;
    }

    /**
     * Required by valid(), which asks for it with 请选择灾害类型 when it is null or empty.
     */
    public String getTypeDisaster() {
        return typeDisaster;
    }

    /**
     * Required by valid(); null or empty produces 请输入野外编号.
     */
    public String getUnino() {
        return unino;
    }

    public String getVerify() {
        return verify;
    }

    public void setArchiveNo(String archiveNo) {
        this.archiveNo = archiveNo;
    }

    public void setBasSitua(String basSitua) {
        this.basSitua = basSitua;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelRemarks(String cancelRemarks) {
        this.cancelRemarks = cancelRemarks;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompetentUnit(String competentUnit) {
        this.competentUnit = competentUnit;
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

    public void setDamBuild(Long damBuild) {
        this.damBuild = damBuild;
    }

    public void setDamHouse(Long damHouse) {
        this.damHouse = damHouse;
    }

    public void setDamOb(String damOb) {
        this.damOb = damOb;
    }

    public void setDirEcoloss(Double dirEcoloss) {
        this.dirEcoloss = dirEcoloss;
    }

    public void setDoomNum(Long doomNum) {
        this.doomNum = doomNum;
    }

    public void setDzId(String dzId) {
        this.dzId = dzId;
    }

    public void setEmgMea(String emgMea) {
        this.emgMea = emgMea;
    }

    public void setEmgSug(String emgSug) {
        this.emgSug = emgSug;
    }

    public void setEvcNum(Long evcNum) {
        this.evcNum = evcNum;
    }

    public void setEvcPerson(Long evcPerson) {
        this.evcPerson = evcPerson;
    }

    /**
     * valid() treats an empty string here the same as null.
     */
    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setFillTime(String fillTime) {
        this.fillTime = fillTime;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    /**
     * Changing the loss does not update scaleDisaster; call HiddenPointDTO.calcScalDisaster
     * afterwards to derive it again.
     */
    public void setHidEcoloss(Double hidEcoloss) {
        this.hidEcoloss = hidEcoloss;
    }

    public void setHumInfo(String humInfo) {
        this.humInfo = humInfo;
    }

    public void setHumfactor(String humfactor) {
        this.humfactor = humfactor;
    }

    public void setHurtNum(Long hurtNum) {
        this.hurtNum = hurtNum;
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

    /**
     * Accepts null, which updateLocation stores for an unparseable latitude.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLevDanger(String levDanger) {
        this.levDanger = levDanger;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMissNum(Long missNum) {
        this.missNum = missNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNatFactor(String natFactor) {
        this.natFactor = natFactor;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRankDisaster(String rankDisaster) {
        this.rankDisaster = rankDisaster;
    }

    public void setRatifyTime(String ratifyTime) {
        this.ratifyTime = ratifyTime;
    }

    public void setReachDevel(String reachDevel) {
        this.reachDevel = reachDevel;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRightAngleX(Double rightAngleX) {
        this.rightAngleX = rightAngleX;
    }

    public void setRightAngleY(Double rightAngleY) {
        this.rightAngleY = rightAngleY;
    }

    /**
     * Stores the label as given, without checking it against thNum or hidEcoloss.
     */
    public void setScaleDisaster(String scaleDisaster) {
        this.scaleDisaster = scaleDisaster;
    }

    /**
     * Overwrites the initial 0; null is accepted.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Filled from the survey's submitTime by HiddenPointDTO, and stored as text with no format
     * check.
     */
    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setSubmitType(Long submitType) {
        this.submitType = submitType;
    }

    public void setSurDep(String surDep) {
        this.surDep = surDep;
    }

    public void setSurPer(String surPer) {
        this.surPer = surPer;
    }

    public void setThBuild(Long thBuild) {
        this.thBuild = thBuild;
    }

    public void setThHouse(Long thHouse) {
        this.thHouse = thHouse;
    }

    /**
     * Like hidEcoloss, a new threat count leaves scaleDisaster as it was until calcScalDisaster
     * runs.
     */
    public void setThNum(Long thNum) {
        this.thNum = thNum;
    }

    public void setThObject(String thObject) {
        this.thObject = thObject;
    }

    public void setTypeDisaster(String typeDisaster) {
        this.typeDisaster = typeDisaster;
    }

    public void setUnino(String unino) {
        this.unino = unino;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
