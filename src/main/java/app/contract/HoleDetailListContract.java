/*
 * Declares the roles for listing hole details: the model takes an origin id and a HoleDetailQuery
 * and reports a HoleDetailInfo list, the type View2.showHoleDetails takes, while the presenter
 * loads by a single id.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailQuery;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.HoleDetailListContract.java 钻孔详情列表Contract
 **/
public interface HoleDetailListContract {

    interface Model {
        DisposableSubscriber requestHoleDetails(String originId, HoleDetailQuery query, OnModelCallBack<List<HoleDetailInfo>> callBack);
    }

    interface View2 {
        void showHoleDetails(List<HoleDetailInfo> list);
    }

    interface Presenter {
        void loadHoleDetail(String id);
    }
}
