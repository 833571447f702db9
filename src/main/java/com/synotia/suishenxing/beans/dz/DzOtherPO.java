/*
 * Holds the part of a survey unit that has no measured fields: an id, fidldNo, one free-text
 * baseDesc and a sort number. The sort number is kept in this class for SortNoBean's overridden
 * accessors.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * 其他灾害 part of a disaster survey unit.
 */
public class DzOtherPO extends SortNoBean {
    private String id;
    private String fidldNo;
    private String baseDesc;
    private Integer sortNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFidldNo() {
        return fidldNo;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public String getBaseDesc() {
        return baseDesc;
    }

    public void setBaseDesc(String baseDesc) {
        this.baseDesc = baseDesc;
    }

    /**
     * Null until a sort number is set.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
