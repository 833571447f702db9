/*
 * Declares the station patrol edit contract. Each of its three interfaces extends its counterpart
 * in StationPointContract, so implementers also provide onRecordSaved, onPointRecordLoaded or
 * fetchPointRecord. The model submits a record and fetches menu state.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface StationPatrolEditContract {
    /**
     * Extending StationPointView adds onRecordSaved(pointId, recordId) to the methods declared
     * here.
     */
    interface StationPatrolEditView extends StationPointContract.StationPointView {
        void onRecordLoaded(StationPatrolRecordDTO recordDTO);

        void onEditSuccess(String id);
        void delete(String id);

    }

    interface StationPatrolEditCallback extends StationPointContract.StationPointCallback {
        void onMenuStateChanged(MenuEditState menuEditState);

        void onRecordStateLoaded(StationPatrolRecordDTO recordDTO, MenuEditState menuEditState);

        String getUserName();

        void hideLoading();

    }
    interface StationPatrolEditModel extends StationPointContract.StationPointModel{
        public DisposableSubscriber submitRecord(StationPatrolRecordDTO recordDTO, OnModelCallBack<Map<String, Object>> callBack);

        /**
         * The MenuEditState result is the type that onMenuStateChanged and onRecordStateLoaded
         * take.
         */
        public DisposableSubscriber fetchMenuState(String pid, OnModelCallBack<MenuEditState> callBack);

        public DisposableSubscriber submitTitle( String title, OnModelCallBack<BaseResult<String>> callBack);
        
    }
}
