/*
 * Wraps the platform device and station endpoints for the device-binding screen. Some methods
 * return Flowables of KeyValue lists: they send a query object as a Gson JSON body, then turn each
 * device or station page into KeyValue pairs. queryStations and queryDevices run that work on an
 * io thread and deliver the results on the Android main thread. The remaining methods each send
 * one request, keep the server's BaseResult wrapper, and report through an OnModelCallBack via the
 * base model's subscribeTo. All requests come from the same SuishenxingApi service created per
 * call.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformDeviceQO;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.synotia.suishenxing.beans.PlatformStationQO;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.functions.Function;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.PlatformDeviceContract;

public class PlatformDataModel extends BaseModel implements PlatformDeviceContract.Model {


    public PlatformDataModel(Context context) {
        super(context);
    }

    //查询所有的匹配设备(平台设备)
    @Override
    public Flowable<Pager<KeyValue>> requestPlatformDevicePage(PlatformDeviceQO qo) {
        // Emits the JSON form of qo exactly once and completes, so the flatMap below issues a
        // single page request.
        return Flowable.<String>create(emitter -> {
            if (qo != null) {
                Gson gson = new Gson();
                String heads = gson.toJson(qo);
                emitter.onNext(heads);
                emitter.onComplete();
            } else {
                // A null query is reported as an ApiException with code "1005" instead of sending
                // a request.
                emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
            }
        }, BackpressureStrategy.ERROR)
                .flatMap(new Function<String, Publisher<Pager<KeyValue>>>() {
                    @Override
                    public Publisher<Pager<KeyValue>> apply(String s) throws Exception {
                        // The emitted JSON string is sent unchanged as the request body.
                        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), s);
                        return ApiServiceFactory
                                .INSTANCE
                                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                                .listPlatformDevices(requestBody)
                                .map(new ServerResultFunc<Pager<PlatformDeviceDto>>())
                                .onErrorResumeNext(new ErrorToObservableFunction<>())
                                .map(new Function<Pager<PlatformDeviceDto>, Pager<KeyValue>>() {
                                    @Override
                                    public Pager<KeyValue> apply(Pager<PlatformDeviceDto> source) throws Exception {
                                        // Copies the paging fields as they are and keeps only the
                                        // id and number of each device, as KeyValue(deviceId,
                                        // deviceNo).
                                        Pager<KeyValue> target = new Pager<>();
                                        target.pageIndex = source.pageIndex;
                                        target.pageSize = source.pageSize;
                                        target.pageCount = source.pageCount;
                                        target.data = new ArrayList<>();
                                        // A null or empty device list yields an empty, non-null
                                        // data list, so callers can iterate without a null check.
                                        if (source.data != null && source.data.size() > 0) {
                                            for (int i = 0; i < source.data.size(); i++) {
                                                PlatformDeviceDto device = source.data.get(i);
                                                target.data.add(new KeyValue(device.getDeviceId(), device.getDeviceNo()));
                                            }
                                        }
                                        return target;
                                    }
                                });
                    }
                });
    }

    /**
     * Same request as requestPlatformDevicePage, with the paging fields dropped and only the
     * page's KeyValue list passed on.
     */
    private Publisher<List<KeyValue>> requestDeviceLists(PlatformDeviceQO qo) throws Exception {
        return requestPlatformDevicePage(qo).map(new Function<Pager<KeyValue>, List<KeyValue>>() {
            @Override
            public List<KeyValue> apply(Pager<KeyValue> stationPager) throws Exception {
                return stationPager.data;
            }
        });
    }

    /**
     * Reduces a station page to its KeyValue list; the request itself is fully described by holeId
     * and the prepared requestBody.
     */
    private Publisher<List<KeyValue>> requestStationLists(String holeId, RequestBody requestBody, PlatformStationQO qo) throws Exception {
        return requestStationPage(holeId, requestBody).map(new Function<Pager<KeyValue>, List<KeyValue>>() {
            @Override
            public List<KeyValue> apply(Pager<KeyValue> stationPager) throws Exception {
                return stationPager.data;
            }
        });
    }


    public Flowable<List<KeyValue>> queryStations(String holeId, PlatformStationQO qo) {
        // The body is serialized at call time, before anything subscribes, so later changes to qo
        // do not reach the request.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(qo));
        // qo must be non-null because Flowable.just rejects null; observeOn moves the request to
        // an io thread, and the second observeOn delivers the list on the main thread.
        return Flowable.just(qo)
                .observeOn(Schedulers.io())
                .flatMap(platformStationQO -> requestStationLists(holeId, requestBody, platformStationQO))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Device counterpart of queryStations with the same threading and the same non-null
     * requirement on qo.
     */
    public Flowable<List<KeyValue>> queryDevices(PlatformDeviceQO qo) {
        return Flowable.just(qo)
                .observeOn(Schedulers.io())
                .flatMap(platformDeviceQO -> requestDeviceLists(platformDeviceQO))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one device's detail by id and passes the wrapped BaseResult to the callback.
     */
    @Override
    public DisposableSubscriber requestPlatformDevice(String id, OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/",
                SuishenxingApi.class)
                .getPlatformDeviceDetail(id)
                .map(new ServerResultWithDataFunc<BaseResult<PlatformDeviceDto>>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }

    /**
     * Loads one station's detail by id and passes the wrapped BaseResult to the callback.
     */
    @Override
    public DisposableSubscriber requestPlatformStation(String id, OnModelCallBack<BaseResult<PlatformStationPO>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/",
                SuishenxingApi.class)
                .getPlatformStationDetail(id)
                .map(new ServerResultWithDataFunc<BaseResult<PlatformStationPO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }

    /**
     * Sends holeId and stationNo to the bindDeviceToHole endpoint and reports the string result.
     */
    @Override
    public DisposableSubscriber requestUpdatePlatformDevice(String holeId, String stationNo, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .bindDeviceToHole(holeId, stationNo)
                        .map(new ServerResultWithDataFunc<BaseResult<String>>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Sends id and stationId to the bindDeviceToProject endpoint and reports the string result
     * through the callback.
     */
    @Override
    public DisposableSubscriber requestDeletePlatformDevice(String id, String stationId, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(),
                "https://api.example/",
                SuishenxingApi.class)
                .bindDeviceToProject(id, stationId)
                .map(new ServerResultWithDataFunc<BaseResult<String>>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }

    /**
     * Shared by queryStations: posts the station query for a hole and converts each station to
     * KeyValue(stationId, stationNo), copying the paging fields.
     */
    @NonNull
    private Flowable<Pager<KeyValue>> requestStationPage(String holeId, RequestBody requestBody) {
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listDeviceStations(holeId, requestBody)
                .map(new ServerResultFunc<Pager<PlatformStationPO>>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .map(new Function<Pager<PlatformStationPO>, Pager<KeyValue>>() {
                    @Override
                    public Pager<KeyValue> apply(Pager<PlatformStationPO> source) throws Exception {
                        Pager<KeyValue> target = new Pager<>();
                        target.pageIndex = source.pageIndex;
                        target.pageSize = source.pageSize;
                        target.pageCount = source.pageCount;
                        target.data = new ArrayList<>();
                        // A null or empty station list becomes an empty data list instead of null.
                        if (source.data != null && source.data.size() > 0) {
                            for (int i = 0; i < source.data.size(); i++) {
                                PlatformStationPO station = source.data.get(i);
                                target.data.add(new KeyValue(station.getStationId(), station.getStationNo()));
                            }
                        }
                        return target;
                    }
                });
    }

    @Override
    public DisposableSubscriber requestStationDeviceMapping(String holeId, StationDeviceMappingQO qo, OnModelCallBack<BaseResult<Pager<PlatformStationPO>>> callBack) {
        // The mapping query is sent as a JSON body to the same station page endpoint used by
        // queryStations.
        String heads = new Gson().toJson(qo);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), heads);
        // Unlike requestStationPage, the pager of full PlatformStationPO objects is passed through
        // inside its BaseResult without conversion.
        return subscribeTo(ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listDeviceStations(holeId, requestBody)
                        .map(new ServerResultWithDataFunc<BaseResult<Pager<PlatformStationPO>>>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestSaveStationDeviceMapping(StationDeviceMappingQO qo, OnModelCallBack<BaseResult<PlatformDeviceDto>> callBack) {
        // Saves a station-device mapping sent as a JSON body and reports the resulting device
        // record.
        String heads = new Gson().toJson(qo);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), heads);
        return subscribeTo(ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .saveStationDevice(requestBody)
                        .map(new ServerResultWithDataFunc<BaseResult<PlatformDeviceDto>>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber requestUnlinkPlatformDevice(String stationId, String deviceId, OnModelCallBack<BaseResult<String>> callBack) {
        // Sends stationId and deviceId to the bindDeviceToHiddenPoint endpoint and reports the
        // string result.
        return subscribeTo(ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .bindDeviceToHiddenPoint(stationId, deviceId)
                        .map(new ServerResultWithDataFunc<BaseResult<String>>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callBack));
    }

}
