/*
 * Declares roles for hidden statistics filtered by a project name and two date strings. The
 * model's statistics callback and the view both receive a kotlin Triple of two
 * HiddenStatisticsList values and a Map from String keys to HiddenStatistics. requestSave takes
 * that same Triple.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.HiddenStatisticsList;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;
import kotlin.Triple;

public interface HiddenStatisticsContract {

    interface View2 {

        void showError(String message);

        void showHiddenStatistics(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> result);
    }

    interface Presenter {

        /**
         * Receives the same Triple type the model produces and the view shows, so the result can
         * be passed along without conversion.
         */
        void onStatisticsLoaded(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> statistics);

        void onFilter(String projectName, String date1, String date2);
    }

    interface Model {

        DisposableSubscriber requestStatistics(String item, String date1, String date2, OnModelCallBack<Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>>> listener);

        DisposableSubscriber requestSave(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> statistics, OnModelCallBack<BaseResult<String>> callBack);
    }
}
