/*
 * Holds the fields of one ground-subsidence survey record, each with a plain getter and setter.
 * They cover the identity and project keys, the field number and fill-in time, hydrogeological
 * measurements, subsidence figures, risk inputs and grades, losses, and point-type fields. Numbers
 * are boxed Integer or Double, so null stands for a value not yet entered. DhzzC12DTO reads these
 * fields directly for its grading and validation. Its paste lists mapid and projectId among the
 * properties it leaves untouched.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * Fields have package access, so DhzzC12DTO and other classes in this package read and assign them
 * without the accessors. Any logic placed in a getter or setter is therefore bypassed there.
 */
public class DhzzC12PO extends DhzzCommon {
    /**
     * 主键编号
     */
    String mapid;
    /**
     * 项目id
     */
    String projectId;
    /**
     * 野外编号
     */
    String autoNo;
    /**
     * 填表时间
     */
    String time;

    /**
     * 制表人
     */
    String reason;
    /**
     * 灾害类型 列表： 崩塌、滑坡、泥石流、地震、地面沉降、地面塌陷、次生灾害...
     */
    String disasterGrade;
    /**
     * （地面塌陷灾害）名称
     */
    String name;
    /**
     * （地面塌陷灾害）编号
     */
    String number;
    /**
     * （地面塌陷灾害）地形地貌
     */
    String topographicFeatures;
    /**
     * （地面塌陷灾害）下洞方式
     */
    String pattern;
    /**
     * （地面塌陷灾害）发育程度
     */
    String spacePattern;
    /**
     * （地面塌陷灾害）岩土结构
     */
    String structure;
    /**
     * （地面塌陷灾害）水文地质特征 地下水位(m)
     */
    Double groundwaterDepth;
    /**
     * （地面塌陷灾害）水文地质特征 上世纪年最大变幅(m)
     */
    Double waterLevelChange;
    /**
     * （地面塌陷灾害）水文地质特征 含水层厚度(m)
     */
    Double thickness;
    /**
     * （地面塌陷灾害）地下水开采量(万m³/a)
     */
    Double groundwaterMine;
    /**
     * （地面塌陷灾害）地下水供给量(万m³/a)
     */
    Double groundwaterSupply;
    /**
     * （地面塌陷灾害）岩性
     */
    String lithology;
    /**
     * （地面塌陷灾害）水地质作用
     */
    String waterGeoFeature;
    /**
     * （地面塌陷灾害）活动现状
     */
    String activity;
    /**
     * （地面塌陷灾害）塌陷范围大小
     */
    Double subsidenceArea;
    /**
     * （地面塌陷灾害）地面累计沉降量(mm)>
     */
    Double accSettlement;
    /**
     * （地面塌陷灾害）塌陷方向(°)
     */
    String trend;
    /**
     * （地面塌陷灾害）塌陷速度 塌陷或沉降现状
     */
    String subsidenceStatus;
    /**
     * （地面塌陷灾害）塌陷或地裂缝位移速率(平均)(mm/d)
     */
    Double avgSettlement;
    /**
     * （地面塌陷灾害）塌陷位置
     */
    String subsidencePostion;
    /**
     * （地面塌陷灾害）草图 参考 t_bus_photo
     */
    String sketch;
    /**
     * （地面塌陷灾害）技防措施
     */
    String measureResult;
    /**
     * （地面塌陷灾害）地面塌陷灾害级别 评估结果 小型 中型 大型
     */
    String level;
    /**
     * 危险等级：高、中、低
     */
    String riskGrade;
    /**
     * 给灾害级别批注。
     * <ul>
     *     <li>地质点：地质灾害区</li>
     *     <li>遥感解译点：遥感解译区</li>
     *     <li>调查线：沿线灾害</li>
     * </ul>
     */
    String riskEvaluation;
    /**
     * 危险活动程度
     */
    String riskActivity;
    /**
     * 危害
     */
    String riskHarmfulness;
    /**
     * 威胁人数(人)
     */
    Integer riskPeople;
    /**
     * 威胁财产(万元)
     */
    Double riskProperty;
    /**
     * 死亡人数(人)
     */
    Integer deathToll;
    /**
     * 直接经济损失(万元)
     */
    Double directLoss;
    /**
     * 损毁工程等级
     */
    String damageLoss;
    /**
     * 报告编制人
     */
    String others;
    /**
     * 点类型
     */
    String dzPointType;
    /**
     * 类型
     */
    String type;
    /**
     * 勘查点
     */
    String explorationPoint;
    /**
     * 地质测绘点
     */
    String mappingPoint;
    /**
     * 遥感解译点
     */
    String remoteSensePoint;
    /**
     * 工程治理点
     */
    String preventionPoint;

    public Double getAccSettlement() {
        return accSettlement;
    }

    public String getActivity() {
        return activity;
    }

    /**
     * DhzzC12DTO.valid reports a missing field number when this is null or empty. It is the only
     * field that valid requires to be present.
     */
    public String getAutoNo() {
        return autoNo;
    }

    /**
     * calcLevel reads this rate as a field. Null or below 20 grades small, 20 to 50 grades medium,
     * and above 50 grades large.
     */
    public Double getAvgSettlement() {
        return avgSettlement;
    }

    public String getDamageLoss() {
        return damageLoss;
    }

    public Integer getDeathToll() {
        return deathToll;
    }

    public Double getDirectLoss() {
        return directLoss;
    }

    public String getDisasterGrade() {
        return disasterGrade;
    }

    public String getDzPointType() {
        return dzPointType;
    }

    public String getExplorationPoint() {
        return explorationPoint;
    }

    public Double getGroundwaterDepth() {
        return groundwaterDepth;
    }

    public Double getGroundwaterMine() {
        return groundwaterMine;
    }

    public Double getGroundwaterSupply() {
        return groundwaterSupply;
    }

    /**
     * calcLevel returns a label from the same 大型/中型/小型 set but never assigns this field.
     */
    public String getLevel() {
        return level;
    }

    public String getLithology() {
        return lithology;
    }

    /**
     * paste lists mapid among its ignored properties, so a record keeps its own id when another
     * record is pasted over it.
     */
    public String getMapid() {
        return mapid;
    }

    public String getMappingPoint() {
        return mappingPoint;
    }

    public String getMeasureResult() {
        return measureResult;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOthers() {
        return others;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPreventionPoint() {
        return preventionPoint;
    }

    /**
     * paste also keeps projectId, as it does mapid, so the pasted content stays under the current
     * project.
     */
    public String getProjectId() {
        return projectId;
    }

    public String getReason() {
        return reason;
    }

    public String getRemoteSensePoint() {
        return remoteSensePoint;
    }

    /**
     * calcRiskEvaluation accepts only the exact labels 极高, 高, 中 or 低 here. For anything else,
     * including null or empty, it returns "".
     */
    public String getRiskActivity() {
        return riskActivity;
    }

    /**
     * calcRiskEvaluation derives a value from riskActivity and riskHarmfulness through its table
     * but returns it without setting this field.
     */
    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    public String getRiskGrade() {
        return riskGrade;
    }

    /**
     * The same four-label rule applies as for riskActivity. calcRiskHarmfulness produces a label
     * from that set out of riskPeople and riskProperty but does not assign it here.
     */
    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    /**
     * calcRiskHarmfulness treats null as 0 people, which lands in the lowest band.
     */
    public Integer getRiskPeople() {
        return riskPeople;
    }

    /**
     * calcRiskHarmfulness reads this with null taken as 0.0, and its bands break at 500, 1000 and
     * 5000.
     */
    public Double getRiskProperty() {
        return riskProperty;
    }

    public String getSketch() {
        return sketch;
    }

    public String getSpacePattern() {
        return spacePattern;
    }

    public String getStructure() {
        return structure;
    }

    /**
     * calcLevel bands this as a field: up to 1000 is small, below 10000 is medium, and 10000 or
     * more is large. Null counts as small.
     */
    public Double getSubsidenceArea() {
        return subsidenceArea;
    }

    public String getSubsidencePostion() {
        return subsidencePostion;
    }

    public String getSubsidenceStatus() {
        return subsidenceStatus;
    }

    public Double getThickness() {
        return thickness;
    }

    /**
     * The name ends in "time", so DhzzC12DTO.mock passes DateUtils.currentDateTime() as its
     * default. paste does not list time, so a non-null time in the source overwrites this one.
     */
    public String getTime() {
        return time;
    }

    public String getTopographicFeatures() {
        return topographicFeatures;
    }

    public String getTrend() {
        return trend;
    }

    public String getType() {
        return type;
    }

    public String getWaterGeoFeature() {
        return waterGeoFeature;
    }

    public Double getWaterLevelChange() {
        return waterLevelChange;
    }

    public void setAccSettlement(Double accSettlement) {
        this.accSettlement = accSettlement;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setAvgSettlement(Double avgSettlement) {
        this.avgSettlement = avgSettlement;
    }

    public void setDamageLoss(String damageLoss) {
        this.damageLoss = damageLoss;
    }

    public void setDeathToll(Integer deathToll) {
        this.deathToll = deathToll;
    }

    public void setDirectLoss(Double directLoss) {
        this.directLoss = directLoss;
    }

    public void setDisasterGrade(String disasterGrade) {
        this.disasterGrade = disasterGrade;
    }

    public void setDzPointType(String dzPointType) {
        this.dzPointType = dzPointType;
    }

    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
    }

    public void setGroundwaterDepth(Double groundwaterDepth) {
        this.groundwaterDepth = groundwaterDepth;
    }

    public void setGroundwaterMine(Double groundwaterMine) {
        this.groundwaterMine = groundwaterMine;
    }

    public void setGroundwaterSupply(Double groundwaterSupply) {
        this.groundwaterSupply = groundwaterSupply;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLithology(String lithology) {
        this.lithology = lithology;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMappingPoint(String mappingPoint) {
        this.mappingPoint = mappingPoint;
    }

    public void setMeasureResult(String measureResult) {
        this.measureResult = measureResult;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPreventionPoint(String preventionPoint) {
        this.preventionPoint = preventionPoint;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemoteSensePoint(String remoteSensePoint) {
        this.remoteSensePoint = remoteSensePoint;
    }

    /**
     * The setter does not check for the four allowed labels. An unknown label only shows up later,
     * as "" from calcRiskEvaluation.
     */
    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    public void setRiskHarmfulness(String riskHarmfulness) {
        this.riskHarmfulness = riskHarmfulness;
    }

    /**
     * Null is accepted here and is graded as zero people.
     */
    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public void setSpacePattern(String spacePattern) {
        this.spacePattern = spacePattern;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    /**
     * Nothing is recomputed on assignment; calcLevel has to be called again to see the effect of a
     * new area.
     */
    public void setSubsidenceArea(Double subsidenceArea) {
        this.subsidenceArea = subsidenceArea;
    }

    public void setSubsidencePostion(String subsidencePostion) {
        this.subsidencePostion = subsidencePostion;
    }

    public void setSubsidenceStatus(String subsidenceStatus) {
        this.subsidenceStatus = subsidenceStatus;
    }

    public void setThickness(Double thickness) {
        this.thickness = thickness;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTopographicFeatures(String topographicFeatures) {
        this.topographicFeatures = topographicFeatures;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaterGeoFeature(String waterGeoFeature) {
        this.waterGeoFeature = waterGeoFeature;
    }

    public void setWaterLevelChange(Double waterLevelChange) {
        this.waterLevelChange = waterLevelChange;
    }
}
