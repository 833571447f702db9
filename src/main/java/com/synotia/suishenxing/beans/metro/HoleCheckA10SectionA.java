/*
 * Holds one form section as a serializable bean: its number, title, project number and name,
 * survey phase, problem text, the leader's name, id and date, remarks and attached files. Getters
 * and setters store and return each value with no checks, so a bean can sit half-filled. Only
 * valid() enforces required fields. It returns a text of prompts rather than throwing, so the
 * caller decides how to show it or act on it.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * 立即停工整改通知书
 */
public class HoleCheckA10SectionA implements Serializable {
    /**
     * Sits apart from the fields below, and valid() does not check it, so it can still be null
     * after validation passes.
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
    //所在勘察阶段
    private String projectPhase;
    //问题内容
    private String content;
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

    /**
     * Checks seven required fields in declaration order and appends one prompt line for each
     * missing one, so the prompts come out in that order. TextUtils.isEmpty treats null and "" as
     * missing but lets a string of spaces through. It never checks content, remarks, files,
     * projectId or projectLeaderId. For example, with only no and title missing the result is
     * "请输入编号\n请输入标题\n", and with all seven filled it is "".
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
        if (TextUtils.isEmpty(projectPhase)) {
            sb.append("请输入勘察阶段\n");
        }
        if (TextUtils.isEmpty(projectLeaderName)) {
            sb.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(projectLeaderDate)) {
            sb.append("请输入日期\n");
        }


        // Both branches return the collected prompts, so an empty result means every checked field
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

    public String getProjectPhase() {
        return projectPhase;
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

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
