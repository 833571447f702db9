/*
 * Holds the first section of an A5 hole-check form as mutable fields with getters and setters, and
 * checks it through valid(). The header fields no, title, projectName and projectNaming are
 * inherited from subwayCommunal, and valid() reads them directly alongside the fields declared
 * here. Callers fill the object through the setters, then call valid() and treat an empty result
 * as passing.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

public class HoleCheckA5SectionA extends subwayCommunal implements Serializable {

    /**
     * valid() requires only qualityProblem, safetyProblem and others, so the reply fields, remarks
     * and notice may stay null or empty.
     */
    private String qualityProblem,qualityReply,safetyProblem,safetyReply,others,othersReply,remarks,notice;
    /**
     * valid() requires the leader's name and date but not the id; the date is a plain string whose
     * format is not checked.
     */
    private String projectLeaderName,projectLeaderId,projectLeaderDate;
    private List<FileUploadDto> files;

    public String getQualityProblem() {
        return qualityProblem;
    }

    public void setQualityProblem(String qualityProblem) {
        this.qualityProblem = qualityProblem;
    }

    public String getQualityReply() {
        return qualityReply;
    }

    public void setQualityReply(String qualityReply) {
        this.qualityReply = qualityReply;
    }

    public String getSafetyProblem() {
        return safetyProblem;
    }

    public void setSafetyProblem(String safetyProblem) {
        this.safetyProblem = safetyProblem;
    }

    public String getSafetyReply() {
        return safetyReply;
    }

    public void setSafetyReply(String safetyReply) {
        this.safetyReply = safetyReply;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getOthersReply() {
        return othersReply;
    }

    public void setOthersReply(String othersReply) {
        this.othersReply = othersReply;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }

    public String getProjectLeaderId() {
        return projectLeaderId;
    }

    public void setProjectLeaderId(String projectLeaderId) {
        this.projectLeaderId = projectLeaderId;
    }

    public String getProjectLeaderDate() {
        return projectLeaderDate;
    }

    public void setProjectLeaderDate(String projectLeaderDate) {
        this.projectLeaderDate = projectLeaderDate;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getFiles();
     * valid() never checks it, so null or empty passes.
     */
    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    /**
     * Runs every check in a fixed order and appends one newline-ended message per failure, so all
     * missing fields are reported at once. TextUtils.isEmpty counts null and zero-length strings
     * as missing, but whitespace passes. For example, with only title and others empty, the result
     * holds the title message then the others message; with nothing missing it is the empty
     * string.
     */
    public String valid(){
        StringBuilder validInfo = new StringBuilder();
        if (TextUtils.isEmpty(no)){
            validInfo.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(title)){
            validInfo.append("请输入标题\n");
        }
        if (TextUtils.isEmpty(projectName)){
            validInfo.append("请输入项目编号\n");
        }
        if (TextUtils.isEmpty(projectNaming)){
            validInfo.append("请输入项目名称\n");
        }
        if (TextUtils.isEmpty(qualityProblem)){
            validInfo.append("请输入一般质量问题\n");
        }
        if (TextUtils.isEmpty(safetyProblem)){
            validInfo.append("请输入一般安全问题\n");
        }
        if (TextUtils.isEmpty(others)){
            validInfo.append("请输入其他事项\n");
        }
        if (TextUtils.isEmpty(projectLeaderName)){
            validInfo.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(projectLeaderDate)){
            validInfo.append("请输入日期\n");
        }
        return TextUtils.isEmpty(validInfo.toString())?"":validInfo.toString();
    }
}
