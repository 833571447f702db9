/*
 * Connects a device and station screen to PlatformDataModel. Each action method starts one model
 * request whose callback shows the loading dialog on start, dismisses it on success, error or
 * cancel, and then gives the view the result, a toast or the ApiException. The three query objects
 * built in the constructor are templates holding page 1 and size 20, and they are cloned on each
 * call so per-call filters never carry into the next request. The two search methods return an
 * Observable instead of driving the view, and the station search reads platformCode and
 * relationType, which callers set through the setters first.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformDeviceQO;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.synotia.suishenxing.beans.PlatformStationQO;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.beans.events.DeviceEvent;
import com.synotia.suishenxing.mvp.model.PlatformDataModel;
import com.kw.rxbus.RxBus;
import app.contract.PlatformDeviceContract;
import app.view.DialogContract;

import java.util.List;

public class DevicePresenter<T extends PlatformDeviceContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements PlatformDeviceContract.Presenter {

    /**
     * Page size shared by all three query templates; nothing here moves pageIndex past 1, so every
     * request asks for page 1 with size 20.
     */
    private static final int PAGE_SIZE = 20;
    private PlatformDataModel platformModel;
    /**
     * Template for mapping saves; its relation type 3 is set here and set again on each clone in
     * updatePlatformDevice.
     */
    private StationDeviceMappingQO mappingQuery;
    private PlatformDeviceQO deviceQuery;
    private PlatformStationQO stationQuery;
    /**
     * Handle of the running updatePlatformDevice request; while it is non-null and not disposed, a
     * new call returns at once.
     */
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Read only by queryStationKeyValues; until setPlatformCode runs it is null, and relationType
     * below stays 0 until setRelationType runs.
     */
    private String platformCode;
    private int relationType;

    public DevicePresenter(Context context) {
        super(context);
        platformModel = new PlatformDataModel(context);

        mappingQuery = new StationDeviceMappingQO();
        mappingQuery.setPageIndex(1);
        mappingQuery.setRelationType(3);
        mappingQuery.setPageSize(PAGE_SIZE);

        //平台设备分页参数
        deviceQuery = new PlatformDeviceQO();
        deviceQuery.setPageIndex(1);
        deviceQuery.setPageSize(PAGE_SIZE);

        //平台站点分页参数
        stationQuery = new PlatformStationQO();
        stationQuery.setPageIndex(1);
        stationQuery.setPageSize(PAGE_SIZE);
    }

    /**
     * @param deviceId 仪器Id
     * @param stationId 站点Id
     */
    @Override
    public void updatePlatformDevice(String deviceId, String stationId) {
        // skip while a previous request is still running
        if (subscription != null && !subscription.isDisposed()) return;

        // The template is cloned so stationId and deviceId go on a fresh object, and mappingQuery
        // keeps only paging and relation type for later calls.
        StationDeviceMappingQO mapping = null;
        try {
            mapping = (StationDeviceMappingQO) mappingQuery.clone();
            mapping.setStationId(stationId);
            mapping.setDeviceId(deviceId);
            mapping.setRelationType(3);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        // The field takes the model's return value, so the guard at the top treats this request as
        // running until a callback nulls it or the disposable reports disposed.
        subscription = platformModel.requestSaveStationDeviceMapping(mapping, new OnModelCallBack<BaseResult<PlatformDeviceDto>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<PlatformDeviceDto> result) {
                // The handle is cleared before the view is touched so the next
                // updatePlatformDevice call can get through; onError does the same.
                subscription = null;
                getView().dismissLoadingDialog();
                getView().showToast(result.msg);
                getView().showPlatformCleared();
            }

            @Override
            public void onError(ApiException e) {
                subscription = null;
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        });
        // The disposable is registered with BasePresenter alongside every other request this
        // presenter starts.
        addDisposable(subscription);
    }

    /**
     * Builds a station search from the template: districtCode becomes the relation id, codeOrName
     * the station number, and the presenter's relationType is applied, while platformCode is
     * passed to the model with the query. The stream is not registered with addDisposable, so
     * whoever subscribes owns it and must dispose of it.
     */
    public io.reactivex.Observable<List<KeyValue>> queryStationKeyValues(String districtCode, String codeOrName) {

        PlatformStationQO query = null;
        try {
            query = (PlatformStationQO) stationQuery.clone();
            query.setRelationId(districtCode);
            query.setStationNo(codeOrName);
            query.setRelationType(relationType);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // toObservable gives callers the same Observable type that loadPlatformOptions returns.
        return platformModel.queryStations(platformCode, query)
                .toObservable();
    }

    /**
     * Uses the same clone-and-filter pattern as queryStationKeyValues but sets only the device
     * number, with no platform code or relation type; the caller again owns the subscription.
     */
    @Override
    public io.reactivex.Observable<List<KeyValue>> loadPlatformOptions(String deviceCodeOrName) {

        PlatformDeviceQO query = null;
        try {
            query = (PlatformDeviceQO) deviceQuery.clone();
            query.setDeviceNo(deviceCodeOrName);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return platformModel.queryDevices(query)
                .toObservable();
    }




    /**
     * Fetches the station for deviceId and passes result.data to showPlatformStation; unlike the
     * save methods it shows no toast and does not clear the view.
     */
    @Override
    public void loadPlatformDevice(String deviceId) {
        addDisposable(platformModel.requestPlatformStation(deviceId, new OnModelCallBack<BaseResult<PlatformStationPO>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<PlatformStationPO> result) {
                getView().dismissLoadingDialog();
                getView().showPlatformStation(result.data);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }


    /**
     * Sends districtCode and deviceCode to requestUpdatePlatformDevice. On success the view shows
     * the server message and is reset through showPlatformCleared, and a DeviceEvent with
     * OPERATION.START is posted on RxBus for any subscriber.
     */
    @Override
    public void saveStationDeviceMapping(String districtCode, String deviceCode) {
        addDisposable(platformModel.requestUpdatePlatformDevice(districtCode, deviceCode, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.msg);
                getView().showPlatformCleared();
                RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                // An error whose code equals the string "4000" also goes to showPlatformError with
                // its message, after the generic showApiError; because the literal comes first in
                // equals, a null code is handled too.
                if ("4000".equals(e.getCode())){
                    getView().showPlatformError(e.getErrorMessage());
                }
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public int getRelationType() {
        return relationType;
    }

    /**
     * Must be set before queryStationKeyValues is called, since that method passes the stored code
     * to the model.
     */
    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    /**
     * The stored value is applied to each station query clone; if it is never set, it is 0.
     */
    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }


    /**
     * Passes deviceCode to requestPlatformDevice and shows the returned device through
     * showPlatformDevice, with no toast or cleared state.
     */
    @Override
    public void deletePlatformDevice(String deviceCode) {
        addDisposable(platformModel.requestPlatformDevice(deviceCode, new OnModelCallBack<BaseResult<PlatformDeviceDto>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<PlatformDeviceDto> result) {
                getView().dismissLoadingDialog();
                getView().showPlatformDevice(result.data);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Passes districtCode and deviceCode to requestDeletePlatformDevice; success and error
     * handling match saveStationDeviceMapping, including the RxBus DeviceEvent START and the
     * "4000" check.
     */
    @Override
    public void bindPlatformStation(String districtCode, String deviceCode) {
        addDisposable(platformModel.requestDeletePlatformDevice(districtCode, deviceCode, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.msg);
                getView().showPlatformCleared();
                RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                if ("4000".equals(e.getCode())){
                    getView().showPlatformError(e.getErrorMessage());
                }
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Passes stationCode and deviceCode to requestUnlinkPlatformDevice and reports like
     * saveStationDeviceMapping, but posts no DeviceEvent on success.
     */
    @Override
    public void linkPlatformDevice(String stationCode,String deviceCode) {
        addDisposable(platformModel.requestUnlinkPlatformDevice(stationCode, deviceCode, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.msg);
                getView().showPlatformCleared();
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                if ("4000".equals(e.getCode())){
                    getView().showPlatformError(e.getErrorMessage());
                }
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
