package com.synotia.suishenxing.beans.dz.station;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * Filter of one station's patrol records (uq/warning/patrol/list).
 */
public class StationPatrolRecordQO extends PagingQO {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
