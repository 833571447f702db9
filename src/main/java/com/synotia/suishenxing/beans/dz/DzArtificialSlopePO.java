/*
 * Holds one artificial slope record: measurements as Double, descriptive attributes as String, an
 * ordering number, audit fields and a delete marker. All of these are set and read through getters
 * and setters that do no checks. The class is Serializable and has no behaviour of its own;
 * DzArtificialSlopeDTO extends it without adding members.
 */
package com.synotia.suishenxing.beans.dz;

import java.io.Serializable;

public class DzArtificialSlopePO implements Serializable {
    /**
     * Every field is private and starts as null, except isDelete, whose primitive int starts at 0.
     */
    private String id;

    private String fidldNo;

    /**
     * The measurement fields are boxed Double, so null can mean a value was never given; unboxing
     * one into a double without a null check throws NullPointerException.
     */
    private Double slopeLimit;

    private Double artSlopeHigh;

    private Double artSlopeWide;

    /**
     * Orientation, rock type and the slope case fields are free text; nothing here limits them to
     * a fixed set of values.
     */
    private String slopeTowards;

    private String slopeRock;

    private String baseSlopCase;

    private String fenceSlopCase;

    private String topSlopCase;

    private String footSlopCase;

    /**
     * slopDistance is a String rather than a Double like the other measurements, so it must be
     * parsed before any arithmetic.
     */
    private String slopDistance;

    private String buildingMaterials;

    /**
     * Length, height and width of the retaining wall are stored separately; no area or volume is
     * derived from them here.
     */
    private Double lenRetainingWall;

    private Double heiRetainingWall;

    private Double widRetainingWall;

    private String formingReason;

    /**
     * sortNo is a nullable Integer, so a record may have no position at all; code that sorts on it
     * must decide where nulls go.
     */
    private Integer sortNo;

    /**
     * artSlopeTime, like the audit times below, is plain text, and no date format is checked.
     */
    private String artSlopeTime;

    private String createUserId;

    private String createTime;

    private String createUserName;

    private String lastUpdateUserId;

    private String lastUpdateTime;

    private String lastUpdateUserName;

    /**
     * As a primitive, isDelete cannot tell an unset value from 0. DzCollapsePO holds the same
     * marker as a nullable Integer, so copying from that class into this one needs a null check.
     */
    private int isDelete;

    public Double getArtSlopeHigh() {
        return artSlopeHigh;
    }

    public String getArtSlopeTime() {
        return artSlopeTime;
    }

    public Double getArtSlopeWide() {
        return artSlopeWide;
    }

    public String getBaseSlopCase() {
        return baseSlopCase;
    }

    public String getBuildingMaterials() {
        return buildingMaterials;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getFenceSlopCase() {
        return fenceSlopCase;
    }

    public String getFidldNo() {
        return fidldNo;
    }

    public String getFootSlopCase() {
        return footSlopCase;
    }

    public String getFormingReason() {
        return formingReason;
    }

    public Double getHeiRetainingWall() {
        return heiRetainingWall;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns 0 for a record whose delete marker was never set.
     */
    public int getIsDelete() {
        return isDelete;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public Double getLenRetainingWall() {
        return lenRetainingWall;
    }

    public String getSlopDistance() {
        return slopDistance;
    }

    public Double getSlopeLimit() {
        return slopeLimit;
    }

    public String getSlopeRock() {
        return slopeRock;
    }

    public String getSlopeTowards() {
        return slopeTowards;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public String getTopSlopCase() {
        return topSlopCase;
    }

    public Double getWidRetainingWall() {
        return widRetainingWall;
    }

    public void setArtSlopeHigh(Double artSlopeHigh) {
        this.artSlopeHigh = artSlopeHigh;
    }

    public void setArtSlopeTime(String artSlopeTime) {
        this.artSlopeTime = artSlopeTime;
    }

    public void setArtSlopeWide(Double artSlopeWide) {
        this.artSlopeWide = artSlopeWide;
    }

    public void setBaseSlopCase(String baseSlopCase) {
        this.baseSlopCase = baseSlopCase;
    }

    public void setBuildingMaterials(String buildingMaterials) {
        this.buildingMaterials = buildingMaterials;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setFenceSlopCase(String fenceSlopCase) {
        this.fenceSlopCase = fenceSlopCase;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public void setFootSlopCase(String footSlopCase) {
        this.footSlopCase = footSlopCase;
    }

    public void setFormingReason(String formingReason) {
        this.formingReason = formingReason;
    }

    public void setHeiRetainingWall(Double heiRetainingWall) {
        this.heiRetainingWall = heiRetainingWall;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accepts any int; no particular values are enforced.
     */
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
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

    public void setLenRetainingWall(Double lenRetainingWall) {
        this.lenRetainingWall = lenRetainingWall;
    }

    public void setSlopDistance(String slopDistance) {
        this.slopDistance = slopDistance;
    }

    public void setSlopeLimit(Double slopeLimit) {
        this.slopeLimit = slopeLimit;
    }

    public void setSlopeRock(String slopeRock) {
        this.slopeRock = slopeRock;
    }

    public void setSlopeTowards(String slopeTowards) {
        this.slopeTowards = slopeTowards;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setTopSlopCase(String topSlopCase) {
        this.topSlopCase = topSlopCase;
    }

    public void setWidRetainingWall(Double widRetainingWall) {
        this.widRetainingWall = widRetainingWall;
    }
}
