/*
 * Serializable request payload that sends a set of sample layer ids to one user on a given date.
 * All three values are strings, stored exactly as given.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

public class DeliverSamplePaperBean implements Serializable {

    /**
     * Ids of the sample layers being sent. This is null until set, and an empty list is accepted
     * as is.
     */
    private List<String> sampleLayerIds;

    /**
     * 发送给谁的userId
     */
    private String sendUserId;

    /**
     * 发送日期
     */
    private String sendDate;


    public List<String> getSampleLayerIds() {
        return sampleLayerIds;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * this bean.
     */
    public void setSampleLayerIds(List<String> sampleLayerIds) {
        this.sampleLayerIds = sampleLayerIds;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }
}
