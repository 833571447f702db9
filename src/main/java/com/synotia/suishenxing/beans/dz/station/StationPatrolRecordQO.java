/*
 * A paging query that narrows records to the id it carries; clone is a plain shallow copy.
 */
package com.synotia.suishenxing.beans.dz.station;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * Filter of one station's patrol records (uq/warning/patrol/list).
 */
public class StationPatrolRecordQO extends PagingQO implements Cloneable {
    private String id;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so Object.clone copies the fields without throwing.
        return super.clone();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
