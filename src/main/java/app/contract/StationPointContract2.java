/*
 * Declares the read-only roles for one StationPointDTO keyed by table URL;
 * StationPointEditContract extends all three interfaces to add saving, deleting and a menu edit
 * state.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.StationPointDTO;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.StationPointContract2.java 站点详情Contract
 **/
public interface StationPointContract2 {

    interface Model {
        DisposableSubscriber requestStationPoint(String tableUrl, OnModelCallBack<StationPointDTO> callBack);
    }

    interface View2 {
        void showStationPoint(StationPointDTO point);
    }

    interface Presenter {
        void loadStationPointDetail(String tableUrl);
    }
}
