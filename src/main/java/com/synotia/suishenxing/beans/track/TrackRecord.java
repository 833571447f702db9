/*
 * Holds one recorded track's summary: its index, drawing table ID, start and end time strings,
 * totals, owning user and remark. It is a plain bean whose setters store values unchecked, and
 * toString prints every field. Serializable lets it go through Java object serialization, and all
 * its fields are serializable types.
 */
package com.synotia.suishenxing.beans.track;

import java.io.Serializable;

/**
 * 轨迹记录实体
 */
public class TrackRecord implements Serializable {
    /**
     * Long, so it stays null until set, unlike totalTime and totalDistance, which default to 0.
     */
    private Long index;                //索引
    private String mapid;             //绘图表的ID
    /**
     * Times are kept as strings; no format is checked in this class.
     */
    private String startTime;          //起始时间
    private String endTime;            //结束时间
    private long totalTime;            //统计时间
    private double totalDistance;       //统计里程
    /**
     * Nullable Long like index; a null prints as "null" in toString.
     */
    private Long userId;              //轨迹用户ID
    private String remark;             //备注

    public String getEndTime() {
        return endTime;
    }

    public Long getIndex() {
        return index;
    }

    public String getMapid() {
        return mapid;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * String fields are wrapped in single quotes, so a null shows as 'null' and an empty string as
     * ''.
     */
    @Override
    public String toString() {
        return "TrackRecord{" +
                "index=" + index +
                ", mapid='" + mapid + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", totalTime=" + totalTime +
                ", totalDistance=" + totalDistance +
                ", userId=" + userId +
                ", remark='" + remark + '\'' +
                '}';
    }
}
