/*
 * Serializable bean for one form section: number, title, project number and name, the leader's
 * name, id and date, remarks, files, a count and a list of water-stop holes, and problem text.
 * Setters assign each value as given, and the list fields keep whatever List reference is passed
 * in. valid() checks only six text fields and returns their prompts joined by newlines.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * 继续作业通知书
 */
public class HoleCheckA12SectionA implements Serializable {
    /**
     * valid() does not check this field, so it can still be null after validation passes.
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
    //停水孔数量
    private Integer waterHoleNum;
    //停水孔内容
    private List<String> waterHole;
    //问题内容
    private String content;

    /**
     * Runs six checks in declaration order, each appending one prompt line when its string is null
     * or empty. waterHoleNum and waterHole are not checked, and nothing compares the count with
     * the list size, so a count of 3 with a two-item list passes. For example, with only
     * projectLeaderDate empty the result is "请输入日期\n".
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
        if (TextUtils.isEmpty(projectLeaderName)) {
            sb.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(projectLeaderDate)) {
            sb.append("请输入日期\n");
        }

        // Both branches return the collected prompts, so an empty string means all six fields are
        // present.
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

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<String> getWaterHole() {
        return waterHole;
    }

    public Integer getWaterHoleNum() {
        return waterHoleNum;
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

    /**
     * Stores the caller's list reference, so later changes the caller makes to it show up here.
     */
    public void setWaterHole(List<String> waterHole) {
        this.waterHole = waterHole;
    }

    public void setWaterHoleNum(Integer waterHoleNum) {
        this.waterHoleNum = waterHoleNum;
    }
}
