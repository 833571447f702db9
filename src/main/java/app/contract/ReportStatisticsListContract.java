/*
 * Defines fetching, submitting and reviewing a ReportStatisticsList. The model fetches a list by
 * three string keys and submits one back, getting a BaseResult<String> reply. The presenter adds
 * reviewStatistics with three string arguments.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportStatisticsList;

public interface ReportStatisticsListContract {

    interface ReportStatisticsListView {
        void showStatisticsList(ReportStatisticsList reportStatisticsList);

        void showError(String msg);
    }

    interface ReportStatisticsListPresenter {
         void submitStatisticsList(ReportStatisticsList reportStatisticsList);

        void reviewStatistics(String state, String reason, String recommendReportStatisticsState);
    }

    interface ReportStatisticsListModel {

        /**
         * The three keys are positional strings of one type, so swapping taskId and projId still
         * compiles but asks for different data.
         */
        io.reactivex.subscribers.DisposableSubscriber requestStatisticsList(String recommendedStatisticsType, String taskId,String projId, OnModelCallBack<ReportStatisticsList> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestSubmitStatistics(ReportStatisticsList reportStatisticsList, OnModelCallBack<BaseResult<String>> callBack);

    }
}
