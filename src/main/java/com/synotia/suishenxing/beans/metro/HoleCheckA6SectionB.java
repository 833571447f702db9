/*
 * Holds the supervisor's part of the A6 hole-check form: comments plus the supervisor's name, id
 * and date as strings, with plain getters and setters. It has no validation and no inherited
 * fields; its members match the A5 supervisor section, but the two are separate types.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class HoleCheckA6SectionB implements Serializable {
    private String supervisorComments;
    private String supervisorName;
    private String supervisorId;
    private String supervisorDate;

    public String getSupervisorComments() {
        return supervisorComments;
    }

    public void setSupervisorComments(String supervisorComments) {
        this.supervisorComments = supervisorComments;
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

    public String getSupervisorDate() {
        return supervisorDate;
    }

    public void setSupervisorDate(String supervisorDate) {
        this.supervisorDate = supervisorDate;
    }
}
