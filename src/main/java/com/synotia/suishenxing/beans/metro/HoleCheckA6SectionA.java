/*
 * Holds the first section of an A6 hole-check form: a referenced shutdown paper, corrective and
 * ensure actions, reform, remarks, leader details and attached files. It extends subwayCommunal,
 * and its valid() reads the inherited no, title, projectName and projectNaming fields directly.
 * Callers fill it through the setters, then call valid() and treat an empty string as passing.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

public class HoleCheckA6SectionA extends subwayCommunal implements Serializable {

    /**
     * valid() never checks the four shutdown-paper fields, so any of them may be null; the mileage
     * and date are plain strings with no format rule.
     */
    private String shutdownPaperId,shutdownPaperProject,shutdownPaperMileage,shutdownPaperDate;
    /**
     * Of these, valid() requires only correctiveAction and ensureAction; reform and remarks are
     * optional.
     */
    private String correctiveAction,ensureAction,reform,remarks;
    /**
     * valid() requires the leader's name and date; the id is optional.
     */
    private String projectLeaderName,projectLeaderId,projectLeaderDate;
    private List<FileUploadDto> files;

    public String getShutdownPaperId() {
        return shutdownPaperId;
    }

    public void setShutdownPaperId(String shutdownPaperId) {
        this.shutdownPaperId = shutdownPaperId;
    }

    public String getShutdownPaperProject() {
        return shutdownPaperProject;
    }

    public void setShutdownPaperProject(String shutdownPaperProject) {
        this.shutdownPaperProject = shutdownPaperProject;
    }

    public String getShutdownPaperMileage() {
        return shutdownPaperMileage;
    }

    public void setShutdownPaperMileage(String shutdownPaperMileage) {
        this.shutdownPaperMileage = shutdownPaperMileage;
    }

    public String getShutdownPaperDate() {
        return shutdownPaperDate;
    }

    public void setShutdownPaperDate(String shutdownPaperDate) {
        this.shutdownPaperDate = shutdownPaperDate;
    }

    public String getCorrectiveAction() {
        return correctiveAction;
    }

    public void setCorrectiveAction(String correctiveAction) {
        this.correctiveAction = correctiveAction;
    }

    public String getEnsureAction() {
        return ensureAction;
    }

    public void setEnsureAction(String ensureAction) {
        this.ensureAction = ensureAction;
    }

    public String getReform() {
        return reform;
    }

    public void setReform(String reform) {
        this.reform = reform;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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
     * Keeps the passed list itself rather than a copy; valid() ignores it, so no attachment is
     * required.
     */
    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    /**
     * Appends one newline-ended message for each empty required field, in the order of the checks,
     * and returns the collected text; an empty string means every check passed. Null and
     * zero-length strings count as empty, but whitespace does not. For instance, if only
     * correctiveAction and projectLeaderDate are missing, the result holds those two messages in
     * that order.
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
        if (TextUtils.isEmpty(correctiveAction)){
            validInfo.append("请输入纠正措施\n");
        }
        if (TextUtils.isEmpty(ensureAction)){
            validInfo.append("请输入保证措施\n");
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
