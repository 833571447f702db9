/*
 * Query filter for patrol records that adds a hazard number and a record number to the paging
 * fields inherited from PagingQO, and can be copied with clone().
 */
package com.synotia.suishenxing.beans.dz.hidden;

import com.synotia.suishenxing.beans.PagingQO;

public class HiddenPatrolRecordQO extends PagingQO implements Cloneable {

    private String fidldNO;//隐患编号
    private String recordId;//记录编号

    /**
     * Copies through super.clone(); any exception is printed and null is returned instead of
     * thrown, so a caller must handle a null copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        HiddenPatrolRecordQO clone = null;
        try {
            clone = (HiddenPatrolRecordQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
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
