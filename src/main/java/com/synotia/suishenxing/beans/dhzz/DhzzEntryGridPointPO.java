/*
 * Plain field-and-accessor bean for a grid point, extending DhzzCommon with its own ids, risk
 * level, slope values and source references.
 */
package com.synotia.suishenxing.beans.dhzz;

public class DhzzEntryGridPointPO extends DhzzCommon {
    private String autoNo; //调查点-隐患点自动编号

    private String hiddenNo; //隐患编号

    /**
     * Kept unchanged when DhzzEntryGridPointDTO.paste copies data in, because "mapid" is on that
     * copy's ignore list.
     */
    private String mapid;

    private String number;

    private String parentId;

    /**
     * paste in DhzzEntryGridPointDTO fills this from a source property named riskEvaluation.
     */
    private String riskLevel;

    private String riskNo;
    private Double slopeGradient; //坡度
    private Double slopeHeight; //坡高
    /**
     * Unlike the household and occurrence beans, this class does not override any sortNo accessor.
     */
    private Integer sortNo;
    private String sourceClass;
    private String sourceObjectId;

    public String getAutoNo() {
        return autoNo;
    }

    public String getHiddenNo() {
        return hiddenNo;
    }

    /**
     * Overrides the DhzzCommon accessor and reads the inflectionPoint field that DhzzCommon
     * declares, since this class has no field of that name.
     */
    @Override
    public String getInflectionPoint() {
        return inflectionPoint;
    }

    public String getMapid() {
        return mapid;
    }

    public String getNumber() {
        return number;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getRiskNo() {
        return riskNo;
    }

    public Double getSlopeGradient() {
        return slopeGradient;
    }

    public Double getSlopeHeight() {
        return slopeHeight;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public String getSourceClass() {
        return sourceClass;
    }

    public String getSourceObjectId() {
        return sourceObjectId;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setHiddenNo(String hiddenNo) {
        this.hiddenNo = hiddenNo;
    }

    /**
     * Writes the inherited inflectionPoint field, the same one the overriding getter reads.
     */
    @Override
    public void setInflectionPoint(String inflectionPoint) {
        this.inflectionPoint = inflectionPoint;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskNo(String riskNo) {
        this.riskNo = riskNo;
    }

    public void setSlopeGradient(Double slopeGradient) {
        this.slopeGradient = slopeGradient;
    }

    public void setSlopeHeight(Double slopeHeight) {
        this.slopeHeight = slopeHeight;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public void setSourceObjectId(String sourceObjectId) {
        this.sourceObjectId = sourceObjectId;
    }
}
