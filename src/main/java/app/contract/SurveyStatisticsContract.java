/*
 * Declares the roles for loading and saving survey statistics filtered by project id, year and
 * type, all passed as strings. Loading reports a SurveyStatisticsList, and saving sends the same
 * list type back and reports a BaseResult of String.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.SurveyStatisticsList;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.SurveyStatisticsContract.java 调查统计Contract
 **/
public interface SurveyStatisticsContract {

    interface Model {
        DisposableSubscriber requestSurveyStatistics(String projectId,String year,String type,OnModelCallBack<SurveyStatisticsList> callBack);

        DisposableSubscriber requestSaveSurveyStatistics(SurveyStatisticsList list, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface View2 {
        void showStatisticsList(SurveyStatisticsList statisticsList);
        /**
         * Error text reaches the view as a plain String.
         */
        void showError(String message);
    }

    interface Presenter {
        void loadSurveyStatistics(String projectId,String year,String type);
        void saveSurveyStatistics(SurveyStatisticsList list);
    }
}
