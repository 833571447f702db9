/*
 * Defines sample layer requests that each take a List<SampleLayer>. One reports layers alone, the
 * other an android.util.Pair of layers and their QrcodeSearchResult list. The presenter receives
 * lists through onSampleLayersLoaded and onSampleLayersAppended, and the view only signals
 * onFinish.
 */
package app.contract;

import android.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;

import java.util.List;

/**
 * Each feature keeps its view, presenter and model contracts nested together; the models return
 * a DisposableSubscriber from callback-style requests.
 */
public interface SampleLayerContract {

    interface SampleLayerView {
        void onFinish();
    }

    interface SampleLayerPresenter {
        void onSampleLayersLoaded(List<SampleLayer> layers);

        void onSampleLayersAppended(List<SampleLayer> layers);
    }

    interface SampleLayerModel {
        /**
         * By its generic types, the Pair's first element is the layer list and its second the
         * QrcodeSearchResult list.
         */
        io.reactivex.subscribers.DisposableSubscriber requestSampleLayersWithResults(List<SampleLayer> sampleLayers, OnModelCallBack<Pair<List<SampleLayer>, List<QrcodeSearchResult>>> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestSampleLayers(List<SampleLayer> sampleLayers, OnModelCallBack<List<SampleLayer>> callBack);
    }
}
