/*
 * Extends the rock-mass detail contract with saving and deleting, so an edit screen also gets
 * loadRockMass, queryRockMass and showRockMass. submitRockMass reports the stored MainRockMassDTO,
 * which View2 can take through showRockMass2 next to the inherited showRockMass. removeRockMass
 * reports only a BaseResult of String.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;

public interface MainRockMassEditContract {
    interface View2 extends MainRockMassDetailContract.View2 {
        void dismissDialog();

        void showRockMass2(MainRockMassDTO rockMass);

    }

    interface Model extends MainRockMassDetailContract.Model {
        io.reactivex.subscribers.DisposableSubscriber submitRockMass(MainRockMassDTO rockMass, OnModelCallBack<MainRockMassDTO> callBack);

        io.reactivex.subscribers.DisposableSubscriber removeRockMass(String id, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface Presenter extends MainRockMassDetailContract.Presenter {
        void saveRockMass(MainRockMassDTO rockMass);

        void delete(String id);
    }

}
