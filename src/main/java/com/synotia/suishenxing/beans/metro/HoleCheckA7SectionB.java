/*
 * Holds the supervisor's approval part of the A7 hole-check form: approval comments plus the
 * supervisor's name and id as strings, with plain getters and setters. It has no date field and no
 * validation.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class HoleCheckA7SectionB implements Serializable {
    private String supervisorName;
    private String supervisorId;
    private String approvalComments;

    public String getApprovalComments() {
        return approvalComments;
    }

    public void setApprovalComments(String approvalComments) {
        this.approvalComments = approvalComments;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }
}
