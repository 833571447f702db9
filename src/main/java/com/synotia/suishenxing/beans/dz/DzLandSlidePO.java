/*
 * Holds the landslide part of one survey unit as text, Double and Long fields. All of them are
 * boxed, so an unfilled value is null rather than zero. Each value is stored as given, and no
 * setter converts units or checks a range. The sort number lives in this class's own field, and
 * the overridden SortNoBean accessors read and write it, so code that holds the object as a
 * SortNoBean reaches the same value.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * 滑坡 part of a disaster survey unit: size, elevations, slide direction and the slope it sits on.
 */
public class DzLandSlidePO extends SortNoBean {
    /**
     * No constructor sets id, so a new object has a null id until setId is called.
     */
    private String id;
    /**
     * DzLandSubsidencePO and DzOtherPO declare a field with the same name and type; the accessors
     * for this one sit at the end of this class.
     */
    private String fidldNo;
    /**
     * The Double fields accept any value, negatives and NaN included. Nothing here checks them,
     * and nothing derives one field from another, so each must be set on its own.
     */
    private Double lengLansl;
    private Double widthLansl;
    private Double thickLansl;
    private Double areaSlopelansl;
    private Double voLandslide;
    private Double capEleLansl;
    private Double toeElelansl;
    /**
     * Plain String fields like this one take any text, including null and "", and none of them is
     * trimmed or checked.
     */
    private String flatForm;
    private String secForm;
    /**
     * slipDirection and the other Long fields hold whole numbers only, so a fractional value must
     * be rounded before it is set. Unboxing a null Long to long throws NullPointerException.
     */
    private Long slipDirection;
    private Double slidingDistance;
    private Double depSurface;
    private Long dipLansWall;
    private Long treLansWall;
    private Double heightLansWall;
    private String soilLansWall;
    private String soilLandslide;
    private Double heiSlope;
    private Double widSlope;
    private Long degSlope;
    private Long dirSlope;
    /**
     * Backing field for the overridden getSortNo and setSortNo below.
     */
    private Integer sortNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getLengLansl() {
        return lengLansl;
    }

    public void setLengLansl(Double lengLansl) {
        this.lengLansl = lengLansl;
    }

    public Double getWidthLansl() {
        return widthLansl;
    }

    public void setWidthLansl(Double widthLansl) {
        this.widthLansl = widthLansl;
    }

    public Double getThickLansl() {
        return thickLansl;
    }

    public void setThickLansl(Double thickLansl) {
        this.thickLansl = thickLansl;
    }

    public Double getAreaSlopelansl() {
        return areaSlopelansl;
    }

    public void setAreaSlopelansl(Double areaSlopelansl) {
        this.areaSlopelansl = areaSlopelansl;
    }

    public Double getVoLandslide() {
        return voLandslide;
    }

    public void setVoLandslide(Double voLandslide) {
        this.voLandslide = voLandslide;
    }

    public Double getCapEleLansl() {
        return capEleLansl;
    }

    public void setCapEleLansl(Double capEleLansl) {
        this.capEleLansl = capEleLansl;
    }

    public Double getToeElelansl() {
        return toeElelansl;
    }

    public void setToeElelansl(Double toeElelansl) {
        this.toeElelansl = toeElelansl;
    }

    public String getFlatForm() {
        return flatForm;
    }

    public void setFlatForm(String flatForm) {
        this.flatForm = flatForm;
    }

    public String getSecForm() {
        return secForm;
    }

    public void setSecForm(String secForm) {
        this.secForm = secForm;
    }

    public Long getSlipDirection() {
        return slipDirection;
    }

    public void setSlipDirection(Long slipDirection) {
        this.slipDirection = slipDirection;
    }

    public Double getSlidingDistance() {
        return slidingDistance;
    }

    public void setSlidingDistance(Double slidingDistance) {
        this.slidingDistance = slidingDistance;
    }

    public Double getDepSurface() {
        return depSurface;
    }

    public void setDepSurface(Double depSurface) {
        this.depSurface = depSurface;
    }

    public Long getDipLansWall() {
        return dipLansWall;
    }

    public void setDipLansWall(Long dipLansWall) {
        this.dipLansWall = dipLansWall;
    }

    public Long getTreLansWall() {
        return treLansWall;
    }

    public void setTreLansWall(Long treLansWall) {
        this.treLansWall = treLansWall;
    }

    public Double getHeightLansWall() {
        return heightLansWall;
    }

    public void setHeightLansWall(Double heightLansWall) {
        this.heightLansWall = heightLansWall;
    }

    public String getSoilLansWall() {
        return soilLansWall;
    }

    public void setSoilLansWall(String soilLansWall) {
        this.soilLansWall = soilLansWall;
    }

    public String getSoilLandslide() {
        return soilLandslide;
    }

    public void setSoilLandslide(String soilLandslide) {
        this.soilLandslide = soilLandslide;
    }

    public Double getHeiSlope() {
        return heiSlope;
    }

    public void setHeiSlope(Double heiSlope) {
        this.heiSlope = heiSlope;
    }

    public Double getWidSlope() {
        return widSlope;
    }

    public void setWidSlope(Double widSlope) {
        this.widSlope = widSlope;
    }

    public Long getDegSlope() {
        return degSlope;
    }

    public void setDegSlope(Long degSlope) {
        this.degSlope = degSlope;
    }

    public Long getDirSlope() {
        return dirSlope;
    }

    public void setDirSlope(Long dirSlope) {
        this.dirSlope = dirSlope;
    }

    /**
     * Returns null until a sort number is set, so code that sorts by it must handle null before
     * unboxing to int.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
    /**
     * Getter and setter for fidldNo, which store the value as given, null included.
     */
    public String getFidldNo() {
        return fidldNo;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }
}
