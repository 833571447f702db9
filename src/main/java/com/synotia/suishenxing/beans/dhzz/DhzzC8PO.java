/*
 * Holds the flat field set of one C8 point record as boxed values, so every number may be null,
 * together with getters and setters that store and return values without checks or side effects.
 * The fields have package access, so DhzzC8DTO reads autoNo, mudRockVolume, riskActivity,
 * riskHarmfulness, riskPeople and riskProperty directly when validating and calculating levels.
 * Derived fields such as level, riskHarmfulness and riskEvaluation change only through their
 * setters, never because an input field changed.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * The DTO's mock walks this class and its superclasses for fields, so a field added here joins the
 * mock's list with a null default unless its name ends in Date, Time or time.
 */
public class DhzzC8PO extends DhzzCommon {


    //region C8点表

    String projectId; // 项目ID
    /**
     * Unboxing a null Double or Integer from these fields into arithmetic throws
     * NullPointerException, which is why the DTO's calculations test or replace nulls before
     * comparing.
     */
    Double lengthRatio; // 纵横比
    String blockLevel; // 块石级配
    String fanTrend; // 堆积扇走向
    String fanLand; // 灾害范围内用地类型
    String crossSection; // 堆积扇纵剖面形态
    String name; // 堆积扇名称
    String number; // 序号
    String explorationPoint; // 勘查点编号
    String mappingPoint; // 测绘点编号
    String dzPointType; // 点表类型 【C8】
    /**
     * valid() reports a missing field number when this is null or empty; TextUtils.isEmpty does
     * not trim, so a string of spaces passes.
     */
    String autoNo; // 野外编号
    String riskGrade; // 威胁对象风险等级
    String poorGeoPhen; // 不良地质现象
    String lithologyFactor; // 岩性影响控灾作用
    /**
     * Not written by calcLevel, which only returns a scale name computed from mudRockVolume; the
     * value here is whatever was last passed to setLevel.
     */
    String level; // 灾害规模
    String waterSource; // 物源
    String materialSupplyType; // 物源补给类型
    String preventionSuggest; // 防治建议
    String disasterGrade; // 灾害等级
    String sketch; // 堆积扇素描
    /**
     * calcRiskEvaluation looks this up by exact string among 极高, 高, 中 and 低, so any other text,
     * including one with surrounding spaces, makes it return an empty string.
     */
    String riskActivity; // 风险活动程度等级
    /**
     * Read as the row of calcRiskEvaluation's table; calcRiskHarmfulness returns a value for it
     * from riskPeople and riskProperty but leaves this field unchanged.
     */
    String riskHarmfulness;// 风险危害程度等级
    /**
     * Holds a threat level only once one is stored through setRiskEvaluation; it is not recomputed
     * when riskActivity or riskHarmfulness change.
     */
    String riskEvaluation; // 威胁程度
    String damageAnalysis; // 威胁对象风险危害性分析
    String riskAnalysis; // 堆积扇风险活动程度分析
    String preventionType; // 防治类型
    String preventionPoint; // 防治措施分区布置
    String remoteSensePoint; // 遥感验证典型解译点
    String susceptibility; // 易感性
    String preventionMeasure; // 拟选防治措施
//endregion

    String mapid; // 主键MAPID
    /**
     * Integer, unlike the Double measurements around it, so fractional values cannot be stored
     * here.
     */
    Integer slopeGradient; // 纵坡降
    Integer diffusionAngle; // 扩散角
    String materials; // 物质来源及其组成成分
    String feature; // 堆积扇发育特征
    String effect; // 对下游影响与危害情况

    Double fanSlope; // 堆积扇坡降
    Double fanLength; // 堆积扇长度
    Double fanWidth; // 堆积扇宽度
    Double fanWholeness; // 堆积扇完整度


    String activityHistory; // 活动历史
    String developStage; // 发育阶段

    Double basinArea; // 流域面积
    /**
     * Stored apart from grade1 through grade15; nothing in this class sums or checks them against
     * it.
     */
    Integer totalGrade; // 总评分等级
    Integer grade1; // 山坡平均岩性控灾作用
    Integer grade2; // 山坡汇水面积等级
    Integer grade3; // 松散物厚度等级
    Integer grade4; // 山坡高度或切割深度等级
    Integer grade5; // 山坡坡度等级
    Integer grade6; // 山坡植被覆盖率等级
    Integer grade7; // 10年内有无处理等级
    Integer grade8; // 历史最高堆积扇范围等级
    Integer grade9; // 堆积扇形态等级
    Integer grade10; // 堆积扇顶高程与坡降等级
    Integer grade11; // 堆积扇坡度等级
    Integer grade12; // 堆积扇下游有无威胁对象等级
    Integer grade13; // 上游物源稳定性等级
    Integer grade14; // 与上游支沟关系等级
    Integer grade15; // 上游已形成泥石流等级
    Double erosionDeposition; // 沉蚀环境
    Double looseMaterial;//松散物储量（万立方米）
    Double vegetationCoverage;//流域植被覆盖率
    Double grassland;//草地（公顷）
    Double forestland;//林地（公顷）
    Double bushwood;//灌木林地（公顷）
    Double treeShrub;//乔灌林地（公顷）
    Double heightDifference; // 堆积扇顶高程与沟床高差（m）
    Double wasteland; // 荒地（公顷）
    Double otherLand; // 其他用地（公顷）
    Double builtUpLand; // 建设用地（公顷）
    Double steepSlopeLand; // 陡坡耕地（公顷）
    Double gentleSlopeLand; // 缓坡耕地（公顷）

    Double gullyWidth; // 沟谷宽度（m）
    Double gullySlope; // 沟谷纵坡降（‰）
    Double gullyLength; // 沟谷长度（m）
    Double gullyEntrance; // 沟口高程（m）
    Double gullyRiverDistance; // 沟口至河道距离（km）
    Double mudLevel; // 稠度等级


    /**
     * Neither this nor directLoss is read by calcRiskHarmfulness, which uses riskPeople and
     * riskProperty only.
     */
    Integer deathToll;
    Double directLoss;

    // 威胁人数
    Integer riskPeople;
    // 威胁财产
    Double riskProperty;
    // 其他说明
    String otherDesc;

    //    松散物平均厚度（m）
    Double looseAvgThickness;

    /**
     * Sole input to calcLevel, where null falls into the smallest scale rather than causing an
     * error.
     */
    Double mudRockVolume;

    public String getActivityHistory() {
        return activityHistory;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public Double getBasinArea() {
        return basinArea;
    }

    public String getBlockLevel() {
        return blockLevel;
    }

    public Double getBuiltUpLand() {
        return builtUpLand;
    }

    public Double getBushwood() {
        return bushwood;
    }

    public String getCrossSection() {
        return crossSection;
    }

    public String getDamageAnalysis() {
        return damageAnalysis;
    }

    public Integer getDeathToll() {
        return deathToll;
    }

    public String getDevelopStage() {
        return developStage;
    }

    public Integer getDiffusionAngle() {
        return diffusionAngle;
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

    public String getEffect() {
        return effect;
    }

    public Double getErosionDeposition() {
        return erosionDeposition;
    }

    public String getExplorationPoint() {
        return explorationPoint;
    }

    public String getFanLand() {
        return fanLand;
    }

    public Double getFanLength() {
        return fanLength;
    }

    public Double getFanSlope() {
        return fanSlope;
    }

    public String getFanTrend() {
        return fanTrend;
    }

    public Double getFanWholeness() {
        return fanWholeness;
    }

    public Double getFanWidth() {
        return fanWidth;
    }

    public String getFeature() {
        return feature;
    }

    public Double getForestland() {
        return forestland;
    }

    public Double getGentleSlopeLand() {
        return gentleSlopeLand;
    }

    public Integer getGrade1() {
        return grade1;
    }

    public Integer getGrade10() {
        return grade10;
    }

    public Integer getGrade11() {
        return grade11;
    }

    public Integer getGrade12() {
        return grade12;
    }

    public Integer getGrade13() {
        return grade13;
    }

    public Integer getGrade14() {
        return grade14;
    }

    public Integer getGrade15() {
        return grade15;
    }

    public Integer getGrade2() {
        return grade2;
    }

    public Integer getGrade3() {
        return grade3;
    }

    public Integer getGrade4() {
        return grade4;
    }

    public Integer getGrade5() {
        return grade5;
    }

    public Integer getGrade6() {
        return grade6;
    }

    public Integer getGrade7() {
        return grade7;
    }

    public Integer getGrade8() {
        return grade8;
    }

    public Integer getGrade9() {
        return grade9;
    }

    public Double getGrassland() {
        return grassland;
    }

    public Double getGullyEntrance() {
        return gullyEntrance;
    }

    public Double getGullyLength() {
        return gullyLength;
    }

    public Double getGullyRiverDistance() {
        return gullyRiverDistance;
    }

    public Double getGullySlope() {
        return gullySlope;
    }

    public Double getGullyWidth() {
        return gullyWidth;
    }

    public Double getHeightDifference() {
        return heightDifference;
    }

    public Double getLengthRatio() {
        return lengthRatio;
    }

    public String getLevel() {
        return level;
    }

    public String getLithologyFactor() {
        return lithologyFactor;
    }

    public Double getLooseAvgThickness() {
        return looseAvgThickness;
    }

    public Double getLooseMaterial() {
        return looseMaterial;
    }

    /**
     * paste ignores mapid, so pasting another record into this one leaves this key as it was.
     */
    public String getMapid() {
        return mapid;
    }

    public String getMappingPoint() {
        return mappingPoint;
    }

    public String getMaterialSupplyType() {
        return materialSupplyType;
    }

    public String getMaterials() {
        return materials;
    }

    public Double getMudLevel() {
        return mudLevel;
    }

    /**
     * May return null; unboxing the result without a check throws NullPointerException.
     */
    public Double getMudRockVolume() {
        return mudRockVolume;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOtherDesc() {
        return otherDesc;
    }

    public Double getOtherLand() {
        return otherLand;
    }

    public String getPoorGeoPhen() {
        return poorGeoPhen;
    }

    public String getPreventionMeasure() {
        return preventionMeasure;
    }

    public String getPreventionPoint() {
        return preventionPoint;
    }

    public String getPreventionSuggest() {
        return preventionSuggest;
    }

    public String getPreventionType() {
        return preventionType;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRemoteSensePoint() {
        return remoteSensePoint;
    }

    public String getRiskActivity() {
        return riskActivity;
    }

    public String getRiskAnalysis() {
        return riskAnalysis;
    }

    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    public String getRiskGrade() {
        return riskGrade;
    }

    /**
     * Returns the stored value, which can differ from what calcRiskHarmfulness now gives if
     * riskPeople or riskProperty changed after it was set.
     */
    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    /**
     * May be null; calcRiskHarmfulness treats null as 0 people, the 低 level.
     */
    public Integer getRiskPeople() {
        return riskPeople;
    }

    /**
     * May be null; calcRiskHarmfulness treats null as 0 and splits levels at 500, 1000 and 5000.
     */
    public Double getRiskProperty() {
        return riskProperty;
    }

    public String getSketch() {
        return sketch;
    }

    public Integer getSlopeGradient() {
        return slopeGradient;
    }

    public Double getSteepSlopeLand() {
        return steepSlopeLand;
    }

    public String getSusceptibility() {
        return susceptibility;
    }

    public Integer getTotalGrade() {
        return totalGrade;
    }

    public Double getTreeShrub() {
        return treeShrub;
    }

    public Double getVegetationCoverage() {
        return vegetationCoverage;
    }

    public Double getWasteland() {
        return wasteland;
    }

    public String getWaterSource() {
        return waterSource;
    }

    public void setActivityHistory(String activityHistory) {
        this.activityHistory = activityHistory;
    }

    /**
     * No trimming or checks here; valid() is where an empty field number is reported.
     */
    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setBasinArea(Double basinArea) {
        this.basinArea = basinArea;
    }

    public void setBlockLevel(String blockLevel) {
        this.blockLevel = blockLevel;
    }

    public void setBuiltUpLand(Double builtUpLand) {
        this.builtUpLand = builtUpLand;
    }

    public void setBushwood(Double bushwood) {
        this.bushwood = bushwood;
    }

    public void setCrossSection(String crossSection) {
        this.crossSection = crossSection;
    }

    public void setDamageAnalysis(String damageAnalysis) {
        this.damageAnalysis = damageAnalysis;
    }

    public void setDeathToll(Integer deathToll) {
        this.deathToll = deathToll;
    }

    public void setDevelopStage(String developStage) {
        this.developStage = developStage;
    }

    public void setDiffusionAngle(Integer diffusionAngle) {
        this.diffusionAngle = diffusionAngle;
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

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setErosionDeposition(Double erosionDeposition) {
        this.erosionDeposition = erosionDeposition;
    }

    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
    }

    public void setFanLand(String fanLand) {
        this.fanLand = fanLand;
    }

    public void setFanLength(Double fanLength) {
        this.fanLength = fanLength;
    }

    public void setFanSlope(Double fanSlope) {
        this.fanSlope = fanSlope;
    }

    public void setFanTrend(String fanTrend) {
        this.fanTrend = fanTrend;
    }

    public void setFanWholeness(Double fanWholeness) {
        this.fanWholeness = fanWholeness;
    }

    public void setFanWidth(Double fanWidth) {
        this.fanWidth = fanWidth;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setForestland(Double forestland) {
        this.forestland = forestland;
    }

    public void setGentleSlopeLand(Double gentleSlopeLand) {
        this.gentleSlopeLand = gentleSlopeLand;
    }

    public void setGrade1(Integer grade1) {
        this.grade1 = grade1;
    }

    public void setGrade10(Integer grade10) {
        this.grade10 = grade10;
    }

    public void setGrade11(Integer grade11) {
        this.grade11 = grade11;
    }

    public void setGrade12(Integer grade12) {
        this.grade12 = grade12;
    }

    public void setGrade13(Integer grade13) {
        this.grade13 = grade13;
    }

    public void setGrade14(Integer grade14) {
        this.grade14 = grade14;
    }

    public void setGrade15(Integer grade15) {
        this.grade15 = grade15;
    }

    public void setGrade2(Integer grade2) {
        this.grade2 = grade2;
    }

    public void setGrade3(Integer grade3) {
        this.grade3 = grade3;
    }

    public void setGrade4(Integer grade4) {
        this.grade4 = grade4;
    }

    public void setGrade5(Integer grade5) {
        this.grade5 = grade5;
    }

    public void setGrade6(Integer grade6) {
        this.grade6 = grade6;
    }

    public void setGrade7(Integer grade7) {
        this.grade7 = grade7;
    }

    public void setGrade8(Integer grade8) {
        this.grade8 = grade8;
    }

    public void setGrade9(Integer grade9) {
        this.grade9 = grade9;
    }

    public void setGrassland(Double grassland) {
        this.grassland = grassland;
    }

    public void setGullyEntrance(Double gullyEntrance) {
        this.gullyEntrance = gullyEntrance;
    }

    public void setGullyLength(Double gullyLength) {
        this.gullyLength = gullyLength;
    }

    public void setGullyRiverDistance(Double gullyRiverDistance) {
        this.gullyRiverDistance = gullyRiverDistance;
    }

    public void setGullySlope(Double gullySlope) {
        this.gullySlope = gullySlope;
    }

    public void setGullyWidth(Double gullyWidth) {
        this.gullyWidth = gullyWidth;
    }

    public void setHeightDifference(Double heightDifference) {
        this.heightDifference = heightDifference;
    }

    public void setLengthRatio(Double lengthRatio) {
        this.lengthRatio = lengthRatio;
    }

    /**
     * Accepts any text, while calcLevel produces only 小型, 中型, 大型 or 特大型.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public void setLithologyFactor(String lithologyFactor) {
        this.lithologyFactor = lithologyFactor;
    }

    public void setLooseAvgThickness(Double looseAvgThickness) {
        this.looseAvgThickness = looseAvgThickness;
    }

    public void setLooseMaterial(Double looseMaterial) {
        this.looseMaterial = looseMaterial;
    }

    /**
     * paste never writes this field on the target record, so the key set here survives pasting.
     */
    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMappingPoint(String mappingPoint) {
        this.mappingPoint = mappingPoint;
    }

    public void setMaterialSupplyType(String materialSupplyType) {
        this.materialSupplyType = materialSupplyType;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public void setMudLevel(Double mudLevel) {
        this.mudLevel = mudLevel;
    }

    /**
     * Does not refresh level; the old scale remains until a new calcLevel result is stored with
     * setLevel.
     */
    public void setMudRockVolume(Double mudRockVolume) {
        this.mudRockVolume = mudRockVolume;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOtherDesc(String otherDesc) {
        this.otherDesc = otherDesc;
    }

    public void setOtherLand(Double otherLand) {
        this.otherLand = otherLand;
    }

    public void setPoorGeoPhen(String poorGeoPhen) {
        this.poorGeoPhen = poorGeoPhen;
    }

    public void setPreventionMeasure(String preventionMeasure) {
        this.preventionMeasure = preventionMeasure;
    }

    public void setPreventionPoint(String preventionPoint) {
        this.preventionPoint = preventionPoint;
    }

    public void setPreventionSuggest(String preventionSuggest) {
        this.preventionSuggest = preventionSuggest;
    }

    public void setPreventionType(String preventionType) {
        this.preventionType = preventionType;
    }

    /**
     * paste skips projectId, so the project set here survives a paste from a record of another
     * project.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRemoteSensePoint(String remoteSensePoint) {
        this.remoteSensePoint = remoteSensePoint;
    }

    /**
     * For calcRiskEvaluation to use it, the value must be exactly 极高, 高, 中 or 低; anything else
     * makes that method return an empty string.
     */
    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    public void setRiskAnalysis(String riskAnalysis) {
        this.riskAnalysis = riskAnalysis;
    }

    /**
     * calcRiskEvaluation returns an empty string when an input is missing or unknown, so storing
     * its result can leave this empty rather than null.
     */
    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    /**
     * calcRiskEvaluation reads this field rather than calling calcRiskHarmfulness, so a computed
     * harmfulness affects the evaluation only after it is stored here.
     */
    public void setRiskHarmfulness(String riskHarmfulness) {
        this.riskHarmfulness = riskHarmfulness;
    }

    /**
     * Does not update riskHarmfulness. Example: raising the count from 50 to 150 moves the people
     * level in calcRiskHarmfulness from 2 to 1, but the stored field keeps its old value until set
     * again.
     */
    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    /**
     * Does not update riskHarmfulness. Example: raising property from 800 to 1200 moves its level
     * from 2 to 1, which changes the result only when it becomes the more severe of the two
     * levels.
     */
    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public void setSlopeGradient(Integer slopeGradient) {
        this.slopeGradient = slopeGradient;
    }

    public void setSteepSlopeLand(Double steepSlopeLand) {
        this.steepSlopeLand = steepSlopeLand;
    }

    public void setSusceptibility(String susceptibility) {
        this.susceptibility = susceptibility;
    }

    /**
     * Stored as given; it is not checked against the individual grade fields.
     */
    public void setTotalGrade(Integer totalGrade) {
        this.totalGrade = totalGrade;
    }

    public void setTreeShrub(Double treeShrub) {
        this.treeShrub = treeShrub;
    }

    /**
     * No range check; any Double, including a negative value or null, is stored.
     */
    public void setVegetationCoverage(Double vegetationCoverage) {
        this.vegetationCoverage = vegetationCoverage;
    }

    public void setWasteland(Double wasteland) {
        this.wasteland = wasteland;
    }

    /**
     * A paste from a record whose water source is null leaves this value unchanged, since paste
     * skips null source values.
     */
    public void setWaterSource(String waterSource) {
        this.waterSource = waterSource;
    }
}
