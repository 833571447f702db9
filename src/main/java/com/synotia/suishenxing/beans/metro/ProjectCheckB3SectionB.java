/*
 * Holds the project leader's section of a B-3 shutdown record: comments, id, name and date. It has
 * no valid() method, so required entries are not enforced here, and the date stays an unparsed
 * string. Its fields are the same as in ProjectCheckB2SectionB, but the types are separate.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class ProjectCheckB3SectionB implements Serializable {
    private String projectLeaderComments;
    private String projectLeaderDate;
    private String projectLeaderId;
    private String projectLeaderName;

    public String getProjectLeaderComments() {
        return projectLeaderComments;
    }

    public String getProjectLeaderDate() {
        return projectLeaderDate;
    }

    public String getProjectLeaderId() {
        return projectLeaderId;
    }

    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    public void setProjectLeaderComments(String projectLeaderComments) {
        this.projectLeaderComments = projectLeaderComments;
    }

    public void setProjectLeaderDate(String projectLeaderDate) {
        this.projectLeaderDate = projectLeaderDate;
    }

    public void setProjectLeaderId(String projectLeaderId) {
        this.projectLeaderId = projectLeaderId;
    }

    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }
}
