/*
 * Checks the QR codes of sample layers against the server. Both public methods collect the
 * distinct non-empty codes, fail with ApiException 1005 when there are none, and send the codes as
 * JSON to checkSamplingQrcodes. The samples are then paired with the server's results.
 * requestSampleLayersWithResults passes that pair to the caller unchanged. requestSampleLayers
 * uses it to update each sample's status and QR code, saves the samples to the sample box, and
 * then calls back.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.SampleLayerContract;

import io.reactivex.functions.Function;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.reactivestreams.Publisher;

public class SampleQrcodeModel extends BaseModel implements SampleLayerContract.SampleLayerModel {


    public SampleQrcodeModel(Context context) {
        super(context);
    }

    /**
     * The set removes duplicates. For example, samples with codes A, A and empty give the set {A}.
     */
    private static Publisher<Pair<List<SampleLayer>, String>> buildQrcodeSet(List list) throws Exception {
        HashSet qrcodes = new HashSet();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SampleLayer sampleLayer = (SampleLayer) list.get(i);
            if (!TextUtils.isEmpty(sampleLayer.getQrcode())) {
                qrcodes.add(sampleLayer.getQrcode());
            }
        }
        // With no codes at all, the chain fails before any request is made.
        if (qrcodes.size() == 0) {
            return Flowable.error(new ApiException("1005", "没有可供查询的二维码，请检查"));
        }
        // The original list travels with the JSON so the results can be matched back to the
        // samples later.
        return Flowable.just(new Pair<>(list, new Gson().toJson(qrcodes)));
    }

    private static Pair combineResults(Pair<List<SampleLayer>, String> pair, List<QrcodeSearchResult> list) throws Exception {
        // Drops the JSON string and keeps the samples together with the server results.
        return new Pair<>(pair.first, list);
    }

    private Publisher<Pair<List<SampleLayer>, List<QrcodeSearchResult>>> searchQrcodes(Pair<List<SampleLayer>, String> pair) throws Exception {
        // zipWith against a single item emits once, when the server result arrives.
        return Flowable.just(pair).zipWith(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).checkSamplingQrcodes(pair.second).map(new ServerResultFunc<>()), (request, results) -> combineResults(request, results));
    }

    /**
     * Applies the same rules as buildQrcodeSet, and serves requestSampleLayersWithResults.
     */
    private static Publisher<Pair<List<SampleLayer>, String>> collectQrcodeSet(List list) throws Exception {
        HashSet qrcodes = new HashSet();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SampleLayer sampleLayer = (SampleLayer) list.get(i);
            if (!TextUtils.isEmpty(sampleLayer.getQrcode())) {
                qrcodes.add(sampleLayer.getQrcode());
            }
        }
        if (qrcodes.size() == 0) {
            return Flowable.error(new ApiException("1005", "没有可供查询的二维码，请检查"));
        }
        return Flowable.just(new Pair<>(list, new Gson().toJson(qrcodes)));
    }

    private Publisher searchQrcodesForUpdate(Pair<List<SampleLayer>, String> pair) throws Exception {
        // The same request as searchQrcodes. The pair built here goes to the caller without
        // further processing.
        return Flowable.just(pair).zipWith(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).checkSamplingQrcodes(pair.second).map(new ServerResultFunc<>()), (request, results) -> combineResultsForUpdate(request, results));
    }

    @Override
    public DisposableSubscriber requestSampleLayersWithResults(List<SampleLayer> sampleLayers, OnModelCallBack<Pair<List<SampleLayer>, List<QrcodeSearchResult>>> onModelCallBack) {
        return subscribeTo(Flowable.just(sampleLayers).flatMap(samples -> collectQrcodeSet(samples)).flatMap(pair -> searchQrcodesForUpdate(pair)), new CallbackSubscriber<>(onModelCallBack));
    }

    private static Pair combineResultsForUpdate(Pair<List<SampleLayer>, String> pair, List<QrcodeSearchResult> list) throws Exception {
        return new Pair<>(pair.first, list);
    }

    @Override
    public DisposableSubscriber requestSampleLayers(List<SampleLayer> sampleLayers, OnModelCallBack<List<SampleLayer>> onModelCallBack) {
        // The mapping function changes the sample objects in place and returns the same list.
        return subscribeTo(Flowable.just(sampleLayers).flatMap(samples -> buildQrcodeSet(samples)).flatMap(pair -> searchQrcodes(pair)).map(new Function<Pair<List<SampleLayer>, List<QrcodeSearchResult>>, List<SampleLayer>>() {
            // Checks each sample's QR code against the lookup results from the server
            @Override
            public List<SampleLayer> apply(Pair<List<SampleLayer>, List<QrcodeSearchResult>> pair) throws Exception {
                // Results are keyed by QR code. If the server returns the same code twice, the
                // later entry wins.
                HashMap resultsByQrcode = new HashMap();
                List samples = (List) pair.first;
                List<QrcodeSearchResult> results = (List) pair.second;
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    QrcodeSearchResult qrcodeSearchResult = results.get(i);
                    resultsByQrcode.put(qrcodeSearchResult.getQrcode(), qrcodeSearchResult);
                }
                int sampleCount = samples.size();
                for (int i = 0; i < sampleCount; i++) {
                    SampleLayer sampleLayer = (SampleLayer) samples.get(i);
                    // A sample without a code gets status 0.
                    if (TextUtils.isEmpty(sampleLayer.getQrcode())) {
                        sampleLayer.setStatus(0);
                    } else {
                        QrcodeSearchResult match = (QrcodeSearchResult) resultsByQrcode.get(sampleLayer.getQrcode());
                        if (match == null) {
                            // A code the server did not report gives status 1 and clears the
                            // error.
                            sampleLayer.setStatus(1);
                            sampleLayer.setErrorResult(null);
                        } else if (sampleLayer.getMapid().equals(match.getMapid())) {
                            // The code belongs to this same map id, so only the error is cleared
                            // and the status is left as it was.
                            sampleLayer.setErrorResult(null);
                        } else {
                            // The code is held by a different map id, so it is removed from this
                            // sample, the status is reset to 0, and the change is logged.
                            sampleLayer.setQrcode(null);
                            sampleLayer.setStatus(0);
                            LogUtils.error("二维码被其他样品占用，已清空:" + sampleLayer.getMapid());
                        }
                    }
                }
                return samples;
            }
        }).doOnNext(samples -> saveSamples(samples)), new CallbackSubscriber<>(onModelCallBack));
    }

    /**
     * Runs in doOnNext, so the samples are saved before the callback receives them. An exception
     * from put reaches the callback as an error.
     */
    private static void saveSamples(List<SampleLayer> list) throws Exception {
        MyApplication.sampleLayerBox().put(list);
    }
}
