package com.synotia.suishenxing.beans.dhzz;

/**
 * Flat record for one C5 form. Every field is a boxed Double, Integer or String, so a field that
 * was never set reads as null, not 0 or an empty string. Code that unboxes a getter into double or
 * int must check for null first, or it throws NullPointerException. The getters and setters only
 * read and write the field. They check no range, unit or code list, so a value outside the
 * documented units or codes is kept exactly as given.
 */
public class DhzzC5PO extends DhzzCommon {
    /**
     * mappingPoint and number carry the same "编号" label but are separate fields. Writing one never
     * changes the other, so both must be set if both are read.
     */
    String mappingPoint;// "编号" 字符串/编号

    //第3页信息
    String structureType;// 六 滑坡、崩塌、危岩 结构类型/结构类型
    /**
     * Coded fields such as this one hold the code as a String. Nothing here checks it against its
     * code list.
     */
    String supplyType;// 危岩、崩塌 物源类型/物源类型 编码6
    String autoNo;
    String explorationPoint;// 是否设置有调查点/调查点类别 编码5
    Double slopeLength;// 崩塌倾向长度/崩塌倾向长度（）米
    Double slopeWidth;// 崩塌倾向宽度/崩塌倾向宽度（）米
    Double footHeight;// 剥蚀侵蚀高度/剥蚀侵蚀高度（）米
    Double area;// "（预测）可能崩塌量" 浮点型/预测区面积
    /**
     * Stored as a plain Double in degrees. Nothing here wraps it into 0 to 360, so 450 stays 450
     * and -90 stays -90.
     */
    Double slopeDirection;// 崩塌倾向1/挤压剂方向（），90度表示向东
    Double slopeGradient;// 崩塌倾向2/挤压集倾角（），度
    String slopeDesc;// 崩塌倾向3/挤压剂倾角终止点描述
    /**
     * Same label as footHeight, but an independent field. Setting one leaves the other unchanged
     * or null.
     */
    Double slopeHeight;// 剥蚀/侵蚀高度
    String rockSlopeStructure;// 岩质 边坡结构/岩体结构类型
    String predScaleLevel;// 预测 灾害规模程度/预测灾害规模 编码10
    /**
     * A count held as Integer, so null (not recorded) stays distinct from 0 groups.
     */
    Integer numCrackGroup;// 岩质 位移监测点/结构面组数
    Double predDamageVolume;// 预测 灾害发生后灾害体积/灾害发生区域规模（灾害体积）
    String soilSlopeStructure;// 土质 边坡结构/地层岩性结构类型
    // 滑坡灾害基本信息(c5)
    Double thickness;// 厚度（OID:4）
    Double predDamageArea;// 预测可能滑动面积（OID:5）
    String trendFuture;// 变形未来趋势（OID:8）

    //第4页信息
    String stability;// 竣工图绘制时稳定性 编码11
    String slideSpeed;// 预测 可能运动速度/可能运动速度
    Double slideDistance;// 竣工图绘制时 可能滑动距离/可能滑动距离（）米
    Double predDamageLength;// 竣工图绘绘制时预测 崩塌倾向长度/崩塌倾向长度
    Double predDamageWidth;// 竣工图绘绘制时预测 崩塌倾向宽度/崩塌倾向宽度
    String unstableFactor;// 主要不稳定因素/主要不稳定因素
    Double predDamageDepth;// 可能破坏深度/可能破坏深度

    //第5页信息
    String sketch;// 平面分布略图
    String slopeShape;// 边坡形态/边坡形态
    String mapid;

    // 5-2
    // 第一部分
    String name;
    String number;// "编号" 字符串/编号
    String lithology;// "岩性" 字符串/岩性
    String tectonicPos;// "大地构造位置" 字符串/大地构造位置
    Double floodLevel;// "最高洪水位" 浮点型/最高洪水位(m)
    Double lowWaterLevel;// "最低枯水位" 浮点型/最低枯水位(m)
    Double dailyMaxRainfall;// "日最大降雨量" 浮点型/日最大降雨量(mm)
    Double hourlyMaxRainfall;// "小时最大降雨量" 浮点型/小时最大降雨量(mm)
    Double avgAnnRainfall;// "平均年降雨量" 浮点型/平均年降雨量
    String earthquakeIntensity;// "地震烈度" 字符串/地震烈度
    String age;// "地质年代" 字符串/地质年代
    /**
     * Kept as a String although the label gives metres, so it is never parsed or checked as a
     * number here.
     */
    String outcrop;// "出露厚度" 字符串/出露厚度(m)
    Double cdgDepth;// "覆土层厚" 浮点型/覆盖层厚度(m)
    Double groundWaterDepth;// "地下水位" 浮点型/地下水位(m)
    /**
     * The two groundwater types are independent codes. Either may be null while the other is set.
     */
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
     * bedrockTrend and bedrockDip are the two parts of one attitude reading, stored as separate
     * numbers. Updating one leaves the other as it was.
     */
    Double bedrockTrend;// "基岩产状1" 浮点型/基岩产状1
    Double bedrockDip;// "基岩产状2" 浮点型/基岩产状2
    Double bedrockDepth;// "基岩埋深" 浮点型/基岩埋深（）米
    String trend;// 变形现状 和趋势 字符串/变形现状 无需编码
    Double maxSlideDistance;// 后部最大滑动距离
    Double topHeight;// 中部高度

    Double fragmentHeight;
    Double fragmentLength;
    Double fragmentWidth;
    Double lithologyDip;
    Double lithologyTrend;
    String projectId;
    String riskActivity;
    Double riskArea;
    String riskEvaluation;
    String riskGrade;
    String riskHarmfulness;
    /**
     * riskHouse, riskHousehold and riskPeople are counts held as Integer. Null means not recorded,
     * which differs from 0.
     */
    Integer riskHouse;
    Integer riskHousehold;
    String riskObject;
    Integer riskPeople;
    Double riskProperty;
    String slopeName;
    String slopeRiverPos1;
    String slopeRiverPos2;
    Double unloadingCrack;

    @Override
    public String getAge() {
        return age;
    }

    @Override
    public Double getArea() {
        return area;
    }
    @Override
    public String getAutoNo() {
        return autoNo;
    }

    @Override
    public Double getAvgAnnRainfall() {
        return avgAnnRainfall;
    }

    @Override
    public String getBedrockAge() {
        return bedrockAge;
    }

    @Override
    public Double getBedrockDepth() {
        return bedrockDepth;
    }

    @Override
    public Double getBedrockDip() {
        return bedrockDip;
    }

    @Override
    public String getBedrockLithology() {
        return bedrockLithology;
    }

    @Override
    public Double getBedrockTrend() {
        return bedrockTrend;
    }

    @Override
    public Double getCdgDepth() {
        return cdgDepth;
    }

    @Override
    public String getConsistence() {
        return consistence;
    }

    @Override
    public Double getDailyMaxRainfall() {
        return dailyMaxRainfall;
    }

    @Override
    public String getDensity() {
        return density;
    }

    @Override
    public String getEarthquakeIntensity() {
        return earthquakeIntensity;
    }

    @Override
    public String getExplorationPoint() {
        return explorationPoint;
    }

    @Override
    public Double getFloodLevel() {
        return floodLevel;
    }

    @Override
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

    @Override
    public Double getGroundWaterDepth() {
        return groundWaterDepth;
    }

    @Override
    public String getGroundwaterType1() {
        return groundwaterType1;
    }

    @Override
    public String getGroundwaterType2() {
        return groundwaterType2;
    }

    @Override
    public Double getHourlyMaxRainfall() {
        return hourlyMaxRainfall;
    }

    @Override
    public String getLandUsed() {
        return landUsed;
    }

    @Override
    public String getLithology() {
        return lithology;
    }

    @Override
    public Double getLithologyDip() {
        return lithologyDip;
    }

    @Override
    public Double getLithologyTrend() {
        return lithologyTrend;
    }

    @Override
    public Double getLowWaterLevel() {
        return lowWaterLevel;
    }

    @Override
    public String getMapid() {
        return mapid;
    }

    @Override
    public String getMappingPoint() {
        return mappingPoint;
    }

    @Override
    public Double getMaxSlideDistance() {
        return maxSlideDistance;
    }

    @Override
    public String getMicroLandform() {
        return microLandform;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getNumCrackGroup() {
        return numCrackGroup;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getOutcrop() {
        return outcrop;
    }

    @Override
    public Double getPredDamageArea() {
        return predDamageArea;
    }

    @Override
    public Double getPredDamageDepth() {
        return predDamageDepth;
    }

    @Override
    public Double getPredDamageLength() {
        return predDamageLength;
    }

    @Override
    public Double getPredDamageVolume() {
        return predDamageVolume;
    }

    @Override
    public Double getPredDamageWidth() {
        return predDamageWidth;
    }

    @Override
    public String getPredScaleLevel() {
        return predScaleLevel;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public String getRiskActivity() {
        return riskActivity;
    }

    @Override
    public Double getRiskArea() {
        return riskArea;
    }

    @Override
    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    @Override
    public String getRiskGrade() {
        return riskGrade;
    }

    @Override
    public String getRiskHarmfulness() {
        return riskHarmfulness;
    }

    @Override
    public Integer getRiskHouse() {
        return riskHouse;
    }

    @Override
    public Integer getRiskHousehold() {
        return riskHousehold;
    }

    @Override
    public String getRiskObject() {
        return riskObject;
    }

    @Override
    public Integer getRiskPeople() {
        return riskPeople;
    }

    @Override
    public Double getRiskProperty() {
        return riskProperty;
    }

    @Override
    public String getRockSlopeStructure() {
        return rockSlopeStructure;
    }

    @Override
    public String getSketch() {
        return sketch;
    }

    @Override
    public Double getSlideDistance() {
        return slideDistance;
    }

    @Override
    public String getSlideSpeed() {
        return slideSpeed;
    }

    @Override
    public String getSlopeDesc() {
        return slopeDesc;
    }

    @Override
    public Double getSlopeDirection() {
        return slopeDirection;
    }

    @Override
    public Double getSlopeGradient() {
        return slopeGradient;
    }

    @Override
    public Double getSlopeHeight() {
        return slopeHeight;
    }

    @Override
    public Double getSlopeLength() {
        return slopeLength;
    }

    @Override
    public String getSlopeName() {
        return slopeName;
    }

    @Override
    public String getSlopeRiverPos1() {
        return slopeRiverPos1;
    }

    @Override
    public String getSlopeRiverPos2() {
        return slopeRiverPos2;
    }

    @Override
    public String getSlopeShape() {
        return slopeShape;
    }

    @Override
    public Double getSlopeWidth() {
        return slopeWidth;
    }

    @Override
    public String getSoilName() {
        return soilName;
    }

    @Override
    public String getSoilSlopeStructure() {
        return soilSlopeStructure;
    }

    @Override
    public String getStability() {
        return stability;
    }

    @Override
    public String getStructureType() {
        return structureType;
    }

    @Override
    public String getSupplyType() {
        return supplyType;
    }

    @Override
    public String getTectonicPos() {
        return tectonicPos;
    }

    @Override
    public Double getThickness() {
        return thickness;
    }

    @Override
    public Double getTopHeight() {
        return topHeight;
    }

    @Override
    public String getTrend() {
        return trend;
    }

    @Override
    public String getTrendFuture() {
        return trendFuture;
    }

    @Override
    public Double getUnloadingCrack() {
        return unloadingCrack;
    }

    @Override
    public String getUnstableFactor() {
        return unstableFactor;
    }

    @Override
    public String getVegetationCoverage() {
        return vegetationCoverage;
    }

    /**
     * Setters store the argument as passed, null included. A later getter returns that same
     * reference.
     */
    @Override
    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public void setArea(Double area) {
        this.area = area;
    }
    @Override
    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    @Override
    public void setAvgAnnRainfall(Double avgAnnRainfall) {
        this.avgAnnRainfall = avgAnnRainfall;
    }

    @Override
    public void setBedrockAge(String bedrockAge) {
        this.bedrockAge = bedrockAge;
    }

    @Override
    public void setBedrockDepth(Double bedrockDepth) {
        this.bedrockDepth = bedrockDepth;
    }

    @Override
    public void setBedrockDip(Double bedrockDip) {
        this.bedrockDip = bedrockDip;
    }

    @Override
    public void setBedrockLithology(String bedrockLithology) {
        this.bedrockLithology = bedrockLithology;
    }

    @Override
    public void setBedrockTrend(Double bedrockTrend) {
        this.bedrockTrend = bedrockTrend;
    }

    @Override
    public void setCdgDepth(Double cdgDepth) {
        this.cdgDepth = cdgDepth;
    }

    @Override
    public void setConsistence(String consistence) {
        this.consistence = consistence;
    }

    @Override
    public void setDailyMaxRainfall(Double dailyMaxRainfall) {
        this.dailyMaxRainfall = dailyMaxRainfall;
    }

    @Override
    public void setDensity(String density) {
        this.density = density;
    }

    @Override
    public void setEarthquakeIntensity(String earthquakeIntensity) {
        this.earthquakeIntensity = earthquakeIntensity;
    }

    @Override
    public void setExplorationPoint(String explorationPoint) {
        this.explorationPoint = explorationPoint;
    }

    @Override
    public void setFloodLevel(Double floodLevel) {
        this.floodLevel = floodLevel;
    }

    @Override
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

    @Override
    public void setGroundWaterDepth(Double groundWaterDepth) {
        this.groundWaterDepth = groundWaterDepth;
    }

    @Override
    public void setGroundwaterType1(String groundwaterType1) {
        this.groundwaterType1 = groundwaterType1;
    }

    @Override
    public void setGroundwaterType2(String groundwaterType2) {
        this.groundwaterType2 = groundwaterType2;
    }

    @Override
    public void setHourlyMaxRainfall(Double hourlyMaxRainfall) {
        this.hourlyMaxRainfall = hourlyMaxRainfall;
    }

    @Override
    public void setLandUsed(String landUsed) {
        this.landUsed = landUsed;
    }

    @Override
    public void setLithology(String lithology) {
        this.lithology = lithology;
    }

    @Override
    public void setLithologyDip(Double lithologyDip) {
        this.lithologyDip = lithologyDip;
    }

    @Override
    public void setLithologyTrend(Double lithologyTrend) {
        this.lithologyTrend = lithologyTrend;
    }

    @Override
    public void setLowWaterLevel(Double lowWaterLevel) {
        this.lowWaterLevel = lowWaterLevel;
    }

    @Override
    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    @Override
    public void setMappingPoint(String mappingPoint) {
        this.mappingPoint = mappingPoint;
    }

    @Override
    public void setMaxSlideDistance(Double maxSlideDistance) {
        this.maxSlideDistance = maxSlideDistance;
    }

    @Override
    public void setMicroLandform(String microLandform) {
        this.microLandform = microLandform;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNumCrackGroup(Integer numCrackGroup) {
        this.numCrackGroup = numCrackGroup;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void setOutcrop(String outcrop) {
        this.outcrop = outcrop;
    }

    @Override
    public void setPredDamageArea(Double predDamageArea) {
        this.predDamageArea = predDamageArea;
    }

    @Override
    public void setPredDamageDepth(Double predDamageDepth) {
        this.predDamageDepth = predDamageDepth;
    }

    @Override
    public void setPredDamageLength(Double predDamageLength) {
        this.predDamageLength = predDamageLength;
    }

    @Override
    public void setPredDamageVolume(Double predDamageVolume) {
        this.predDamageVolume = predDamageVolume;
    }

    @Override
    public void setPredDamageWidth(Double predDamageWidth) {
        this.predDamageWidth = predDamageWidth;
    }

    @Override
    public void setPredScaleLevel(String predScaleLevel) {
        this.predScaleLevel = predScaleLevel;
    }

    @Override
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public void setRiskActivity(String riskActivity) {
        this.riskActivity = riskActivity;
    }

    @Override
    public void setRiskArea(Double riskArea) {
        this.riskArea = riskArea;
    }

    @Override
    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    @Override
    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    @Override
    public void setRiskHarmfulness(String riskHarmfulness) {
        this.riskHarmfulness = riskHarmfulness;
    }

    @Override
    public void setRiskHouse(Integer riskHouse) {
        this.riskHouse = riskHouse;
    }

    @Override
    public void setRiskHousehold(Integer riskHousehold) {
        this.riskHousehold = riskHousehold;
    }

    @Override
    public void setRiskObject(String riskObject) {
        this.riskObject = riskObject;
    }

    @Override
    public void setRiskPeople(Integer riskPeople) {
        this.riskPeople = riskPeople;
    }

    @Override
    public void setRiskProperty(Double riskProperty) {
        this.riskProperty = riskProperty;
    }

    @Override
    public void setRockSlopeStructure(String rockSlopeStructure) {
        this.rockSlopeStructure = rockSlopeStructure;
    }

    @Override
    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    @Override
    public void setSlideDistance(Double slideDistance) {
        this.slideDistance = slideDistance;
    }

    @Override
    public void setSlideSpeed(String slideSpeed) {
        this.slideSpeed = slideSpeed;
    }

    @Override
    public void setSlopeDesc(String slopeDesc) {
        this.slopeDesc = slopeDesc;
    }

    @Override
    public void setSlopeDirection(Double slopeDirection) {
        this.slopeDirection = slopeDirection;
    }

    @Override
    public void setSlopeGradient(Double slopeGradient) {
        this.slopeGradient = slopeGradient;
    }

    @Override
    public void setSlopeHeight(Double slopeHeight) {
        this.slopeHeight = slopeHeight;
    }

    @Override
    public void setSlopeLength(Double slopeLength) {
        this.slopeLength = slopeLength;
    }

    @Override
    public void setSlopeName(String slopeName) {
        this.slopeName = slopeName;
    }

    @Override
    public void setSlopeRiverPos1(String slopeRiverPos1) {
        this.slopeRiverPos1 = slopeRiverPos1;
    }

    @Override
    public void setSlopeRiverPos2(String slopeRiverPos2) {
        this.slopeRiverPos2 = slopeRiverPos2;
    }

    @Override
    public void setSlopeShape(String slopeShape) {
        this.slopeShape = slopeShape;
    }

    @Override
    public void setSlopeWidth(Double slopeWidth) {
        this.slopeWidth = slopeWidth;
    }

    @Override
    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    @Override
    public void setSoilSlopeStructure(String soilSlopeStructure) {
        this.soilSlopeStructure = soilSlopeStructure;
    }

    @Override
    public void setStability(String stability) {
        this.stability = stability;
    }

    @Override
    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    @Override
    public void setSupplyType(String supplyType) {
        this.supplyType = supplyType;
    }

    @Override
    public void setTectonicPos(String tectonicPos) {
        this.tectonicPos = tectonicPos;
    }

    @Override
    public void setThickness(Double thickness) {
        this.thickness = thickness;
    }

    @Override
    public void setTopHeight(Double topHeight) {
        this.topHeight = topHeight;
    }

    @Override
    public void setTrend(String trend) {
        this.trend = trend;
    }

    @Override
    public void setTrendFuture(String trendFuture) {
        this.trendFuture = trendFuture;
    }

    @Override
    public void setUnloadingCrack(Double unloadingCrack) {
        this.unloadingCrack = unloadingCrack;
    }

    @Override
    public void setUnstableFactor(String unstableFactor) {
        this.unstableFactor = unstableFactor;
    }

    @Override
    public void setVegetationCoverage(String vegetationCoverage) {
        this.vegetationCoverage = vegetationCoverage;
    }


}
