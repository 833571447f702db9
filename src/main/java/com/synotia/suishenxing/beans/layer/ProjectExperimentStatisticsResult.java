/*
 * Holds one statistics response typed by its sample class: groups of computed statistics, each
 * with its own samples, and a separate list of samples of the same type under noMatchList.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;
import java.util.List;

public class ProjectExperimentStatisticsResult<T> implements Serializable {
    private List<T> noMatchList;

    /**
     * ProjectExperimentStatistics reads this list, and a null list produces no rows there.
     */
    private List<ProjectExperimentStatisticsVo<T>> statisticsVos;

    public List<T> getNoMatchList() {
        return noMatchList;
    }

    public List<ProjectExperimentStatisticsVo<T>> getStatisticsVos() {
        return statisticsVos;
    }

    public void setNoMatchList(List<T> noMatchList) {
        this.noMatchList = noMatchList;
    }

    public void setStatisticsVos(List<ProjectExperimentStatisticsVo<T>> statisticsVos) {
        this.statisticsVos = statisticsVos;
    }
}
