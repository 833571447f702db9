/*
 * Serializable bean that holds a supervisor's name, id, comments and date as strings, read and
 * written only through matching getters and setters. Nothing here validates them.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class HoleCheckA13SectionB implements Serializable {
    private String supervisorName;
    /**
     * Set independently of the name; no method keeps the id and name consistent.
     */
    private String supervisorId;
    private String supervisorComments;
    /**
     * Plain text date with no format check, null until set.
     */
    private String supervisorDate;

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
