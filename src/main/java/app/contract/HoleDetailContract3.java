/*
 * Pairs a model call that loads a HoleDetailInfo by id through a callback with a view that shows
 * it; the presenter role declares only removal by id.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HoleDetailContract3 {

    interface HoleDetailModel {
        DisposableSubscriber requestHoleDetail(String id, OnModelCallBack<HoleDetailInfo> callBack);
    }

    interface HoleDetailPresenterContract {
        void removeHole(String id);
    }

    interface HoleDetailView {
        void showHoleDetail2(HoleDetailInfo holeDetail);
    }
}
