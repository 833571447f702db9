/*
 * Holds the first section of a B-2 supervision patrol record: address, project phase, quality and
 * safety problems, other matters, attachments, remarks and drafter details. The number, title and
 * project identifiers are inherited from subwayCommunal. valid() checks nine required entries in a
 * fixed order, four inherited and five declared here, and returns newline-joined prompts or ""
 * when complete. Address, project phase, files, remarks and supervisorId are never checked.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 监理巡视检查记录（B-2) 元数据
 */
public class ProjectCheckB2SectionA extends subwayCommunal implements Serializable {


    private String address;
    private List<FileUploadDto> files;
    private String others;
    private String projectPhase;
    private String qualityProblem;
    private String remarks;
    private String safetyProblem;
    /**
     * Kept as a plain string; valid() checks only that it is present, not its format.
     */
    private String supervisorDate;
    private String supervisorId;
    private String supervisorName;

    /**
     * no, title, projectName and projectNaming are read from the subwayCommunal fields, so
     * renaming them there breaks this method. For example, if every field is set except others,
     * the result is exactly "请输入其他事项\n".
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
        if (TextUtils.isEmpty(this.qualityProblem)){
            sb.append("请输入一般质量问题\n");
        }
        if (TextUtils.isEmpty(this.safetyProblem)){
            sb.append("请输入一般安全问题\n");
        }
        if (TextUtils.isEmpty(this.others)){
            sb.append("请输入其他事项\n");
        }
        // The drafter is identified by the supervisor fields: supervisorName is required, but
        // supervisorId is not.
        if (TextUtils.isEmpty(this.supervisorName)){
            sb.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(this.supervisorDate)){
            sb.append("请输入日期\n");
        }

        return TextUtils.isEmpty(sb.toString())?"":sb.toString();
    }

    public String getAddress() {
        return address;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getOthers() {
        return others;
    }

    public String getProjectPhase() {
        return projectPhase;
    }

    public String getQualityProblem() {
        return qualityProblem;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSafetyProblem() {
        return safetyProblem;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public void setQualityProblem(String qualityProblem) {
        this.qualityProblem = qualityProblem;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSafetyProblem(String safetyProblem) {
        this.safetyProblem = safetyProblem;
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
