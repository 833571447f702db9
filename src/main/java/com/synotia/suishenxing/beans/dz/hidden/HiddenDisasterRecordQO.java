/*
 * Paging query that adds a field-number and record-id filter, plus a clone() for copying a query.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * 隐患灾害信息查询实体
 */
public class HiddenDisasterRecordQO extends PagingQO implements Cloneable{
    private String fidldNO;
    private String recordId;
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Any exception from super.clone() is printed and swallowed, so a failed copy returns null
        // rather than throwing.
        HiddenDisasterRecordQO o = null;
        try {
            o = (HiddenDisasterRecordQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public String getFidldNO() {
        return fidldNO;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setFidldNO(String fidldNO) {
        this.fidldNO = fidldNO;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
