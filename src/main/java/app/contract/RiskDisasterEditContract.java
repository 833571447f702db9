/*
 * Extends RiskDisasterContract with saving a RiskDisasterRecordDTO, cancelling it and editing its
 * fields. Model.queryRecordMap reports a Map of String to Object for a record. fetchMenuState
 * reports a MenuEditState, which View2 takes alone through showMenuState or together with a record
 * through showRecord. View2.currentRecordId returns the record id as a String, and cancelRecord
 * and fetchMenuState need that id alongside a point id.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;

import java.util.Map;

public interface RiskDisasterEditContract {
    interface View2 extends RiskDisasterContract.View2 {
        void showRecord(RiskDisasterRecordDTO record, MenuEditState menuState);

        void dismissDialog();

        void showMenuState(MenuEditState menuState);

        String currentRecordId();
    }

    interface Model extends RiskDisasterContract.Model {
        io.reactivex.subscribers.DisposableSubscriber queryRecordMap(
                RiskDisasterRecordDTO record,
                OnModelCallBack<Map<String, Object>> callBack
        );

        /**
         * Takes pointId before recordId, which is the reverse of cancelRecord in
         * HiddenDisasterEditContract. Both are String, so swapping them still compiles.
         */
        io.reactivex.subscribers.DisposableSubscriber cancelRecord(String pointId, String recordId, OnModelCallBack<BaseResult<String>> callBack);

        /**
         * Same pointId, recordId order as cancelRecord.
         */
        io.reactivex.subscribers.DisposableSubscriber fetchMenuState(String pointId, String recordId, OnModelCallBack<MenuEditState> callBack);
    }

    interface Presenter extends RiskDisasterContract.Presenter {

        void saveRecord(RiskDisasterRecordDTO record);

        void updateRecordField(String key, String value);

        void clearRecordField(String key, String value);
    }
}
