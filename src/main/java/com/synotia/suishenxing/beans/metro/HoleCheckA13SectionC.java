/*
 * Serializable bean that holds a proprietor's name, id, comments and date as strings, each with
 * one getter and one setter. There is no validation, so unset values read as null.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class HoleCheckA13SectionC implements Serializable {
    private String proprietorName;
    /**
     * Kept apart from proprietorName, and changing one does not touch the other.
     */
    private String proprietorId;
    private String proprietorComments;
    /**
     * Free-form string date, not parsed or checked here.
     */
    private String proprietorDate;

    public String getProprietorComments() {
        return proprietorComments;
    }

    public String getProprietorDate() {
        return proprietorDate;
    }

    public String getProprietorId() {
        return proprietorId;
    }

    public String getProprietorName() {
        return proprietorName;
    }

    public void setProprietorComments(String proprietorComments) {
        this.proprietorComments = proprietorComments;
    }

    public void setProprietorDate(String proprietorDate) {
        this.proprietorDate = proprietorDate;
    }

    public void setProprietorId(String proprietorId) {
        this.proprietorId = proprietorId;
    }

    public void setProprietorName(String proprietorName) {
        this.proprietorName = proprietorName;
    }
}
