/*
 * Holds one cut-and-fill slope entry: its map and parent ids, name, position, purpose, cut time,
 * slope height, length, gradient and volume, the distance from the slope foot to houses, the
 * prevention measures, and a sort number. The measurements are boxed Doubles, so null stands for a
 * value not yet entered rather than zero.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * The fields are package-private; the subclass DhzzCutFillDTO adds only a photo list on top of
 * them. Because cutTime is a String whose name ends in Time, the mock fills it with the default
 * time text rather than a number.
 */
public class DhzzCutFillPO extends SortNoBean {


    String mapid;
    String parentId;

    /**
     * 工程名称
     */
    String cutFillName;

    /**
     * 工程位置
     */
    String cutFillPos;

    /**
     * 性质
     */
    String cutFillPurpose;

    /**
     * 开挖时间
     */
    String cutTime;

    /**
     * 边坡高度
     */
    Double cutFillHeight;

    /**
     * 边坡长度
     */
    Double cutFillLength;

    /**
     * 边坡坡度
     */
    Double cutFillGradient;

    /**
     * 坡面体积
     */
    Double cutFillVolume;

    /**
     * 坡脚距民房距离
     */
    Double buildingFootDistance;

    /**
     * 防治措施
     */
    String preventionMeasure;

    /**
     * 排序号
     */
    Integer sortNo;

    /**
     * Returns null when no distance has been entered, so callers must not unbox it without a
     * check.
     */
    public Double getBuildingFootDistance() {
        return buildingFootDistance;
    }

    public Double getCutFillGradient() {
        return cutFillGradient;
    }

    public Double getCutFillHeight() {
        return cutFillHeight;
    }

    public Double getCutFillLength() {
        return cutFillLength;
    }

    public String getCutFillName() {
        return cutFillName;
    }

    public String getCutFillPos() {
        return cutFillPos;
    }

    public String getCutFillPurpose() {
        return cutFillPurpose;
    }

    public Double getCutFillVolume() {
        return cutFillVolume;
    }

    /**
     * The value is returned as stored; no date parsing or format check happens here.
     */
    public String getCutTime() {
        return cutTime;
    }

    public String getMapid() {
        return mapid;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPreventionMeasure() {
        return preventionMeasure;
    }

    /**
     * Overrides the SortNoBean accessor to return the sortNo declared in this class, which is null
     * until an order is set.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public void setBuildingFootDistance(Double buildingFootDistance) {
        this.buildingFootDistance = buildingFootDistance;
    }

    public void setCutFillGradient(Double cutFillGradient) {
        this.cutFillGradient = cutFillGradient;
    }

    public void setCutFillHeight(Double cutFillHeight) {
        this.cutFillHeight = cutFillHeight;
    }

    public void setCutFillLength(Double cutFillLength) {
        this.cutFillLength = cutFillLength;
    }

    public void setCutFillName(String cutFillName) {
        this.cutFillName = cutFillName;
    }

    public void setCutFillPos(String cutFillPos) {
        this.cutFillPos = cutFillPos;
    }

    public void setCutFillPurpose(String cutFillPurpose) {
        this.cutFillPurpose = cutFillPurpose;
    }

    public void setCutFillVolume(Double cutFillVolume) {
        this.cutFillVolume = cutFillVolume;
    }

    public void setCutTime(String cutTime) {
        this.cutTime = cutTime;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPreventionMeasure(String preventionMeasure) {
        this.preventionMeasure = preventionMeasure;
    }

    /**
     * Writes the sortNo declared in this class; null is accepted and clears the order.
     */
    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
