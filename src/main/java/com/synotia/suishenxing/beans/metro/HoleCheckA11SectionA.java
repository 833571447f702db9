/*
 * Serializable bean for one form section: number, title, project number and name, the working
 * unit's description, the drafter's name, id and date, remarks, files, and two hole counts.
 * Setters store values unchecked. valid() collects prompts for missing required entries, the two
 * counts among them, and returns them as one newline-separated string. The counts are boxed
 * Integers, so null can stand for a value that was never entered.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * 停工钻孔情况报告单
 */
public class HoleCheckA11SectionA implements Serializable {
    /**
     * valid() does not check this field, so validation can pass while it is unset.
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
    //作业单位情况
    private String content;
    //拟稿人
    private String projectLeaderName;
    //拟稿人Id
    private String projectLeaderId;
    //拟稿人日期
    private String projectLeaderDate;
    //备注
    private String remarks;
    //文件
    private List<FileUploadDto> files;
    //已完成移孔数量
    private Integer moveHoleNum;
    //已完成停工钻孔数量
    private Integer overHoleNum;

    /**
     * Runs eight checks in declaration order and appends one prompt line for each missing value. A
     * string is missing when it is null or empty, and a count only when it is null. It never
     * checks content, remarks, files, projectId or projectLeaderId. For example, with
     * projectNaming empty and overHoleNum null the result is "请输入项目名称\n请输入停工钻孔数量\n".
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
        // Only null counts as missing here, so 0 is accepted as entered, and no range check limits
        // the value.
        if (moveHoleNum == null) {
            sb.append("请输入移孔数量\n");
        }
        if (overHoleNum == null) {
            sb.append("请输入停工钻孔数量\n");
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

    public Integer getMoveHoleNum() {
        return moveHoleNum;
    }

    public String getNo() {
        return no;
    }

    public Integer getOverHoleNum() {
        return overHoleNum;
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

    public void setMoveHoleNum(Integer moveHoleNum) {
        this.moveHoleNum = moveHoleNum;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOverHoleNum(Integer overHoleNum) {
        this.overHoleNum = overHoleNum;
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
