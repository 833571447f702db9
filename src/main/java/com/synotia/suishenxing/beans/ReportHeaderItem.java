package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * Header row of a daily report table: the region and when it was last updated.
 */
public class ReportHeaderItem implements Serializable {
    private String region;
    private String updateTime;

    public ReportHeaderItem(String region, String updateTime) {
        this.region = region;
        this.updateTime = updateTime;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
