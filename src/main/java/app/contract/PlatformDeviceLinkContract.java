/*
 * Declares the roles for loading the platform device linked to an origin id: the model reports a
 * BaseResult of PlatformDeviceDto, and View2.showLinkedDevice takes the unwrapped
 * PlatformDeviceDto.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformDeviceDto;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.PlatformDeviceLinkContract.java 平台设备关联Contract
 **/
public interface PlatformDeviceLinkContract {

    interface Model {
        DisposableSubscriber requestLinkedDevice(String originId, OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack);
    }

    interface View2 {
        void showLinkedDevice(PlatformDeviceDto data);
    }

    interface Presenter {
        void loadLinkedDevice(String originId);
    }

}
