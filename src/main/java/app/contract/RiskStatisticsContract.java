/*
 * Declares roles for risk statistics filtered by a project name and two date strings. The model's
 * statistics callback, the view and the presenter's onStatisticsLoaded all use one kotlin Triple
 * of two RiskStatisticsList values and a Map from String keys to RiskStatistics. requestSave takes
 * that Triple back.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;
import kotlin.Triple;

public interface RiskStatisticsContract {

    interface View2 {

        /**
         * Failures reach the view only as a message string.
         */
        void showError(String message);

        void showRiskStatistics(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> result);
    }

    interface Presenter {

        void onStatisticsLoaded(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> statistics);

        void onFilter(String projectName, String date1, String date2);
    }

    interface Model {

        DisposableSubscriber requestStatistics(String item, String date1, String date2, OnModelCallBack<Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>>> listener);

        DisposableSubscriber requestSave(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> statistics, OnModelCallBack<BaseResult<String>> callBack);
    }
}
