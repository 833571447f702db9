/*
 * Carries the filter sent for one page of hidden points: text filters, a time window, either one
 * status or a list of statuses, and the paging inherited from PagingQO. Implementing Cloneable
 * lets clone produce a copy, so one query can be copied and changed without touching the original.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import com.synotia.suishenxing.beans.PagingQO;
import java.util.List;

/**
 * Filter of the hidden point list (uq/dz/hidden/list); timeType picks which time startTime/endTime bound.
 */
public class HiddenPointQuery extends PagingQO implements Cloneable {
    /**
     * The list presenter pages with a copy, so a failed clone yields null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // With Cloneable implemented, Object's clone does not refuse the copy. The catch
            // covers any other exception: it prints the exception and returns null, so callers
            // must check for null.
            return super.clone();
        } catch (Exception e) {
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
     * timeType is an int, so an unset value is 0. status, by contrast, is null when no single
     * status was chosen.
     */
    private int timeType;
    private Integer status;
    private List<Integer> statusList;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }
}
