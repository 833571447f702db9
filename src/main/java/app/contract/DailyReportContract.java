/*
 * Wires the daily report screen: the presenter loads or saves a DailyReportForm, the model runs
 * each as a request that hands the resulting form to an OnModelCallBack, and the view receives it
 * through showDailyReport or showSaveResult.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DailyReportForm;

public interface DailyReportContract {
    interface DailyReportPresenter {
        void saveDailyReport(DailyReportForm form);

        void loadDailyReport();
    }

    interface DailyReportView {
        void showDailyReport(DailyReportForm form);

        void showSaveResult(DailyReportForm form);
    }

    interface DailyReportModel {
        io.reactivex.subscribers.DisposableSubscriber requestSaveDailyReport(DailyReportForm form, OnModelCallBack<DailyReportForm> dailyReportFormOnModelCallBack);

        io.reactivex.subscribers.DisposableSubscriber requestDailyReport(OnModelCallBack<DailyReportForm> dailyReportFormOnModelCallBack);
    }
}
