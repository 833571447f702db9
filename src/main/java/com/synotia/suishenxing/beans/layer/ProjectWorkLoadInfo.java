/*
 * An ObjectBox entity for a project's workload: the project ID, a unique projectNaming, a
 * reportDate and a to-many list of HoleWorkLoadInfo rows. It is built either empty, for the store
 * to fill, or from a ProjectWorkLoadResult whose naming, report date and list are copied in.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;
import io.objectbox.relation.ToMany;

import java.io.Serializable;
import java.util.List;

/**
 * 项目的 工作量信息
 * 实体类 大类
 */
@Entity
public class ProjectWorkLoadInfo implements Serializable {

    /**
     * Set by the cursor during put; transient, so Java serialization leaves it out.
     */
    transient BoxStore __boxStore;

    @Id
    public Long id;
    /*项目代号*/
    @Unique
    private String projectNaming;
    /*项目id*/
    private String projectId;
    private String reportDate;

    /**
     * The ToMany is bound to this object and the list relation, so items added here are stored
     * when the owner is put.
     */
    private ToMany<HoleWorkLoadInfo> list = new ToMany<>(this, ProjectWorkLoadInfo_.list);

    public ProjectWorkLoadInfo() {
    }


    public ProjectWorkLoadInfo(String projectId, ProjectWorkLoadResult result) {
        this.projectId = projectId;
        this.projectNaming = result.getProjectNaming();
        this.reportDate = result.getReportDate();
        list.addAll(result.getList());
    }


    public List<HoleWorkLoadInfo> getList() {
        return list;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setList(ToMany<HoleWorkLoadInfo> list) {
        this.list = list;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }
}
