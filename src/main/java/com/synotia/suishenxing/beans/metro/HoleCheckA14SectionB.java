/*
 * Holds the supervisor's part of the A14 record as five plain strings: a remark, the supervisor's
 * comment, signature time, id and name, each set and read through its own accessor. Because every
 * field is a String, Java serialization covers the whole object with no further requirements.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Unlike the first A14 section, this type carries no file list and no hole or project identifiers,
 * only the supervisor's entries.
 */
public class HoleCheckA14SectionB implements Serializable {
    /**
     * 备注
     */
    private String remarks;
    /**
     * 监理员意见
     */
    private String supervisorComments;
    /**
     * 监理员签字时间
     */
    private String supervisorDate;
    /**
     * 监理员 id
     */
    private String supervisorId;
    /**
     * 监理员 姓名
     */
    private String supervisorName;


    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return "";
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSupervisorComments() {
        return supervisorComments;
    }

    public String getSupervisorDate() {
        return supervisorDate;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSupervisorComments(String supervisorComments) {
        this.supervisorComments = supervisorComments;
    }

    public void setSupervisorDate(String supervisorDate) {
        this.supervisorDate = supervisorDate;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }
}
