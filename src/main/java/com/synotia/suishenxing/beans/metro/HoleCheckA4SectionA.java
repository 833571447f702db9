/*
 * Models the drafter's section of an A4 hole-check document: number, title, project name and id,
 * site, drafter id and name, drafted content and date, a supervisor remark and attached files.
 * After the setters have filled it, valid returns a newline-separated list of the required fields
 * still empty, or an empty string when none is. The drafted content, remark, project id, drafter
 * id and file list are not required by valid.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

public class HoleCheckA4SectionA implements Serializable {
    /**
     * 文件编号
     */
    private String no;
    /**
     * 文件名称
     */
    private String title;
    /**
     * 巡检项目
     */
    private String projectName;
    /**
     * 巡检项目ID
     */
    private String projectId;
    /**
     * 施工点位
     */
    private String projectNaming;
    /**
     * 拟稿人
     */
    private String projectLeaderId;
    /**
     * 拟稿人
     */
    private String projectLeaderName;
    /**
     * 拟稿人编辑的内容
     */
    private String content;
    /**
     * 拟稿人日期
     */
    private String projectLeaderDate;
    /**
     * 监理员备注
     */
    private String remarks;
    /**
     * 文件
     */
    private List<FileUploadDto> files;


    /**
     * Each of the six checks uses TextUtils.isEmpty, which is true for null or zero length, so
     * whitespace passes as a value. Messages keep the order of the checks. Example: no and
     * projectNaming empty gives "请输入编号\n请输入项目名称\n".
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
        // Only the drafter's name is required; projectLeaderId may be null and the section still
        // passes.
        if (TextUtils.isEmpty(projectLeaderName)) {
            sb.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(projectLeaderDate)) {
            sb.append("请输入日期\n");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return "";
    }
    public String getContent() {
        return content;
    }

    /**
     * The list reference is returned as stored, so changes through it alter this object.
     */
    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getNo() {
        return no;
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

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setNo(String no) {
        this.no = no;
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
