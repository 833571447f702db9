/*
 * Defines saving a complaint form: the model's requestSaveComplaintForm hands the saved
 * ReportComplaintForm to its callback, and the view is told through onComplaintSubmitted with the
 * same form type.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ReportComplaintForm;

public interface ReportComplaintContract {
    interface ReportComplaintPresenter {
        void showComplaintForm(ReportComplaintForm form);
    }

    interface ReportComplaintView {
        void onComplaintSubmitted(ReportComplaintForm form);
    }

    interface ReportComplaintModel {
        io.reactivex.subscribers.DisposableSubscriber requestSaveComplaintForm(ReportComplaintForm form, OnModelCallBack<ReportComplaintForm> callBack);
    }

}
