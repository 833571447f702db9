/*
 * Represents one row of an equipment and materials table in an application report, filled by the
 * constructor and later given a supervisor comment. Two rows count as the same item when deviceNo
 * and deviceName match. List lookups and hash-based collections therefore treat a row whose
 * comment has changed as the same entry. valid() asks only for the supervisor's review comment.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 随身行--各项申请报告---申请设备材料表实体
 */

public class TableItemA2 implements Serializable {

    /**
     * deviceNo :
     * deviceName :
     * specs :
     * performance :
     * planBeginDate :
     * planWhere :
     * supervisorComments :
     * supervisorName :
     * supervisorId :
     */


    private String deviceNo;
    private String deviceName;
    private String specs;
    private String performance;
    private String planBeginDate;
    private String planWhere;
    private String supervisorComments;
    private String supervisorName;
    private String supervisorId;

    /**
     * Sets every field except supervisorName and supervisorId, which stay null until their setters
     * run. There is no no-argument constructor.
     */
    public TableItemA2(String deviceNo, String deviceName,
                       String specs, String performance,
                       String planBeginDate, String planWhere,
                       String supervisorComments) {
        this.deviceNo = deviceNo;
        this.deviceName = deviceName;
        this.specs = specs;
        this.performance = performance;
        this.planBeginDate = planBeginDate;
        this.planWhere = planWhere;
        this.supervisorComments = supervisorComments;
    }


    /**
     * getClass() is compared rather than instanceof, so a subclass instance never equals a
     * TableItemA2. Only deviceNo and deviceName are compared, and each comparison accepts null:
     * two rows whose deviceNo are both null still match if their names match. Specs, dates and
     * comments are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TableItemA2 item = (TableItemA2) o;
        if (deviceNo != null ? !deviceNo.equals(item.deviceNo) : item.deviceNo != null)
            return false;
        return (deviceName != null ? deviceName.equals(item.deviceName) : item.deviceName == null);
    }


    /**
     * Uses the same two fields as equals, so equal rows share a hash, and a null field counts as
     * 0. For example, deviceNo "a" (hash 97) and deviceName "b" (hash 98) give 31 * 97 + 98 =
     * 3105, and two null fields give 0.
     */
    @Override
    public int hashCode() {
        int result = deviceNo != null ? deviceNo.hashCode() : 0;
        return 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
    }


    /**
     * Only supervisorComments is required and the device fields are not checked, so the result is
     * either one prompt line or an empty string.
     */
    public String valid() {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(this.supervisorComments)) {
            builder.append("请完善审查意见\n");
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString();
        }
        return "";
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getPerformance() {
        return performance;
    }

    public String getPlanBeginDate() {
        return planBeginDate;
    }

    public String getPlanWhere() {
        return planWhere;
    }

    public String getSpecs() {
        return specs;
    }

    public String getSupervisorComments() {
        return supervisorComments;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * deviceNo and deviceName feed equals and hashCode. Changing either while the row sits in a
     * hash-based collection changes its hash, so the collection may no longer find it.
     */
    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public void setPlanBeginDate(String planBeginDate) {
        this.planBeginDate = planBeginDate;
    }

    public void setPlanWhere(String planWhere) {
        this.planWhere = planWhere;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setSupervisorComments(String supervisorComments) {
        this.supervisorComments = supervisorComments;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }
}
