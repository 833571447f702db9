/*
 * Query parameters for paging through prevention-zone patrol records, filterable by record id and
 * map-patch id, with a cloneable copy.
 */
package com.synotia.suishenxing.beans.dz.hpsk;

import com.synotia.suishenxing.beans.PagingQO;

public class FkqPatrolRecordQO extends PagingQO implements Cloneable {
    private String fkqId;
    private String mapid;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Any exception from super.clone(), including a failed cast, is printed and null is
        // returned instead, despite the throws clause.
        FkqPatrolRecordQO clone = null;
        try {
            clone = (FkqPatrolRecordQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    public String getFkqId() {
        return fkqId;
    }

    public String getMapid() {
        return mapid;
    }

    public void setFkqId(String fkqId) {
        this.fkqId = fkqId;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }
}
