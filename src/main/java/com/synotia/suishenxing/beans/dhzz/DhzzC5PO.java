/*
 * Holds one survey record of a landslide, collapse or unstable-rock site as a plain mutable bean.
 * It carries measurements, coded classifications, rainfall and groundwater figures, risk counts
 * and identifiers. Every field is a String or a wrapper type, so each starts as null and null
 * stands for a value not recorded. Nothing is computed, derived or checked. Values go in through
 * the setters, or by direct field access from the same package, and come out through the matching
 * getters, with no required call order.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * Adds its fields to those inherited from DhzzCommon; with no constructor declared, the implicit
 * no-argument one leaves every field declared here null until a setter runs.
 */
public class DhzzC5PO extends DhzzCommon {
    /**
     * Fields have no access modifier, so any class in the same package can read and assign them
     * directly and skip the setters; neither route validates anything.
     */
    String mappingPoint;// "编号" 字符串/编号

    //第3页信息
    String structureType;// 六 滑坡、崩塌、危岩 结构类型/结构类型
    /**
     * Fields whose comments carry a 编码 number store that code as a plain String; no lookup or
     * check happens here, so any value, empty or unknown, is kept as given.
     */
    String supplyType;// 危岩、崩塌 物源类型/物源类型 编码6
    /**
     * autoNo is stored exactly as set; nothing in this class assigns, generates or checks it.
     */
    String autoNo;
    String explorationPoint;// 是否设置有调查点/调查点类别 编码5
    /**
     * slopeLength and slopeWidth are separate from predDamageLength and predDamageWidth further
     * down even though their comments describe similar measures; setting one pair never updates
     * the other.
     */
    Double slopeLength;// 崩塌倾向长度/崩塌倾向长度（）米
    Double slopeWidth;// 崩塌倾向宽度/崩塌倾向宽度（）米
    /**
     * footHeight and slopeHeight carry the same description yet are two independent fields;
     * nothing copies between them, so a caller must set whichever one the reader of the record
     * expects.
     */
    Double footHeight;// 剥蚀侵蚀高度/剥蚀侵蚀高度（）米
    /**
     * area is independent of predDamageArea and riskArea; no value here is derived from a length
     * times a width or from any other field.
     */
    Double area;// "（预测）可能崩塌量" 浮点型/预测区面积
    /**
     * Direction and gradient are unchecked Doubles, so negatives, values past a full turn or a
     * right angle, and NaN are all stored unchanged.
     */
    Double slopeDirection;// 崩塌倾向1/挤压剂方向（），90度表示向东
    Double slopeGradient;// 崩塌倾向2/挤压集倾角（），度
    String slopeDesc;// 崩塌倾向3/挤压剂倾角终止点描述
    Double slopeHeight;// 剥蚀/侵蚀高度
    String rockSlopeStructure;// 岩质 边坡结构/岩体结构类型
    String predScaleLevel;// 预测 灾害规模程度/预测灾害规模 编码10
    /**
     * numCrackGroup is an Integer, so null means not recorded, and zero or negative counts are
     * accepted as they are.
     */
    Integer numCrackGroup;// 岩质 位移监测点/结构面组数
    Double predDamageVolume;// 预测 灾害发生后灾害体积/灾害发生区域规模（灾害体积）
    String soilSlopeStructure;// 土质 边坡结构/地层岩性结构类型
    // 滑坡灾害基本信息(c5)
    Double thickness;// 厚度（OID:4）
    /**
     * predDamageArea is kept apart from area above, and trendFuture is free text separate from the
     * trend field further down.
     */
    Double predDamageArea;// 预测可能滑动面积（OID:5）
    String trendFuture;// 变形未来趋势（OID:8）

    //第4页信息
    String stability;// 竣工图绘制时稳定性 编码11
    String slideSpeed;// 预测 可能运动速度/可能运动速度
    /**
     * slideDistance and maxSlideDistance further down are two distinct Doubles; neither bounds or
     * fills the other.
     */
    Double slideDistance;// 竣工图绘制时 可能滑动距离/可能滑动距离（）米
    Double predDamageLength;// 竣工图绘绘制时预测 崩塌倾向长度/崩塌倾向长度
    Double predDamageWidth;// 竣工图绘绘制时预测 崩塌倾向宽度/崩塌倾向宽度
    String unstableFactor;// 主要不稳定因素/主要不稳定因素
    Double predDamageDepth;// 可能破坏深度/可能破坏深度

    //第5页信息
    String sketch;// 平面分布略图
    String slopeShape;// 边坡形态/边坡形态
    /**
     * mapid, like projectId below, is an identifier kept as an opaque String; no link to any other
     * record is enforced here.
     */
    String mapid;

    // 5-2
    // 第一部分
    String name;
    /**
     * number and mappingPoint share the same description but are separate fields; neither is
     * derived from or kept in step with the other.
     */
    String number;// "编号" 字符串/编号
    String lithology;// "岩性" 字符串/岩性
    String tectonicPos;// "大地构造位置" 字符串/大地构造位置
    /**
     * No ordering between floodLevel and lowWaterLevel, or between hourly and daily maximum
     * rainfall, is enforced; each Double is stored as set, null included.
     */
    Double floodLevel;// "最高洪水位" 浮点型/最高洪水位(m)
    Double lowWaterLevel;// "最低枯水位" 浮点型/最低枯水位(m)
    Double dailyMaxRainfall;// "日最大降雨量" 浮点型/日最大降雨量(mm)
    Double hourlyMaxRainfall;// "小时最大降雨量" 浮点型/小时最大降雨量(mm)
    Double avgAnnRainfall;// "平均年降雨量" 浮点型/平均年降雨量
    String earthquakeIntensity;// "地震烈度" 字符串/地震烈度
    String age;// "地质年代" 字符串/地质年代
    /**
     * outcrop is text although its comment gives a unit in metres, so it is never parsed and may
     * hold non-numeric content.
     */
    String outcrop;// "出露厚度" 字符串/出露厚度(m)
    Double cdgDepth;// "覆土层厚" 浮点型/覆盖层厚度(m)
    Double groundWaterDepth;// "地下水位" 浮点型/地下水位(m)
    String groundwaterType1;// "水类型1" 字符串/地下水类型1 编码1
    String groundwaterType2;// "水类型2" 字符串/地下水类型2 编码2
    String landUsed;// "土地用途" 字符串/土地用途 编码3
    // 第二部分
    String soilName;// "岩土体名称" 字符串/岩土体名称
    String consistence;// "稠度" 字符串/稠度
    String density;// "密度" 字符串/密度
    String vegetationCoverage;// "植被覆盖" 字符串/植被覆盖
    String microLandform;// "微地貌" 字符串/微地貌
    String bedrockAge;// "基岩地质年代" 字符串/基岩地质年代 编码4
    String bedrockLithology;// "基岩岩性" 字符串/基岩岩性
    /**
     * bedrockTrend and bedrockDip split one bedrock attitude reading into two Doubles; one may be
     * set while the other stays null.
     */
    Double bedrockTrend;// "基岩产状1" 浮点型/基岩产状1
    Double bedrockDip;// "基岩产状2" 浮点型/基岩产状2
    Double bedrockDepth;// "基岩埋深" 浮点型/基岩埋深（）米
    String trend;// 变形现状 和趋势 字符串/变形现状 无需编码
    Double maxSlideDistance;// 后部最大滑动距离
    Double topHeight;// 中部高度

    /**
     * The fields from here to the end carry no comments and follow the same rule: each is stored
     * exactly as set, and null means unset.
     */
    Double fragmentHeight;
    Double fragmentLength;
    Double fragmentWidth;
    Double lithologyDip;
    Double lithologyTrend;
    String projectId;
    /**
     * The risk block mixes types: house, household and people counts are Integers, area and
     * property are Doubles, and activity, evaluation, grade, harmfulness and object are free
     * Strings; no grade or total is computed from the others.
     */
    String riskActivity;
    Double riskArea;
    String riskEvaluation;
    String riskGrade;
    String riskHarmfulness;
    Integer riskHouse;
    Integer riskHousehold;
    String riskObject;
    Integer riskPeople;
    Double riskProperty;
    String slopeName;
    /**
     * slopeRiverPos1 and slopeRiverPos2 are independent Strings; nothing requires both to be set
     * together.
     */
    String slopeRiverPos1;
    String slopeRiverPos2;
    Double unloadingCrack;

    /**
     * Getters hand back the stored reference directly; Double and Integer getters return null for
     * unset fields, so unboxing the result to a primitive throws NullPointerException.
     */
    public String getAge() {
        return age;
    }

    public Double getArea() {
        return area;
    }
    public String getAutoNo() {
        return autoNo;
    }

    public Double getAvgAnnRainfall() {
        return avgAnnRainfall;
    }

    public String getBedrockAge() {
        return bedrockAge;
    }

    public Double getBedrockDepth() {
        return bedrockDepth;
    }

    public Double getBedrockDip() {
        return bedrockDip;
    }

    public String getBedrockLithology() {
        return bedrockLithology;
    }

    public Double getBedrockTrend() {
        return bedrockTrend;
    }

    public Double getCdgDepth() {
        return cdgDepth;
    }

    public String getConsistence() {
        return consistence;
    }

    public Double getDailyMaxRainfall() {
        return dailyMaxRainfall;
    }

    public String getDensity() {
        return density;
    }

    public String getEarthquakeIntensity() {
        return earthquakeIntensity;
    }

    public String getExplorationPoint() {
        return explorationPoint;
    }

    public Double getFloodLevel() {
        return floodLevel;
    }

    public Double getFootHeight() {
        return footHeight;
    }

    public Double getFragmentHeight() {
        return fragmentHeight;
    }

    public Double getFragmentLength() {
        return fragmentLength;
    }

    public Double getFragmentWidth() {
        return fragmentWidth;
    }

    public Double getGroundWaterDepth() {
        return groundWaterDepth;
    }

    public String getGroundwaterType1() {
        return groundwaterType1;
    }

    public String getGroundwaterType2() {
        return groundwaterType2;
    }

    public Double getHourlyMaxRainfall() {
        return hourlyMaxRainfall;
    }

    public String getLandUsed() {
        return landUsed;
    }

    public String getLithology() {
        return lithology;
    }

    public Double getLithologyDip() {
        return lithologyDip;
    }

    public Double getLithologyTrend() {
        return lithologyTrend;
    }

    public Double getLowWaterLevel() {
        return lowWaterLevel;
    }

    public String getMapid() {
        return mapid;
    }

    public String getMappingPoint() {
        return mappingPoint;
    }

    public Double getMaxSlideDistance() {
        return maxSlideDistance;
    }

    public String getMicroLandform() {
        return microLandform;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null rather than zero when no count was set, like the other Integer getters.
     */
    public Integer getNumCrackGroup() {
        return numCrackGroup;
    }

    public String getNumber() {
        return number;
    }

    public String getOutcrop() {
        return outcrop;
    }

    public Double getPredDamageArea() {
        return predDamageArea;
    }

    public Double getPredDamageDepth() {
        return predDamageDepth;
    }

    public Double getPredDamageLength() {
        return predDamageLength;
    }

    public Double getPredDamageVolume() {
        return predDamageVolume;
    }

    public Double getPredDamageWidth() {
        return predDamageWidth;
    }

    public String getPredScaleLevel() {
        return predScaleLevel;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRiskActivity() {
        return riskActivity;
    }

    public Double getRiskArea() {
        return riskArea;
    }

    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    public String getRiskGrade() {
        return riskGrade;
    }

    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    public Integer getRiskHouse() {
        return riskHouse;
    }

    public Integer getRiskHousehold() {
        return riskHousehold;
    }

    public String getRiskObject() {
        return riskObject;
    }

    public Integer getRiskPeople() {
        return riskPeople;
    }

    public Double getRiskProperty() {
        return riskProperty;
    }

    public String getRockSlopeStructure() {
        return rockSlopeStructure;
    }

    public String getSketch() {
        return sketch;
    }

    public Double getSlideDistance() {
        return slideDistance;
    }

    public String getSlideSpeed() {
        return slideSpeed;
    }

    public String getSlopeDesc() {
        return slopeDesc;
    }

    public Double getSlopeDirection() {
        return slopeDirection;
    }

    public Double getSlopeGradient() {
        return slopeGradient;
    }

    public Double getSlopeHeight() {
        return slopeHeight;
    }

    public Double getSlopeLength() {
        return slopeLength;
    }

    public String getSlopeName() {
        return slopeName;
    }

    public String getSlopeRiverPos1() {
        return slopeRiverPos1;
    }

    public String getSlopeRiverPos2() {
        return slopeRiverPos2;
    }

    public String getSlopeShape() {
        return slopeShape;
    }

    public Double getSlopeWidth() {
        return slopeWidth;
    }

    public String getSoilName() {
        return soilName;
    }

    public String getSoilSlopeStructure() {
        return soilSlopeStructure;
    }

    public String getStability() {
        return stability;
    }

    public String getStructureType() {
        return structureType;
    }

    public String getSupplyType() {
        return supplyType;
    }

    public String getTectonicPos() {
        return tectonicPos;
    }

    public Double getThickness() {
        return thickness;
    }

    public Double getTopHeight() {
        return topHeight;
    }

    public String getTrend() {
        return trend;
    }

    public String getTrendFuture() {
        return trendFuture;
    }

    public Double getUnloadingCrack() {
        return unloadingCrack;
    }

    public String getUnstableFactor() {
        return unstableFactor;
    }

    public String getVegetationCoverage() {
        return vegetationCoverage;
    }

    /**
     * Setters assign without validation or copying; passing null clears the field, and a later
     * call simply overwrites the earlier value.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setArea(Double area) {
        this.area = area;
    }
    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setAvgAnnRainfall(Double avgAnnRainfall) {
        this.avgAnnRainfall = avgAnnRainfall;
    }

    public void setBedrockAge(String bedrockAge) {
        this.bedrockAge = bedrockAge;
    }

    public void setBedrockDepth(Double bedrockDepth) {
        this.bedrockDepth = bedrockDepth;
    }

    public void setBedrockDip(Double bedrockDip) {
        this.bedrockDip = bedrockDip;
    }

    public void setBedrockLithology(String bedrockLithology) {
        this.bedrockLithology = bedrockLithology;
    }

    public void setBedrockTrend(Double bedrockTrend) {
        this.bedrockTrend = bedrockTrend;
    }

    public void setCdgDepth(Double cdgDepth) {
        this.cdgDepth = cdgDepth;
    }

    public void setConsistence(String consistence) {
        this.consistence = consistence;
    }

    public void setDailyMaxRainfall(Double dailyMaxRainfall) {
        this.dailyMaxRainfall = dailyMaxRainfall;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setEarthquakeIntensity(String earthquakeIntensity) {
        this.earthquakeIntensity = earthquakeIntensity;
    }

    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
    }

    public void setFloodLevel(Double floodLevel) {
        this.floodLevel = floodLevel;
    }

    public void setFootHeight(Double footHeight) {
        this.footHeight = footHeight;
    }

    public void setFragmentHeight(Double fragmentHeight) {
        this.fragmentHeight = fragmentHeight;
    }

    public void setFragmentLength(Double fragmentLength) {
        this.fragmentLength = fragmentLength;
    }

    public void setFragmentWidth(Double fragmentWidth) {
        this.fragmentWidth = fragmentWidth;
    }

    public void setGroundWaterDepth(Double groundWaterDepth) {
        this.groundWaterDepth = groundWaterDepth;
    }

    public void setGroundwaterType1(String groundwaterType1) {
        this.groundwaterType1 = groundwaterType1;
    }

    public void setGroundwaterType2(String groundwaterType2) {
        this.groundwaterType2 = groundwaterType2;
    }

    public void setHourlyMaxRainfall(Double hourlyMaxRainfall) {
        this.hourlyMaxRainfall = hourlyMaxRainfall;
    }

    public void setLandUsed(String landUsed) {
        this.landUsed = landUsed;
    }

    public void setLithology(String lithology) {
        this.lithology = lithology;
    }

    public void setLithologyDip(Double lithologyDip) {
        this.lithologyDip = lithologyDip;
    }

    public void setLithologyTrend(Double lithologyTrend) {
        this.lithologyTrend = lithologyTrend;
    }

    public void setLowWaterLevel(Double lowWaterLevel) {
        this.lowWaterLevel = lowWaterLevel;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    /**
     * Changes only mappingPoint; number keeps its own value, just as setNumber leaves mappingPoint
     * alone.
     */
    public void setMappingPoint(String mappingPoint) {
        this.mappingPoint = mappingPoint;
    }

    public void setMaxSlideDistance(Double maxSlideDistance) {
        this.maxSlideDistance = maxSlideDistance;
    }

    public void setMicroLandform(String microLandform) {
        this.microLandform = microLandform;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts any Integer, including null, zero or a negative count.
     */
    public void setNumCrackGroup(Integer numCrackGroup) {
        this.numCrackGroup = numCrackGroup;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOutcrop(String outcrop) {
        this.outcrop = outcrop;
    }

    public void setPredDamageArea(Double predDamageArea) {
        this.predDamageArea = predDamageArea;
    }

    public void setPredDamageDepth(Double predDamageDepth) {
        this.predDamageDepth = predDamageDepth;
    }

    public void setPredDamageLength(Double predDamageLength) {
        this.predDamageLength = predDamageLength;
    }

    public void setPredDamageVolume(Double predDamageVolume) {
        this.predDamageVolume = predDamageVolume;
    }

    public void setPredDamageWidth(Double predDamageWidth) {
        this.predDamageWidth = predDamageWidth;
    }

    public void setPredScaleLevel(String predScaleLevel) {
        this.predScaleLevel = predScaleLevel;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    public void setRiskArea(Double riskArea) {
        this.riskArea = riskArea;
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
     * riskHouse, riskHousehold and riskPeople are set independently; no check ties households to
     * houses or people.
     */
    public void setRiskHouse(Integer riskHouse) {
        this.riskHouse = riskHouse;
    }

    public void setRiskHousehold(Integer riskHousehold) {
        this.riskHousehold = riskHousehold;
    }

    public void setRiskObject(String riskObject) {
        this.riskObject = riskObject;
    }

    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }

    public void setRockSlopeStructure(String rockSlopeStructure) {
        this.rockSlopeStructure = rockSlopeStructure;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public void setSlideDistance(Double slideDistance) {
        this.slideDistance = slideDistance;
    }

    public void setSlideSpeed(String slideSpeed) {
        this.slideSpeed = slideSpeed;
    }

    public void setSlopeDesc(String slopeDesc) {
        this.slopeDesc = slopeDesc;
    }

    /**
     * Stores the angle as given with no normalisation, so 450 stays 450 rather than becoming 90.
     */
    public void setSlopeDirection(Double slopeDirection) {
        this.slopeDirection = slopeDirection;
    }

    public void setSlopeGradient(Double slopeGradient) {
        this.slopeGradient = slopeGradient;
    }

    public void setSlopeHeight(Double slopeHeight) {
        this.slopeHeight = slopeHeight;
    }

    public void setSlopeLength(Double slopeLength) {
        this.slopeLength = slopeLength;
    }

    public void setSlopeName(String slopeName) {
        this.slopeName = slopeName;
    }

    public void setSlopeRiverPos1(String slopeRiverPos1) {
        this.slopeRiverPos1 = slopeRiverPos1;
    }

    public void setSlopeRiverPos2(String slopeRiverPos2) {
        this.slopeRiverPos2 = slopeRiverPos2;
    }

    public void setSlopeShape(String slopeShape) {
        this.slopeShape = slopeShape;
    }

    public void setSlopeWidth(Double slopeWidth) {
        this.slopeWidth = slopeWidth;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public void setSoilSlopeStructure(String soilSlopeStructure) {
        this.soilSlopeStructure = soilSlopeStructure;
    }

    public void setStability(String stability) {
        this.stability = stability;
    }

    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    public void setSupplyType(String supplyType) {
        this.supplyType = supplyType;
    }

    public void setTectonicPos(String tectonicPos) {
        this.tectonicPos = tectonicPos;
    }

    public void setThickness(Double thickness) {
        this.thickness = thickness;
    }

    public void setTopHeight(Double topHeight) {
        this.topHeight = topHeight;
    }

    /**
     * Replaces only the current-state text; trendFuture keeps whatever it held.
     */
    public void setTrend(String trend) {
        this.trend = trend;
    }

    public void setTrendFuture(String trendFuture) {
        this.trendFuture = trendFuture;
    }

    public void setUnloadingCrack(Double unloadingCrack) {
        this.unloadingCrack = unloadingCrack;
    }

    public void setUnstableFactor(String unstableFactor) {
        this.unstableFactor = unstableFactor;
    }

    /**
     * Because the fields are package-private, a new field needs a getter and a setter added
     * alongside these to be reachable from outside the package.
     */
    public void setVegetationCoverage(String vegetationCoverage) {
        this.vegetationCoverage = vegetationCoverage;
    }


}
