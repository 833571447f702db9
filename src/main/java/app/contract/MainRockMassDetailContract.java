/*
 * Loads one main rock mass by id: Presenter.loadRockMass takes the id, Model.queryRockMass reports
 * a MainRockMassDTO, and View2.showRockMass displays it.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;

public interface MainRockMassDetailContract {
    interface View2 {

        void showRockMass(MainRockMassDTO rockMass);

    }

    interface Model {

        io.reactivex.subscribers.DisposableSubscriber queryRockMass(String id, OnModelCallBack<MainRockMassDTO> callBack);

    }

    interface Presenter {

        void loadRockMass(String id);

    }
}
