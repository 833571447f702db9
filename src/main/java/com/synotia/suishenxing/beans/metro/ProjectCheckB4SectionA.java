/*
 * Holds the supervisor's on-site check record for a resume-work request and checks it before it is
 * sent. The number, title and project fields that valid() reads come from subwayCommunal, and this
 * class adds its own shutdown-notice, recovery and supervisor fields. valid() first adds one
 * message for each missing required value. It then compares the shutdown-notice time with the
 * recovery time and returns all messages joined into one string, so an empty result means every
 * check passed.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 随身行--监理复工申请报告---现场检查记录表
 */

public class ProjectCheckB4SectionA extends subwayCommunal implements Serializable {
    /**
     * shutdownPaperDate :
     * shutdownPaperId :
     * shutdownPaperMileage :
     * shutdownPaperNo :
     * shutdownPaperProject :
     * recoverDate :
     * remarks :
     * supervisorName :
     * supervisorDate :
     * supervisorId :
     */


    private String shutdownPaperDate;
    private String shutdownPaperId;
    private String shutdownPaperMileage;
    private String shutdownPaperNo;
    private String shutdownPaperProject;
    /**
     * Required by valid(). It must match yyyy-MM-dd HH:mm:ss, as shutdownPaperDate must, before
     * the two can be compared in order.
     */
    private String recoverDate;
    private String remarks;
    private String supervisorName;
    private String supervisorDate;
    private String supervisorId;
    /**
     * Attachments for this record. Serializing an instance with a non-empty list also serializes
     * its elements, so they must be Serializable too.
     */
    private List<FileUploadDto> files;

    /**
     * The checks run in a fixed order, so missing-field messages always come first and the
     * date-order or format message comes last.
     */
    public String valid() {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(this.no)) {
            builder.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(this.title)) {
            builder.append("请输入标题\n");
        }
        if (TextUtils.isEmpty(this.projectName)) {
            builder.append("请输入项目编号\n");
        }
        if (TextUtils.isEmpty(this.projectNaming)) {
            builder.append("请输入项目名称\n");
        }
        if (TextUtils.isEmpty(this.recoverDate)) {
            builder.append("请输入恢复时间\n");
        }
        if (TextUtils.isEmpty(this.supervisorName)) {
            builder.append("请输入拟稿人\n");
        }
        if (TextUtils.isEmpty(this.supervisorDate)) {
            builder.append("请输入日期\n");
        }
        // The pattern needs both a date and a time, so a value holding only yyyy-MM-dd throws
        // ParseException and lands in the catch below. A new formatter is built on each call, so
        // no formatter state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // shutdownPaperDate is optional. When it or recoverDate is empty the comparison is
            // skipped, and a missing recoverDate has already been reported above.
            if (!TextUtils.isEmpty(this.shutdownPaperDate) && !TextUtils.isEmpty(this.recoverDate)) {
                Date shutdownPaperDate = sdf.parse(this.shutdownPaperDate);
                Date recoverDate = sdf.parse(this.recoverDate);
                // The comparison is strictly greater-than, so equal times pass. A shutdown notice
                // one hour later than the recovery time adds the order message.
                if (shutdownPaperDate.getTime() > recoverDate.getTime()) {
                    builder.append("恢复时间不得早于暂停单日期");
                }
            }
        } catch (ParseException e) {
            // If either value fails to parse, the order check is skipped and a format message is added.
            // valid() then returns a non-empty string in that case.
            builder.append("日期格式不正确\n");
            e.printStackTrace();
        }
        // The builder text is returned as is, so several failures give several lines in one
        // string.
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString();
        }
        return "";
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getRecoverDate() {
        return recoverDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShutdownPaperDate() {
        return shutdownPaperDate;
    }

    public String getShutdownPaperId() {
        return shutdownPaperId;
    }

    public String getShutdownPaperMileage() {
        return shutdownPaperMileage;
    }

    public String getShutdownPaperNo() {
        return shutdownPaperNo;
    }

    public String getShutdownPaperProject() {
        return shutdownPaperProject;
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

    public void setRecoverDate(String recoverDate) {
        this.recoverDate = recoverDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShutdownPaperDate(String shutdownPaperDate) {
        this.shutdownPaperDate = shutdownPaperDate;
    }

    public void setShutdownPaperId(String shutdownPaperId) {
        this.shutdownPaperId = shutdownPaperId;
    }

    public void setShutdownPaperMileage(String shutdownPaperMileage) {
        this.shutdownPaperMileage = shutdownPaperMileage;
    }

    public void setShutdownPaperNo(String shutdownPaperNo) {
        this.shutdownPaperNo = shutdownPaperNo;
    }

    public void setShutdownPaperProject(String shutdownPaperProject) {
        this.shutdownPaperProject = shutdownPaperProject;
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
