/*
 * Occurrence bean that links to its owner through parentId. It can be built empty, with a
 * generated mapid, or with every value given explicitly.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.SortNoBean;

public class DhzzOccurrencePO extends SortNoBean {

    /**
     * Private to this class and used by the overriding sortNo accessors; no constructor sets it.
     */
    private Integer sortNo;
    String mapid;
    String parentId;
    String type;
    String trend;
    String dip;

    Double length;
    Double gap;

    public DhzzOccurrencePO() {
    }

    /**
     * Only mapid, parentId and type are set; trend, dip, length and gap stay null.
     */
    public DhzzOccurrencePO(String parentId, String type) {
        this.mapid = UuidUtils.randomEncodedUuid();
        this.parentId = parentId;
        this.type = type;
    }

    /**
     * Takes mapid as given and does not generate one.
     */
    public DhzzOccurrencePO(String mapid, String parentId, String type, String trend, String dip, Double length, Double gap) {
        this.mapid = mapid;
        this.parentId = parentId;
        this.type = type;
        this.trend = trend;
        this.dip = dip;
        this.length = length;
        this.gap = gap;
    }

    public String getDip() {
        return dip;
    }

    public Double getGap() {
        return gap;
    }

    public Double getLength() {
        return length;
    }

    public String getMapid() {
        return mapid;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public String getTrend() {
        return trend;
    }

    public String getType() {
        return type;
    }

    public void setDip(String dip) {
        this.dip = dip;
    }

    public void setGap(Double gap) {
        this.gap = gap;
    }

    public void setLength(Double length) {
        this.length = length;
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

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public void setType(String type) {
        this.type = type;
    }
}
