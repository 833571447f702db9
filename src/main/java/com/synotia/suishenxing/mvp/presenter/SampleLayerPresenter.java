/*
 * Loads sample layers for an area and turns a list of layers into dictionary data, both through
 * SampleLayerModel, and shows the results on a view that implements SampleLayerView and
 * DialogView. Each call passes an anonymous OnModelCallBack whose onStart opens the loading dialog
 * and whose success, error and cancel paths close it. Each subscription is kept with
 * addDisposable.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.mvp.model.SampleLayerModel;

import java.util.List;
import java.util.Map;

import app.contract.SampleLayerContract3;
import app.view.DialogContract.DialogView;

public class SampleLayerPresenter<T extends SampleLayerContract3.SampleLayerView & DialogView> extends BasePresenter<T> implements SampleLayerContract3.SampleLayerPresenterContract {
    private SampleLayerModel model;

    public SampleLayerPresenter(Context context) {
        super(context);
        model = new SampleLayerModel(context);
    }

    @Override
    public void saveSampleLayers(List<SampleLayer> layers, String id) {
        // The request made here is model.loadDictionary with the layers and id. Its result is an
        // androidx Pair whose first item holds DictionaryMapping entries and whose second holds
        // rows of string-to-string maps.
        addDisposable(model.loadDictionary(layers, id, new OnModelCallBack<androidx.core.util.Pair<List<DictionaryMapping>, List<Map<String, String>>>>() {
            @Override
            public void onSuccess(androidx.core.util.Pair<List<DictionaryMapping>, List<Map<String, String>>> result) {
                getView().dismissLoadingDialog();
                // The fixed success toast is shown before showDictionary receives the whole pair.
                getView().showToast("生成成功");
                getView().showDictionary(result);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }

    @Override
    public void loadSampleLayers(String areaUniCode) {
        // The list from the model goes to showSampleLayers unchanged; an empty list is passed on
        // as it is.
        addDisposable(model.loadSampleLayers(areaUniCode, new OnModelCallBack<List<SampleLayer>>() {
            @Override
            public void onSuccess(List<SampleLayer> sampleLayers) {
                getView().dismissLoadingDialog();
                getView().showSampleLayers(sampleLayers);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }
}
