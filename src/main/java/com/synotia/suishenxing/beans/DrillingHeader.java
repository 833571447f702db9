/*
 * Carries three flags saying whether the layer, sample and SPT detail sections of a drilling
 * header should be shown; it is serializable so it can be passed between screens.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * 钻孔头部显示信息
 */
public class DrillingHeader implements Serializable {

    boolean needLayerDetailVisible;

    boolean needSampleDetailVisible;

    boolean needSptDetailVisible;

    public boolean isNeedLayerDetailVisible() {
        return needLayerDetailVisible;
    }

    public boolean isNeedSampleDetailVisible() {
        return needSampleDetailVisible;
    }

    public boolean isNeedSptDetailVisible() {
        return needSptDetailVisible;
    }

    public void setNeedLayerDetailVisible(boolean needLayerDetailVisible) {
        this.needLayerDetailVisible = needLayerDetailVisible;
    }

    public void setNeedSampleDetailVisible(boolean needSampleDetailVisible) {
        this.needSampleDetailVisible = needSampleDetailVisible;
    }

    public void setNeedSptDetailVisible(boolean needSptDetailVisible) {
        this.needSptDetailVisible = needSptDetailVisible;
    }

    /**
     * Sets all three visibility flags at once.
     */
    public DrillingHeader(boolean needLayerDetailVisible, boolean needSampleDetailVisible, boolean needSptDetailVisible) {
        this.needLayerDetailVisible = needLayerDetailVisible;
        this.needSampleDetailVisible = needSampleDetailVisible;
        this.needSptDetailVisible = needSptDetailVisible;
    }

    /**
     * Leaves all flags at `false`, so every detail section starts hidden.
     */
    public DrillingHeader() {
    }
}
