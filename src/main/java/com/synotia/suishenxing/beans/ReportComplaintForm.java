package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A complaint report posted to im/session/report/add, with its uploaded attachments.
 */
public class ReportComplaintForm implements Serializable {
    private List<FileUploadDto> attachmentList;

    public List<FileUploadDto> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<FileUploadDto> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
