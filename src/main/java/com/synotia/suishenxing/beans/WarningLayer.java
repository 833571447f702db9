/*
 * Holds a layer code, a soil name and a total count as a Serializable bean with plain getters and
 * setters.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class WarningLayer implements Serializable {
    String layerCode;
    String soilName;
    /**
     * Integer rather than int, so a total can be absent and read back as null.
     */
    Integer total;

    public String getLayerCode() {
        return layerCode;
    }

    public String getSoilName() {
        return soilName;
    }

    public Integer getTotal() {
        return total;
    }

    public void setLayerCode(String layerCode) {
        this.layerCode = layerCode;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
