/*
 * Defines station listing: loadStations on the presenter matches requestStations on the model. Its
 * callback gets the full List<PlatformStationDeviceVo> with no paging or filter argument, and the
 * view shows that list.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;

import java.util.List;

public interface PlatformStationContract {
    interface PlatformStationView {
        void showStations(List<PlatformStationDeviceVo> stations);
    }

    interface PlatformStationPresenter {
        void loadStations();
    }

    interface PlatformStationModel {
        io.reactivex.subscribers.DisposableSubscriber requestStations(OnModelCallBack<List<PlatformStationDeviceVo>> callBack);
    }
}
