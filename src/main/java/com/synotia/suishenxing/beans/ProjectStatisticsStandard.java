/*
 * Holds summary figures for a project: hole, sample and test counts, two percentages, and a list
 * of WarningLayer entries. Each field has only a plain getter and setter. The class is
 * Serializable so an instance can be passed along whole.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

public class ProjectStatisticsStandard implements Serializable {
    /**
     * These fields are package-private, so code in the same package can read them without the
     * getters. Being boxed types, each one is null until it is set.
     */
    Integer holeSum;
    Double samplePercent;
    Integer sampleSum;
    Double sampleTestPercent;
    Integer testSum;
    /**
     * This is null until setWarningLayer is called. The getter returns the stored list, not a
     * copy.
     */
    List<WarningLayer> warningLayer;

    public Integer getHoleSum() {
        return this.holeSum;
    }

    public Double getSamplePercent() {
        return this.samplePercent;
    }

    public Integer getSampleSum() {
        return this.sampleSum;
    }

    public Double getSampleTestPercent() {
        return this.sampleTestPercent;
    }

    public Integer getTestSum() {
        return this.testSum;
    }

    public List<WarningLayer> getWarningLayer() {
        return this.warningLayer;
    }

    public void setHoleSum(Integer holeSum) {
        this.holeSum = holeSum;
    }

    public void setSamplePercent(Double samplePercent) {
        this.samplePercent = samplePercent;
    }

    public void setSampleSum(Integer sampleSum) {
        this.sampleSum = sampleSum;
    }

    public void setSampleTestPercent(Double sampleTestPercent) {
        this.sampleTestPercent = sampleTestPercent;
    }

    public void setTestSum(Integer testSum) {
        this.testSum = testSum;
    }

    public void setWarningLayer(List<WarningLayer> warningLayer) {
        this.warningLayer = warningLayer;
    }
}
