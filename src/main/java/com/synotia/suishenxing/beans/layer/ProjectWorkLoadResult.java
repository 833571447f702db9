/*
 * A plain Serializable carrier for a project's workload: projectNaming, reportDate and a
 * HoleWorkLoadInfo list, which ProjectWorkLoadInfo's constructor copies into a stored entity. Its
 * public id has no accessor, and that constructor does not copy it.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 项目的 工作量信息
 */

public class ProjectWorkLoadResult implements Serializable {
    public Long id;
    /*项目代号*/
    private String projectNaming;
    private String reportDate;
    private List<HoleWorkLoadInfo> list;

    public List<HoleWorkLoadInfo> getList() {
        return list;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setList(List<HoleWorkLoadInfo> list) {
        this.list = list;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }
}
