/*
 * Loads and saves sample layers for an id. The model returns the layer list and, separately, given
 * the layers and an id, a Pair of DictionaryMapping entries and rows of string maps. The view has
 * one method for showing each of these results.
 */
package app.contract;

import androidx.core.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;

import java.util.List;
import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface SampleLayerContract3 {

    interface SampleLayerModel {
        DisposableSubscriber loadDictionary(List<SampleLayer> items, String id, OnModelCallBack<Pair<List<DictionaryMapping>, List<Map<String, String>>>> callBack);

        DisposableSubscriber loadSampleLayers(String id, OnModelCallBack<List<SampleLayer>> callBack);

    }

    interface SampleLayerPresenterContract {
        void saveSampleLayers(List<SampleLayer> items, String id);

        void loadSampleLayers(String id);


    }

    interface SampleLayerView {
        void showSampleLayers(List<SampleLayer> items);

        void showDictionary(Pair<List<DictionaryMapping>, List<Map<String, String>>> result);

    }
}
