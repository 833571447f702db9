/*
 * A paging query with search fields exposed through plain getters and setters. clone makes a
 * shallow field copy through Object.clone. Any exception during that copy is printed and comes
 * back as null, so callers of clone must check for null before paging with the copy.
 */
package com.synotia.suishenxing.beans.dz.risk;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * Filter of the risk point list (uq/dz/risk/list); timeType picks which time startTime/endTime bound.
 */
public class RiskPointQO extends PagingQO implements Cloneable {
    /**
     * The list presenter pages with a copy, so a failed clone yields null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (Exception e) {
            // The exception is printed and null returned rather than rethrown, so the declared
            // CloneNotSupportedException never leaves this method.
            e.printStackTrace();
            return null;
        }
    }

    private String uuid;
    private String unino;
    private String name;
    private String startTime;
    private String endTime;
    /**
     * timeType is a primitive int, so a filter that never sets it carries 0 rather than null.
     */
    private int timeType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnino() {
        return unino;
    }

    public void setUnino(String unino) {
        this.unino = unino;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
