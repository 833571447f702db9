/*
 * Stores the sign-off of the supervisor in charge for an A1 document: name, id, date and opinion,
 * each a String reached only through its getter and setter. There is no validation method, so
 * nothing here rejects empty values, and all four fields start as null.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

/**
 * The A4 section B keeps the same four fields; the A2 and A3 ones add a list of table rows.
 */
public class HoleCheckA1SectionB implements Serializable {
    /**
     * 监理负责人
     */
    private String supervisorName;
    /**
     * 监理负责人Id
     */
    private String supervisorId;
    /**
     * 监理负责人日期
     */
    private String supervisorDate;
    /**
     * 监理负责人意见
     */
    private String supervisorComments;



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
