/*
 * Holds one field-survey record for a slope or unstable-rock site as a flat bean: administrative
 * location and coordinates, survey metadata, threatened people and property, slope and rock
 * geometry, geology, measures and audit fields. Every method is a one-line getter or setter for a
 * single field, so fields share no state, can be filled in any order and are never derived from
 * one another. Numbers are boxed Integer or Double, so an unfilled value stays null instead of
 * zero. Every time value is a String that this class never parses.
 */
package com.synotia.suishenxing.beans.wyt;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime computes one from the
 * class structure; adding, removing or retyping a field changes that value, and instances
 * serialized before the change then fail to deserialize with InvalidClassException.
 */
public class MainRockMassPO implements Serializable {
    /**
     * 自编号
     */
    private String autoNo;
    /**
     * 名称
     */
    private String name;
    /**
     * 市
     */
    private String city;
    /**
     * 区
     */
    private String region;
    /**
     * 镇
     */
    private String street;

    /**
     * 村
     */
    private String village;
    /**
     * 省
     */
    private String province;

    /**
     * 纬度
     */
    private Double latitude;
    /**
     * 经度
     */
    private Double longitude;
    /**
     * 地理位置
     */
    private String geoLocation;

    /**
     * 调查时间
     */
    private String surveyTime;

    /**
     * 调查人
     */

    private String noteTaker;
    /***
     * 调查单位
     */
    private String surveyUnit;
    /**
     * 调查区分类
     */
    private String surveyAreaClassification;
    /**
     * 调查点类型
     */
    private String surveyPointType;
    /***
     * 调查方式类型
     */
    private String typeSurvey;
    /**
     * 威胁对象
     */
    private String thObject;
    /**
     * 威胁户数
     */
    private Integer thHouse;
    /**
     * 威胁人数
     */
    private Integer thNum;
    /**
     * 土层厚度
     */
    private Double thicSoil;
    /**
     * 威胁其他对象
     */
    private String otherThObject;
    /**
     * 威胁公路长度
     */
    private Integer thRoad;
    /**
     * 位置与威胁对象描述
     */
    private String locThreatObj;
    /**
     * 建筑物与致灾体的关系
     */
    private String fenceSlopCase;
    /**
     * 分布段数_集中
     */
    private Integer lonCount;
    /**
     * 平均间距_x（分布形态为“集中”时）
     */
    private Double lonSpacingAvg;
    /**
     * 危岩体积总和_y（分布形态为“集中”时）
     */
    private Double lonRockVolumeSum;
    /**
     * 失稳后果
     */
    private String scaleDisaster;
    /**
     * 损失时额
     */
    private Double hidEcoLoss;
    /**
     * 影响范围半径
     */
    private Double sphereOfInfluence;
    /**
     * 潜在威胁人数
     */
    private Integer threatHomeNum;
    /**
     * 威胁房屋结构
     */
    private String threatHomeStructure;


    /**
     * 危岩体积总和
     */
    private Double rockVolumeSum;
    /**
     * 土体体积总和
     */
    private Double soilVolumeSum;
    /**
     * 岩层地质时代
     */
    private String ageLayer;
    /**
     * 岩类
     */
    private String rocLayer;
    /**
     * 岩层产状
     */
    private Double treLayer;
    /**
     * 岩层倾角
     */
    private Double dipLayer;
    /**
     * 斜坡形成原因
     */
    private String slopeFormingReason;
    /**
     * 坡体结构
     */
    private String stabBody;
    /**
     * Has no label of its own; it is a free String, stored and returned unchanged by setFormBody
     * and getFormBody, and separate from stabBody above it.
     */
    private String formBody;
    /**
     * 地貌
     */
    private String landForm;
    /**
     * 陡坡上缘环境
     */
    private String topLandUse;
    /**
     * 陡坡下缘环境
     */
    private String bottomLandUse;
    /**
     * 现状稳定性
     */
    private String curStableState;
    /**
     * 斜坡变形
     */
    private String slopeDeformation;

    /**
     * 建规防险情况
     */
    private String buildingMaterials;
    /**
     * 野外编号
     */
    private String fidldno;
    /**
     * 历史活动
     */
    private String chaBody;
    /**
     * 未来活动发展预测
     */
    private String futTen;
    /**
     * 紧急措施
     */
    private String emgMea;
    /**
     * 紧急措施建议
     */
    private String emgSug;
    /**
     * 治理措施
     */
    private String meaGovern;
    /**
     * First of three Double values with rightAngleY and rightAngleZ; the class never relates them,
     * so each is set and read on its own, and any of them may be null while the others are filled.
     */
    private Double rightAngleX;
    /**
     * 右视角与危岩面交线走向
     */
    private Double rightAngleY;
    /**
     * 右视角与危岩面交线倾角
     */
    private Double rightAngleZ;
    /**
     * 陡坡（缘）是否在建
     */
    private String isInBlock;
    /**
     * 循环标记
     */
    private String blockId;
    /**
     * 坡度最大
     */
    private Double degSlopemax;
    /**
     * 坡度最小
     */
    private Double degSlopemin;
    /**
     * 高度最大
     */
    private Double heiSlopemax;
    /**
     * 高度最小
     */
    private Double heiSlopemin;
    /**
     * 宽度
     */
    private Double widSlope;
    /**
     * 离建筑物水平距离（坡顶）
     */

    private Double disBuildTop;
    /**
     * 离建筑物水平距离（坡底）
     */
    private Double disBuildBottom;
    /**
     * 压填土
     */
    private String compactSoil;
    /**
     * 土体名称
     */
    private String soilName;
    /**
     * 缓坡
     */
    private String tySlope;
    /**
     * 陡坡
     */
    private String tyStrSlope;
    /**
     * 陡坡前缘岩体
     */
    private String tyStrpRock;
    /**
     * 外源地下水
     */
    private String outGwater;
    /**
     * 陡坡是否含外源地下水
     */
    private String tySupGwater;
    /**
     * 侧沟导排设施
     */
    private String cutDrainageFacilities;
    /**
     * 坡脚林木
     */
    private String slopeTree;
    /**
     * 创建人ID
     */
    private String createUserId;
    /**
     * 创建人姓名
     */
    private String createUserName;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 最后修改人ID
     */
    private String lastUpdateUserId;
    /**
     * 最后修改人姓名
     */
    private String lastUpdateUserName;
    /**
     * 最后修改时间
     */
    private String lastUpdateTime;
    /**
     * 状态（未采集、采集中、已采集）0：未采集 1：采集中 2：已采集
     */
    private Integer status;

    /**
     * Stored apart from rockVolumeSum, soilVolumeSum and lonRockVolumeSum; no code here sums those
     * into it, so it stays null unless a caller sets it through setLsVolumeSum.
     */
    private Double lsVolumeSum;
    /**
     * 坡向
     */
    private Double dirSlope;

    /**
     * Getters follow the alphabetical order of the property name rather than the order in which
     * fields are declared; each returns its field exactly as stored, with no defaulting, so any
     * field never set comes back null.
     */
    public String getAgeLayer() {
        return ageLayer;
    }

    /**
     * Nothing in this class generates the number or checks it for uniqueness, so two instances can
     * carry the same value.
     */
    public String getAutoNo() {
        return autoNo;
    }

    /**
     * Returned as a String with no format imposed, so callers matching records by it must compare
     * with equals, not ==.
     */
    public String getBlockId() {
        return blockId;
    }

    /**
     * bottomLandUse and topLandUse are independent Strings; neither getter falls back to the other
     * when one is null.
     */
    public String getBottomLandUse() {
        return bottomLandUse;
    }

    public String getBuildingMaterials() {
        return buildingMaterials;
    }

    public String getChaBody() {
        return chaBody;
    }

    public String getCity() {
        return city;
    }

    public String getCompactSoil() {
        return compactSoil;
    }

    /**
     * Timestamps are Strings, so comparing or sorting them as text follows time order only if
     * every writer uses one fixed, zero-padded layout; for example, 9:05 sorts after 10:00 as
     * text.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    /**
     * The user id and user name are stored as separate fields, so a name is not looked up from its
     * id and the two can disagree.
     */
    public String getCreateUserName() {
        return createUserName;
    }

    public String getCurStableState() {
        return curStableState;
    }

    public String getCutDrainageFacilities() {
        return cutDrainageFacilities;
    }

    /**
     * No relation to degSlopemin is enforced: a maximum of 30.0 alongside a minimum of 40.0 is
     * stored and returned as given.
     */
    public Double getDegSlopemax() {
        return degSlopemax;
    }

    public Double getDegSlopemin() {
        return degSlopemin;
    }

    public Double getDipLayer() {
        return dipLayer;
    }

    /**
     * The value is not normalised to any range, so 370.0 stays 370.0 rather than becoming 10.0.
     */
    public Double getDirSlope() {
        return dirSlope;
    }

    public Double getDisBuildBottom() {
        return disBuildBottom;
    }

    public Double getDisBuildTop() {
        return disBuildTop;
    }

    public String getEmgMea() {
        return emgMea;
    }

    public String getEmgSug() {
        return emgSug;
    }

    public String getFenceSlopCase() {
        return fenceSlopCase;
    }

    /**
     * Returned exactly as set; this class does not tie it to autoNo, so the two identifiers can
     * differ, or both can be null.
     */
    public String getFidldno() {
        return fidldno;
    }

    public String getFormBody() {
        return formBody;
    }

    public String getFutTen() {
        return futTen;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    /**
     * Like the slope-angle pair, heiSlopemax and heiSlopemin are independent fields, and either
     * may be null while the other is set.
     */
    public Double getHeiSlopemax() {
        return heiSlopemax;
    }

    public Double getHeiSlopemin() {
        return heiSlopemin;
    }

    /**
     * Kept as a binary Double, so a sum stored here such as 0.1 + 0.2 reads back as
     * 0.30000000000000004; exact totals need BigDecimal arithmetic before the value is set.
     */
    public Double getHidEcoLoss() {
        return hidEcoLoss;
    }

    /**
     * Kept as a String rather than a Boolean, so any text can be stored; callers must test it with
     * equals against the exact value that writers use.
     */
    public String getIsInBlock() {
        return isInBlock;
    }

    public String getLandForm() {
        return landForm;
    }

    /**
     * Nothing here refreshes the update fields when a setter runs; callers set lastUpdateTime,
     * lastUpdateUserId and lastUpdateUserName themselves on each change.
     */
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
     * Latitude and longitude are not range-checked and are not kept in step with the geoLocation
     * text, so changing one leaves the others as they were.
     */
    public Double getLatitude() {
        return latitude;
    }

    public String getLocThreatObj() {
        return locThreatObj;
    }

    /**
     * Integer rather than int: an unfilled count returns null, and unboxing it, as in
     * getLonCount() + 1, throws NullPointerException.
     */
    public Integer getLonCount() {
        return lonCount;
    }

    /**
     * Independent of rockVolumeSum; setting this does not add to or replace the overall total.
     */
    public Double getLonRockVolumeSum() {
        return lonRockVolumeSum;
    }

    public Double getLonSpacingAvg() {
        return lonSpacingAvg;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLsVolumeSum() {
        return lsVolumeSum;
    }

    public String getMeaGovern() {
        return meaGovern;
    }

    public String getName() {
        return name;
    }

    public String getNoteTaker() {
        return noteTaker;
    }

    public String getOtherThObject() {
        return otherThObject;
    }

    public String getOutGwater() {
        return outGwater;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public Double getRightAngleX() {
        return rightAngleX;
    }

    public Double getRightAngleY() {
        return rightAngleY;
    }

    public Double getRightAngleZ() {
        return rightAngleZ;
    }

    public String getRocLayer() {
        return rocLayer;
    }

    /**
     * Holds the rock total only; soilVolumeSum and lsVolumeSum are separate fields, and none is
     * computed from the others.
     */
    public Double getRockVolumeSum() {
        return rockVolumeSum;
    }

    public String getScaleDisaster() {
        return scaleDisaster;
    }

    public String getSlopeDeformation() {
        return slopeDeformation;
    }

    public String getSlopeFormingReason() {
        return slopeFormingReason;
    }

    public String getSlopeTree() {
        return slopeTree;
    }

    public String getSoilName() {
        return soilName;
    }

    public Double getSoilVolumeSum() {
        return soilVolumeSum;
    }

    /**
     * Not derived from any geometry field such as widSlope or heiSlopemax; it is only what
     * setSphereOfInfluence last stored.
     */
    public Double getSphereOfInfluence() {
        return sphereOfInfluence;
    }

    public String getStabBody() {
        return stabBody;
    }

    /**
     * Returns null, not 0, when status was never set, so a check like getStatus() == 0 throws
     * NullPointerException on unboxing; Integer.valueOf(0).equals(getStatus()) treats an unset
     * status as not matching instead.
     */
    public Integer getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public String getSurveyAreaClassification() {
        return surveyAreaClassification;
    }

    public String getSurveyPointType() {
        return surveyPointType;
    }

    /**
     * Also a String, distinct from createTime; no code copies one into the other.
     */
    public String getSurveyTime() {
        return surveyTime;
    }

    public String getSurveyUnit() {
        return surveyUnit;
    }

    /**
     * thHouse, thNum and threatHomeNum are separate Integers with no consistency rule between
     * them; null means not filled, which differs from an explicit 0.
     */
    public Integer getThHouse() {
        return thHouse;
    }

    public Integer getThNum() {
        return thNum;
    }

    public String getThObject() {
        return thObject;
    }

    /**
     * An Integer, so a length can only be stored in whole units; a measured 12.5 has to be rounded
     * by the caller before setThRoad.
     */
    public Integer getThRoad() {
        return thRoad;
    }

    public Double getThicSoil() {
        return thicSoil;
    }

    public Integer getThreatHomeNum() {
        return threatHomeNum;
    }

    public String getThreatHomeStructure() {
        return threatHomeStructure;
    }

    public String getTopLandUse() {
        return topLandUse;
    }

    /**
     * Returned as a single Double; dipLayer is held separately, and the two are never combined
     * here.
     */
    public Double getTreLayer() {
        return treLayer;
    }

    public String getTySlope() {
        return tySlope;
    }

    public String getTyStrSlope() {
        return tyStrSlope;
    }

    public String getTyStrpRock() {
        return tyStrpRock;
    }

    /**
     * Independent of outGwater; setting one does not change the other.
     */
    public String getTySupGwater() {
        return tySupGwater;
    }

    public String getTypeSurvey() {
        return typeSurvey;
    }

    public String getVillage() {
        return village;
    }

    public Double getWidSlope() {
        return widSlope;
    }

    /**
     * Setters, also in alphabetical order, store the argument as given: no null check, trimming or
     * range check happens, so limits such as the 0 to 2 range of status are left to callers.
     */
    public void setAgeLayer(String ageLayer) {
        this.ageLayer = ageLayer;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBottomLandUse(String bottomLandUse) {
        this.bottomLandUse = bottomLandUse;
    }

    public void setBuildingMaterials(String buildingMaterials) {
        this.buildingMaterials = buildingMaterials;
    }

    public void setChaBody(String chaBody) {
        this.chaBody = chaBody;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompactSoil(String compactSoil) {
        this.compactSoil = compactSoil;
    }

    /**
     * Stores the text as given without parsing it, so a malformed time only surfaces in code that
     * later parses it.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCurStableState(String curStableState) {
        this.curStableState = curStableState;
    }

    public void setCutDrainageFacilities(String cutDrainageFacilities) {
        this.cutDrainageFacilities = cutDrainageFacilities;
    }

    /**
     * Accepts any value, including one below the stored degSlopemin; the pair is never compared.
     */
    public void setDegSlopemax(Double degSlopemax) {
        this.degSlopemax = degSlopemax;
    }

    public void setDegSlopemin(Double degSlopemin) {
        this.degSlopemin = degSlopemin;
    }

    public void setDipLayer(Double dipLayer) {
        this.dipLayer = dipLayer;
    }

    public void setDirSlope(Double dirSlope) {
        this.dirSlope = dirSlope;
    }

    public void setDisBuildBottom(Double disBuildBottom) {
        this.disBuildBottom = disBuildBottom;
    }

    public void setDisBuildTop(Double disBuildTop) {
        this.disBuildTop = disBuildTop;
    }

    public void setEmgMea(String emgMea) {
        this.emgMea = emgMea;
    }

    public void setEmgSug(String emgSug) {
        this.emgSug = emgSug;
    }

    public void setFenceSlopCase(String fenceSlopCase) {
        this.fenceSlopCase = fenceSlopCase;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setFormBody(String formBody) {
        this.formBody = formBody;
    }

    public void setFutTen(String futTen) {
        this.futTen = futTen;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setHeiSlopemax(Double heiSlopemax) {
        this.heiSlopemax = heiSlopemax;
    }

    public void setHeiSlopemin(Double heiSlopemin) {
        this.heiSlopemin = heiSlopemin;
    }

    public void setHidEcoLoss(Double hidEcoLoss) {
        this.hidEcoLoss = hidEcoLoss;
    }

    public void setIsInBlock(String isInBlock) {
        this.isInBlock = isInBlock;
    }

    public void setLandForm(String landForm) {
        this.landForm = landForm;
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
     * Accepts values outside -90 to 90; nothing here rejects them.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocThreatObj(String locThreatObj) {
        this.locThreatObj = locThreatObj;
    }

    public void setLonCount(Integer lonCount) {
        this.lonCount = lonCount;
    }

    public void setLonRockVolumeSum(Double lonRockVolumeSum) {
        this.lonRockVolumeSum = lonRockVolumeSum;
    }

    public void setLonSpacingAvg(Double lonSpacingAvg) {
        this.lonSpacingAvg = lonSpacingAvg;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLsVolumeSum(Double lsVolumeSum) {
        this.lsVolumeSum = lsVolumeSum;
    }

    public void setMeaGovern(String meaGovern) {
        this.meaGovern = meaGovern;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoteTaker(String noteTaker) {
        this.noteTaker = noteTaker;
    }

    public void setOtherThObject(String otherThObject) {
        this.otherThObject = otherThObject;
    }

    public void setOutGwater(String outGwater) {
        this.outGwater = outGwater;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public void setRightAngleZ(Double rightAngleZ) {
        this.rightAngleZ = rightAngleZ;
    }

    public void setRocLayer(String rocLayer) {
        this.rocLayer = rocLayer;
    }

    public void setRockVolumeSum(Double rockVolumeSum) {
        this.rockVolumeSum = rockVolumeSum;
    }

    public void setScaleDisaster(String scaleDisaster) {
        this.scaleDisaster = scaleDisaster;
    }

    public void setSlopeDeformation(String slopeDeformation) {
        this.slopeDeformation = slopeDeformation;
    }

    public void setSlopeFormingReason(String slopeFormingReason) {
        this.slopeFormingReason = slopeFormingReason;
    }

    public void setSlopeTree(String slopeTree) {
        this.slopeTree = slopeTree;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public void setSoilVolumeSum(Double soilVolumeSum) {
        this.soilVolumeSum = soilVolumeSum;
    }

    public void setSphereOfInfluence(Double sphereOfInfluence) {
        this.sphereOfInfluence = sphereOfInfluence;
    }

    public void setStabBody(String stabBody) {
        this.stabBody = stabBody;
    }

    /**
     * Stores any Integer, so null or 7 is kept as well as the documented codes.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSurveyAreaClassification(String surveyAreaClassification) {
        this.surveyAreaClassification = surveyAreaClassification;
    }

    public void setSurveyPointType(String surveyPointType) {
        this.surveyPointType = surveyPointType;
    }

    public void setSurveyTime(String surveyTime) {
        this.surveyTime = surveyTime;
    }

    public void setSurveyUnit(String surveyUnit) {
        this.surveyUnit = surveyUnit;
    }

    /**
     * Negative or null counts are stored unchanged.
     */
    public void setThHouse(Integer thHouse) {
        this.thHouse = thHouse;
    }

    public void setThNum(Integer thNum) {
        this.thNum = thNum;
    }

    public void setThObject(String thObject) {
        this.thObject = thObject;
    }

    public void setThRoad(Integer thRoad) {
        this.thRoad = thRoad;
    }

    public void setThicSoil(Double thicSoil) {
        this.thicSoil = thicSoil;
    }

    public void setThreatHomeNum(Integer threatHomeNum) {
        this.threatHomeNum = threatHomeNum;
    }

    public void setThreatHomeStructure(String threatHomeStructure) {
        this.threatHomeStructure = threatHomeStructure;
    }

    public void setTopLandUse(String topLandUse) {
        this.topLandUse = topLandUse;
    }

    public void setTreLayer(Double treLayer) {
        this.treLayer = treLayer;
    }

    public void setTySlope(String tySlope) {
        this.tySlope = tySlope;
    }

    public void setTyStrSlope(String tyStrSlope) {
        this.tyStrSlope = tyStrSlope;
    }

    public void setTyStrpRock(String tyStrpRock) {
        this.tyStrpRock = tyStrpRock;
    }

    public void setTySupGwater(String tySupGwater) {
        this.tySupGwater = tySupGwater;
    }

    public void setTypeSurvey(String typeSurvey) {
        this.typeSurvey = typeSurvey;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    /**
     * Stored with no unit conversion, so the value's unit is whatever the caller supplied.
     */
    public void setWidSlope(Double widSlope) {
        this.widSlope = widSlope;
    }
}
