/*
 * Serializable bean that holds a designer's name, id, comments and date as strings, with one
 * getter and one setter for each and no validation.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class HoleCheckA11SectionB implements Serializable {
    private String designerName;
    private String designerId;
    private String designerComments;
    /**
     * Stored as text with no format check, and null until setDesignerDate is called.
     */
    private String designerDate;

    public String getDesignerComments() {
        return designerComments;
    }

    public String getDesignerDate() {
        return designerDate;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerComments(String designerComments) {
        this.designerComments = designerComments;
    }

    public void setDesignerDate(String designerDate) {
        this.designerDate = designerDate;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }
}
