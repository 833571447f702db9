/*
 * Query object for listing approvals. It adds date, type, business key, process key, title, flow
 * status and time-type filters to the paging fields inherited from PagingQO, and clone produces a
 * copy of the whole query through the superclass clone.
 */
package com.synotia.suishenxing.beans.wf;

import com.synotia.suishenxing.beans.PagingQO;

public class ApprovalQO extends PagingQO implements Cloneable {
    /**
     * The time bounds are plain strings; no format is parsed or checked here.
     */
    private String startTime;
    private String endTime;
    private ApprovalType approvalType;
    /**
     * 项目id筛选
     */
    private String businessKey;
    private String processKey;
    private String title;

    /**
     * 流程状态筛选： 0覆盖所有（状态1和状态2），1表示执行中，2表示 已结束，3表示 已终止，一般执行中的才有待办任务
     */
    private int flowStatus;

    /**
     * 时间类型筛选： 0按流程创建时间筛选，1按流程更新时间筛选
     */
    private int timeType;

    /**
     * Delegates to the superclass clone and casts the result. Any exception there, including a
     * failed cast, is printed and swallowed, so the caller gets null instead of the declared
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ApprovalQO clone = null;
        try {
            clone = (ApprovalQO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    public ApprovalType getApprovalType() {
        return approvalType;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * A new object holds 0 here, so a query whose status is never set covers statuses 1 and 2 as
     * the field comment describes.
     */
    public int getFlowStatus() {
        return flowStatus;
    }

    public String getProcessKey() {
        return processKey;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * A new object holds 0 here, which selects filtering by process creation time.
     */
    public int getTimeType() {
        return timeType;
    }

    public String getTitle() {
        return title;
    }

    public void setApprovalType(ApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
