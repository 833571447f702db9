/*
 * Exports, packs photos for and pages main rock mass survey records through the service API.
 * Record lists are reduced to a JSON array of their field numbers, while query objects are
 * serialized as they are, and each is posted as a JSON body. The two export paths drop results
 * with empty data, wait one second and hand the result to FileModel for download. The photo paths
 * and the paging query pass the server result straight to the callback. Each public method
 * subscribes the callback through subscribeTo and returns the subscription.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.net.Uri;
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
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.MainRockMassListContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class RockMassModel extends BaseModel implements MainRockMassListContract.Model {

    public RockMassModel(Context mContext) {
        super(mContext);
    }

    @Override
    public Disposable exportRockMassList(List<MainRockMassDTO> list, OnModelCallBack<BaseResult<Uri>> callBack) {
        // The list must not be null, since fromIterable rejects null at once. An empty list still
        // produces one request, with the body [].
        final Flowable<MainRockMassDTO> feed = Flowable.fromIterable(list);
        Flowable<String> ids = feed.map(RockMassModel::extractFieldNo);
        // toList waits for every field number, so exactly one request is made. For records with
        // field numbers F1 and F2, the body is ["F1","F2"].
        Flowable<String> idArray = ids.toList().map(RockMassModel::toJsonList).toFlowable();

        Flowable<BaseResult<Uri>> flow2 = idArray.flatMap(this::submitMassJson);
        return subscribeTo(flow2, new CallbackSubscriber<>(callBack));
    }

    private static String extractFieldNo(MainRockMassDTO p) throws Exception {
        return p.getFidldno();
    }

    private static String toJsonList(List jsonObj) throws Exception {
        return new Gson().toJson(jsonObj);
    }

    /**
     * data is cast to CharSequence, so a non-null data value that is not text fails this step with
     * a ClassCastException. A result with empty data is filtered out, and the flow completes
     * without a value.
     */
    private static boolean hasPayloadForList(BaseResult response) throws Exception {
        return !TextUtils.isEmpty((CharSequence) response.data);
    }

    private Publisher handleListResult(BaseResult response) throws Exception {
        // The whole result is passed to FileModel.downloadFileFlow together with a fixed folder
        // path.
        return FileModel.downloadFileFlow(getContext(), response, "地质随身行/Words");
    }

    private Flowable submitMassJson(String jsonArray) throws Exception {
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonArray);
        return ApiServiceFactory.INSTANCE
            .create(getContext(), "https://service.example/", SuishenxingApi.class)
            .downloadSelectedMainRockMass(body)
            .map(new ServerResultWithDataFunc<>())
            .filter(RockMassModel::hasPayloadForList)
            .delay(1000L, TimeUnit.MILLISECONDS)
            .flatMap(this::handleListResult)
            .onErrorResumeNext(new ErrorToObservableFunction());
    }

    @Override
    public Disposable exportByQuery(MainRockMassQO qo, OnModelCallBack<BaseResult<Uri>> callBack) {
        // Unlike queryRockMass, there is no null check here: Gson turns a null query into the JSON
        // text null, which is posted as is.
        Gson gson = new Gson();
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, gson.toJson(qo));

        Flowable mapper = ApiServiceFactory.INSTANCE
            .create(getContext(), "https://service.example/", SuishenxingApi.class)
            .downloadMainRockMass(body)
            .map(new ServerResultWithDataFunc<>())
            .filter(RockMassModel::hasPayloadForSubmit)
            .delay(1000L, TimeUnit.MILLISECONDS)
            .flatMap(this::handleSubmitResult)
            .onErrorResumeNext(new ErrorToObservableFunction());

        return subscribeTo(mapper, new CallbackSubscriber<>(callBack));
    }

    /**
     * Same test as hasPayloadForList, applied to results of the query-based export.
     */
    private static boolean hasPayloadForSubmit(BaseResult response) throws Exception {
        return !TextUtils.isEmpty((CharSequence) response.data);
    }

    /**
     * Same download step and folder as handleListResult.
     */
    private Publisher handleSubmitResult(BaseResult response) throws Exception {
        return FileModel.downloadFileFlow(getContext(), response, "地质随身行/Words");
    }

    /**
     * Has the server pack the photos of whatever matches the query object rather than a chosen
     * list. The callback gets the address of the photo set as a string.
     */
    @Override
    public Disposable deleteByQuery(MainRockMassQO qo, OnModelCallBack<BaseResult<String>> callBack) {
        Gson gson = new Gson();
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, gson.toJson(qo));

        // No filter, delay or download follows, so the callback receives the result exactly as
        // ServerResultWithDataFunc maps it.
        Flowable mapper = ApiServiceFactory.INSTANCE
            .create(getContext(), "https://service.example/", SuishenxingApi.class)
            .downloadMainRockMassPhotos(body)
            .map(new ServerResultWithDataFunc<>())
            .onErrorResumeNext(new ErrorToObservableFunction());

        return subscribeTo(mapper, new CallbackSubscriber<>(callBack));
    }

    /**
     * Mirrors the export path: the field numbers of all given records go as one JSON array in a
     * single photo-set request.
     */
    @Override
    public Disposable deleteRockMassList(List<MainRockMassDTO> list, OnModelCallBack<BaseResult<String>> callBack) {
        final Flowable<MainRockMassDTO> feed = Flowable.fromIterable(list);
        Flowable<String> ids = feed.map(RockMassModel::extractFieldNoForQuery);
        // As in exportRockMassList, a null list fails at once and an empty list sends [].
        Flowable<String> idArray = ids.toList().map(RockMassModel::toJsonListForQuery).toFlowable();

        Flowable<BaseResult<String>> flow3 = idArray.flatMap(this::submitMassList);
        return subscribeTo(flow3, new CallbackSubscriber<>(callBack));
    }

    private static String extractFieldNoForQuery(MainRockMassDTO p) throws Exception {
        return p.getFidldno();
    }

    private static String toJsonListForQuery(List jsonObj) throws Exception {
        return new Gson().toJson(jsonObj);
    }

    private Flowable submitMassList(String jsonArray) throws Exception {
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonArray);
        // The mapped result goes straight to the callback, without the payload check, delay or
        // download used by the export paths.
        return ApiServiceFactory.INSTANCE
            .create(getContext(), "https://service.example/", SuishenxingApi.class)
            .downloadSelectedMainRockMassPhotos(body)
            .map(new ServerResultWithDataFunc<>())
            .onErrorResumeNext(new ErrorToObservableFunction());
    }

    @Override
    public DisposableSubscriber queryRockMass(MainRockMassQO qo, OnModelCallBack<Pager<MainRockMassDTO>> callBack) {
        // Same deferred serialization as DisasterRecordModel.queryPage: a null query becomes an
        // ApiException with code 1005 instead of a thrown exception. This error bypasses
        // ErrorToObservableFunction.
        Flowable<String> jsonPayload = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                if (qo == null) {
                    emitter.onError(new ApiException("1005", "缺少参数，获取失败"));
                    return;
                }
                emitter.onNext(new Gson().toJson(qo));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);

        Flowable flow4 = jsonPayload.flatMap(new Function<String, Publisher<Pager<MainRockMassDTO>>>() {

            @Override
            public Publisher<Pager<MainRockMassDTO>> apply(String j) throws Exception {
                MediaType mediaType = MediaType.get("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(mediaType, j);
                // Unlike the export paths, this maps through ServerResultFunc, matching a callback
                // typed for the page itself rather than a BaseResult.
                return ApiServiceFactory.INSTANCE
                        .create(getContext(), "https://service.example/", SuishenxingApi.class)
                        .listMainRockMassSurveys(body)
                        .map(new ServerResultFunc())
                        .onErrorResumeNext(new ErrorToObservableFunction());
            }
        });
        return subscribeTo(flow4, new CallbackSubscriber<>(callBack));
    }
}
