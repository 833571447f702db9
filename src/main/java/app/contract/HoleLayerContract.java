/*
 * Declares the hole layer contract. Every method in the callback and model, and both view methods,
 * take an OptionSelectListener. The model fetches KeyValue lists and layer standard details, and
 * the callback receives them along with that listener.
 */
package app.contract;

import androidx.core.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.fragment.HoleLayerFragment;

import java.util.List;
import java.util.Map;

import option.OptionSelectListener;
import io.reactivex.subscribers.DisposableSubscriber;

public interface HoleLayerContract {
    interface HoleLayerView {
        void onLayerSelected(OptionSelectListener listener, HoleLayerFragment.HoleLayerEditListener editListener);

        void onLayerLoaded(OptionSelectListener listener);
    }

    interface HoleLayerCallback {
        void onKeyValuesLoaded(OptionSelectListener listener, List<KeyValue> keyValues);

        void onLayerDetailsLoaded(OptionSelectListener listener, List<KeyValue> keyValues, List<LayerStandardDetail> list);

        /**
         * This getter is the source of a HoleLayerInfo of the kind that both model fetches take.
         */
        HoleLayerInfo getLayerInfo();
    }

    interface HoleLayerModel {
        DisposableSubscriber fetchKeyValues(HoleLayerInfo info, OptionSelectListener listener, OnModelCallBack<List<KeyValue>> callBack);

        /**
         * The result is an androidx.core.util.Pair whose first element is the KeyValue list and
         * whose second is the LayerStandardDetail list, the same order in which
         * onLayerDetailsLoaded takes them after the listener.
         */
        DisposableSubscriber fetchLayerStandard(OptionSelectListener listener, ProjectLayerStandard projectLayerStandard, HoleLayerInfo info, List<String> ids, Map<Integer, List<KeyValue>> integerListMap, OnModelCallBack<Pair<List<KeyValue>, List<LayerStandardDetail>>> callBack);
    }
}
