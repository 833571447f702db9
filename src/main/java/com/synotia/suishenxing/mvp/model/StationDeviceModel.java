/*
 * Loads paged device lists from the server, fills in each device's type name, and sends delete,
 * unbind and save requests. Successful delete, bind and save results are mirrored into the local
 * ObjectBox store of PlatformStationDeviceVo rows. The three list methods serialize the query
 * inside a one-item Flowable, flatMap it into a request, and zip that request with the
 * "deviceType" dictionary so labels come from a code-to-entry map. After local changes, the
 * StationDeviceModel2 status syncs run. Every public method returns what the inherited subscribeTo
 * gives back, with the caller's callback wrapped in a CallbackSubscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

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
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo_;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.StationDeviceContract;

import io.reactivex.functions.Function;

import io.objectbox.query.QueryBuilder;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Publisher;

/**
 * 站点设备模型：查询站点设备列表、管理站点与设备的关联、保存平台设备。
 */
public class StationDeviceModel extends BaseModel implements StationDeviceContract.StationDeviceModel {
    public StationDeviceModel(Context context) {
        super(context);
    }

    /**
     * Lists station-device mappings and turns each PlatformStationDeviceVo into a new
     * PlatformDeviceDto. The other two list methods already receive PlatformDeviceDto pages and
     * label them in place.
     */
    @Override
    public DisposableSubscriber requestDevices(StationDeviceMappingQO qo, OnModelCallBack<Pager<PlatformDeviceDto>> onModelCallBack) {
        // Serializing inside Flowable.create defers the work until subscription. A null query
        // becomes a stream error with code "1005" that reaches the callback instead of being
        // thrown. At most one item is emitted.
        Flowable<String> localFlow = Flowable.create(e -> {
            if (qo == null) {
                e.onError(new ApiException("1005", "缺少参数，获取失败"));
            } else {
                e.onNext(new Gson().toJson(qo));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
        // flatMap starts both network requests only once the JSON string arrives, so a null query
        // never reaches the server.
        Flowable<Pager<PlatformDeviceDto>> requestFlow = localFlow.flatMap(new Function<String, Publisher<Pager<PlatformDeviceDto>>>() {
            @Override
            public Publisher<Pager<PlatformDeviceDto>> apply(String s) throws Exception {
                okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), s);
                Flowable<List<DictionaryMapping>> dictionaryMappingsFlow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listBaseDataByType("deviceType").map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
                Flowable<Pager<PlatformStationDeviceVo>> pagerFlow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listStationDeviceMappings(body).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());

                // zip emits once both the dictionary list and the page have arrived. An error that
                // either source still emits after ErrorToObservableFunction ends the whole stream.
                return Flowable.zip(dictionaryMappingsFlow, pagerFlow, new io.reactivex.functions.BiFunction<List<DictionaryMapping>, Pager<PlatformStationDeviceVo>, Pager<PlatformDeviceDto>>() {
                    @io.reactivex.annotations.NonNull
                    @Override
                    public Pager<PlatformDeviceDto> apply(@io.reactivex.annotations.NonNull List<DictionaryMapping> dictionaryMappings, @io.reactivex.annotations.NonNull Pager<PlatformStationDeviceVo> pager) throws Exception {
                        // Keys are dictionary codes; when two entries share a code, the later one
                        // overwrites the earlier in the HashMap.
                        Map<String, DictionaryMapping> codeMap = new HashMap<>();
                        for (DictionaryMapping dictionaryMapping : dictionaryMappings) {
                            codeMap.put(dictionaryMapping.getCode(), dictionaryMapping);
                        }
                        // Only pageIndex, pageSize and pageCount are carried over; the result gets
                        // its own list of new DTO objects.
                        Pager<PlatformDeviceDto> tempPager = new Pager<>();
                        tempPager.pageIndex = pager.pageIndex;
                        tempPager.pageSize = pager.pageSize;
                        tempPager.pageCount = pager.pageCount;
                        tempPager.data = new ArrayList<>();
                        // Expects pager.data to be non-null; an empty list yields an empty page
                        // that still has the copied paging fields.
                        for (int i = 0; i < pager.data.size(); i++) {
                            PlatformDeviceDto dto = new PlatformDeviceDto();
                            // Hutool copies same-named properties from the server row into the new
                            // DTO, so fields that PlatformDeviceDto lacks are dropped.
                            cn.hutool.core.bean.BeanUtil.copyProperties(pager.data.get(i), dto);
                            // Example: deviceType "t1" with a dictionary entry of code "t1" and
                            // name "Gauge" gets deviceTypeLabel "Gauge". An unknown "t2", or an
                            // empty or null type, keeps whatever label was copied.
                            if (!TextUtils.isEmpty(dto.getDeviceType())) {
                                DictionaryMapping mapping;
                                if ((mapping = codeMap.get(dto.getDeviceType())) != null) {
                                    dto.setDeviceTypeLabel(mapping.getName());
                                }
                            }
                            tempPager.data.add(dto);
                        }
                        return tempPager;
                    }
                });
            }
        });
        return subscribeTo(requestFlow, new CallbackSubscriber<Pager<PlatformDeviceDto>>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestBindStation(String stationId, String deviceId, OnModelCallBack<BaseResult<String>> onModelCallBack) {
        // ServerResultWithDataFunc keeps the value a BaseResult, which is why doOnNext can read
        // its code. Calls unbindHoleDevice, then, when the code is "0000", removeRelationType2
        // drops the matching local rows before the callback sees the result.
        Flowable<BaseResult<String>> single = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .unbindHoleDevice(stationId, deviceId)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()).doOnNext(result -> removeRelationType2(stationId, deviceId, result));
        return subscribeTo(single, new CallbackSubscriber<BaseResult<String>>(onModelCallBack));
    }

    /**
     * Calls deleteHiddenDevice and passes the BaseResult straight to the callback; no local rows
     * or status syncs are touched.
     */
    @Override
    public DisposableSubscriber requestUnbindStation(String stationId, String deviceId, OnModelCallBack<BaseResult<String>> onModelCallBack) {
        Flowable<BaseResult<String>> single = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .deleteHiddenDevice(stationId, deviceId).map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(single, new CallbackSubscriber<BaseResult<String>>(onModelCallBack));
    }

    @Override
    public DisposableSubscriber requestSaveDevice(PlatformDeviceDto dto, OnModelCallBack<BaseResult<PlatformDeviceDto>> onModelCallBack) {
        // Unlike the list methods, the body is serialized when this method is called, not on
        // subscription, and a null dto is not rejected here.
        String json = new Gson().toJson(dto);
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), json);
        Flowable<BaseResult<PlatformDeviceDto>> single = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .savePlatformDevice(body).map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()).doOnNext(new io.reactivex.functions.Consumer<BaseResult<PlatformDeviceDto>>() {
                    @Override
                    public void accept(BaseResult<PlatformDeviceDto> result) throws Exception {
                        // Local rows change only when the code is "0000"; any other code reaches
                        // the callback with the store untouched.
                        if ("0000".equals(result.getCode())) {
                            // Matches every cached row with this deviceId, case-sensitively and
                            // across all relation types, so every station or project link to the
                            // device gets the new status.
                            List<PlatformStationDeviceVo> data = MyApplication.platformStationDeviceBox().query()
                                    .equal(PlatformStationDeviceVo_.deviceId, dto.getDeviceId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
                            // Status and label come from the device the server returned, not from
                            // the submitted dto.
                            for (PlatformStationDeviceVo auxVo : data) {
                                auxVo.setStatus(result.data.getStatus());
                                auxVo.setStatusLabel(result.data.getStatusLabel());
                            }
                            // All updated rows are written back in one put; an empty list still
                            // reaches put and the syncs.
                            MyApplication.platformStationDeviceBox().put(data);
                            // The syncs start only after put has stored the new statuses. An
                            // exception anywhere in this block reaches the callback as an error
                            // even though the save request itself returned.
                            StationDeviceModel2.syncProjectStatus();
                            StationDeviceModel2.syncHoleStatuses();
                        }
                    }
                });
        return subscribeTo(single, new CallbackSubscriber<BaseResult<PlatformDeviceDto>>(onModelCallBack));
    }

    /**
     * Uses the same null check and deferral as requestDevices, but the page comes from
     * listHoleDevices for the given station, and fetchDevicesWithLabels does the labelling.
     */
    @Override
    public DisposableSubscriber requestStationDevices(String stationId, StationDeviceMappingQO qo, OnModelCallBack<Pager<PlatformDeviceDto>> onModelCallBack) {
        Flowable<String> localFlow = Flowable.create(e -> {
            if (qo == null) {
                e.onError(new ApiException("1005", "缺少参数，获取失败"));
            } else {
                e.onNext(new Gson().toJson(qo));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
        // stationId is captured by the lambda; only the serialized query flows through the stream.
        Flowable<Pager<PlatformDeviceDto>> requestFlow = localFlow.flatMap(s -> fetchDevicesWithLabels(stationId, s));
        return subscribeTo(requestFlow, new CallbackSubscriber<Pager<PlatformDeviceDto>>(onModelCallBack));
    }

    /**
     * 查询站点设备，并按字典补全设备类型名称。
     */
    private Publisher<Pager<PlatformDeviceDto>> fetchDevicesWithLabels(String stationId, String json) throws Exception {
        // Declared with throws Exception so it can serve directly as the flatMap function body.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), json);
        Flowable<List<DictionaryMapping>> dictionaryMappingsFlow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listBaseDataByType("deviceType").map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
        // This endpoint already yields PlatformDeviceDto objects, so the page is labelled in place
        // rather than copied.
        Flowable<Pager<PlatformDeviceDto>> pagerFlow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listHoleDevices(stationId, body).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
        return Flowable.zip(dictionaryMappingsFlow, pagerFlow, (dictionaryMappings, pager) -> {
            Map<String, DictionaryMapping> codeMap = new HashMap<>();
            for (DictionaryMapping dictionaryMapping : dictionaryMappings) {
                codeMap.put(dictionaryMapping.getCode(), dictionaryMapping);
            }
            // Same rule as requestDevices: a non-empty deviceType with a dictionary match gets
            // that entry's name; all others are left as received.
            for (int i = 0; i < pager.data.size(); i++) {
                PlatformDeviceDto dto = pager.data.get(i);
                if (!TextUtils.isEmpty(dto.getDeviceType())) {
                    DictionaryMapping mapping;
                    if ((mapping = codeMap.get(dto.getDeviceType())) != null) {
                        dto.setDeviceTypeLabel(mapping.getName());
                    }
                }
            }
            // Returns the same pager instance the server produced, now carrying the labels.
            return pager;
        });
    }

    /**
     * Same flow as requestStationDevices, but the page comes from listProjectDevices, and the
     * labelling is repeated inline instead of calling fetchDevicesWithLabels.
     */
    @Override
    public DisposableSubscriber requestStationDevicePage(String stationId, StationDeviceMappingQO qo, OnModelCallBack<Pager<PlatformDeviceDto>> onModelCallBack) {
        Flowable<String> localFlow = Flowable.create(e -> {
            if (qo == null) {
                e.onError(new ApiException("1005", "缺少参数，获取失败"));
            } else {
                e.onNext(new Gson().toJson(qo));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
        Flowable<Pager<PlatformDeviceDto>> requestFlow = localFlow.flatMap(new Function<String, Publisher<Pager<PlatformDeviceDto>>>() {
            @Override
            public Publisher<Pager<PlatformDeviceDto>> apply(String s) throws Exception {
                okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), s);
                Flowable<List<DictionaryMapping>> dictionaryMappingsFlow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listBaseDataByType("deviceType").map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
                Flowable<Pager<PlatformDeviceDto>> pagerFlow = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .listProjectDevices(stationId, body).map(new ServerResultFunc<>()).onErrorResumeNext(new ErrorToObservableFunction<>());
                return Flowable.zip(dictionaryMappingsFlow, pagerFlow, (dictionaryMappings, pager) -> {
                    Map<String, DictionaryMapping> codeMap = new HashMap<>();
                    for (DictionaryMapping dictionaryMapping : dictionaryMappings) {
                        codeMap.put(dictionaryMapping.getCode(), dictionaryMapping);
                    }
                    for (int i = 0; i < pager.data.size(); i++) {
                        PlatformDeviceDto dto = pager.data.get(i);
                        if (!TextUtils.isEmpty(dto.getDeviceType())) {
                            DictionaryMapping mapping;
                            if ((mapping = codeMap.get(dto.getDeviceType())) != null) {
                                dto.setDeviceTypeLabel(mapping.getName());
                            }
                        }
                    }
                    return pager;
                });
            }
        });
        return subscribeTo(requestFlow, new CallbackSubscriber<Pager<PlatformDeviceDto>>(onModelCallBack));
    }

    /**
     * Calls deleteProjectDevice; when the code is "0000", removeRelationType1 drops the matching
     * local rows before the callback receives the result.
     */
    @Override
    public DisposableSubscriber requestDeleteDevice(String projectId, String deviceId, OnModelCallBack<BaseResult<String>> onModelCallBack) {
        Flowable<BaseResult<String>> observable = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.example/", SuishenxingApi.class)
                .deleteProjectDevice(projectId, deviceId).map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()).doOnNext(result -> removeRelationType1(projectId, deviceId, result));
        return subscribeTo(observable, new CallbackSubscriber<BaseResult<String>>(onModelCallBack));
    }

    /**
     * A row is removed only when relationId equals projectId, relationType is 1 and deviceId
     * matches, with the strings compared case-sensitively. remove() deletes every matching row and
     * does nothing when none match.
     */
    private void removeRelationType1(String projectId, String deviceId, BaseResult<String> result) throws Exception {
        if ("0000".equals(result.getCode())) {
            MyApplication.platformStationDeviceBox().query()
                    .equal(PlatformStationDeviceVo_.relationId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(PlatformStationDeviceVo_.relationType, 1L)
                    .equal(PlatformStationDeviceVo_.deviceId, deviceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            // Project status is synced before hole statuses; removeRelationType2 runs them in the
            // opposite order.
            StationDeviceModel2.syncProjectStatus();
            StationDeviceModel2.syncHoleStatuses();
        }
    }

    /**
     * Works like removeRelationType1 but for relationType 2; here projectId receives the stationId
     * passed from requestBindStation.
     */
    private void removeRelationType2(String projectId, String deviceId, BaseResult<String> result) throws Exception {
        if ("0000".equals(result.getCode())) {
            MyApplication.platformStationDeviceBox().query()
                    .equal(PlatformStationDeviceVo_.relationId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(PlatformStationDeviceVo_.relationType, 2L)
                    .equal(PlatformStationDeviceVo_.deviceId, deviceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            StationDeviceModel2.syncHoleStatuses();
            StationDeviceModel2.syncProjectStatus();
        }
    }
}
