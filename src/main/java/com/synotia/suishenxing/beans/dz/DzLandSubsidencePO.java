/*
 * Holds the land subsidence values of one survey unit: text for the two location fields and boxed
 * Double measurements, so any value may be null when not filled in. Like DzLandSlidePO and
 * DzOtherPO, it keeps its own sortNo and answers SortNoBean's accessors from it.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * 地面沉降 part of a disaster survey unit.
 */
public class DzLandSubsidencePO extends SortNoBean {
    private String id;
    private String fidldNo;
    private String locSet;
    private String cenLocSet;
    /**
     * The five Double fields are stored as given. No setter checks that a value is positive or
     * that the values agree with one another.
     */
    private Double tySetArea;
    private Double lengthSet;
    private Double wideSet;
    private Double setMax;
    private Double areSet;
    private Integer sortNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocSet() {
        return locSet;
    }

    public void setLocSet(String locSet) {
        this.locSet = locSet;
    }

    public String getCenLocSet() {
        return cenLocSet;
    }

    public void setCenLocSet(String cenLocSet) {
        this.cenLocSet = cenLocSet;
    }

    public Double getTySetArea() {
        return tySetArea;
    }

    public void setTySetArea(Double tySetArea) {
        this.tySetArea = tySetArea;
    }

    public Double getLengthSet() {
        return lengthSet;
    }

    public void setLengthSet(Double lengthSet) {
        this.lengthSet = lengthSet;
    }

    public Double getWideSet() {
        return wideSet;
    }

    public void setWideSet(Double wideSet) {
        this.wideSet = wideSet;
    }

    public Double getSetMax() {
        return setMax;
    }

    public void setSetMax(Double setMax) {
        this.setMax = setMax;
    }

    public Double getAreSet() {
        return areSet;
    }

    public void setAreSet(Double areSet) {
        this.areSet = areSet;
    }

    /**
     * Returns this class's own sortNo, which is null until set, so a caller going through
     * SortNoBean sees the value written by the setter below.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
    public String getFidldNo() {
        return fidldNo;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }
}
