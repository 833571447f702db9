/*
 * Carries the filters for a paged search of village-level hazard-point records, on top of the
 * paging state inherited from PagingQO. The filters cover place names from province down to
 * village, a time window with a type flag, and project, map sheet, number, name and team. The
 * query can be copied through clone and then reused with changed fields.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * 自然灾害点 (地灾村级)，分页查询条件
 */
public class DhzzC13QO extends PagingQO implements Cloneable{

	private String autoNo;
	/**
	 * 省
	 */
	private String province;

	/**
	 * 市
	 */
	private String city;

	/**
	 * 区县
	 */
	private String region;

	/**
	 * 乡镇
	 */
	private String street;

	/**
	 * 村
	 */
	private String village;

	/*
	 起始时间
	 */
	private String startTime;
	/*
	  截至时间
	 */
	private String endTime;
	/**
	 * timeType is a primitive int, so an unset value reads as 0 and cannot be told apart from a
	 * deliberate 0, unlike the String filters, which stay null.
	 */
	private int timeType;
	@Override
	public Object clone() throws CloneNotSupportedException {
		DhzzC13QO cloneObj = null;
		try {
			cloneObj = (DhzzC13QO) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObj;
	}

	/**
	 * 工作组
	 */
	private String team;
	
	/*
	 * 项目编号
	 */
	private String projectId;
	
	/**
	 * 图幅号
	 */
	private String mapid;
	
	/**
	 * 编号
	 */
	private String number;
	
	/**
	 * 名称
	 */
	private String name;
	
	public String getAutoNo() {
		return autoNo;
	}
	public String getCity() {
		return city;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getMapid() {
		return mapid;
	}
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public String getProjectId() {
		return projectId;
	}
	public String getProvince() {
		return province;
	}
	public String getRegion() {
		return region;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getStreet() {
		return street;
	}
	public String getTeam() {
		return team;
	}
	public int getTimeType() {
		return timeType;
	}
	public String getVillage() {
		return village;
	}
	public void setAutoNo(String autoNo) {
		this.autoNo = autoNo;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setMapid(String mapid) {
		this.mapid = mapid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}
	public void setVillage(String village) {
		this.village = village;
	}

}
