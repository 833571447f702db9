/*
 * Declares the roles for yearly report statistics and an emergency branch list. The model's two
 * requests report a ReportStatisticsVO and a list of EmergencyBranch, which match the two View2
 * show methods. View2 also exposes a loading flag.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.ReportStatisticsContract.java 上报统计联络类
 **/
public interface ReportStatisticsContract {
    interface Model {
        /**
         * The year is an int here, whereas SurveyStatisticsContract passes its year as a String.
         */
        DisposableSubscriber requestReportStatistics(int year, OnModelCallBack<ReportStatisticsVO> callback);
        DisposableSubscriber requestEmergencyBranchList(OnModelCallBack<List<EmergencyBranch>> callback);
    }

    interface View2 {
        void showReportStatistics(ReportStatisticsVO statisticsVO);
        void setLoadingVisible(boolean isLoading);

        void showEmergencyBranchList(List<EmergencyBranch> branches);
    }

    interface Presenter {
        void loadReportStatistics(int year);
        void getConfig();
    }
}
