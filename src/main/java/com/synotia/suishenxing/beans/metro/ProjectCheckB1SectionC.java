/*
 * Holds the acceptance section of a B-1 daily check record: the acceptance comments and the
 * signing supervisor's id, name and date. It has no valid() method, so nothing here enforces
 * required entries. Each field stays null until its setter is called.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class ProjectCheckB1SectionC implements Serializable {
    private String acceptComments;
    private String supervisorDate;
    private String supervisorId;
    private String supervisorName;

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
