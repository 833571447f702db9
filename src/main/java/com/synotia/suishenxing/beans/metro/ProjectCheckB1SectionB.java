/*
 * Holds the handling section of a B-1 daily check record: the handling process text and its
 * attachments, the recorder's id, name and sign date, and remarks. valid() requires only
 * handleProcess; the files, recorder fields and remarks may be left empty without any message.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 监理日常检查记录（B-1) 元数据
 */
public class ProjectCheckB1SectionB implements Serializable {

    private String handleProcess;
    /**
     * Attachments for the handling step, kept apart from the files list in ProjectCheckB1SectionA.
     */
    private List<FileUploadDto> handleProcessFiles;
    private String recorderId;
    private String recorderName;
    private String recorderSignDate;
    private String remarks;

    /**
     * Returns "" when handleProcess has text, otherwise the single line "请输入处理过程\n"; null and ""
     * both count as missing.
     */
    public String valid(){
        StringBuilder sb =  new StringBuilder();
        if (TextUtils.isEmpty(this.handleProcess)){
            sb.append("请输入处理过程\n");
        }
        return TextUtils.isEmpty(sb.toString())?"":sb.toString();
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
