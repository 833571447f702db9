/*
 * Daily report record that adds a free-text remark to the inherited report fields.
 */
package com.synotia.suishenxing.beans.daily;

public class DailyReportDTO extends DailyReportPO{
    protected String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
