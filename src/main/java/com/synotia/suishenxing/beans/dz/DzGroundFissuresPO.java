/*
 * Holds one ground-fissure row as a plain bean: place, the crack's shape measurements, the survey
 * identifier, a sort number and audit fields, with getters and setters and no other logic. It
 * extends SortNoBean and overrides the sort-number accessors to use a field declared here. Code
 * typed as SortNoBean therefore reads and writes this class's own sortNo.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

public class DzGroundFissuresPO extends SortNoBean {

    /**
     * This class declares no constructor, unlike DzDisasterSurveyPO, so every field here starts
     * null, including the numeric ones.
     */
    private String id;
    /**
     * 裂缝地点
     */
    private String locCrack;
    /**
     * 地裂缝形态:产状
     */
    private String sinForm1;
    /**
     * 地裂缝形态:走向
     */
    private String dirSinForm1;
    /**
     * 地裂缝形态:长度(m)
     */
    private Double lenSinForm1;
    /**
     * 地裂缝形态:宽度(cm)
     */
    private Double widSinForm1;
    /**
     * 地裂缝形态:深度(cm)
     */
    private Double depSinForm1;
    /**
     * 地裂缝形态:形态
     */
    private String natSinForm1;
    /**
     * 地裂缝形态:地层岩性
     */
    private String filSinForm1;
    /**
     * 表id
     */
    private String fidldNo;
    /**
     * 序号
     */
    private Integer sortNo;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 创建者Id
     */
    private String createUserId;
    /**
     * 创建者姓名
     */
    private String createUserName;
    /**
     * 最后修改时间
     */
    private String lastUpdateTime;
    /**
     * 最后修改者id
     */
    private String lastUpdateUserId;
    /**
     * 最后修改者姓名
     */
    private String lastUpdateUserName;
    /**
     * 是否删除：0未删除，1已删除
     */
    private Integer isDelete;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public Double getDepSinForm1() {
        return depSinForm1;
    }

    public void setDepSinForm1(Double depSinForm1) {
        this.depSinForm1 = depSinForm1;
    }

    public String getDirSinForm1() {
        return dirSinForm1;
    }

    public void setDirSinForm1(String dirSinForm1) {
        this.dirSinForm1 = dirSinForm1;
    }

    public String getFidldNo() {
        return fidldNo;
    }

    /**
     * Holds the same kind of String value as the fidldNo of DzDisasterSurveyPO; nothing here
     * checks that a survey with that value exists.
     */
    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public String getFilSinForm1() {
        return filSinForm1;
    }

    public void setFilSinForm1(String filSinForm1) {
        this.filSinForm1 = filSinForm1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * Stored as given; nothing here limits it to the 0 and 1 documented on the field.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public Double getLenSinForm1() {
        return lenSinForm1;
    }

    /**
     * Units differ within the measurement group: length is in metres, while width and depth are in
     * centimetres. A crack 2 m long and 5 cm wide is stored as 2.0 and 5.0, and no conversion
     * happens here.
     */
    public void setLenSinForm1(Double lenSinForm1) {
        this.lenSinForm1 = lenSinForm1;
    }

    public String getLocCrack() {
        return locCrack;
    }

    public void setLocCrack(String locCrack) {
        this.locCrack = locCrack;
    }

    public String getNatSinForm1() {
        return natSinForm1;
    }

    public void setNatSinForm1(String natSinForm1) {
        this.natSinForm1 = natSinForm1;
    }

    public String getSinForm1() {
        return sinForm1;
    }

    public void setSinForm1(String sinForm1) {
        this.sinForm1 = sinForm1;
    }

    /**
     * Returns the sortNo declared in this class, so callers typed as SortNoBean get back exactly
     * what setSortNo stored, or null if it was never set.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Double getWidSinForm1() {
        return widSinForm1;
    }

    public void setWidSinForm1(Double widSinForm1) {
        this.widSinForm1 = widSinForm1;
    }
}
