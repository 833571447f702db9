/*
 * Declares the roles for sample statistics at two levels: a project, keyed by project id, and a
 * lab item, keyed by equipment id. Each model request has a View2 method that takes the same
 * result type, either ProjectSampleStatisticsResult or LabSampleLayerStatistics.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.LabSampleLayerStatistics;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsResult;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.SampleStatisticsContract.java 样品统计Contract
 **/
public interface SampleStatisticsContract {

    interface Model {
        DisposableSubscriber requestProjectSampleStatistics(String projectId, OnModelCallBack<ProjectSampleStatisticsResult> callBack);
        /**
         * Keyed by equipment id rather than by project id.
         */
        DisposableSubscriber requestLabSampleStatistics(String equipmentId, OnModelCallBack<LabSampleLayerStatistics> callBack);
    }

    interface View2 {
        void showProjectSampleStatistics(ProjectSampleStatisticsResult result);
        void showLabSampleStatistics(LabSampleLayerStatistics statistics);
    }

    interface Presenter {
        void loadSampleStatistics(String projectId);
        void loadLabSample(String equipmentId);
    }
}
