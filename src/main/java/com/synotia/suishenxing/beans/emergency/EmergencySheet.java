/*
 * Serializable record for one address node in a hierarchy: its name, pinyin and pinyin prefix,
 * parent id, depth, map id and an extra name field. The SheetResult constructor reads only mapid
 * and extName from it.
 */
package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;

/**
 * 简报表实体（EmergencySheet）
 */
public class EmergencySheet implements Serializable {

    /**
     * 地址名称
     */
    private String name;

    /**
     * 地址名称拼音
     */
    private String pinyin;

    /**
     * 地址拼音前缀
     */
    private String pinyinPrefix;

    /**
     * 上级地址id
     */
    private String pid;

    /**
     * 地址层级
     */
    private int deep;

    /**
     * 地址mapID
     */
    private String mapid;

    /**
     * 区域编码
     */
    private String extName;

    /**
     * Depth is a plain int that reads 0 until set.
     */
    public int getDeep() {
        return deep;
    }

    public String getExtName() {
        return extName;
    }

    public String getMapid() {
        return mapid;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinPrefix() {
        return pinyinPrefix;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The parent id is stored as given. Nothing here checks that the parent exists or that deep
     * agrees with the parent's depth.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinPrefix(String pinyinPrefix) {
        this.pinyinPrefix = pinyinPrefix;
    }
}
