/*
 * Holds the supervising unit's acceptance comments on a start-work request, with the supervisor's
 * name, signing date and id. It only stores strings through its accessors and enforces no required
 * fields.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

/**
 * 随身行--施工方开工申请报告---第三部分：监理单位对接收意见
 */

public class ProjectCheckB5SectionC implements Serializable {

    /**
     * acceptComments :
     * supervisorName :
     * supervisorDate :
     * supervisorId :
     */


    private String acceptComments;
    private String supervisorName;
    /**
     * Stored as text and never parsed here.
     */
    private String supervisorDate;
    private String supervisorId;


    public String getAcceptComments() {
        return acceptComments;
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

    public void setAcceptComments(String acceptComments) {
        this.acceptComments = acceptComments;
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
