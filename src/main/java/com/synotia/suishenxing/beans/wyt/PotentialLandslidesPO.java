/*
 * Holds one potential-landslide record: slope length, width and thickness, influence radius,
 * stability, scale, volume, failure-mode text and audit fields, plus a sort number. calcPlVolume
 * multiplies the three dimensions exactly with BigDecimal and returns the product as text.
 * plVolume is a separate Double that only its setter changes, so the two agree only if a caller
 * copies the result across. The sortNo overrides make getSortNo and setSortNo use this class's own
 * field.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.SortNoBean;

import java.math.BigDecimal;

public class PotentialLandslidesPO extends SortNoBean {
    private String mapid;

    private Double plLenght;//潜在不稳定斜坡长（兼顾点状）
    private Double plWidth;//潜在不稳定斜坡宽
    private Double plThick;//潜在不稳定斜坡厚
    private Double plSphereOfInfluence;//影响范围半径（兼顾点状）
    private String plFutTen;//发展趋势
    private String plFeatures;//宏观特征

    private String plStable;//稳定性
    private String plStableDescribe;//自定义稳定性

    private String plScale;//规模
    /**
     * Not filled by calcPlVolume, which returns a String instead; it holds only what setPlVolume
     * last stored.
     */
    private Double plVolume;//体积
    private String plInstability;//失稳模式分析
    private String fidldno;

    /**
     * Boxed Integer, so an unset status is null, not 0.
     */
    private Integer status;
    private String createUserId;
    private String createUserName;
    /**
     * Times are plain Strings; nothing here parses or updates them.
     */
    private String createTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String lastUpdateTime;
    /**
     * Backs the overridden getSortNo and setSortNo below, so those calls read and write this
     * field.
     */
    private Integer sortNo;

    /**
     * Each Double goes through String.valueOf before new BigDecimal so that, for example, 0.1
     * becomes exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1) gives.
     * The product is exact, with no rounding, and its scale is the sum of the input scales: 2.5,
     * 4.0 and 1.2 give 10.00, then 12.000, returned as "12.000".
     */
    public String calcPlVolume() {
        // All three dimensions must be present; if any is null, the method returns null rather
        // than treating the missing one as zero.
        if (plLenght != null && plWidth != null && plThick != null) {
            return new BigDecimal(String.valueOf(plLenght))
                    .multiply(new BigDecimal(String.valueOf(plWidth)))
                    .multiply(new BigDecimal(String.valueOf(plThick)))
                    .toPlainString();
        }
        return null;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getFidldno() {
        return fidldno;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public String getMapid() {
        return mapid;
    }

    public String getPlFeatures() {
        return plFeatures;
    }

    public String getPlFutTen() {
        return plFutTen;
    }

    public String getPlInstability() {
        return plInstability;
    }

    public Double getPlLenght() {
        return plLenght;
    }

    public String getPlScale() {
        return plScale;
    }

    public Double getPlSphereOfInfluence() {
        return plSphereOfInfluence;
    }

    public String getPlStable() {
        return plStable;
    }

    public String getPlStableDescribe() {
        return plStableDescribe;
    }

    public Double getPlThick() {
        return plThick;
    }

    public Double getPlVolume() {
        return plVolume;
    }

    public Double getPlWidth() {
        return plWidth;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setPlFeatures(String plFeatures) {
        this.plFeatures = plFeatures;
    }

    public void setPlFutTen(String plFutTen) {
        this.plFutTen = plFutTen;
    }

    public void setPlInstability(String plInstability) {
        this.plInstability = plInstability;
    }

    /**
     * Changing a dimension leaves plVolume as it was; only a fresh calcPlVolume() call reflects
     * the new value.
     */
    public void setPlLenght(Double plLenght) {
        this.plLenght = plLenght;
    }

    public void setPlScale(String plScale) {
        this.plScale = plScale;
    }

    public void setPlSphereOfInfluence(Double plSphereOfInfluence) {
        this.plSphereOfInfluence = plSphereOfInfluence;
    }

    public void setPlStable(String plStable) {
        this.plStable = plStable;
    }

    public void setPlStableDescribe(String plStableDescribe) {
        this.plStableDescribe = plStableDescribe;
    }

    public void setPlThick(Double plThick) {
        this.plThick = plThick;
    }

    /**
     * Not checked against calcPlVolume(), so a stored volume can differ from length times width
     * times thickness.
     */
    public void setPlVolume(Double plVolume) {
        this.plVolume = plVolume;
    }

    public void setPlWidth(Double plWidth) {
        this.plWidth = plWidth;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
