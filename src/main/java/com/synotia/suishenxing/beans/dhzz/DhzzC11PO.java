/*
 * Holds one survey record for a geological disaster point as a mutable bean extending DhzzCommon,
 * with a getter and setter pair for each field. The fields are package-private, so DhzzC11DTO in
 * the same package reads length, riskPeople, riskProperty, riskActivity, riskHarmfulness and
 * autoNo directly in its grading and checking methods. Numbers use boxed Double and Integer, so an
 * unfilled value stays null, and the DTO's grading turns such nulls into zero or the lowest size
 * bucket. These getter and setter pairs are also the properties that Hutool's BeanUtil copies in
 * the DTO's paste.
 */
package com.synotia.suishenxing.beans.dhzz;

public class DhzzC11PO extends DhzzCommon{
   //主键
    String mapid;
   //地质点类型
    String dzPointType;
   //地质灾害类型
    String expandType;
   //所属工程
    String projectId;
    String name;
   //野外编号
    String autoNo;
   //时间
    String time;
    /**
     * calcLevel returns a size grade from length but never assigns it here, so this holds only
     * what a caller sets.
     */
    String level;
   //评估面积
    Double scope;
    Double direction;
    /**
     * Input to calcLevel: null or any value below 500 falls in the first grade, and 10^5 or more
     * falls in the last.
     */
    Double length;
    Double maxLength;
    Double maxWidth;
   //最大宽度
    Double maxScopeWidth;
    Double maxDislocare;
    Double minDislocare;
    Double avgDislocare;
   //岩土体类型
    String rockSoilType;
   //变形特征以及破坏迹象
    String feature;
   //险情发展变化情况
    String developChange;
   //成因分析及发展趋势预测
    String factor;
    String number;
    Integer num;
   //地质环境条件
    String geoEnvCondition;
   //危害程度
    String damageLevel;
    String disasterGrade;
    String arrangement;
   //直接经济损失
    Double directLoss;
    String preventionPoint;
    String fissureType;
   //主要裂缝特征
    String fissureProperty;
   //主要裂缝部位
    String fissurePosition;
    Integer deathToll;
   //受威胁人数
    Integer riskPeople;
   //受威胁财产
    Double riskProperty;
   //风险分析与评价
    String riskAnalysis;
   //风险评价
    String riskEvaluation;
   //风险分类分级建议
    String riskGrade;
   //风险危害性
    String riskHarmfulness;
   //风险活动性
    String riskActivity;
    String explorationPoint;
    String remoteSensePoint;
    String mappingPoint;
    String effectAreaFeature;
    String sketch;

    /**
     * paste excludes mapid from copying, so after a paste this still returns the receiver's own
     * id.
     */
    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public String getDzPointType() {
        return dzPointType;
    }

    public void setDzPointType(String dzPointType) {
        this.dzPointType = dzPointType;
    }

    public String getExpandType() {
        return expandType;
    }

    public void setExpandType(String expandType) {
        this.expandType = expandType;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * paste also excludes projectId, so a merged record keeps its own project id.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAutoNo() {
        return autoNo;
    }

    /**
     * valid reports a null or empty value here as a missing field number.
     */
    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public String getTime() {
        return time;
    }

    /**
     * mock matches field names ending in time, so this field is offered the current time as its
     * default.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Double getScope() {
        return scope;
    }

    public void setScope(Double scope) {
        this.scope = scope;
    }

    public Double getDirection() {
        return direction;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

    public Double getLength() {
        return length;
    }

    /**
     * Changing length changes what calcLevel returns; for example, 999 and 1000 fall in adjacent
     * grades.
     */
    public void setLength(Double length) {
        this.length = length;
    }

    public Double getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Double maxLength) {
        this.maxLength = maxLength;
    }

    public Double getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(Double maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Double getMaxScopeWidth() {
        return maxScopeWidth;
    }

    public void setMaxScopeWidth(Double maxScopeWidth) {
        this.maxScopeWidth = maxScopeWidth;
    }

    public Double getMaxDislocare() {
        return maxDislocare;
    }

    public void setMaxDislocare(Double maxDislocare) {
        this.maxDislocare = maxDislocare;
    }

    public Double getMinDislocare() {
        return minDislocare;
    }

    public void setMinDislocare(Double minDislocare) {
        this.minDislocare = minDislocare;
    }

    public Double getAvgDislocare() {
        return avgDislocare;
    }

    public void setAvgDislocare(Double avgDislocare) {
        this.avgDislocare = avgDislocare;
    }

    public String getRockSoilType() {
        return rockSoilType;
    }

    public void setRockSoilType(String rockSoilType) {
        this.rockSoilType = rockSoilType;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getDevelopChange() {
        return developChange;
    }

    public void setDevelopChange(String developChange) {
        this.developChange = developChange;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getGeoEnvCondition() {
        return geoEnvCondition;
    }

    public void setGeoEnvCondition(String geoEnvCondition) {
        this.geoEnvCondition = geoEnvCondition;
    }

    public String getDamageLevel() {
        return damageLevel;
    }

    public void setDamageLevel(String damageLevel) {
        this.damageLevel = damageLevel;
    }

    public String getDisasterGrade() {
        return disasterGrade;
    }

    public void setDisasterGrade(String disasterGrade) {
        this.disasterGrade = disasterGrade;
    }

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public Double getDirectLoss() {
        return directLoss;
    }

    public void setDirectLoss(Double directLoss) {
        this.directLoss = directLoss;
    }

    public String getPreventionPoint() {
        return preventionPoint;
    }

    public void setPreventionPoint(String preventionPoint) {
        this.preventionPoint = preventionPoint;
    }

    public String getFissureType() {
        return fissureType;
    }

    public void setFissureType(String fissureType) {
        this.fissureType = fissureType;
    }

    public String getFissureProperty() {
        return fissureProperty;
    }

    public void setFissureProperty(String fissureProperty) {
        this.fissureProperty = fissureProperty;
    }

    public String getFissurePosition() {
        return fissurePosition;
    }

    public void setFissurePosition(String fissurePosition) {
        this.fissurePosition = fissurePosition;
    }

    public Integer getDeathToll() {
        return deathToll;
    }

    public void setDeathToll(Integer deathToll) {
        this.deathToll = deathToll;
    }

    /**
     * Returns null until set; calcRiskHarmfulness counts that as zero people.
     */
    public Integer getRiskPeople() {
        return riskPeople;
    }

    /**
     * Read by calcRiskHarmfulness, where 10, 100 and 1000 each start a more severe grade.
     */
    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    public Double getRiskProperty() {
        return riskProperty;
    }

    /**
     * Read by calcRiskHarmfulness, where 500, 1000 and 5000 each start a more severe grade. A null
     * value counts as zero, which is the least severe grade.
     */
    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }


    public String getRiskAnalysis() {
        return riskAnalysis;
    }

    public void setRiskAnalysis(String riskAnalysis) {
        this.riskAnalysis = riskAnalysis;
    }

    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    /**
     * calcRiskEvaluation only returns its grade, so this field keeps whatever the caller stores
     * and is never updated automatically.
     */
    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    public String getRiskGrade() {
        return riskGrade;
    }

    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    /**
     * calcRiskHarmfulness produces a value in the same four-level form, but it does not store it
     * here.
     */
    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    /**
     * Selects the row in calcRiskEvaluation's table. Only the four exact level strings are
     * accepted, because lookup uses equals; any other text, even with a trailing space, yields an
     * empty evaluation.
     */
    public void setRiskHarmfulness(String riskHarmfulness) {
        this.riskHarmfulness = riskHarmfulness;
    }

    public String getRiskActivity() {
        return riskActivity;
    }

    /**
     * Selects the column in calcRiskEvaluation's table; an empty or unlisted value yields an empty
     * evaluation.
     */
    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    public String getExplorationPoint() {
        return explorationPoint;
    }

    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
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

    public String getEffectAreaFeature() {
        return effectAreaFeature;
    }

    public void setEffectAreaFeature(String effectAreaFeature) {
        this.effectAreaFeature = effectAreaFeature;
    }

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }
}
