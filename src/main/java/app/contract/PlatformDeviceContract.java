package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformDeviceQO;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;

import io.reactivex.j_2;
import io.reactivex.z_2;
import io.reactivex.subscribers.c_2;

import java.util.List;

/**
 *  app.contract.PlatformDeviceContract.java 平台设备Contract
 **/
public interface PlatformDeviceContract {
    interface Model {
        /**
         * The device page is returned as a j_2 result rather than through a callback, unlike the
         * other requests here.
         */
        j_2<Pager<KeyValue>> requestPlatformDevicePage(PlatformDeviceQO query);
        c_2 requestPlatformDevice(String originId, OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack);
        c_2 requestUpdatePlatformDevice(String originId, String name, OnModelCallBack<BaseResult<String>> callBack);
        /**
         * Update, delete and unlink all take both originId and name.
         */
        c_2 requestDeletePlatformDevice(String originId, String name, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestPlatformStation(String originId, OnModelCallBack<BaseResult<PlatformStationPO>> callBack);
        c_2 requestUnlinkPlatformDevice(String originId, String name, OnModelCallBack<BaseResult<String>> callBack);

        /**
         * The mapping query is paged: the callback gets a Pager of stations inside BaseResult.
         */
        c_2 requestStationDeviceMapping(String id, StationDeviceMappingQO query, OnModelCallBack<BaseResult<Pager<PlatformStationPO>>> callBack);
        c_2 requestSaveStationDeviceMapping(StationDeviceMappingQO query,OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack);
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
        void deletePlatformDevice(String originId);
        /**
         * bindPlatformStation works with page URLs, while linkPlatformDevice works with two ids.
         */
        void bindPlatformStation(String sourcePageUrl, String targetPageUrl);
        void linkPlatformDevice(String sourceId, String localDeviceId);
        /**
         * Unlike the other presenter calls this returns a value, typed z_2 of KeyValue lists.
         */
        z_2<List<KeyValue>> loadPlatformOptions(String query);
        void saveStationDeviceMapping(String id, String name);
    }
}
