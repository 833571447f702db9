/*
 * Holds the self-check part of a record: the comment text, the responsible person's id and name,
 * and a date. valid() requires only the comment text.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import java.io.Serializable;

public class HoleCheckA8SectionB implements Serializable {

    /**自检意见*/
    private String leaderComments;
    /**施工组技术负责人ID*/
    private String leaderId;
    /**施工组技术负责人*/
    private String leaderName;
    /**日期*/
    private String leaderDate;

    /**
     * Returns the single self-check prompt plus a newline when leaderComments is null or empty,
     * otherwise "". leaderId, leaderName and leaderDate may be null and still pass.
     */
    public String valid() {
        StringBuilder buffer = new StringBuilder();
        if (TextUtils.isEmpty(leaderComments)) {
            buffer.append("请输入自检意见\n");
        }
        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.toString();
        }
        return "";
    }

    public String getLeaderComments() {
        return leaderComments;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderDate() {
        return leaderDate;
    }

    public void setLeaderComments(String leaderComments) {
        this.leaderComments = leaderComments;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setLeaderDate(String leaderDate) {
        this.leaderDate = leaderDate;
    }
}
