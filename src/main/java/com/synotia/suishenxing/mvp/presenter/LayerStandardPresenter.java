/*
 * Loads layer-standard options for a hole layer screen and returns them to the view together with
 * the listener that asked for them. Both methods read the current HoleLayerInfo from the view.
 * They return silently when the listener or layer info is missing or the layer info has no project
 * id. onLayerSelected also gathers the project standard, layer ids and options by field from the
 * edit listener for fetchLayerStandard, while onLayerLoaded asks fetchKeyValues for option pairs
 * alone. Neither shows a loading dialog, and failures go to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;
import app.contract.HoleLayerContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.fragment.HoleLayerFragment;
import com.synotia.suishenxing.mvp.model.HoleLayerStandardModel;

import java.util.List;
import java.util.Map;

public class LayerStandardPresenter<T extends HoleLayerContract.HoleLayerCallback & DialogContract.DialogView>
        extends BasePresenter<T>
        implements HoleLayerContract.HoleLayerView {

    private final HoleLayerStandardModel model;

    public LayerStandardPresenter(Context context) {
        super(context);
        model = new HoleLayerStandardModel(context);
    }

    @Override
    public void onLayerSelected(option.OptionSelectListener optionChangeListener, HoleLayerFragment.HoleLayerEditListener editListener) {
        // Checked first because the edit listener supplies most of the values read below.
        if (editListener == null) {
            return;
        }
        ProjectLayerStandard layerStandard = editListener.getProjectStandard();
        HoleLayerInfo layerInfo = getView().getLayerInfo();
        List<String> codes = editListener.getLayerIds();
        Map<Integer, List<KeyValue>> shortcutItems = editListener.getOptionsByField();

        // The early return happens silently, with no message to the view. layerStandard is not
        // part of this check, so a null project standard still reaches the model.
        if (optionChangeListener ==null || layerInfo == null || codes == null || shortcutItems==null || TextUtils.isEmpty(layerInfo.getProjectId())) {
            return;
        }
        // optionChangeListener is passed to the model and also captured by the callback, so the
        // loaded data goes back to the same listener that requested it.
        addDisposable(model.fetchLayerStandard(optionChangeListener, layerStandard, layerInfo, codes, shortcutItems, new OnModelCallBack<Pair<List<KeyValue>, List<LayerStandardDetail>>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Pair<List<KeyValue>, List<LayerStandardDetail>> result) {
                // result.first holds the key-value options and result.second the standard details,
                // following the Pair type the model delivers.
                getView().onLayerDetailsLoaded(optionChangeListener, result.first, result.second);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        }));
    }

    @Override
    public void onLayerLoaded(option.OptionSelectListener optionChangeListener) {
        HoleLayerInfo layerInfo = getView().getLayerInfo();
        // Same silent early return as onLayerSelected, without needing an edit listener.
        if (optionChangeListener ==null || layerInfo == null || TextUtils.isEmpty(layerInfo.getProjectId())) {
            return;
        }
        addDisposable(model.fetchKeyValues(layerInfo, optionChangeListener, new OnModelCallBack<List<KeyValue>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(List<KeyValue> result) {
                // The listener is passed back with the list so the view can tell which selector
                // the options belong to.
                getView().onKeyValuesLoaded(optionChangeListener, result);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        }));
    }
}
