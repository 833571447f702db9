/*
 * Bundles what is sent to start one approval flow: a business key, the approval type and title,
 * attached files, workflow variables and who handles the next step. It is a plain data holder with
 * no checks, so any field may be null and the caller decides which ones to fill. The next handler
 * can be given either as a single nextAssignee or through nextAssigneeMap, and nothing here keeps
 * the two consistent or prefers one.
 */
package com.synotia.suishenxing.beans.metro;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 随身行--各项申请报告---上传请求实体
 */

public class StartWorkApprovalQO implements Serializable {

    /**
     * businessKey :
     * files :
     * file :
     * approvalType :
     * nextAssigneeMap :
     * title :
     * variables :
     * nextAssignee :
     */

    private String businessKey;
    /**
     * A single file held next to the files list. This class neither merges nor compares the two.
     */
    private FileUploadDto file;
    private String approvalType;
    private String title;
    private String nextAssignee;
    private List<FileUploadDto> files;
    /**
     * Values are typed as Object, so anything put here must itself be Serializable for the whole
     * request to serialize.
     */
    private Map<String, Object> variables;
    private Map<String, String> nextAssigneeMap;

    public String getApprovalType() {
        return approvalType;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public FileUploadDto getFile() {
        return file;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getNextAssignee() {
        return nextAssignee;
    }

    public Map<String, String> getNextAssigneeMap() {
        return nextAssigneeMap;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setFile(FileUploadDto file) {
        this.file = file;
    }

    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setNextAssignee(String nextAssignee) {
        this.nextAssignee = nextAssignee;
    }

    public void setNextAssigneeMap(Map<String, String> nextAssigneeMap) {
        this.nextAssigneeMap = nextAssigneeMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }
}
