/*
 * Checks sample layers' QR codes against server search results and sets each layer's status.
 * onSampleLayersLoaded asks the model for the layers together with the results and indexes the
 * results by QR code. A layer without a code gets status 0. A code no result claims gets status 1.
 * A code held by the same mapid is left as it is. A code held by another mapid is cleared, with
 * status 0 and a toast. onSampleLayersAppended sends appended layers to the model and only ends
 * the loading state when it returns.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.mvp.model.SampleQrcodeModel;

import app.contract.SampleLayerContract.SampleLayerPresenter;
import app.contract.SampleLayerContract.SampleLayerView;
import app.view.DialogContract.DialogView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrcodeSamplePresenter<T extends DialogView & SampleLayerView> extends BasePresenter<T>
        implements SampleLayerPresenter {

    private final SampleQrcodeModel model;

    public QrcodeSamplePresenter(Context context) {
        super(context);
        model = new SampleQrcodeModel(context);
    }

    @Override
    public void onSampleLayersLoaded(List<SampleLayer> layers) {
        addDisposable(model.requestSampleLayersWithResults(layers, new OnModelCallBack<Pair<List<SampleLayer>, List<QrcodeSearchResult>>>() {
            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(Pair<List<SampleLayer>, List<QrcodeSearchResult>> listListPair) {
                getView().dismissLoadingDialog();
                // Maps each result by its QR code for one lookup per layer. If two results share a
                // code, the later one in the list overwrites the earlier.
                Map<String, QrcodeSearchResult> map = new HashMap<>();
                // The layers checked are the pair's first element, not the method argument, and
                // they are changed in place.
                List<SampleLayer> results = listListPair.first;
                List<QrcodeSearchResult> qrcodeSearchResults = listListPair.second;
                int size1 = qrcodeSearchResults.size();
                for (int i = 0; i < size1; i++) {
                    QrcodeSearchResult result = qrcodeSearchResults.get(i);
                    map.put(result.getQrcode(), result);
                }
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    SampleLayer sampleLayer = results.get(i);
                    // TextUtils.isEmpty is true for both null and "", so either gives status 0.
                    if (TextUtils.isEmpty(sampleLayer.getQrcode())) {
                        //不存在二维码
                        sampleLayer.setStatus(0);
                    } else {
                        // Example: a layer with code A, and a result for A with the same mapid,
                        // gets its error cleared and keeps its status. With a different mapid, the
                        // code becomes null and the status 0.
                        QrcodeSearchResult searchResult = map.get(sampleLayer.getQrcode());
                        if (null == searchResult) {
                            //没有被占用
                            sampleLayer.setStatus(1);
                            sampleLayer.setErrorResult(null);
                        } else {
                            // equals is called on the layer's mapid, so that mapid must be
                            // non-null once its code has been found among the results.
                            if (sampleLayer.getMapid().equals(searchResult.getMapid())) {
                                //是自己的二维码
                                sampleLayer.setErrorResult(null);
                            } else {
                                //被别人的占用了
                                sampleLayer.setQrcode(null);
                                sampleLayer.setStatus(0);
                                // One toast and one log line per conflicting layer, so three
                                // conflicts give three toasts.
                                getView().showToast("二维码被其他样品占用，已清空");
                                LogUtils.error("二维码被其他样品占用，已清空:" + sampleLayer.getMapid());
                            }
                        }
                    }
                }
                // onFinish runs once, after every layer has been checked.
                getView().onFinish();
            }

            // On error or cancel onFinish is not called, so the view gets no finish signal for
            // this load.
            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void onSampleLayersAppended(List<SampleLayer> layers) {
        // The model's returned list is not read; success only ends the loading state.
        addDisposable(model.requestSampleLayers(layers, new OnModelCallBack<List<SampleLayer>>() {
            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(List<SampleLayer> sampleLayers) {
                // No status check runs on appended layers here.
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        }));
    }
}
