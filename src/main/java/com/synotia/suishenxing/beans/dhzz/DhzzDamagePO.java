/*
 * Holds one hazard entry: its map and parent ids, name, position, features, the time it first
 * appeared, and a sort number, all stored as nullable reference types.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * sortNo is declared again here, and getSortNo and setSortNo are overridden to use it;
 * DhzzDamageDTO adds only a photo list on top of this class.
 */
public class DhzzDamagePO extends SortNoBean {
    String mapid;
    String parentId;
    /**
     * 灾害名称
     */
    String damageName;

    /**
     * 灾害位置
     */
    String damagePos;

    /**
     * 灾害特征
     */
    String damageFeature;

    /**
     * 灾害初显时间
     */
    String damageInitTime;

    /**
     * 排序号
     */
    Integer sortNo;

    public String getDamageFeature() {
        return damageFeature;
    }

    /**
     * The value is plain text as stored. Because its name ends in Time, the mock fills it with the
     * DateUtils default time rather than a number.
     */
    public String getDamageInitTime() {
        return damageInitTime;
    }

    public String getDamageName() {
        return damageName;
    }

    public String getDamagePos() {
        return damagePos;
    }

    public String getMapid() {
        return mapid;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Returns the sortNo declared in this class, or null when no order has been set.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public void setDamageFeature(String damageFeature) {
        this.damageFeature = damageFeature;
    }

    public void setDamageInitTime(String damageInitTime) {
        this.damageInitTime = damageInitTime;
    }

    public void setDamageName(String damageName) {
        this.damageName = damageName;
    }

    public void setDamagePos(String damagePos) {
        this.damagePos = damagePos;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
