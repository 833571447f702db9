/*
 * Holds one survey record of a potentially unstable soil body. It stores deformation features,
 * collapse dimensions, instability mode, scale grade, stability, distance to buildings, the point
 * it belongs to, and create and update audit strings. Every field is a nullable wrapper or a
 * String, set and read through plain accessors that do no validation. The only logic is
 * calcSoilVolCollapse, which multiplies the three stored dimensions in decimal arithmetic and
 * returns the result as text. It never writes soilVolCollapse, so a caller that wants the stored
 * volume to match must convert the text and pass it to setSoilVolCollapse.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.SortNoBean;

import java.math.BigDecimal;

public class PotentialSoilPO extends SortNoBean {

    private String soilDeformChara;//变形特征
    private Double soilLongCollapse;//长(m)
    private Double soilWidCollapse;//宽(m)
    private Double soilHigCollapse;//高(m)
    /**
     * Kept apart from the dimensions: nothing in this class recomputes it when the length, width
     * or height changes.
     */
    private Double soilVolCollapse;//体积(m3)计算
    private String soilMayUnstabCol;//可能失稳模式
    private String soilRankScaCol;//规模等级
    private Double soilSphereOfInfluence;//影响范围(m)
    private String soilFutTen;//今后发展趋势
    private String soilStabCol;//崩滑体稳定性
    private String soilStabDescribeCol;//稳定性描述
    private Double soilDisHigCollapse;//距房屋等建筑物直线距离(m)
    /**
     * Unlike RockMassPO, this class does not base equals or hashCode on mapid, so two records with
     * the same mapid still compare by reference.
     */
    private String mapid;//id
    private String fidldno;//地灾点id
    private Integer status;//状态
    private String createUserId;
    private String createUserName;
    /**
     * Declared here and read and written by the overriding getSortNo and setSortNo below, so the
     * sort order lives in this field.
     */
    private Integer sortNo;
    /**
     * Create and update times are kept as plain strings; no format is parsed or enforced here.
     */
    private String lastUpdateTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String createTime;

    /**
     * Returns length × width × height as decimal text, or null when any of the three is missing;
     * zero values pass and give a zero string. Each Double goes through String.valueOf before
     * BigDecimal, so its short decimal form is used rather than its binary expansion. The
     * product's scale is the sum of the input scales, so 2.5, 4.0 and 1.2 give "12.000".
     * toPlainString keeps large products out of exponent form. A NaN or infinite input makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public String calcSoilVolCollapse() {
        if (soilLongCollapse != null
                && soilWidCollapse != null
                && soilHigCollapse != null) {
            return new BigDecimal(String.valueOf(soilLongCollapse)).multiply(new BigDecimal(String.valueOf(soilWidCollapse))).multiply(new BigDecimal(String.valueOf(soilHigCollapse))).toPlainString();
        }
        return null;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreateUserId() {
        return this.createUserId;
    }

    public String getCreateUserName() {
        return this.createUserName;
    }

    public String getFidldno() {
        return this.fidldno;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return this.lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return this.lastUpdateUserName;
    }

    public String getMapid() {
        return this.mapid;
    }

    public String getSoilDeformChara() {
        return this.soilDeformChara;
    }

    public Double getSoilDisHigCollapse() {
        return this.soilDisHigCollapse;
    }

    public String getSoilFutTen() {
        return this.soilFutTen;
    }

    public Double getSoilHigCollapse() {
        return this.soilHigCollapse;
    }

    public Double getSoilLongCollapse() {
        return this.soilLongCollapse;
    }

    public String getSoilMayUnstabCol() {
        return this.soilMayUnstabCol;
    }

    public String getSoilRankScaCol() {
        return this.soilRankScaCol;
    }

    public Double getSoilSphereOfInfluence() {
        return this.soilSphereOfInfluence;
    }

    public String getSoilStabCol() {
        return this.soilStabCol;
    }

    public String getSoilStabDescribeCol() {
        return this.soilStabDescribeCol;
    }

    /**
     * Returns only the stored value, which may be null or may differ from what calcSoilVolCollapse
     * now gives.
     */
    public Double getSoilVolCollapse() {
        return this.soilVolCollapse;
    }

    public Double getSoilWidCollapse() {
        return this.soilWidCollapse;
    }

    @Override
    public Integer getSortNo() {
        return this.sortNo;
    }

    public Integer getStatus() {
        return this.status;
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

    public void setSoilDeformChara(String soilDeformChara) {
        this.soilDeformChara = soilDeformChara;
    }

    public void setSoilDisHigCollapse(Double soilDisHigCollapse) {
        this.soilDisHigCollapse = soilDisHigCollapse;
    }

    public void setSoilFutTen(String soilFutTen) {
        this.soilFutTen = soilFutTen;
    }

    public void setSoilHigCollapse(Double soilHigCollapse) {
        this.soilHigCollapse = soilHigCollapse;
    }

    public void setSoilLongCollapse(Double soilLongCollapse) {
        this.soilLongCollapse = soilLongCollapse;
    }

    public void setSoilMayUnstabCol(String soilMayUnstabCol) {
        this.soilMayUnstabCol = soilMayUnstabCol;
    }

    public void setSoilRankScaCol(String soilRankScaCol) {
        this.soilRankScaCol = soilRankScaCol;
    }

    public void setSoilSphereOfInfluence(Double soilSphereOfInfluence) {
        this.soilSphereOfInfluence = soilSphereOfInfluence;
    }

    public void setSoilStabCol(String soilStabCol) {
        this.soilStabCol = soilStabCol;
    }

    public void setSoilStabDescribeCol(String soilStabDescribeCol) {
        this.soilStabDescribeCol = soilStabDescribeCol;
    }

    public void setSoilVolCollapse(Double soilVolCollapse) {
        this.soilVolCollapse = soilVolCollapse;
    }

    public void setSoilWidCollapse(Double soilWidCollapse) {
        this.soilWidCollapse = soilWidCollapse;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
