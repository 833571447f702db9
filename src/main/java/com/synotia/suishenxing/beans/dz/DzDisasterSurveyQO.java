/*
 * Carries the filters for listing disaster surveys. It adds name, identifiers, a disaster flag and
 * a time window to the paging fields inherited from PagingQO. Its clone method lets one query be
 * copied and then changed.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.PagingQO;

public class DzDisasterSurveyQO extends PagingQO implements Cloneable {

    /**
     * 名称
     */
    private String name;
    /**
     * 调查表编号
     */
    private String fidldNo;
    /**
     * 统一编号
     */
    private String uniNo;
    /**
     * 是否为灾害
     */
    private Integer isDisaster;

    /**
     * 1 填报时间 2 灾害发生时间
     */
    private int timeType;
    /**
     *  开始时间
     */
    private  String startTime;

    /**
     * 结束时间
     */
    private  String endTime;

    public String getFidldNo() {
        return fidldNo;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public String getUniNo() {
        return uniNo;
    }

    public void setUniNo(String uniNo) {
        this.uniNo = uniNo;
    }

    public Integer getIsDisaster() {
        return isDisaster;
    }

    public void setIsDisaster(Integer isDisaster) {
        this.isDisaster = isDisaster;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public Integer getTimeType() {
        return timeType;
    }

    /**
     * The field is a primitive int, so passing null here throws NullPointerException on unboxing.
     * A query that never sets it reports 0, which is neither of the two documented choices.
     */
    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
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

    /**
     * Casts the copy returned by super.clone(); the String and Integer fields are shared with the
     * original, and those types are immutable. If the call throws, the stack trace is printed and
     * null is returned instead of an exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DzDisasterSurveyQO dto = null;
        try {
            dto = (DzDisasterSurveyQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }
}
