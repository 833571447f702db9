/*
 * Defines a statistics screen keyed by an id: onStatisticsRequested on the presenter matches
 * requestReportList on the model. Its callback carries an untyped List<Object>, which the view's
 * showDetails accepts as it is.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportStatistics;

import java.util.List;

public interface ReportStatisticsContract2 {
    interface ReportStatisticsView {
        void showLoading(boolean loading);

        void showStatistics(ReportStatistics statistics);

        void showDetails(List<Object> objects);
    }

    interface ReportStatisticsPresenter {
        void onStatisticsRequested(String id);
    }

    interface ReportStatisticsModel {
        io.reactivex.subscribers.DisposableSubscriber requestReportList(String id, OnModelCallBack<List<Object>> callBack);
    }
}
