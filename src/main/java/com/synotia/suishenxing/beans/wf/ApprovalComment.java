/*
 * Holds one approval step as a serializable bean: the audit result and comment text, attachments
 * as a single file and as a list, the task's id, name and time strings, the acting user,
 * next-assignee choices and a free-form variables map. Every accessor reads or writes its field
 * directly, with no validation, copying or defaults, so getters hand out the stored list and map
 * references themselves.
 */
package com.synotia.suishenxing.beans.wf;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance succeeds only if the FileUploadDto objects it holds, and the
 * list and map implementations, are serializable as well.
 */
public class ApprovalComment implements Serializable {
    // 1驳回，2通过
    int auditType;
    String comment;
    FileUploadDto file;
    List<FileUploadDto> files;
    // 下一步提交直接指定候选参与人
    private String nextAssignee;
    /**
     * Kept alongside the single nextAssignee as an independent field; nothing in this class keeps
     * the two consistent.
     */
    private Map<String, String> nextAssigneeMap;

    /**
     * Task times are stored as strings; this class neither parses nor checks their format.
     */
    private String taskCreateTime;
    private String taskEndTime;
    String taskId;
    String taskName;
    // 这一步的操作人
    String userId;
    String userName;
    // 是否更新到流式数据中
    private Boolean isUpdateToProcess;

    private Map<String, Object> variables;

    /**
     * Because the field is a primitive int, this returns 0, which is neither of the two documented
     * codes, until setAuditType is called.
     */
    public int getAuditType() {
        return auditType;
    }

    public String getComment() {
        return comment;
    }

    public FileUploadDto getFile() {
        return file;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getNextAssignee() {
        return nextAssignee;
    }

    public Map<String, String> getNextAssigneeMap() {
        return nextAssigneeMap;
    }

    public String getTaskCreateTime() {
        return taskCreateTime;
    }

    public String getTaskEndTime() {
        return taskEndTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * The Boolean can be null as well as true or false. Field-based serializers see the name
     * isUpdateToProcess, while bean-property tools see updateToProcess through this getter and
     * setUpdateToProcess.
     */
    public Boolean getUpdateToProcess() {
        return isUpdateToProcess;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFile(FileUploadDto file) {
        this.file = file;
    }

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setNextAssignee(String nextAssignee) {
        this.nextAssignee = nextAssignee;
    }

    public void setNextAssigneeMap(Map<String, String> nextAssigneeMap) {
        this.nextAssigneeMap = nextAssigneeMap;
    }

    public void setTaskCreateTime(String taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public void setTaskEndTime(String taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUpdateToProcess(Boolean updateToProcess) {
        isUpdateToProcess = updateToProcess;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }
}
