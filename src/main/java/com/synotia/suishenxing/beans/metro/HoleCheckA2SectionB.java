/*
 * Holds the A2 document's sign-off by the supervisor in charge (name, id, date and overall
 * opinion) plus a list of TableItemA2 rows, the same row type the drafter section keeps. Nothing
 * here validates or merges rows; the class only stores what its setters receive and returns it
 * unchanged.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;
import java.util.List;

public class HoleCheckA2SectionB implements Serializable {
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
    /**
     * 监理员意见
     */
    private List<TableItemA2> tableList;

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

    /**
     * Returns the stored reference, so its rows can be passed one at a time to
     * HoleCheckA2SectionA.updateTableItem, which takes the same type.
     */
    public List<TableItemA2> getTableList() {
        return tableList;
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

    public void setTableList(List<TableItemA2> tableList) {
        this.tableList = tableList;
    }
}
