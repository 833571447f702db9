/*
 * Holds one village-level natural-hazard-point record as a plain mutable bean. It carries
 * identifying strings, counts of people, houses by structure type, facilities and plants, lengths
 * of roads, railways and utility lines, and value totals, each field with a matching getter and
 * setter. Values go in only through setters or direct same-package field access and come back out
 * unchanged, because nothing here parses, validates or derives a value. Any further state or
 * behaviour is inherited from DhzzCommon.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * 自然灾害点 (地灾村级)
 */
public class DhzzC13PO extends DhzzCommon{
	/**
	 * The fields have no access modifier, so they are package-private: other classes in this
	 * package can read or overwrite them directly and skip the setters.
	 */
	String autoNo;//记录编号
	String projectId;//项目编号
	String mapid;//图幅编号
	/**
	 * The survey date is kept as free text with no format check or parsing, so any date format or
	 * ordering is the caller's concern.
	 */
	String surveyDate;//调查日期
	/**
	 * autoNo, projectId, mapid and number are plain strings; no uniqueness or format rule is
	 * enforced here.
	 */
	String number;//灾害点编号
	String name;//灾害点名称
	/**
	 * Counts use boxed Integer so a field never set stays null rather than 0, which tells a
	 * missing answer apart from a real zero; a caller that unboxes one into an int must check for
	 * null first or it gets a NullPointerException.
	 */
	Integer residentPopulation;//常住人口
	Integer numHousehold;//户数
	/**
	 * numOverSixty and numUnderSixty, and numUnderFifteen further down, are stored apart from
	 * numPeople and are never checked against it, so 40 over sixty and 70 under sixty can sit
	 * beside a numPeople of 100.
	 */
	Integer numPeople;//居民点人数
	Integer numOverSixty;//60岁以上人口
	Integer numUnderSixty;//60岁以下人口
	/**
	 * numTotalHouse is its own stored value, not computed from numHouse and numOtherHouse: setting
	 * numHouse to 3 and numOtherHouse to 2 leaves numTotalHouse as it was, null if it was never
	 * set.
	 */
	Integer numTotalHouse;//房屋数量
	Integer numHouse;//楼房数
	Integer numOtherHouse;//其他房屋数
	Integer buildingMaxFloor;//建筑物最大层数
	/**
	 * Lengths, areas, flows and values use boxed Double, so null likewise means not given; no
	 * units are recorded in this class.
	 */
	Double totalBuildingArea;//建筑总面积
	/**
	 * These six structure-type counts are independent of numTotalHouse and of each other, and no
	 * total over them is kept or checked.
	 */
	Integer numSteelConcrete;//钢筋混凝土数
	Integer numBrickConcrete;//砖混凝土数
	Integer numSteel;//钢结构数量
	Integer numBrickWood;//砖木结构数量
	Integer numAdobe;//土木结构数量
	Integer numSimple;//简易结构数量
	Integer numCommunicatInfra;//通讯基础设施个数
	Double commLineLength;//通讯线路长度
	Integer numReservoir;//蓄水池数
	Double waterLineLength;//输水管线长度
	Double avgFlow;//平均流量
	Integer numHospital;//医院个数
	Integer numPowerStation;//变电站个数
	Double powerLineLength;//输电线路长度
	/**
	 * roadMile is stored beside the per-class road lengths below and is not their sum, since each
	 * setter writes only its own field.
	 */
	Double roadMile;//道路长度
	Double nationalRoadMile;//国道路长度
	Double provinceRoadMile;//省道路长度
	Double cityRoadMile;//城市道路长度
	Double genRoadMile;//普通道路长度
	Double otherRoadMile;//其他道路长度
	Double hsRoadMile;//高速公路长度
	Double hsRailwayMile;//高速铁路长度
	Double lightRailwayMile;//轻轨铁路长度
	Double metroRailwayMile;//地铁铁路长度
	Double cityRailwayMile;//城市铁路长度
	Double genRailwayMile;//普通铁路长度
	Double otherRailwayMile;//其他铁路长度
	Double oilGasLineLength;//油气管线长度
	/**
	 * railwayTotalMile, and transportTotalLength further down, are stored as given rather than
	 * summed from the railway and road fields, so keeping them consistent is up to whoever fills
	 * the record.
	 */
	Double railwayTotalMile;//铁路总里程
	Integer numSchool;//学校个数
	Integer numFactory;//工厂个数
	Integer numMine;//矿山个数
	/**
	 * The three value totals are plain stored numbers with no currency or unit attached and no
	 * link to the counts or lengths they may sum up.
	 */
	Double buildingTotalValue;//建筑总价值
	Double infraTotalValue;//基础设施总价值
	Double transportTotalValue;//交通设施总价值
	Double transportTotalLength;//交通设施总长
	Integer numUnderFifteen;//15岁以下人口
	Integer numOtherInfra;//其它基础设施
	Integer numOtherBuilding;//其他建筑物
	String remarks;//备注
	
	/**
	 * Getters hand back the stored reference as it is, which is null for any field never set.
	 */
	public String getAutoNo() {
		return autoNo;
	}
	public Double getAvgFlow() {
		return avgFlow;
	}
	public Integer getBuildingMaxFloor() {
		return buildingMaxFloor;
	}
	public Double getBuildingTotalValue() {
		return buildingTotalValue;
	}
	public Double getCityRailwayMile() {
		return cityRailwayMile;
	}
	public Double getCityRoadMile() {
		return cityRoadMile;
	}
	public Double getCommLineLength() {
		return commLineLength;
	}
	public Double getGenRailwayMile() {
		return genRailwayMile;
	}
	public Double getGenRoadMile() {
		return genRoadMile;
	}
	public Double getHsRailwayMile() {
		return hsRailwayMile;
	}
	public Double getHsRoadMile() {
		return hsRoadMile;
	}
	public Double getInfraTotalValue() {
		return infraTotalValue;
	}
	public Double getLightRailwayMile() {
		return lightRailwayMile;
	}
	public String getMapid() {
		return mapid;
	}
	public Double getMetroRailwayMile() {
		return metroRailwayMile;
	}
	public String getName() {
		return name;
	}
	public Double getNationalRoadMile() {
		return nationalRoadMile;
	}
	public Integer getNumAdobe() {
		return numAdobe;
	}
	public Integer getNumBrickConcrete() {
		return numBrickConcrete;
	}
	public Integer getNumBrickWood() {
		return numBrickWood;
	}
	public Integer getNumCommunicatInfra() {
		return numCommunicatInfra;
	}
	public Integer getNumFactory() {
		return numFactory;
	}
	public Integer getNumHospital() {
		return numHospital;
	}
	public Integer getNumHouse() {
		return numHouse;
	}
	public Integer getNumHousehold() {
		return numHousehold;
	}
	public Integer getNumMine() {
		return numMine;
	}
	public Integer getNumOtherBuilding() {
		return numOtherBuilding;
	}
	public Integer getNumOtherHouse() {
		return numOtherHouse;
	}
	public Integer getNumOtherInfra() {
		return numOtherInfra;
	}
	public Integer getNumOverSixty() {
		return numOverSixty;
	}
	public Integer getNumPeople() {
		return numPeople;
	}
	public Integer getNumPowerStation() {
		return numPowerStation;
	}
	public Integer getNumReservoir() {
		return numReservoir;
	}
	public Integer getNumSchool() {
		return numSchool;
	}
	public Integer getNumSimple() {
		return numSimple;
	}
	public Integer getNumSteel() {
		return numSteel;
	}
	public Integer getNumSteelConcrete() {
		return numSteelConcrete;
	}
	public Integer getNumTotalHouse() {
		return numTotalHouse;
	}
	public Integer getNumUnderFifteen() {
		return numUnderFifteen;
	}
	public Integer getNumUnderSixty() {
		return numUnderSixty;
	}
	public String getNumber() {
		return number;
	}
	public Double getOilGasLineLength() {
		return oilGasLineLength;
	}
	public Double getOtherRailwayMile() {
		return otherRailwayMile;
	}
	public Double getOtherRoadMile() {
		return otherRoadMile;
	}
	public Double getPowerLineLength() {
		return powerLineLength;
	}
	public String getProjectId() {
		return projectId;
	}
	public Double getProvinceRoadMile() {
		return provinceRoadMile;
	}
	public Double getRailwayTotalMile() {
		return railwayTotalMile;
	}
	public String getRemarks() {
		return remarks;
	}
	public Integer getResidentPopulation() {
		return residentPopulation;
	}
	public Double getRoadMile() {
		return roadMile;
	}
	public String getSurveyDate() {
		return surveyDate;
	}
	public Double getTotalBuildingArea() {
		return totalBuildingArea;
	}
	public Double getTransportTotalLength() {
		return transportTotalLength;
	}
	public Double getTransportTotalValue() {
		return transportTotalValue;
	}
	public Double getWaterLineLength() {
		return waterLineLength;
	}
	/**
	 * Setters assign the argument unchanged: null, a negative count or an age count above
	 * numPeople is accepted, and a later call simply overwrites the earlier value.
	 */
	public void setAutoNo(String autoNo) {
		this.autoNo = autoNo;
	}
	public void setAvgFlow(Double avgFlow) {
		this.avgFlow = avgFlow;
	}
	public void setBuildingMaxFloor(Integer buildingMaxFloor) {
		this.buildingMaxFloor = buildingMaxFloor;
	}
	public void setBuildingTotalValue(Double buildingTotalValue) {
		this.buildingTotalValue = buildingTotalValue;
	}
	public void setCityRailwayMile(Double cityRailwayMile) {
		this.cityRailwayMile = cityRailwayMile;
	}
	public void setCityRoadMile(Double cityRoadMile) {
		this.cityRoadMile = cityRoadMile;
	}
	public void setCommLineLength(Double commLineLength) {
		this.commLineLength = commLineLength;
	}
	public void setGenRailwayMile(Double genRailwayMile) {
		this.genRailwayMile = genRailwayMile;
	}
	public void setGenRoadMile(Double genRoadMile) {
		this.genRoadMile = genRoadMile;
	}
	public void setHsRailwayMile(Double hsRailwayMile) {
		this.hsRailwayMile = hsRailwayMile;
	}
	public void setHsRoadMile(Double hsRoadMile) {
		this.hsRoadMile = hsRoadMile;
	}
	public void setInfraTotalValue(Double infraTotalValue) {
		this.infraTotalValue = infraTotalValue;
	}
	public void setLightRailwayMile(Double lightRailwayMile) {
		this.lightRailwayMile = lightRailwayMile;
	}
	public void setMapid(String mapid) {
		this.mapid = mapid;
	}
	public void setMetroRailwayMile(Double metroRailwayMile) {
		this.metroRailwayMile = metroRailwayMile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNationalRoadMile(Double nationalRoadMile) {
		this.nationalRoadMile = nationalRoadMile;
	}
	public void setNumAdobe(Integer numAdobe) {
		this.numAdobe = numAdobe;
	}
	public void setNumBrickConcrete(Integer numBrickConcrete) {
		this.numBrickConcrete = numBrickConcrete;
	}
	public void setNumBrickWood(Integer numBrickWood) {
		this.numBrickWood = numBrickWood;
	}
	public void setNumCommunicatInfra(Integer numCommunicatInfra) {
		this.numCommunicatInfra = numCommunicatInfra;
	}
	public void setNumFactory(Integer numFactory) {
		this.numFactory = numFactory;
	}
	public void setNumHospital(Integer numHospital) {
		this.numHospital = numHospital;
	}
	public void setNumHouse(Integer numHouse) {
		this.numHouse = numHouse;
	}
	public void setNumHousehold(Integer numHousehold) {
		this.numHousehold = numHousehold;
	}
	public void setNumMine(Integer numMine) {
		this.numMine = numMine;
	}
	public void setNumOtherBuilding(Integer numOtherBuilding) {
		this.numOtherBuilding = numOtherBuilding;
	}
	public void setNumOtherHouse(Integer numOtherHouse) {
		this.numOtherHouse = numOtherHouse;
	}
	public void setNumOtherInfra(Integer numOtherInfra) {
		this.numOtherInfra = numOtherInfra;
	}
	public void setNumOverSixty(Integer numOverSixty) {
		this.numOverSixty = numOverSixty;
	}
	public void setNumPeople(Integer numPeople) {
		this.numPeople = numPeople;
	}
	public void setNumPowerStation(Integer numPowerStation) {
		this.numPowerStation = numPowerStation;
	}
	public void setNumReservoir(Integer numReservoir) {
		this.numReservoir = numReservoir;
	}
	public void setNumSchool(Integer numSchool) {
		this.numSchool = numSchool;
	}
	public void setNumSimple(Integer numSimple) {
		this.numSimple = numSimple;
	}
	public void setNumSteel(Integer numSteel) {
		this.numSteel = numSteel;
	}
	public void setNumSteelConcrete(Integer numSteelConcrete) {
		this.numSteelConcrete = numSteelConcrete;
	}
	public void setNumTotalHouse(Integer numTotalHouse) {
		this.numTotalHouse = numTotalHouse;
	}
	public void setNumUnderFifteen(Integer numUnderFifteen) {
		this.numUnderFifteen = numUnderFifteen;
	}
	public void setNumUnderSixty(Integer numUnderSixty) {
		this.numUnderSixty = numUnderSixty;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setOilGasLineLength(Double oilGasLineLength) {
		this.oilGasLineLength = oilGasLineLength;
	}
	public void setOtherRailwayMile(Double otherRailwayMile) {
		this.otherRailwayMile = otherRailwayMile;
	}
	public void setOtherRoadMile(Double otherRoadMile) {
		this.otherRoadMile = otherRoadMile;
	}
	public void setPowerLineLength(Double powerLineLength) {
		this.powerLineLength = powerLineLength;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public void setProvinceRoadMile(Double provinceRoadMile) {
		this.provinceRoadMile = provinceRoadMile;
	}
	public void setRailwayTotalMile(Double railwayTotalMile) {
		this.railwayTotalMile = railwayTotalMile;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	/**
	 * residentPopulation is kept apart from numPeople and numHousehold; setting one never changes
	 * the others.
	 */
	public void setResidentPopulation(Integer residentPopulation) {
		this.residentPopulation = residentPopulation;
	}
	public void setRoadMile(Double roadMile) {
		this.roadMile = roadMile;
	}
	public void setSurveyDate(String surveyDate) {
		this.surveyDate = surveyDate;
	}
	public void setTotalBuildingArea(Double totalBuildingArea) {
		this.totalBuildingArea = totalBuildingArea;
	}
	public void setTransportTotalLength(Double transportTotalLength) {
		this.transportTotalLength = transportTotalLength;
	}
	public void setTransportTotalValue(Double transportTotalValue) {
		this.transportTotalValue = transportTotalValue;
	}
	public void setWaterLineLength(Double waterLineLength) {
		this.waterLineLength = waterLineLength;
	}
	
}
