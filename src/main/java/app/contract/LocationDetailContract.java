/*
 * Searches location details by keyword: Presenter.requestLocations takes the keyword,
 * Model.queryLocations reports a List of LocationDetail through its callback, and
 * View2.showLocations displays it.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.track.LocationDetail;

import java.util.List;

public interface LocationDetailContract {

    interface Presenter {
        void requestLocations(String keyword);
    }

    interface View2 {
        void showLocations(List<LocationDetail> locations);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryLocations(String keyword, OnModelCallBack<List<LocationDetail>> callBack);
    }
}
