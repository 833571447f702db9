/*
 * Declares the roles for viewing, renaming, deleting and linking platform devices and their
 * station mappings. Model requests report a BaseResult through OnModelCallBack, except the device
 * page. View2 has separate hooks for a single device, option and device KeyValue lists, a station,
 * a cleared state, an error message and a toast.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformDeviceQO;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.PlatformDeviceContract.java 平台设备Contract
 **/
public interface PlatformDeviceContract {
    interface Model {
        /**
         * The device page is returned as a Flowable result rather than through a callback, unlike the
         * other requests here.
         */
        Flowable<Pager<KeyValue>> requestPlatformDevicePage(PlatformDeviceQO query);
        DisposableSubscriber requestPlatformDevice(String originId, OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack);
        DisposableSubscriber requestUpdatePlatformDevice(String originId, String name, OnModelCallBack<BaseResult<String>> callBack);
        /**
         * Delete and unlink take the same origin id and name pair as update, and report a
         * BaseResult of String.
         */
        DisposableSubscriber requestDeletePlatformDevice(String originId, String name, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestPlatformStation(String originId, OnModelCallBack<BaseResult<PlatformStationPO>> callBack);
        DisposableSubscriber requestUnlinkPlatformDevice(String originId, String name, OnModelCallBack<BaseResult<String>> callBack);

        /**
         * The mapping lookup combines an id with a StationDeviceMappingQO and reports a Pager of
         * PlatformStationPO inside a BaseResult, while saving a mapping reports a
         * PlatformDeviceDto.
         */
        DisposableSubscriber requestStationDeviceMapping(String id, StationDeviceMappingQO query, OnModelCallBack<BaseResult<Pager<PlatformStationPO>>> callBack);
        DisposableSubscriber requestSaveStationDeviceMapping(StationDeviceMappingQO query,OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack);
    }

    interface View2 {
        void showPlatformDevice(PlatformDeviceDto data);
        void showPlatformOptions(List<KeyValue> data);
        void showPlatformDevices(List<KeyValue> data);
        void showPlatformCleared();
        void showPlatformStation(PlatformStationPO data);
        void showPlatformError(String message);
        void showToast(String message);
    }

    interface Presenter {
        void loadPlatformDevice(String originId);
        void updatePlatformDevice(String originId, String name);
        /**
         * deletePlatformDevice takes only an origin id, while the model's delete request also
         * takes a name.
         */
        void deletePlatformDevice(String originId);
        /**
         * Station binding and device linking each take two identifiers: page URLs for binding and
         * ids for linking.
         */
        void bindPlatformStation(String sourcePageUrl, String targetPageUrl);
        void linkPlatformDevice(String sourceId, String localDeviceId);
        /**
         * Unlike the other presenter calls this returns a value, typed Observable of KeyValue lists.
         */
        Observable<List<KeyValue>> loadPlatformOptions(String query);
        void saveStationDeviceMapping(String id, String name);
    }
}
