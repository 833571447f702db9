/*
 * Carries the first part of an A14 hole-check record: document number and title, the hole's number
 * and id, project name, id and site, the recorder with sign date, the project leader, and a list
 * of uploaded files. Callers fill it through the setters and then call valid, which looks only at
 * the number, title and leader id and reports each gap as its own line of text. Java serialization
 * of the object also walks into the FileUploadDto items of the file list.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without an explicit serialVersionUID, so the runtime derives one from
 * the class shape, and adding or removing members changes it.
 */
public class HoleCheckA14SectionA implements Serializable {
    /**
     * 文件编号
     */
    private String no;
    /**
     * 文件名称
     */
    private String title;
    /**
     * 钻孔编号
     */
    private String holeNo;
    /**
     * 钻孔ID
     */
    private String holeId;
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
     * 收集员id
     */
    private String recorderId;
    /**
     * 收集员
     */
    private String recorderName;
    /**
     * 收集员签字日期
     */
    private String recorderSignDate;
    /**
     * 巡检负责人Id
     */
    private String projectLeaderId;
    /**
     * 巡检负责人
     */
    private String projectLeaderName;
    /**
     * 文件
     */
    private List<FileUploadDto> files;

    /**
     * Returns one message line per missing field, in the fixed order number, title, leader id, or
     * an empty string when all three hold text. TextUtils.isEmpty treats null and zero-length
     * strings alike, while a string of spaces counts as filled. Example: no = null, title = "A",
     * projectLeaderId = "" gives "请输入编号\n请输入工程负责人\n".
     */
    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(no)) {
            sb.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(title)) {
            sb.append("请输入标题\n");
        }
        // The check is on the leader id, not the name, so a record with only projectLeaderName set
        // still gets this message.
        if (TextUtils.isEmpty(projectLeaderId)) {
            sb.append("请输入工程负责人\n");
        }
        // A non-empty builder is returned as it stands; otherwise the method falls through to the
        // empty string, which means all three checked fields are present.
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return "";
    }

    /**
     * Hands back the stored list itself, not a copy, so callers that add or remove files change
     * this record; the value is null unless a list has been set.
     */
    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public String getNo() {
        return no;
    }

    public String getProjectId() {
        return projectId;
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

    public String getRecorderId() {
        return recorderId;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public String getRecorderSignDate() {
        return recorderSignDate;
    }

    public String getTitle() {
        return title;
    }

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public void setRecorderSignDate(String recorderSignDate) {
        this.recorderSignDate = recorderSignDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
