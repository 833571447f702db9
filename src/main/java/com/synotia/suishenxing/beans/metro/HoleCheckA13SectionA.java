/*
 * Serializable bean for one form section: number, title, project number and name, the leader's
 * name, id and date, remarks, files, a notice date and request text. Setters store values without
 * checks. valid() then lists whichever of seven required fields are missing, one prompt per line.
 * Both date fields are plain strings, so no date format is enforced.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * 继轨通知
 */
public class HoleCheckA13SectionA implements Serializable {
    /**
     * valid() does not check this field, so it may stay null through validation.
     */
    private String projectId;// 项目id

    //编号
    private String no;
    //标题
    private String title;
    //项目编号
    private String projectName;
    //项目名称
    private String projectNaming;
    //项目负责人
    private String projectLeaderName;
    //项目负责人Id
    private String projectLeaderId;
    //项目负责人日期
    private String projectLeaderDate;
    //备注
    private String remarks;
    //文件
    private List<FileUploadDto> files;
    //通知书日期
    private String noticeDate;
    //申请内容
    private String content;

    /**
     * Checks run in declaration order, with noticeDate placed after the project name and before
     * the leader fields, and that placement sets the order of the prompts. A string is missing
     * only when it is null or empty, so spaces pass. It skips content, remarks, files, projectId
     * and projectLeaderId. For example, with noticeDate and projectLeaderName empty the result is
     * "请输入通知书日期\n请输入拟稿人\n".
     */
    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(no)) {
            sb.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(title)) {
            sb.append("请输入标题\n");
        }
        if (TextUtils.isEmpty(projectName)) {
            sb.append("请输入项目编号\n");
        }
        if (TextUtils.isEmpty(projectNaming)) {
            sb.append("请输入项目名称\n");
        }
        if (TextUtils.isEmpty(noticeDate)) {
            sb.append("请输入通知书日期\n");
        }
        if (TextUtils.isEmpty(projectLeaderName)) {
            sb.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(projectLeaderDate)) {
            sb.append("请输入日期\n");
        }

        // Both branches return the collected prompts, so an empty return means each checked field
        // is present.
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return "";
    }

    public String getContent() {
        return content;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getNo() {
        return no;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectLeaderDate() {
        return projectLeaderDate;
    }

    public String getProjectLeaderId() {
        return projectLeaderId;
    }

    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the list reference as given, so this bean and the caller share one list.
     */
    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectLeaderDate(String projectLeaderDate) {
        this.projectLeaderDate = projectLeaderDate;
    }

    public void setProjectLeaderId(String projectLeaderId) {
        this.projectLeaderId = projectLeaderId;
    }

    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
