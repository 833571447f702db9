/*
 * Extends the hidden-point detail contract so that an edit screen can also save a
 * HiddenDisasterRecordDTO, cancel it and change its fields. Model.fetchMenuState reports a
 * MenuEditState, which View2 takes either alone through showMenuState or together with a record
 * through showRecord. fetchRecordMap reports a Map of String to Object for a given record.
 * View2.currentRecordId returns the record id as a String, and cancelRecord and fetchMenuState
 * both need that id alongside a point id.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;

import java.util.Map;

public interface HiddenDisasterEditContract {

    interface View2 extends HiddenPointDetailContract.View2 {
        void showRecord(HiddenDisasterRecordDTO record, MenuEditState menuState);

        void dismissDialog();

        void showMenuState(MenuEditState menuState);

        String currentRecordId();
    }

    interface Model extends HiddenPointDetailContract.Model {
        /**
         * Takes recordId before pointId, which is the reverse of cancelRecord in
         * RiskDisasterEditContract. Both arguments are String, so swapping them still compiles.
         */
        io.reactivex.subscribers.DisposableSubscriber cancelRecord(String recordId, String pointId, OnModelCallBack<BaseResult<String>> callBack);

        /**
         * Same recordId, pointId order as cancelRecord.
         */
        io.reactivex.subscribers.DisposableSubscriber fetchMenuState(String recordId, String pointId, OnModelCallBack<MenuEditState> callBack);

        io.reactivex.subscribers.DisposableSubscriber fetchRecordMap(HiddenDisasterRecordDTO record, OnModelCallBack<Map<String, Object>> callBack);
    }

    interface Presenter extends HiddenPointDetailContract.Presenter {
        void saveRecord(HiddenDisasterRecordDTO record);

        void updateRecordField(String key, String value);

        void clearRecordField(String key, String value);
    }
}
