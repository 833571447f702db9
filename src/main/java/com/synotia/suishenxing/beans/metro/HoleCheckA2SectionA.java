/*
 * Holds the drafter's section of an A2 hole-check document together with a list of TableItemA2
 * rows and attached files. Scalar fields and both lists are set through setters. valid reports
 * missing header fields, and updateTableItem copies a supervisor comment from a given row onto
 * every matching row already in tableList. Rows are changed in place, so anyone holding the same
 * list or row objects sees the new comment.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

public class HoleCheckA2SectionA implements Serializable {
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
     * 监理员意见
     */
    private List<TableItemA2> tableList;
    /**
     * 文件
     */
    private List<FileUploadDto> files;

    /**
     * Finds rows with TableItemA2.equals, so which fields identify a row is decided by that class.
     * Only supervisorComments is copied; the other values of the argument are ignored, and the
     * argument itself is never added. Every equal row is updated, not just the first, and a row
     * with no match leaves the list as it was.
     */
    public void updateTableItem(TableItemA2 tableItem) {
        // A null item ends the call with nothing changed.
        if (tableItem == null) {
            return;
        }
        // Precondition: setTableList must have supplied a list, since the loop reads its size
        // directly. An empty list makes the loop run zero times.
        for (int i = 0; i < tableList.size(); i++) {
            if (tableItem.equals(tableList.get(i))) {
                tableList.get(i).setSupervisorComments(tableItem.getSupervisorComments());
            }
        }
    }

    /**
     * Runs the same six checks in the same order as the A1 drafter section. tableList and files
     * play no part, so a section with no rows can still pass. Example: no, title and projectName
     * set but projectNaming, projectLeaderName and projectLeaderDate null yields
     * "请输入项目名称\n请输入拟稿人\n请输入日期\n".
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

    /**
     * Returns the list object itself, the same one updateTableItem edits.
     */
    public List<TableItemA2> getTableList() {
        return tableList;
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

    public void setTableList(List<TableItemA2> tableList) {
        this.tableList = tableList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
