/*
 * Holds the stored fields of one C4 survey record as strings on top of DhzzCommon. They cover ids,
 * field number, type, count and name; slope, groundwater, rock, activity, vegetation and other
 * descriptions; a sketch value; a base description; and a remark. Getters come first and setters
 * after, each group sorted by property name, and none of them checks or converts its value.
 */
package com.synotia.suishenxing.beans.dhzz;

public class DhzzC4PO extends DhzzCommon {
    /**
     * These fields are package-private, which lets DhzzC4DTO.valid read autoNo directly.
     * DhzzC4DTO.paste ignores mapid and projectId, so these two keep the target's values when
     * another record is pasted in.
     */
    String mapid;//主键ID
    String projectId;//项目id

    String autoNo;//野外编号
    String type;//分类
    /**
     * Stored as text, so it is never checked as a number.
     */
    String number;//数量
    String name;//名称


    String slopeGradient;  //斜坡梯度
    String slopeDirection; //斜坡移动方向
    String waterDesc;      //地下水水位描述
    String slopeStructure; //斜坡结构
    String rockStructure;
    String activeDesc;
    String vegetationDesc;
    String otherDesc;
    /**
     * A single string, kept apart from the sketchFileList list that DhzzC4DTO adds.
     */
    String sketch;

    String baseDesc; //基本情况
    String remark;//备注

    /**
     * Bean property names come from these getter and setter names, and BeanUtil.copyProperties in
     * DhzzC4DTO.paste matches on them, so renaming one changes which values a paste carries over.
     */
    public String getActiveDesc() {
        return activeDesc;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public String getBaseDesc() {
        return baseDesc;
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

    public String getOtherDesc() {
        return otherDesc;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRemark() {
        return remark;
    }

    public String getRockStructure() {
        return rockStructure;
    }

    public String getSketch() {
        return sketch;
    }

    public String getSlopeDirection() {
        return slopeDirection;
    }

    public String getSlopeGradient() {
        return slopeGradient;
    }

    public String getSlopeStructure() {
        return slopeStructure;
    }

    public String getType() {
        return type;
    }

    public String getVegetationDesc() {
        return vegetationDesc;
    }

    public String getWaterDesc() {
        return waterDesc;
    }

    public void setActiveDesc(String activeDesc) {
        this.activeDesc = activeDesc;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setBaseDesc(String baseDesc) {
        this.baseDesc = baseDesc;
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

    public void setOtherDesc(String otherDesc) {
        this.otherDesc = otherDesc;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRockStructure(String rockStructure) {
        this.rockStructure = rockStructure;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public void setSlopeDirection(String slopeDirection) {
        this.slopeDirection = slopeDirection;
    }

    public void setSlopeGradient(String slopeGradient) {
        this.slopeGradient = slopeGradient;
    }

    public void setSlopeStructure(String slopeStructure) {
        this.slopeStructure = slopeStructure;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVegetationDesc(String vegetationDesc) {
        this.vegetationDesc = vegetationDesc;
    }

    public void setWaterDesc(String waterDesc) {
        this.waterDesc = waterDesc;
    }
}
