/*
 * Carries paging plus start date, end date and region filters for statistics requests, and clone
 * gives callers an independent copy they can change.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.PagingQO;

/** 统计查询条件
*/
public class StatisticsQuery extends PagingQO implements Cloneable {
    /** 开始日期 */
    private String startDate;
    /** 结束日期 */
    private String endDate;
    /** 行政区域 */
    private String region;

    public String getEndDate() {
        return endDate;
    }

    public String getRegion() {
        return region;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * super.clone copies fields shallowly, so the copy shares the same String objects, which
     * cannot be modified. Any exception is printed and null is returned instead, so a caller can
     * get null despite the throws clause.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        StatisticsQuery obj = null;
        try {
            obj = (StatisticsQuery) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
