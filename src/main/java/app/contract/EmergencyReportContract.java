/*
 * Declares the roles for filing an emergency report. The view supplies the form as a parameter map
 * through collectReportParams, and the model submits a map of that type, reporting a BaseResult of
 * EmergencyReport. Branch configuration comes back as an androidx Pair, which
 * View2.showEmergencyBranches takes unchanged.
 */
package app.contract;

import androidx.core.util.Pair;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencyReport;
import com.synotia.suishenxing.beans.emergency.EmergencySheet;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;
import java.util.Map;

/**
 *  app.contract.EmergencyReportContract.java 应急上报Contract
 **/
public interface EmergencyReportContract {

    interface Model {
        DisposableSubscriber requestEmergencyReport(Map<String, Object> params, OnModelCallBack<BaseResult<EmergencyReport>> callBack);
        /**
         * The Pair's first part lists the branches, and its second maps each EmergencyBranch key
         * to its list of EmergencySheet.
         */
        DisposableSubscriber requestEmergencyBranches(OnModelCallBack<Pair<List<EmergencyBranch>,Map<EmergencyBranch,List<EmergencySheet>>>> callBack);
    }

    interface View2 {
        void showReportSubmitted();
        Map<String,Object> collectReportParams();
        void showEmergencyBranches(Pair<List<EmergencyBranch>,Map<EmergencyBranch,List<EmergencySheet>>> branches);
    }

    interface Presenter {
        void getConfig();
        void apply();
    }


}
