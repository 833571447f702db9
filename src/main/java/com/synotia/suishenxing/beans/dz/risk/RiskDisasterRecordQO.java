/*
 * Paging query for geological-disaster records, filterable by record id and risk-point number, and
 * cloneable.
 */
package com.synotia.suishenxing.beans.dz.risk;

import com.synotia.suishenxing.beans.PagingQO;

public class RiskDisasterRecordQO extends PagingQO implements Cloneable {
    private String recordId;
    private String fidldNO;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clone failures, including CloneNotSupportedException from the superclass, are caught and
        // printed, so callers receive null rather than an exception.
        RiskDisasterRecordQO clone = null;
        try {
            clone = (RiskDisasterRecordQO) super.clone();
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
