/*
 * Holds one soil record for ObjectBox: a caller-assigned Long mapid plus fourteen nullable fields
 * exposed through plain getters and setters. HoleLayerSoilCursor reads those getters when it
 * writes the record, and Serializable lets an instance go through Java serialization.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;

import java.io.Serializable;

@Entity
public class HoleLayerSoil implements Serializable {
    /**
     * With assignable ids the store keeps whatever mapid the caller sets; a null mapid is written
     * as 0, and the id that put returns is copied back into this field.
     */
    @Id(assignable = true)
    @Uid(3566309179875243540L)
    public Long mapid;
    private String name;
    private String code;
    private String soilTypeName;
    private String imageName;
    private String interlayerImageName;
    private String foregroundColor;
    private String backgroundColor;
    private String symbol;
    /**
     * Boxed types on ratio, isCommonlyUsed and status let null mean unset: the cursor leaves a
     * null property out of the row instead of writing 0.
     */
    private Double ratio;
    private String primaryType;
    private String secondaryType;
    private String testType;
    private Integer isCommonlyUsed;
    private Integer status;


    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCode() {
        return code;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public String getImageName() {
        return imageName;
    }

    public String getInterlayerImageName() {
        return interlayerImageName;
    }

    public Integer getIsCommonlyUsed() {
        return isCommonlyUsed;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryType() {
        return primaryType;
    }

    public Double getRatio() {
        return ratio;
    }

    public String getSecondaryType() {
        return secondaryType;
    }

    public String getSoilTypeName() {
        return soilTypeName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTestType() {
        return testType;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setInterlayerImageName(String interlayerImageName) {
        this.interlayerImageName = interlayerImageName;
    }

    public void setIsCommonlyUsed(Integer isCommonlyUsed) {
        this.isCommonlyUsed = isCommonlyUsed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrimaryType(String primaryType) {
        this.primaryType = primaryType;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setSecondaryType(String secondaryType) {
        this.secondaryType = secondaryType;
    }

    public void setSoilTypeName(String soilTypeName) {
        this.soilTypeName = soilTypeName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }
}
