/*
 * Carries search filters, including a start and end time, a status and a time type, together with
 * the paging state inherited from PagingQO, and can duplicate itself through clone.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.PagingQO;

public class MainRockMassQO extends PagingQO implements Cloneable {
    /**
     * Catches any exception from super.clone(), prints its stack trace and returns null, so
     * callers must null-check the result rather than rely on CloneNotSupportedException reaching
     * them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainRockMassQO ret;
        try {
            ret = (MainRockMassQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    private String autoNo;
    private String type;
    private String name;
    private String startTime;
    private String endTime;
    /**
     * Primitive int, so an unset status reads as 0 and cannot be told apart from a filter for
     * status 0.
     */
    private int status;
    /**
     * Also a primitive int defaulting to 0, which is neither of the two values listed beside it.
     */
    private int timeType;//1:创建时间，2:更新时间
    private String fidldno;

    public String getAutoNo() {
        return autoNo;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFidldno() {
        return fidldno;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getType() {
        return type;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
