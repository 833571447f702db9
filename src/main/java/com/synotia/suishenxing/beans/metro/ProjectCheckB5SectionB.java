/*
 * Records how the problems found in the start-work inspection were handled, with attachments, the
 * recorder's identity and signing date, and remarks. valid() requires only the handling
 * description: it returns that prompt when the description is empty and an empty string otherwise.
 * Every other field, including handleProcessFiles, is optional as far as this class is concerned.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * 随身行--施工方开工申请报告---第二部分：客运质量安全部问题处理
 */

public class ProjectCheckB5SectionB implements Serializable {

    /**
     * handleProcess :
     * handleProcessFiles :
     * recorderId :
     * recorderName :
     * recorderSignDate :
     * remarks :
     */


    private String handleProcess;
    /**
     * Attachments for the handling step. A non-empty list is serialized along with this object, so
     * its elements must be Serializable.
     */
    private List<FileUploadDto> handleProcessFiles;
    private String recorderId;
    private String recorderName;
    private String recorderSignDate;
    private String remarks;


    /**
     * Only handleProcess is checked, so the result is either exactly one prompt line or an empty
     * string.
     */
    public String valid() {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(this.handleProcess)) {
            builder.append("请输入处理过程\n");
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString();
        }
        return "";
    }

    public String getHandleProcess() {
        return handleProcess;
    }

    public List<FileUploadDto> getHandleProcessFiles() {
        return handleProcessFiles;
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

    public String getRemarks() {
        return remarks;
    }

    public void setHandleProcess(String handleProcess) {
        this.handleProcess = handleProcess;
    }

    public void setHandleProcessFiles(List<FileUploadDto> handleProcessFiles) {
        this.handleProcessFiles = handleProcessFiles;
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
