/*
 * Declares the model, view and presenter roles for reading a device's controls and sending
 * commands to them. Each presenter call has a model request that takes matching arguments. The
 * model answers through an OnModelCallBack and returns a DisposableSubscriber that can be disposed
 * to drop the request.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DeviceControl;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.DeviceControlContract.java 设备控制联络类
 **/
public interface DeviceControlContract {
    interface Model {
        DisposableSubscriber requestDeviceControls(String deviceId, OnModelCallBack<List<DeviceControl>> callback);
        /**
         * The on, off, set-value and reset requests take the device id and a command code, and
         * report a BaseResult of String through the callback.
         */
        DisposableSubscriber requestSetDeviceOn(String deviceId, String commandCode, OnModelCallBack<BaseResult<String>> callback);
        DisposableSubscriber requestSetDeviceOff(String deviceId, String commandCode, OnModelCallBack<BaseResult<String>> callback);
        DisposableSubscriber requestSetDeviceValue(String deviceId, String commandCode, String dataType, OnModelCallBack<BaseResult<String>> callback);
        DisposableSubscriber requestResetDeviceControl(String deviceId, String commandCode, OnModelCallBack<BaseResult<String>> callback);
    }

    interface View2 {
        void showDeviceControls(List<DeviceControl> controls);
        void setDeviceLoading(boolean isLoading);
    }

    interface Presenter {
        void loadDeviceControl(String deviceId);
        void setDeviceOn(String deviceId, String commandCode);
        void setDeviceOff(String deviceId, String commandCode);
        void setDeviceValue(String deviceId, String commandCode, String dataType);
        void resetDeviceControl(String deviceId, String code);
    }
}
