/*
 * Serializable bean that holds a design unit's name, id, comments and date as strings, each
 * reached through its own getter and setter. No method validates or combines them.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class HoleCheckA11SectionD implements Serializable {
    private String designUnitName;
    /**
     * Stored apart from the name; changing one leaves the other as it was.
     */
    private String designUnitId;
    private String designUnitComments;
    /**
     * A plain string date, null until set.
     */
    private String designUnitDate;

    public String getDesignUnitComments() {
        return designUnitComments;
    }

    public String getDesignUnitDate() {
        return designUnitDate;
    }

    public String getDesignUnitId() {
        return designUnitId;
    }

    public String getDesignUnitName() {
        return designUnitName;
    }

    public void setDesignUnitComments(String designUnitComments) {
        this.designUnitComments = designUnitComments;
    }

    public void setDesignUnitDate(String designUnitDate) {
        this.designUnitDate = designUnitDate;
    }

    public void setDesignUnitId(String designUnitId) {
        this.designUnitId = designUnitId;
    }

    public void setDesignUnitName(String designUnitName) {
        this.designUnitName = designUnitName;
    }
}
