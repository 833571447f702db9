/*
 * Carries the chief supervising engineer's opinion on a resume-work request: the comment text plus
 * the signer's name, date and id, all as strings. It has no checks of its own, so every value may
 * be null until its setter runs.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

/**
 * 随身行--监理复工申请报告---总监理工程师意见
 */

public class ProjectCheckB4SectionB implements Serializable {


    /**
     * projectLeaderComments :
     * projectLeaderName :
     * projectLeaderDate :
     * projectLeaderId :
     */


    private String projectLeaderComments;
    private String projectLeaderName;
    /**
     * The date is kept as a string and never parsed here, so its format is whatever the caller
     * stores.
     */
    private String projectLeaderDate;
    private String projectLeaderId;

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
