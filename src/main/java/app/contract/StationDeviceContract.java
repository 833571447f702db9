/*
 * Defines paged device listing and station binding. The presenter exposes a StationDeviceMappingQO
 * query, per-device actions keyed by id, and three station actions that also receive the
 * ConfirmDialogFragment they came from. The model lists devices globally or per station, and it
 * binds, unbinds, saves and deletes. The view shows pages, an empty state and save success.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;

public interface StationDeviceContract {
    interface StationDevicePresenter {
        StationDeviceMappingQO getQuery();

        void queryDevices(StationDeviceMappingQO stationDeviceMappingQO);

        /**
         * Each station action takes the originating ConfirmDialogFragment as well as the station
         * and device ids. The ids are separate strings of one type, so their order must match the
         * signature.
         */
        void addDeviceToStation(ConfirmDialogFragment from, String stationId, String deviceId);
        void moveDeviceToStation(ConfirmDialogFragment from, String stationId, String deviceId);

        void removeDeviceFromStation(ConfirmDialogFragment from, String stationId, String deviceId);

        void refreshDevice(String id);

        void enableDevice(String id);

        void disableDevice(String id);

        void deleteDevice(String id);

        void unbindDevice(String id);

        void saveDevice(PlatformDeviceDto platformDeviceDto);

        void openDeviceDetail(String id);
    }

    interface StationDeviceView {
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);

        void showDevices(Pager<PlatformDeviceDto> devices);

        void onDevicesEmpty();

        void onSaveSuccess();
    }

    interface StationDeviceModel {

        io.reactivex.subscribers.DisposableSubscriber requestDevices(StationDeviceMappingQO stationDeviceMappingQO, OnModelCallBack<Pager<PlatformDeviceDto>> callBack);

        /**
         * Bind and unbind both take stationId before deviceId and reply with a BaseResult<String>.
         */
        io.reactivex.subscribers.DisposableSubscriber requestBindStation(String stationId, String deviceId, OnModelCallBack<BaseResult<String>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestUnbindStation(String stationId, String deviceId, OnModelCallBack<BaseResult<String>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestSaveDevice(PlatformDeviceDto platformDeviceDto, OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack);

        /**
         * Takes the station id next to the query object, the same shape as
         * requestStationDevicePage below.
         */
        io.reactivex.subscribers.DisposableSubscriber requestStationDevices(String stationId, StationDeviceMappingQO query, OnModelCallBack<Pager<PlatformDeviceDto>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestStationDevicePage(String stationId, StationDeviceMappingQO query, OnModelCallBack<Pager<PlatformDeviceDto>> callBack);

        /**
         * Unlike bind and unbind, delete takes the device id first and the station id second.
         */
        io.reactivex.subscribers.DisposableSubscriber requestDeleteDevice(String id, String stationId, OnModelCallBack<BaseResult<String>> callBack);
    }
}
