/*
 * Persistent fields of one disaster-point survey record on top of DhzzCommon: identifiers, survey
 * time, grades, size measurements, people and property at risk, causes and recommendations, each
 * with a plain getter and setter. Fields have package access, so DhzzC10DTO in the same package
 * reads deformArea, riskPeople, riskProperty, riskActivity, riskHarmfulness and autoNo directly in
 * its grading and validation methods.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * 灾害点表-倾向滑坡;实体对象
 *
 */
public class DhzzC10PO extends DhzzCommon {

    /**
     * Measurements use boxed Double, so an unmeasured value stays null rather than 0.
     */
    Double avgDepth;
    String effectAreaFeature;
    String expandType;
    /**
     * DhzzC10QO has fields named name, number and autoNo too.
     */
    String name;
    String number;
    /**
     * Category strings such as point type, expand type and effect-area feature are free text; no
     * values are checked here.
     */
    String dzPointType;
    /**
     * Field number; DhzzC10DTO.valid reports it as missing when null or empty, so a record cannot
     * pass validation without it.
     */
    String autoNo;
    /**
     * Survey time as a string; because the name ends in lowercase time, DhzzC10DTO.mock passes the
     * current time as its default.
     */
    String time;
    /**
     * Scale grade; DhzzC10DTO.calcLevel derives one of five values from deformArea but does not
     * write it here.
     */
    String level;
    String riskGrade;
    /**
     * The four point fields below are free-text strings; numHole, the hole count for the
     * exploration point per its getter's comment, is kept separately as a number.
     */
    String riskAnalysis;
    String explorationPoint;
    String preventionPoint;
    String mappingPoint;
    String remoteSensePoint;
    /**
     * Size fields: lengths, depths, areas and volume, with no unit or range checks here.
     */
    Double maxLength;
    Double maxDiameter;
    Double maxDepth;
    Double minDepth;
    Double relatedEffectArea;
    Double maxArea;
    Double effectArea;
    Double maxVolume;
    /**
     * People at risk; together with riskProperty it feeds DhzzC10DTO.calcRiskHarmfulness, where
     * null counts as 0 and the bands are below 10, below 100, below 1000 and above.
     */
    Integer riskPeople;
    /**
     * Property at risk; calcRiskHarmfulness bands it below 500, below 1000, below 5000, and 5000
     * or more.
     */
    Double riskProperty;
    String rockSoilType;
    /**
     * Deformation extent that drives calcLevel; its band edges are 0.01, 0.1, 1 and 10, each
     * lower-inclusive.
     */
    Double deformArea;
    String feature;
    /**
     * Project link; DhzzC10DTO.paste leaves it unchanged, as it does the audit fields and mapid.
     */
    String projectId;
    /**
     * Cause and environment fields (reasonType, geoEnvCondition, factor) and the arrangement
     * recommendation are free text with no derivation here.
     */
    String reasonType;
    String disasterGrade;
    /**
     * Direct loss and death toll are recorded values; nothing here derives them.
     */
    Double directLoss;
    /**
     * Integer, so a death toll can be null when not recorded, unlike a primitive that would read
     * 0.
     */
    Integer deathToll;
    /**
     * Overall risk; calcRiskEvaluation computes it from riskActivity and riskHarmfulness via a 4 x
     * 4 matrix but only returns it.
     */
    String riskEvaluation;
    /**
     * Both this and riskHarmfulness must be exactly one of the four level strings 极高, 高, 中 or 低,
     * or calcRiskEvaluation returns an empty string.
     */
    String riskActivity;
    String riskHarmfulness;
    String geoEnvCondition;
    String factor;
    String arrangement;
    /**
     * Damage and development degrees are stored as given; unlike level and riskEvaluation, no DTO
     * method computes them.
     */
    String damageLevel;
    String developChange;
    /**
     * Sketch text; the DTO keeps sketch files in a separate sketchFileList.
     */
    String sketch;
    /**
     * Record key; paste keeps the target's value, while the nested disaster body gets a new random
     * one.
     */
    String mapid;
    /**
     * Hole count as a boxed Integer, so an absent count is null rather than 0.
     */
    Integer numHole;
    /**
     * Whole numbers only; a fractional direction cannot be stored.
     */
    Integer longAxisDirection;

    /**
     * 平均厚度
     *
     */
    public Double getAvgDepth() {
        return avgDepth;
    }

    public void setAvgDepth(Double avgDepth) {
        this.avgDepth = avgDepth;
    }

    /**
     * 拉张类型
     *
     */
    public String getEffectAreaFeature() {
        return effectAreaFeature;
    }

    public void setEffectAreaFeature(String effectAreaFeature) {
        this.effectAreaFeature = effectAreaFeature;
    }

    /**
     * 拉分类型
     *
     */
    public String getExpandType() {
        return expandType;
    }

    public void setExpandType(String expandType) {
        this.expandType = expandType;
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
     * 编号
     *
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * 地质点类型
     *
     */
    public String getDzPointType() {
        return dzPointType;
    }

    public void setDzPointType(String dzPointType) {
        this.dzPointType = dzPointType;
    }

    /**
     * 野外编号
     *
     */
    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    /**
     * 调查时间
     *
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 地质灾害级别
     *
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * 险情级别
     *
     */
    public String getRiskGrade() {
        return riskGrade;
    }

    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    /**
     * 坍塌范围(坍塌量)
     *
     */
    public String getRiskAnalysis() {
        return riskAnalysis;
    }

    public void setRiskAnalysis(String riskAnalysis) {
        this.riskAnalysis = riskAnalysis;
    }

    /**
     * 勘探点
     *
     */
    public String getExplorationPoint() {
        return explorationPoint;
    }

    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
    }

    /**
     * 防治点
     *
     */
    public String getPreventionPoint() {
        return preventionPoint;
    }

    public void setPreventionPoint(String preventionPoint) {
        this.preventionPoint = preventionPoint;
    }

    /**
     * 测绘点
     *
     */
    public String getMappingPoint() {
        return mappingPoint;
    }

    public void setMappingPoint(String mappingPoint) {
        this.mappingPoint = mappingPoint;
    }

    /**
     * 遥感点
     *
     */
    public String getRemoteSensePoint() {
        return remoteSensePoint;
    }

    public void setRemoteSensePoint(String remoteSensePoint) {
        this.remoteSensePoint = remoteSensePoint;
    }

    /**
     * 最大长度
     *
     */
    public Double getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Double maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 最大宽度
     *
     */
    public Double getMaxDiameter() {
        return maxDiameter;
    }

    public void setMaxDiameter(Double maxDiameter) {
        this.maxDiameter = maxDiameter;
    }

    /**
     * 最大厚度
     *
     */
    public Double getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(Double maxDepth) {
        this.maxDepth = maxDepth;
    }

    /**
     * 最小厚度
     *
     */
    public Double getMinDepth() {
        return minDepth;
    }

    public void setMinDepth(Double minDepth) {
        this.minDepth = minDepth;
    }

    /**
     * 危及面积
     *
     */
    public Double getRelatedEffectArea() {
        return relatedEffectArea;
    }

    public void setRelatedEffectArea(Double relatedEffectArea) {
        this.relatedEffectArea = relatedEffectArea;
    }

    /**
     * 最大面积
     *
     */
    public Double getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(Double maxArea) {
        this.maxArea = maxArea;
    }

    /**
     * 破坏面积
     *
     */
    public Double getEffectArea() {
        return effectArea;
    }

    public void setEffectArea(Double effectArea) {
        this.effectArea = effectArea;
    }

    /**
     * 最大方数
     *
     */
    public Double getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(Double maxVolume) {
        this.maxVolume = maxVolume;
    }

    /**
     * 威胁人数
     *
     */
    public Integer getRiskPeople() {
        return riskPeople;
    }

    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    /**
     * 威胁财产
     *
     */
    public Double getRiskProperty() {
        return riskProperty;
    }

    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }

    /**
     * 岩土类型
     *
     */
    public String getRockSoilType() {
        return rockSoilType;
    }

    public void setRockSoilType(String rockSoilType) {
        this.rockSoilType = rockSoilType;
    }

    /**
     * 变形范围
     *
     */
    public Double getDeformArea() {
        return deformArea;
    }

    public void setDeformArea(Double deformArea) {
        this.deformArea = deformArea;
    }

    /**
     * 特征
     *
     */
    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * 项目Id
     *
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * 诱发因素-岩层
     *
     */
    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    /**
     * 灾害级别
     *
     */
    public String getDisasterGrade() {
        return disasterGrade;
    }

    public void setDisasterGrade(String disasterGrade) {
        this.disasterGrade = disasterGrade;
    }

    /**
     * 直接经济损失
     *
     */
    public Double getDirectLoss() {
        return directLoss;
    }

    public void setDirectLoss(Double directLoss) {
        this.directLoss = directLoss;
    }

    /**
     * 死亡人数
     *
     */
    public Integer getDeathToll() {
        return deathToll;
    }

    public void setDeathToll(Integer deathToll) {
        this.deathToll = deathToll;
    }

    /**
     * 危险性评估
     *
     */
    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    /**
     * 风险发生的可能性
     *
     */
    public String getRiskActivity() {
        return riskActivity;
    }

    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    /**
     * 风险危害程度
     *
     */
    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    public void setRiskHarmfulness(String riskHarmfulness) {
        this.riskHarmfulness = riskHarmfulness;
    }

    /**
     * 地质环境条件
     *
     */
    public String getGeoEnvCondition() {
        return geoEnvCondition;
    }

    public void setGeoEnvCondition(String geoEnvCondition) {
        this.geoEnvCondition = geoEnvCondition;
    }

    /**
     * 诱发因素
     *
     */
    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    /**
     * 工程治理建议
     *
     */
    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    /**
     * 破坏程度
     *
     */
    public String getDamageLevel() {
        return damageLevel;
    }

    public void setDamageLevel(String damageLevel) {
        this.damageLevel = damageLevel;
    }

    /**
     * 发育程度
     *
     */
    public String getDevelopChange() {
        return developChange;
    }

    public void setDevelopChange(String developChange) {
        this.developChange = developChange;
    }

    /**
     * 地质不良灾害野外记录详情;(XXS)
     *
     */
    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    /**
     * mapid
     *
     */
    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    /**
     * 勘探点-孔数
     *
     */
    public Integer getNumHole() {
        return numHole;
    }

    public void setNumHole(Integer numHole) {
        this.numHole = numHole;
    }

    /**
     * 長軸方向
     *
     */
    public Integer getLongAxisDirection() {
        return longAxisDirection;
    }

    public void setLongAxisDirection(Integer longAxisDirection) {
        this.longAxisDirection = longAxisDirection;
    }

}
