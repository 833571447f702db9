/*
 * Carries the result of looking up a QR code: the hole and project it belongs to, two layer
 * depths, and whether each depth is correct. Every field is private and has a plain getter and
 * setter. The class is Serializable so an instance can be passed along whole.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class QrcodeSearchResult implements Serializable {
    private String holeId;
    private String holeNo;
    /**
     * Each depth has a matching flag: isDepthCorrect goes with layerDepth, and isDepthTopCorrect
     * goes with layerDepthTop. A Boolean can be true, false or null, so a missing flag must not be
     * read as false.
     */
    private Boolean isDepthCorrect;
    private Boolean isDepthTopCorrect;
    /**
     * As a boxed Double, the depth is null when it is absent rather than 0.0.
     */
    private Double layerDepth;
    private Double layerDepthTop;
    private String mapid;
    private String projectId;
    private String projectName;
    private String qrcode;

    public String getHoleId() {
        return this.holeId;
    }

    public String getHoleNo() {
        return this.holeNo;
    }

    /**
     * The getter starts with "get" plus the field name, not "is", because the field is a Boolean
     * object rather than a primitive.
     */
    public Boolean getIsDepthCorrect() {
        return this.isDepthCorrect;
    }

    public Boolean getIsDepthTopCorrect() {
        return this.isDepthTopCorrect;
    }

    public Double getLayerDepth() {
        return this.layerDepth;
    }

    public Double getLayerDepthTop() {
        return this.layerDepthTop;
    }

    public String getMapid() {
        return this.mapid;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getQrcode() {
        return this.qrcode;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setIsDepthCorrect(Boolean isDepthCorrect) {
        this.isDepthCorrect = isDepthCorrect;
    }

    public void setIsDepthTopCorrect(Boolean isDepthTopCorrect) {
        this.isDepthTopCorrect = isDepthTopCorrect;
    }

    public void setLayerDepth(Double layerDepth) {
        this.layerDepth = layerDepth;
    }

    public void setLayerDepthTop(Double layerDepthTop) {
        this.layerDepthTop = layerDepthTop;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
