/*
 * Holds one survey record as plain mutable properties. Text answers are Strings, counts are Longs,
 * measurements are Doubles, and flags and ordering are Integers, each with a getter and setter
 * that store and return the value unchanged. It extends SortNoBean and overrides its sortNo
 * accessors, so ordering reads this class's own field. No method validates, converts or defaults
 * anything, so every field stays null until a setter or a deserializer fills it.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

public class DzDebrisFlowPO extends SortNoBean {
    /**
     * Most attributes are Strings, so whatever code or free text the form supplies is stored as
     * is, and no range or format is checked here.
     */
    private String angSpread;
    private String badGeoBody;
    private String bloExtent;
    private String botanyType;
    private String boulderSize;
    /**
     * Audit timestamps are Strings, not dates: readers get back whatever format the writer used,
     * and comparing them sorts by text rather than by time.
     */
    private String createTime;
    private String createUserId;
    private String createUserName;
    private String crossSection;
    /**
     * These are boxed Longs rather than longs, so an unanswered value stays null instead of
     * becoming 0, which lets callers tell a blank from a real zero.
     */
    private Long dayMaxRainf;
    /**
     * The Double fields are boxed for the same reason, so callers must null-check before unboxing
     * or arithmetic on an unset value throws NullPointerException.
     */
    private Double dbfAcultio;
    private String dbfLocAccumul;
    private String dirFlow;
    private Double disDitch;
    private Double fanLength;
    private Double fanWidth;
    private String fidldNo;
    private String hillSlope;
    private Long houMaxRainf;
    /**
     * The identifier is kept as a String, and nothing here generates or checks it, so two records
     * can hold the same id.
     */
    private String id;
    private String integrity;
    /**
     * This Integer flag gets no meaning from this class and stays null when unset, so a check such
     * as equals(1) is false for null.
     */
    private Integer isDelete;
    private String lastUpdateTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String matterAccumul;
    private String mriverName;
    /**
     * Backs the overridden SortNoBean accessors below, so code that sorts through a SortNoBean
     * reference sees this value.
     */
    private Integer sortNo;
    private String supLoca;
    private String supWay;
    private String tyPower;
    private String vegetation;
    private String verSlope;

    /**
     * Each getter returns the stored reference directly, including null.
     */
    public String getAngSpread() {
        return this.angSpread;
    }

    public String getBadGeoBody() {
        return this.badGeoBody;
    }

    public String getBloExtent() {
        return this.bloExtent;
    }

    public String getBotanyType() {
        return this.botanyType;
    }

    public String getBoulderSize() {
        return this.boulderSize;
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

    public String getCrossSection() {
        return this.crossSection;
    }

    public Long getDayMaxRainf() {
        return this.dayMaxRainf;
    }

    public Double getDbfAcultio() {
        return this.dbfAcultio;
    }

    public String getDbfLocAccumul() {
        return this.dbfLocAccumul;
    }

    public String getDirFlow() {
        return this.dirFlow;
    }

    public Double getDisDitch() {
        return this.disDitch;
    }

    public Double getFanLength() {
        return this.fanLength;
    }

    public Double getFanWidth() {
        return this.fanWidth;
    }

    public String getFidldNo() {
        return this.fidldNo;
    }

    public String getHillSlope() {
        return this.hillSlope;
    }

    public Long getHouMaxRainf() {
        return this.houMaxRainf;
    }

    public String getId() {
        return this.id;
    }

    public String getIntegrity() {
        return this.integrity;
    }

    public Integer getIsDelete() {
        return this.isDelete;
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

    public String getMatterAccumul() {
        return this.matterAccumul;
    }

    public String getMriverName() {
        return this.mriverName;
    }

    /**
     * Overrides SortNoBean so that sorting through the base type uses this class's sortNo; a null
     * here means no order has been set on the record.
     */
    @Override // com.synotia.suishenxing.beans.SortNoBean
    public Integer getSortNo() {
        return this.sortNo;
    }

    public String getSupLoca() {
        return this.supLoca;
    }

    public String getSupWay() {
        return this.supWay;
    }

    public String getTyPower() {
        return this.tyPower;
    }

    public String getVegetation() {
        return this.vegetation;
    }

    public String getVerSlope() {
        return this.verSlope;
    }

    /**
     * Setters assign without copying or validating, so passing null clears the value and the last
     * call wins.
     */
    public void setAngSpread(String angSpread) {
        this.angSpread = angSpread;
    }

    public void setBadGeoBody(String badGeoBody) {
        this.badGeoBody = badGeoBody;
    }

    public void setBloExtent(String bloExtent) {
        this.bloExtent = bloExtent;
    }

    public void setBotanyType(String botanyType) {
        this.botanyType = botanyType;
    }

    public void setBoulderSize(String boulderSize) {
        this.boulderSize = boulderSize;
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

    public void setCrossSection(String crossSection) {
        this.crossSection = crossSection;
    }

    public void setDayMaxRainf(Long dayMaxRainf) {
        this.dayMaxRainf = dayMaxRainf;
    }

    public void setDbfAcultio(Double dbfAcultio) {
        this.dbfAcultio = dbfAcultio;
    }

    public void setDbfLocAccumul(String dbfLocAccumul) {
        this.dbfLocAccumul = dbfLocAccumul;
    }

    public void setDirFlow(String dirFlow) {
        this.dirFlow = dirFlow;
    }

    public void setDisDitch(Double disDitch) {
        this.disDitch = disDitch;
    }

    public void setFanLength(Double fanLength) {
        this.fanLength = fanLength;
    }

    public void setFanWidth(Double fanWidth) {
        this.fanWidth = fanWidth;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public void setHillSlope(String hillSlope) {
        this.hillSlope = hillSlope;
    }

    public void setHouMaxRainf(Long houMaxRainf) {
        this.houMaxRainf = houMaxRainf;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    /**
     * The flag is stored as given and no value is rejected, so any integer can be saved.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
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

    public void setMatterAccumul(String matterAccumul) {
        this.matterAccumul = matterAccumul;
    }

    public void setMriverName(String mriverName) {
        this.mriverName = mriverName;
    }

    /**
     * Writes the same field that getSortNo reads, so changing the order through a SortNoBean
     * reference updates this record.
     */
    @Override // com.synotia.suishenxing.beans.SortNoBean
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setSupLoca(String supLoca) {
        this.supLoca = supLoca;
    }

    public void setSupWay(String supWay) {
        this.supWay = supWay;
    }

    public void setTyPower(String tyPower) {
        this.tyPower = tyPower;
    }

    public void setVegetation(String vegetation) {
        this.vegetation = vegetation;
    }

    public void setVerSlope(String verSlope) {
        this.verSlope = verSlope;
    }
}
