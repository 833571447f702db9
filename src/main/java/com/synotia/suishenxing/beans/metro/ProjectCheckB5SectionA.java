/*
 * Holds the site inspection record that opens a contractor's start-work request: where and when
 * the check took place, what was inspected, its coordinates and its attachments. Unlike the B4
 * record, it keeps its own number, title and project fields instead of inheriting them. valid()
 * reports each empty required field, then checks that the inspection start is not after its end.
 * It returns the collected messages, or an empty string when nothing failed.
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
 * 随身行--施工方开工申请报告---现场检查记录表
 */

public class ProjectCheckB5SectionA implements Serializable {
    /**
     * date :
     * address :
     * climate :
     * startTime :
     * endTime :
     * procedure :
     * surveySituation :
     * situation :
     * discoverProblems :
     * longitude :
     * latitude :
     * supervisorName :
     * supervisorDate :
     * supervisorId :
     */

    private String date;
    private String address;
    private String climate;
    private String startTime;
    private String endTime;
    private String procedure;
    private String surveySituation;
    private String situation;
    private String discoverProblems;
    /**
     * Boxed, so null can mean no position was captured. valid() never looks at the coordinates.
     */
    private Double longitude;
    private Double latitude;
    private String supervisorName;
    private String supervisorDate;
    private String supervisorId;
    private String no;
    private String title;

    /**
     * valid() does not check projectId, while projectName and projectNaming are both required.
     */
    private String projectId;
    private String projectName;
    private String projectNaming;


    /**
     * Attachments. Serializing a record with a non-empty list also serializes its elements, so
     * they must be Serializable too.
     */
    private List<FileUploadDto> files;
    /**
     * Handling process and remarks as typed on the create form; they go out with this section and
     * the handling step reads them back.
     */
    private String handleProcess;
    private String remarks;

    /**
     * The required fields are no, title, projectName, projectNaming, date, address, climate,
     * startTime, endTime, procedure, surveySituation and situation, and each adds one message, in
     * that order, when empty. discoverProblems, the coordinates, the supervisor fields, files,
     * handleProcess and remarks may stay empty.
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
        if (TextUtils.isEmpty(this.date)) {
            builder.append("请输入日期\n");
        }
        if (TextUtils.isEmpty(this.address)) {
            builder.append("请输入工程地点\n");
        }
        if (TextUtils.isEmpty(this.climate)) {
            builder.append("请输入气候\n");
        }
        if (TextUtils.isEmpty(this.startTime)) {
            builder.append("请输入检查开始时间\n");
        }
        if (TextUtils.isEmpty(this.endTime)) {
            builder.append("请输入检查结束时间\n");
        }
        if (TextUtils.isEmpty(this.procedure)) {
            builder.append("请输入检查部位/工序\n");
        }
        if (TextUtils.isEmpty(this.surveySituation)) {
            builder.append("请输入勘察情况\n");
        }
        if (TextUtils.isEmpty(this.situation)) {
            builder.append("请输入总体情况\n");
        }
        // Both times must carry a date and a time in this pattern. A new formatter on each call
        // avoids sharing formatter state between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Runs only when both times are filled in. If either is missing, its own message was
            // already added above and no order check happens.
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                Date startDate = sdf.parse(this.startTime);
                Date endTime = sdf.parse(this.endTime);
                // The comparison is strictly greater-than, so equal start and end times pass. A
                // start one minute after the end adds the order message.
                if (startDate.getTime() > endTime.getTime()) {
                    builder.append("开始时间不能晚于结束时间\n");
                }
            }
        } catch (ParseException e) {
            // A value that does not match the pattern only prints the stack trace here and adds no
            // message. The result then holds just the missing-field messages, or is empty if there
            // were none.
            e.printStackTrace();
        }
        // All collected messages come back as one string, and an empty string means every check
        // passed.
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString();
        }
        return "";
    }


    public String getAddress() {
        return address;
    }

    public String getClimate() {
        return climate;
    }

    public String getDate() {
        return date;
    }

    public String getDiscoverProblems() {
        return discoverProblems;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getHandleProcess() {
        return handleProcess;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNo() {
        return no;
    }

    public String getProcedure() {
        return procedure;
    }

    public String getProjectId() {
        return projectId;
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

    public String getSituation() {
        return situation;
    }

    public String getStartTime() {
        return startTime;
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

    public String getSurveySituation() {
        return surveySituation;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClimate(String climate) {
        this.climate = climate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiscoverProblems(String discoverProblems) {
        this.discoverProblems = discoverProblems;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setHandleProcess(String handleProcess) {
        this.handleProcess = handleProcess;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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

    public void setSurveySituation(String surveySituation) {
        this.surveySituation = surveySituation;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
