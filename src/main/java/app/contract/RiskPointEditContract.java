/*
 * Extends the risk-point detail contract with renaming, saving, publishing and deleting a point.
 * Every Model call here is keyed by a point id except savePoint, which takes the whole
 * RiskPointDTO. fetchMenuState reports a MenuEditState, which View2 takes alone through
 * showMenuState or together with a point through showPoint. View2.currentPointId returns the point
 * id as a String.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;

import java.util.Map;

public interface RiskPointEditContract {

    interface Presenter extends RiskPointDetailContract.Presenter {
        /**
         * Carries no point id, unlike publishPoint and deletePoint, which each take one.
         */
        void updateName(String s);

        void savePointDetail(RiskPointDTO detail);

        void publishPoint(String id);

        void deletePoint(String pointId);
    }

    interface View2 extends RiskPointDetailContract.View {
        void showPoint(RiskPointDTO point, MenuEditState menuState);

        void hideLoading();

        void showMenuState(MenuEditState menuState);

        String currentPointId();
    }

    interface Model extends RiskPointDetailContract.Model {
        /**
         * Saving reports a Map rather than a RiskPointDTO. Publishing and deletion report a
         * BaseResult of String.
         */
        io.reactivex.subscribers.DisposableSubscriber savePoint(RiskPointDTO point, OnModelCallBack<Map<String, Object>> callback);

        io.reactivex.subscribers.DisposableSubscriber publishPoint(String pointId, OnModelCallBack<BaseResult<String>> callback);

        io.reactivex.subscribers.DisposableSubscriber deletePoint(String pointId, OnModelCallBack<BaseResult<String>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchMenuState(String pointId, OnModelCallBack<MenuEditState> callback);
    }
}
