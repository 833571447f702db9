/*
 * Holds the stored values of one record as package-private String or wrapper fields, each with a
 * plain getter and setter, so an unset value stays null. DhzzC7DTO, in the same package, reads
 * several of these fields directly: accumulateVolume for the scale label, riskPeople and
 * riskProperty for harmfulness, riskActivity and riskHarmfulness for the risk table, and autoNo
 * for validation. mock fills defaults by field-name suffix, and paste skips projectId and mapid
 * when copying from another record.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * Fields have no access modifier, so subclasses in this package read them without the accessors.
 * All of them are object types, so none has a primitive default.
 */
public class DhzzC7PO extends DhzzCommon {

    // 地灾点编号
    String number;
    // 名称
    String name;
    // 类型
    String type;
    // 时间
    String time;
    // 野外编号
    String autoNo;
    // 状态
    String status;
    // 地灾点分类
    String dzPointType;
    // 危险等级
    String riskGrade;
    // 风险评价
    String riskEvaluation;
    // 灾害等级
    String disasterGrade;
    // 活动性
    String riskActivity;
    // 危害性
    String riskHarmfulness;
    // 威胁人口
    Integer riskPeople;
    // 威胁财产
    Double riskProperty;
    // 破坏程度
    String damageLevel;
    // 厚度
    Double thickness;
    // 体积
    Double volume;
    // 累计体积
    Double accumulateVolume;
    // 平均厚度
    Double accumulateAvgThickness;
    // 累积面积
    Double accumulateArea;
    // 宽度
    Double width;
    // 面积
    Double area;
    // 最大滑距
    Double maxSlide;
    // 最大落差
    Double maxDrop;
    // 最大滚石距离
    Double maxRockDistance;
    // 结构类型
    String structureType;
    // 控制性结构类型
    String controlStrutType;
    // 与控制面的距离
    Double distance;
    // 延展型态
    String extendType;
    // 崩塌源
    String collapseSource;
    // 崩塌道
    String collapsePath;
    // 堆积区
    String accumulation;
    // 诱发因素
    String factor;
    // 活动性类型
    String activityType;
    /**
     * level and preventionPoint carry no description. Both are plain strings, and mock gives them
     * a null default because neither name ends in Date, Time or time.
     */
    String level;
    // 死亡人口
    Integer deathToll;
    // 直接经济损失
    Double directLoss;
    // 遥感点
    String remoteSensePoint;
    // 测绘点
    String mappingPoint;
    // 勘察点
    String explorationPoint;
    // 地质环境条件
    String geoEnvCondition;
    // 岩性
    String lithology;
    // 稳定性
    String stability;
    // 稳定性分析
    String stabilityAnalysis;
    // 方向
    Integer direction;
    String preventionPoint;
    // 防治建议
    String preventionSuggest;
    // 防治类型
    String preventionType;
    // 防治措施
    String preventionMeasure;

    // 所属项目id
    String projectId;
    // mapid
    String mapid;

    // 草图
    String sketch;

    /**
     * number, name and type are not read by the DTO's calculations or checks. paste copies them
     * whenever the source value is non-null.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Because the name ends in lowercase time, mock passes DateUtils.currentDateTime() for this
     * field, not the date-only value used for names ending in Date.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * valid() reports a missing field number when this is null or empty. A value of a single space
     * is non-empty and passes.
     */
    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDzPointType() {
        return dzPointType;
    }

    public void setDzPointType(String dzPointType) {
        this.dzPointType = dzPointType;
    }

    public String getRiskGrade() {
        return riskGrade;
    }

    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    /**
     * calcRiskEvaluation returns its label without setting this field, so this holds only what a
     * setter or paste put here.
     */
    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    public String getDisasterGrade() {
        return disasterGrade;
    }

    public void setDisasterGrade(String disasterGrade) {
        this.disasterGrade = disasterGrade;
    }

    /**
     * calcRiskEvaluation compares this exactly against 极高, 高, 中 and 低 and uses its position as the
     * table column. Any other text, even with surrounding spaces, yields an empty evaluation.
     */
    public String getRiskActivity() {
        return riskActivity;
    }

    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    /**
     * Read as the table row in calcRiskEvaluation. calcRiskHarmfulness produces a label from the
     * same four-value set, but it returns that label instead of storing it here.
     */
    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    public void setRiskHarmfulness(String riskHarmfulness) {
        this.riskHarmfulness = riskHarmfulness;
    }

    /**
     * calcRiskHarmfulness treats null as 0 and ranks this against 10, 100 and 1000. On its own, 9
     * people is 低 and 10 is 中; the final rating takes the more severe of this and the property
     * rank.
     */
    public Integer getRiskPeople() {
        return riskPeople;
    }

    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    /**
     * Null is treated as 0. Against the thresholds 500, 1000 and 5000, a value of 999.9 ranks 中
     * and a value of 5000 ranks 极高.
     */
    public Double getRiskProperty() {
        return riskProperty;
    }

    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }

    public String getDamageLevel() {
        return damageLevel;
    }

    public void setDamageLevel(String damageLevel) {
        this.damageLevel = damageLevel;
    }

    public Double getThickness() {
        return thickness;
    }

    public void setThickness(Double thickness) {
        this.thickness = thickness;
    }

    /**
     * calcLevel reads accumulateVolume, not this volume, so changing this field alone leaves the
     * scale label unchanged.
     */
    public Double getVolume() {
        return volume;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    /**
     * calcLevel maps null to 小型 and any value of 10^7 or more to 巨型.
     */
    public Double getAccumulateVolume() {
        return accumulateVolume;
    }

    public void setAccumulateVolume(Double accumulateVolume) {
        this.accumulateVolume = accumulateVolume;
    }

    public Double getAccumulateAvgThickness() {
        return accumulateAvgThickness;
    }

    public void setAccumulateAvgThickness(Double accumulateAvgThickness) {
        this.accumulateAvgThickness = accumulateAvgThickness;
    }

    public Double getAccumulateArea() {
        return accumulateArea;
    }

    public void setAccumulateArea(Double accumulateArea) {
        this.accumulateArea = accumulateArea;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Double getMaxSlide() {
        return maxSlide;
    }

    public void setMaxSlide(Double maxSlide) {
        this.maxSlide = maxSlide;
    }

    public Double getMaxDrop() {
        return maxDrop;
    }

    public void setMaxDrop(Double maxDrop) {
        this.maxDrop = maxDrop;
    }

    public Double getMaxRockDistance() {
        return maxRockDistance;
    }

    public void setMaxRockDistance(Double maxRockDistance) {
        this.maxRockDistance = maxRockDistance;
    }

    public String getStructureType() {
        return structureType;
    }

    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    public String getControlStrutType() {
        return controlStrutType;
    }

    public void setControlStrutType(String controlStrutType) {
        this.controlStrutType = controlStrutType;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getExtendType() {
        return extendType;
    }

    public void setExtendType(String extendType) {
        this.extendType = extendType;
    }

    public String getCollapseSource() {
        return collapseSource;
    }

    public void setCollapseSource(String collapseSource) {
        this.collapseSource = collapseSource;
    }

    public String getCollapsePath() {
        return collapsePath;
    }

    public void setCollapsePath(String collapsePath) {
        this.collapsePath = collapsePath;
    }

    public String getAccumulation() {
        return accumulation;
    }

    public void setAccumulation(String accumulation) {
        this.accumulation = accumulation;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Kept as a nullable Integer, and not used by the scale or risk calculations.
     */
    public Integer getDeathToll() {
        return deathToll;
    }

    public void setDeathToll(Integer deathToll) {
        this.deathToll = deathToll;
    }

    public Double getDirectLoss() {
        return directLoss;
    }

    public void setDirectLoss(Double directLoss) {
        this.directLoss = directLoss;
    }

    public String getRemoteSensePoint() {
        return remoteSensePoint;
    }

    public void setRemoteSensePoint(String remoteSensePoint) {
        this.remoteSensePoint = remoteSensePoint;
    }

    public String getMappingPoint() {
        return mappingPoint;
    }

    public void setMappingPoint(String mappingPoint) {
        this.mappingPoint = mappingPoint;
    }

    public String getExplorationPoint() {
        return explorationPoint;
    }

    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
    }

    public String getGeoEnvCondition() {
        return geoEnvCondition;
    }

    public void setGeoEnvCondition(String geoEnvCondition) {
        this.geoEnvCondition = geoEnvCondition;
    }

    public String getLithology() {
        return lithology;
    }

    public void setLithology(String lithology) {
        this.lithology = lithology;
    }

    public String getStability() {
        return stability;
    }

    public void setStability(String stability) {
        this.stability = stability;
    }

    public String getStabilityAnalysis() {
        return stabilityAnalysis;
    }

    public void setStabilityAnalysis(String stabilityAnalysis) {
        this.stabilityAnalysis = stabilityAnalysis;
    }

    /**
     * Integer rather than int, so an unset direction is null, and mock passes it a null default.
     */
    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getPreventionPoint() {
        return preventionPoint;
    }

    public void setPreventionPoint(String preventionPoint) {
        this.preventionPoint = preventionPoint;
    }

    public String getPreventionSuggest() {
        return preventionSuggest;
    }

    public void setPreventionSuggest(String preventionSuggest) {
        this.preventionSuggest = preventionSuggest;
    }

    public String getPreventionType() {
        return preventionType;
    }

    public void setPreventionType(String preventionType) {
        this.preventionType = preventionType;
    }

    public String getPreventionMeasure() {
        return preventionMeasure;
    }

    public void setPreventionMeasure(String preventionMeasure) {
        this.preventionMeasure = preventionMeasure;
    }

    /**
     * paste keeps this record's projectId even when the source record's value differs.
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * paste leaves this top-level id as it is. It only assigns fresh random ids to the copied
     * disaster body, its households and the occurrences.
     */
    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    /**
     * A single string, separate from the DTO's sketchFileList. paste copies it like any other
     * non-ignored, non-null property.
     */
    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }
}
