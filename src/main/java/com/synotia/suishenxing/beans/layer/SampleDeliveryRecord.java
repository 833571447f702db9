/*
 * Holds one sample-delivery record as a serializable bean: header fields for the project, creator,
 * sender, receiver and last update, plus the list of detail rows in the delivery. Every field is
 * read and written through a plain getter or setter, with no validation or derived values.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the details list and its elements, so each element must
 * itself be serializable or writeObject throws NotSerializableException.
 */
public class SampleDeliveryRecord implements Serializable {

    private String mapid;
    /**
     * Times are kept as plain strings, so no format is checked here; the send, receive and
     * last-update times work the same way.
     */
    private String createTime;
    private String createUserId;
    private String createUserName;
    private String entrustUnit;
    /**
     * Boxed Integer, so status is null until set, and unboxing it into an int would throw
     * NullPointerException.
     */
    private Integer status;
    private String projectId;
    private String projectNaming;
    private String projectName;
    private String receiverName;
    private String receiverId;
    private String receiveTime;
    private String sendName;
    private String sendTime;
    private String lastUpdateTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    /**
     * Each row is a SampleDeliveryDetail, which adds nothing to SampleLayer, so rows carry exactly
     * the sample-layer fields.
     */
    private List<SampleDeliveryDetail> details;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this record.
     */
    public List<SampleDeliveryDetail> getDetails() {
        return details;
    }

    public String getEntrustUnit() {
        return entrustUnit;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public String getMapid() {
        return mapid;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * Keeps the caller's list reference without copying; passing null leaves details null, and
     * getDetails then returns null.
     */
    public void setDetails(List<SampleDeliveryDetail> details) {
        this.details = details;
    }

    public void setEntrustUnit(String entrustUnit) {
        this.entrustUnit = entrustUnit;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Accepts null, which clears the status.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
}
