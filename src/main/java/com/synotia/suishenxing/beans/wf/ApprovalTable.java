/*
 * Describes one approval process instance: applicant, type, assignee, state and their labels,
 * times, a file, the comment history as ApprovalComment items, its tasks and a variables map.
 * Beyond plain accessors, it derives two drawable resources from the state, treating a null state
 * as DEFAULT. It also converts the variables map into a typed bean through Hutool's BeanUtil.
 */
package com.synotia.suishenxing.beans.wf;

import cn.hutool.core.bean.BeanUtil;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance also serializes the comment and task lists, the file and the
 * variables map, so their contents must be serializable too.
 */
public class ApprovalTable implements Serializable {

    protected String applicantId;
    protected String applicantName;
    protected ApprovalType approvalType;
    protected String approvalTypeLabel;
    String assigneeId;
    String assigneeName;
    protected String businessKey;
    private String createTime;
    private String endTime;
    FileUploadDto file;
    List<ApprovalComment> items;
    private String lastUpdateTime;
    protected String processInstanceId;
    /**
     * This field may be null; the two resource getters treat null the same as DEFAULT.
     */
    protected ApprovalState state;
    protected String stateLabel;
    List<ApprovalTask> tasks;
    protected String title;
    private Map<String, Object> variables;

    public int getStateBgResId() {
        // Substituting DEFAULT avoids switching on null, which would throw NullPointerException.
        ApprovalState state1 = state == null ? ApprovalState.DEFAULT : state;
        switch (state1) {
            case SIGN:
            case TODO:
            case GOING:
                return R.drawable.card_bg_approval_1;
            default:
                return R.drawable.card_bg_approval_3;
        }
    }


    /**
     * Uses the same state grouping as getStateBgResId, here for the corner tip drawable. A new
     * ApprovalState constant must therefore be placed in both switches to keep the card and its
     * tip matching; any constant left unlisted falls into the variant-3 default.
     */
    public int getStateTipBgResId() {
        ApprovalState state1 = state == null ? ApprovalState.DEFAULT : state;
        switch (state1) {
            case SIGN:
            case TODO:
            case GOING:
                return R.drawable.card_tip_right_bottom_1;
            default:
                return R.drawable.card_tip_right_bottom_3;
        }
    }

    public String getApplicantId() {
        return applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public ApprovalType getApprovalType() {
        return approvalType;
    }

    public String getApprovalTypeLabel() {
        return approvalTypeLabel;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public FileUploadDto getFile() {
        return file;
    }

    public List<ApprovalComment> getItems() {
        return items;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public ApprovalState getState() {
        return state;
    }

    public String getStateLabel() {
        return stateLabel;
    }

    public List<ApprovalTask> getTasks() {
        return tasks;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public void setApprovalType(ApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    public void setApprovalTypeLabel(String approvalTypeLabel) {
        this.approvalTypeLabel = approvalTypeLabel;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFile(FileUploadDto file) {
        this.file = file;
    }

    public void setItems(List<ApprovalComment> items) {
        this.items = items;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setState(ApprovalState state) {
        this.state = state;
    }

    public void setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
    }

    public void setTasks(List<ApprovalTask> tasks) {
        this.tasks = tasks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }

    /**
     * Hutool's BeanUtil.toBean creates a new beanClass instance and fills its properties from map
     * entries with matching keys, converting values where it can. Each call builds a fresh bean,
     * so edits to the returned bean do not flow back into variables.
     */
    public <T> T variablesToBean(Class<T> beanClass) {
        T bean = BeanUtil.toBean(variables, beanClass);

        return bean;
    }
}
