package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DeviceControl;

import io.reactivex.subscribers.c_2;

import java.util.List;

/**
 *  app.contract.DeviceControlContract.java 设备控制联络类
 **/
public interface DeviceControlContract {
    /**
     * On, off, value and reset share one callback type, a BaseResult of String.
     */
    interface Model {
        c_2 requestDeviceControls(String deviceId, OnModelCallBack<List<DeviceControl>> callback);
        c_2 requestSetDeviceOn(String deviceId, String commandCode, OnModelCallBack<BaseResult<String>> callback);
        c_2 requestSetDeviceOff(String deviceId, String commandCode, OnModelCallBack<BaseResult<String>> callback);
        /**
         * Each command is addressed by device id plus command code. setDeviceValue also carries a
         * dataType.
         */
        c_2 requestSetDeviceValue(String deviceId, String commandCode, String dataType, OnModelCallBack<BaseResult<String>> callback);
        c_2 requestResetDeviceControl(String deviceId, String commandCode, OnModelCallBack<BaseResult<String>> callback);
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
        /**
         * code is the command code that requestResetDeviceControl takes.
         */
        void resetDeviceControl(String deviceId, String code);
    }
}
