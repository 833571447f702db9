/*
 * Declares the station point contract, which StationPatrolEditContract extends. The model fetches
 * a point together with its patrol record, and the callback takes both.
 */
package app.contract;

import androidx.core.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface StationPointContract {

    interface StationPointView {

        void onRecordSaved(String pointId, String recordId);
    }

    interface StationPointCallback {

        void onPointRecordLoaded(StationPointDTO pointDTO, StationPatrolRecordDTO recordDTO);

    }

    interface StationPointModel {
        /**
         * The androidx.core.util.Pair holds the StationPointDTO first and the
         * StationPatrolRecordDTO second, the same order as onPointRecordLoaded's parameters.
         */
        public DisposableSubscriber fetchPointRecord(String id, String type, OnModelCallBack<Pair<StationPointDTO, StationPatrolRecordDTO>> callBack);

        
    }
}
