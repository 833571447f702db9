/*
 * Carries a user ID and a start and end time string as parameters for querying track records, and
 * can be copied with clone.
 */
package com.synotia.suishenxing.beans.track;

/**
 * 轨迹起始王点查询实体
 */
public class TrackRecordQuery implements Cloneable {
    private String startTime;
    private String endTime;
    private Long userId;

    /**
     * Shallow copy via Object.clone; String and Long fields are immutable, so the copy and the
     * original can be changed independently. A failure is printed and null is returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TrackRecordQuery q = null;
        try {
            q = (TrackRecordQuery) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }

    public TrackRecordQuery() {
    }

    /**
     * Takes userId first, unlike the field order.
     */
    public TrackRecordQuery(Long userId, String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
    }


    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }


}
