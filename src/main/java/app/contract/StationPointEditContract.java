/*
 * Extends the station point detail roles with saving, deleting and a menu edit state looked up by
 * form URL. Because each interface extends its StationPointContract2 counterpart, an
 * implementation must also provide the inherited load and show members.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.StationPointDTO;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Map;

/**
 *  app.contract.StationPointEditContract.java 站点编辑Contract
 **/
public interface StationPointEditContract {

    interface Model extends StationPointContract2.Model {
        /**
         * Saving reports a String-to-Object map rather than a StationPointDTO.
         */
        DisposableSubscriber requestSaveStationPoint(StationPointDTO point, OnModelCallBack<Map<String,Object>> callBack);
        DisposableSubscriber requestDeleteStationPoint(String tableUrl, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestMenuEditState(String formUrl, OnModelCallBack<MenuEditState> callBack);
    }


    interface View2 extends StationPointContract2.View2 {
        void showSaveSuccess();
        /**
         * Takes the point together with its MenuEditState, while showMenuEditState takes the state
         * alone.
         */
        void showStationPointEdit(StationPointDTO point, MenuEditState state);
        void showMenuEditState(MenuEditState editState);
    }


    interface Presenter extends StationPointContract2.Presenter {
        void loadStationPoint(String tableUrl);
        void saveStationPoint(StationPointDTO point);
        void delete(String tableUrl);
    }


}
