/*
 * Holds one project's sample statistics: the project ID, a separate list of SampleLayer items kept
 * as noMatchList, and the list of ProjectSampleStatisticsVo results. It only stores and returns
 * these three references, and each stays null until its setter is called. Java serialization of
 * the whole object also needs SampleLayer and ProjectSampleStatisticsVo to be serializable.
 */
package com.synotia.suishenxing.beans.layer;

import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 项目样本的统计结果
 */

public class ProjectSampleStatisticsResult implements Serializable {

    /**
     * 所属项目id
     */
    private String projectId;

    /**
     * 不对应的钻孔，
     */
    private List<SampleLayer> noMatchList;

    /**
     * 统计结果
     */
    private List<ProjectSampleStatisticsVo> statisticsVos;

    public List<SampleLayer> getNoMatchList() {
        return noMatchList;
    }

    public String getProjectId() {
        return projectId;
    }

    public List<ProjectSampleStatisticsVo> getStatisticsVos() {
        return statisticsVos;
    }

    public void setNoMatchList(List<SampleLayer> noMatchList) {
        this.noMatchList = noMatchList;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setStatisticsVos(List<ProjectSampleStatisticsVo> statisticsVos) {
        this.statisticsVos = statisticsVos;
    }
}
