/*
 * Holds the first section of a B-3 shutdown record. It covers the shutdown start date, mileage,
 * reason and main content, the rectification requirement, attachments, remarks and drafter
 * details, plus the number, title and project identifiers inherited from subwayCommunal. valid()
 * checks ten required entries in a fixed order and returns newline-joined prompts, or "" when all
 * are present. shutdownMileage, files, remarks and supervisorId are not checked, so any of them
 * may be null after a passing validation.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

public class ProjectCheckB3SectionA  extends subwayCommunal implements Serializable {

    private List<FileUploadDto> files;
    private String reform;
    private String remarks;
    private String shutdownContent;
    private String shutdownDate;
    /**
     * Stored as free text; it is neither required nor parsed as a number.
     */
    private String shutdownMileage;
    private String shutdownReason;
    private String supervisorDate;
    private String supervisorId;
    private String supervisorName;



    /**
     * Messages follow the order of the checks. For example, if only shutdownReason and reform are
     * empty, the result is "请输入工原因\n请输入整改要求\n". The four inherited identifiers are checked first,
     * as in ProjectCheckB2SectionA.
     */
    public String valid(){
        StringBuilder sb =  new StringBuilder();
        if (TextUtils.isEmpty(this.no)){
            sb.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(this.title)){
            sb.append("请输入标题\n");
        }
        if (TextUtils.isEmpty(this.projectName)){
            sb.append("请输入项目编号\n");
        }
        if (TextUtils.isEmpty(this.projectNaming)){
            sb.append("请输入项目名称\n");
        }
        // Checks presence only. Unlike the start and end times in ProjectCheckB1SectionA, this
        // date is never parsed, so any non-empty text passes.
        if (TextUtils.isEmpty(this.shutdownDate)){
            sb.append("请输入停工起始时间\n");
        }
        if (TextUtils.isEmpty(this.shutdownReason)){
            sb.append("请输入工原因\n");
        }
        if (TextUtils.isEmpty(this.shutdownContent)){
            sb.append("请输入停工主要内容\n");
        }
        if (TextUtils.isEmpty(this.reform)){
            sb.append("请输入整改要求\n");
        }
        if (TextUtils.isEmpty(this.supervisorName)){
            sb.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(this.supervisorDate)){
            sb.append("请输入日期\n");
        }

        return TextUtils.isEmpty(sb.toString())?"":sb.toString();
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getReform() {
        return reform;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShutdownContent() {
        return shutdownContent;
    }

    public String getShutdownDate() {
        return shutdownDate;
    }

    public String getShutdownMileage() {
        return shutdownMileage;
    }

    public String getShutdownReason() {
        return shutdownReason;
    }

    public String getSupervisorDate() {
        return supervisorDate;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setReform(String reform) {
        this.reform = reform;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShutdownContent(String shutdownContent) {
        this.shutdownContent = shutdownContent;
    }

    public void setShutdownDate(String shutdownDate) {
        this.shutdownDate = shutdownDate;
    }

    public void setShutdownMileage(String shutdownMileage) {
        this.shutdownMileage = shutdownMileage;
    }

    public void setShutdownReason(String shutdownReason) {
        this.shutdownReason = shutdownReason;
    }

    public void setSupervisorDate(String supervisorDate) {
        this.supervisorDate = supervisorDate;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }
}
