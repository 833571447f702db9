/*
 * Describes one drilling layer as string fields. It exposes the same values under several accessor
 * names, so it can satisfy different callers. Depth and thickness are parsed to `Double` on
 * demand, and a null result is returned when parsing fails.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class DrillingData implements Serializable {

    private String descrip;
    private String height;
    private String pathName;
    private String depth;
    private String thick;
    /**
     * 序号
     */
    private String index;

    /**
     * The map id, `getIndex` and `getCode` all return the same sequence number.
     */
    public String getMapId() {
        return index;
    }

    public String getIndex() {
        return index;
    }

    public String getDepth() {
        return depth;
    }

    public String getThick() {
        return thick;
    }

    public String getHeight() {
        return height;
    }

    public String getPathName() {
        return pathName;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setThick(String thick) {
        this.thick = thick;
    }

    /**
     * These attributes are not stored. Cause and age always come back as "", while the rock rate,
     * rock quality and weathering always come back as null.
     */
    public String getCause() {
        return "";
    }

    public String getAge() {
        return "";
    }

    public String getRockRate() {
        return null;
    }

    public String getRockQuality() {
        return null;
    }

    public String getWeathering() {
        return null;
    }

    public String getCode() {
        return index;
    }

    public String getDesc() {
        return descrip;
    }

    public String getImageName() {
        return pathName;
    }

    /**
     * Depth is the layer's bottom. An unparsable or null string is logged and yields null.
     */
    public Double getLayerDepth() {
        try {
            return Double.parseDouble(depth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The top is the bottom minus the thickness; for example, depth "12.5" and thick "3" give 9.5.
     * If either value is null, auto-unboxing throws, the exception is caught, and the method
     * returns null.
     */
    public Double getLayerDepthTop() {
        try {
            return getLayerDepth() - getLayerThick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Double getLayerThick() {
        try {
            return Double.parseDouble(thick);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
