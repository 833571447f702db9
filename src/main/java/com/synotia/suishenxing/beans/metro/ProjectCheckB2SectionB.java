/*
 * Holds the project leader's section of a B-2 patrol record: comments, id, name and date. It has
 * no valid() method and does no checking, and the date is a plain string that is never parsed. Its
 * fields match ProjectCheckB3SectionB one for one, but the two are separate types and cannot be
 * used in place of each other.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class ProjectCheckB2SectionB implements Serializable {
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
