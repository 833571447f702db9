/*
 * Loads one risk point by id: Presenter.loadPointDetail takes the id, Model.queryPointDetail
 * reports a RiskPointDTO through its callback, and View.showPointDetail displays it.
 * RiskPointEditContract extends all three.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;

public interface RiskPointDetailContract {

    /**
     * 加载点位详情
     */
    interface Presenter {
        void loadPointDetail(String pointId);
    }

    /**
     * 展示详情数据
     */
    interface View {
        void showPointDetail(RiskPointDTO detail);
    }

    /**
     * 负责请求数据
     */
    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPointDetail(String pointId, OnModelCallBack<RiskPointDTO> callBack);
    }
}
