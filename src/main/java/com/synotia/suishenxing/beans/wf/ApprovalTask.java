package com.synotia.suishenxing.beans.wf;

import java.io.Serializable;
import java.util.List;

/**
 * A task of an approval process instance (uq/wf/{pi}/tasks/todo) and what the user may do on it.
 */
public class ApprovalTask implements Serializable {
    private String taskId;
    private String taskName;
    private List<ApprovalAuthority> authorities;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public List<ApprovalAuthority> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<ApprovalAuthority> authorities) {
        this.authorities = authorities;
    }
}
