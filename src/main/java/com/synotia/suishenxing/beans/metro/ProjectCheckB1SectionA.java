/*
 * Carries the first section of a B-1 daily supervision check record. It covers numbering, project,
 * date, location, weather, check period, procedure, findings, attachments, coordinates, supervisor
 * sign-off and handling text. valid() checks twelve required text fields in a fixed order, then
 * checks that the start time is not after the end time when both are present. It returns all
 * prompts joined by newlines, or "" when nothing is missing. The setters do no checking, so values
 * changed after valid() has run are not re-checked until it is called again.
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
 * 监理日常检查记录（B-1) 元数据
 */
public class ProjectCheckB1SectionA implements Serializable {
    private String address;
    private String climate;
    private String date;
    private String discoverProblems;
    private String endTime;
    /**
     * Attachment list as passed to setFiles; the reference is stored as is and may be null, and
     * valid() does not look at it.
     */
    private List<FileUploadDto> files;
    /**
     * Handling process and remarks as typed on the create form; they go out with this section and
     * the handling step reads them back.
     */
    private String handleProcess;
    /**
     * Boxed Double, so null means no location was recorded; valid() checks neither coordinate.
     */
    private Double latitude;
    private Double longitude;
    private String no;
    private String procedure;
    private String projectId;
    private String projectName;
    private String projectNaming;
    private String remarks;
    private String situation;
    private String startTime;
    private String supervisorDate;
    private String supervisorId;
    private String supervisorName;
    private String surveySituation;
    private String title;

    /**
     * Messages appear in the order of the checks below. For example, if only title and climate are
     * empty, the result is "请输入标题\n请输入气候\n". projectName is reported with the 项目编号 prompt and
     * projectNaming with the 项目名称 prompt, so keep each field paired with its prompt when editing.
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
        if (TextUtils.isEmpty(this.date)){
            sb.append("请输入日期\n");
        }
        if (TextUtils.isEmpty(this.address)){
            sb.append("请输入工程地点\n");
        }
        if (TextUtils.isEmpty(this.climate)){
            sb.append("请输入气候\n");
        }
        if (TextUtils.isEmpty(this.startTime)){
            sb.append("请输入检查开始时间\n");
        }
        if (TextUtils.isEmpty(this.endTime)){
            sb.append("请输入检查结束时间\n");
        }
        if (TextUtils.isEmpty(this.procedure)){
            sb.append("请输入检查部位/工序\n");
        }
        if (TextUtils.isEmpty(this.surveySituation)){
            sb.append("请输入勘察情况\n");
        }
        if (TextUtils.isEmpty(this.situation)){
            sb.append("请输入检查情况\n");
        }

        // only compare times when both are present; missing ones are reported above
        if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
            // Both times must match yyyy-MM-dd HH:mm:ss. A fresh formatter is built on each call,
            // so no SimpleDateFormat instance, which is not thread-safe, is shared between
            // callers.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startTime = fmt.parse(this.startTime);
                Date endTime = fmt.parse(this.endTime);
                // Compares epoch milliseconds: a start one second after the end adds the ordering
                // message, while equal times pass.
                if (startTime.getTime() > endTime.getTime()){
                    sb.append("开始时间不能晚于结束时间\n");
                }
            } catch (ParseException e) {
                // If either time fails to parse, only the stack trace is printed and the ordering
                // check is skipped, so an unparseable time adds no message here.
                e.printStackTrace();
            }
        }

        return TextUtils.isEmpty(sb.toString())?"":sb.toString();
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
