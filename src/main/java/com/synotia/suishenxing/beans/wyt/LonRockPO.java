/*
 * Stores one LonRock record as a bean: many string fields, numeric dimensions as nullable Doubles,
 * creator and updater stamps, a sort number and a status. Identity rests on mapid alone, which
 * both equals and hashCode use. calcVolLonRock multiplies lonLonRock, widLonRock and higLonRock
 * into a decimal string without touching volLonRock. All other methods read or write their fields
 * directly.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.SortNoBean;

import java.math.BigDecimal;

public class LonRockPO extends SortNoBean {
    private String consBaseLonRock; // 库区稳定性--破坏基因

    private String createTime; // 创建时间

    private String createUserId; // 创建人id

    private String createUserName; // 创建人名称

    private String depBaseLonRock; // 库区稳定性--沉积基因

    /**
     * Like every Double field here this is boxed and may be null, so callers that unbox it must
     * check first.
     */
    private Double disLonRock; // 与原住场地距离

    private String fidldno; // 原住地对象编号

    private String futTenLonRock; // 库区稳定性--发展趋势

    private Double higLonRock; // 库区长度高度自定义值

    private String lastUpdateTime; // 更新时间

    private String lastUpdateUserId; // 更新人id

    private String lastUpdateUserName; // 更新人名称

    private String locLonRock; // 库区稳定性--岩性、岩体

    private Double lonLonRock; // 库区长度长度自定义值

    /**
     * This is the identity key: equals and hashCode compare only this value, so it must be set
     * before an instance is compared or hashed. LonRockDTO's constructors assign it.
     */
    private String mapid;

    private String mayUnstable1;

    private Double outLonRock; // 库区长度外倾角自定义值

    private String rankScaLonRock; // 库区稳定性--危岩规模

    private String ruDefLonRock; // 库区稳定性自定义值

    private Double sphereOfInfluenceLonRock; // 库区影响范围边长自定义值

    private String stabDescribeLonRock; // 库区稳定性描述

    private String stabLonRock;

    private String strLonRock; // 库区稳定性--结构

    private String tyLonRock;

    /**
     * calcVolLonRock neither reads nor writes this field. A caller that wants the product stored
     * here must parse the returned string and call setVolLonRock.
     */
    private Double volLonRock; // 库区长度体积自定义值

    private String weaLonRock; // 库区稳定性--风化折裂

    private Double widLonRock; // 库区长度宽自定义值


    private String ruDefLonRockPho;

    private String nameBaseLonRock; // 库区稳定性--清单要素

    private String sourceLonRock; // 库区稳定性自定义选项

    private Integer sortNo; // 排序号

    private String shpLonRock; // 库区稳定性--产状

    /**
     * Being an Integer, it can also be null, a third case besides 0 and 1.
     */
    private Integer status; // 数据状态，不可用 0  可用 1

    /**
     * Returns lonLonRock × widLonRock × higLonRock as an exact decimal string, or null when any of
     * the three is null. Each Double passes through String.valueOf before BigDecimal, so 1.1 stays
     * 1.1 rather than its binary expansion, and the scale is the sum of the input scales: 1.1, 2.0
     * and 3.0 give "6.600", where double arithmetic gives 6.6000000000000005. toPlainString avoids
     * exponent notation, and a NaN or infinite input makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public String calcVolLonRock() {
        if (lonLonRock != null && widLonRock != null && higLonRock != null)
            return new BigDecimal(String.valueOf(lonLonRock)).multiply(new BigDecimal(String.valueOf(widLonRock)))
                    .multiply(new BigDecimal(String.valueOf(higLonRock))).toPlainString();
        else
            return null;
    }

    /**
     * Any LonRockPO, including a LonRockDTO, equals another with the same mapid whatever its other
     * fields hold. For example, two DTOs built separately get different UUIDs and are unequal even
     * with identical data, and List.remove or HashSet lookups find a record by mapid alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof LonRockPO)) return false;
        LonRockPO other = (LonRockPO) obj;
        return getMapid().equals(other.getMapid());
    }

    public String getConsBaseLonRock() {
        return consBaseLonRock;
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

    public String getDepBaseLonRock() {
        return depBaseLonRock;
    }

    public Double getDisLonRock() {
        return disLonRock;
    }

    public String getFidldno() {
        return fidldno;
    }

    public String getFutTenLonRock() {
        return futTenLonRock;
    }

    public Double getHigLonRock() {
        return higLonRock;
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

    public String getLocLonRock() {
        return locLonRock;
    }

    public Double getLonLonRock() {
        return lonLonRock;
    }

    public String getMapid() {
        return mapid;
    }

    public String getMayUnstable1() {
        return mayUnstable1;
    }

    public String getNameBaseLonRock() {
        return nameBaseLonRock;
    }

    public Double getOutLonRock() {
        return outLonRock;
    }

    public String getRankScaLonRock() {
        return rankScaLonRock;
    }

    public String getRuDefLonRock() {
        return ruDefLonRock;
    }

    public String getRuDefLonRockPho() {
        return ruDefLonRockPho;
    }

    public String getShpLonRock() {
        return shpLonRock;
    }

    /**
     * Overrides the SortNoBean accessor so the sort number is read from this class's own field;
     * setSortNo does the same for writes.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public String getSourceLonRock() {
        return sourceLonRock;
    }

    public Double getSphereOfInfluenceLonRock() {
        return sphereOfInfluenceLonRock;
    }

    public String getStabDescribeLonRock() {
        return stabDescribeLonRock;
    }

    public String getStabLonRock() {
        return stabLonRock;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStrLonRock() {
        return strLonRock;
    }

    public String getTyLonRock() {
        return tyLonRock;
    }

    public Double getVolLonRock() {
        return volLonRock;
    }

    public String getWeaLonRock() {
        return weaLonRock;
    }

    public Double getWidLonRock() {
        return widLonRock;
    }

    /**
     * Consistent with equals, because both use only mapid.
     */
    @Override
    public int hashCode() {
        return getMapid().hashCode();
    }

    public void setConsBaseLonRock(String consBaseLonRock) {
        this.consBaseLonRock = consBaseLonRock;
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

    public void setDepBaseLonRock(String depBaseLonRock) {
        this.depBaseLonRock = depBaseLonRock;
    }

    public void setDisLonRock(Double disLonRock) {
        this.disLonRock = disLonRock;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setFutTenLonRock(String futTenLonRock) {
        this.futTenLonRock = futTenLonRock;
    }

    public void setHigLonRock(Double higLonRock) {
        this.higLonRock = higLonRock;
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

    public void setLocLonRock(String locLonRock) {
        this.locLonRock = locLonRock;
    }

    public void setLonLonRock(Double lonLonRock) {
        this.lonLonRock = lonLonRock;
    }

    /**
     * Changing mapid changes hashCode. A record held in a HashSet, or used as a HashMap key, must
     * be removed before this call and re-added afterwards, or the collection will no longer find
     * it.
     */
    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMayUnstable1(String mayUnstable1) {
        this.mayUnstable1 = mayUnstable1;
    }

    public void setNameBaseLonRock(String nameBaseLonRock) {
        this.nameBaseLonRock = nameBaseLonRock;
    }

    public void setOutLonRock(Double outLonRock) {
        this.outLonRock = outLonRock;
    }

    public void setRankScaLonRock(String rankScaLonRock) {
        this.rankScaLonRock = rankScaLonRock;
    }

    public void setRuDefLonRock(String ruDefLonRock) {
        this.ruDefLonRock = ruDefLonRock;
    }

    public void setRuDefLonRockPho(String ruDefLonRockPho) {
        this.ruDefLonRockPho = ruDefLonRockPho;
    }

    public void setShpLonRock(String shpLonRock) {
        this.shpLonRock = shpLonRock;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setSourceLonRock(String sourceLonRock) {
        this.sourceLonRock = sourceLonRock;
    }

    public void setSphereOfInfluenceLonRock(Double sphereOfInfluenceLonRock) {
        this.sphereOfInfluenceLonRock = sphereOfInfluenceLonRock;
    }

    public void setStabDescribeLonRock(String stabDescribeLonRock) {
        this.stabDescribeLonRock = stabDescribeLonRock;
    }

    public void setStabLonRock(String stabLonRock) {
        this.stabLonRock = stabLonRock;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStrLonRock(String strLonRock) {
        this.strLonRock = strLonRock;
    }

    public void setTyLonRock(String tyLonRock) {
        this.tyLonRock = tyLonRock;
    }

    public void setVolLonRock(Double volLonRock) {
        this.volLonRock = volLonRock;
    }

    public void setWeaLonRock(String weaLonRock) {
        this.weaLonRock = weaLonRock;
    }

    public void setWidLonRock(Double widLonRock) {
        this.widLonRock = widLonRock;
    }
}
