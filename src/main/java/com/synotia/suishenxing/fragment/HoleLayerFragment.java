/*
 * Edits one soil or rock layer of a borehole: the form fields are built at runtime from the
 * ordered field names the host activity supplies, and once they are all in the layout and the page
 * is visible, they are filled from that layer's HoleLayerInfo and their handlers are wired. Option
 * fields open a searchable dialog. The choices come from the host's lists, or, when the host
 * reports its data as locked, from LayerStandardPresenter, which answers through onKeyValuesLoaded
 * or onLayerDetailsLoaded. Each choice or text edit goes through saveFieldValue, which writes into
 * the shared layerInfo and hands it to the host's saveLayerInfo, and onPause also puts the record
 * into the ObjectBox store. The flags dataLoaded, layerBound and binding order these steps:
 * nothing is bound before the field views exist, and values set while binding are not saved back.
 */
package com.synotia.suishenxing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import option.OptionSelectListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil_;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.mvp.presenter.LayerStandardPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.HoleLayerUtil;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.HoleLayerContract;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 钻孔编辑 - 单个土层信息框架
 */
public class HoleLayerFragment extends BaseMvpFragment2 implements HoleLayerContract.HoleLayerCallback {
    //region data field define

    /**
     * 土层的序号
     */
    private int position;

    /**
     * Becomes true only in onLayerIdsLoaded, after the stream that creates the field views has
     * finished. loadWhenVisible returns at once while it is false, and onDestroy and onDestroyView
     * reset it so a new view must be rebuilt before any binding.
     */
    protected boolean dataLoaded = false;//数据已加载
    /**
     * Set by loadWhenVisible after bindLayerInfo has run. onLayerIdsLoaded skips its work when
     * this is already true, and loadWhenVisible calls onHiddenLayer on hiding only when it is
     * true.
     */
    protected boolean layerBound = false;//当前的土层视图已绑定数据

    /**
     * The host activity, taken in onAttach. It supplies the layer records, option lists, field
     * order and the editable and locked flags, and it receives every save. setFieldsEnabled,
     * bindLayerInfo, saveFieldValue and cascadeStandardValues dereference it directly, so they
     * need onAttach to have run.
     */
    private HoleLayerEditListener editListener;
    /**
     * The record for this page's position, fetched again on each bindLayerInfo. saveFieldValue,
     * fillSoilDetails and updateSoilDerivedFields change this object in place, and it is the
     * object passed to saveLayerInfo and stored in onPause. It stays null until the first bind,
     * which is why onPause checks it.
     */
    private HoleLayerInfo layerInfo;

    /**
     * True while bindAllFields sets values, so that those sets are not saved back.
     */
    private boolean binding = false;

    /**
     * Captured in onCreate and used as the context when findFieldByName creates field views.
     */
    private Activity activity;

    /**
     * Inflated in onCreateView. initView and cascadeStandardValues find the generated fields in it
     * by view id.
     */
    private View rootView;

    /**
     * Generated field views are appended to this container in the order they arrive from the
     * creation stream.
     */
    private LinearLayout contentLayout;
    private List<String> keyList = new ArrayList<>();

    /**
     * Created in bindPresenters. It is used only on the locked path, where it loads options for a
     * field and replies through the HoleLayerCallback methods below.
     */
    private LayerStandardPresenter presenter;
    //endregion

    //region widget reference field define

    FormOptionField weathering;//风化程度

    /**
     * Each widget reference is looked up by id in initView and stays null when the host's field
     * list did not produce that view. initView and setFieldsEnabled therefore check each one for
     * null before using it.
     */
    FormOptionField soilName;//土名称


    FormOptionField plasticity;//可塑性


    FormOptionField color;//颜色


    FormOptionField hardDegree;//硬密度


    FormOptionField humidity;//湿度

    FormOptionField code;//土层编号

    FormOptionField age;//地层年代
    FormOptionField cause;//土层成因

    FormOptionField soilType;//土类型

    FormOptionField imageName;//图片文件名

    FormOptionField density;//密实程度

    FormOptionField roundness;//磨圆度

    FormOptionField uniformity;//均匀性

    FormOptionField inclusion;//颗粒含量

    FormInputActionField layerDesc;//描述

    /**
     * The plain input fields from here on are saved on every text change. rockDirection,
     * rockAngle, jointSpacing and azimuth are parsed as doubles, and the others are stored as
     * text. odor and jointDevelopment are option fields instead.
     */
    FormInputField rockQuality;//岩石质量
    FormInputField rockRate;//岩石质量指标RQD
    FormInputField rockDirection;//节理走向
    FormInputField rockAngle;//节理倾斜角度
    FormInputField mineralComposition;//主要矿物成分
    FormInputField structure;//结构面结合
    FormOptionField odor;//土的气味
    FormInputField description;//描述信息
    FormInputField completeness;//完整程度
    FormInputField rupture;//破碎程度
    FormOptionField jointDevelopment;//节理发育
    FormInputField jointSpacing;//节理间距
    FormInputField azimuth;//岩层层面倾向
    FormInputField otherFeatures;//岩石其他特征

    //region input field define
    FormInputField layerDepthTop;
    FormInputField layerDepth;

    /**
     * No text-change listener is registered for this field, so setting its text never saves it
     * back. saveFieldValue refreshes it from the record's getLayerThick whenever either depth
     * field changes.
     */
    FormInputField layerThick;
    //endregion

    //endregion

    /**
     * 新建实例
     *
     * @param position 显示的土层对象的序号
     */
    public static HoleLayerFragment newInstance(int position) {
        Bundle args = new Bundle();
        // onAttach reads the position back under the same key. Without arguments, position keeps
        // its default of 0.
        args.putInt("KEY_CONTENT", position);
        HoleLayerFragment fragment = new HoleLayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves every widget from rootView and registers its handler. It must run after the
     * generated views were added to contentLayout; a view that is not present yet comes back null
     * and its handler is skipped. bindLayerInfo calls it on every bind, so the listeners are set
     * again each time.
     */
    private void initView() {
        //region widget reference field initialize


        code = rootView.findViewById(R.id.code);

        age = rootView.findViewById(R.id.age);
        cause = rootView.findViewById(R.id.cause);
        layerDepthTop = rootView.findViewById(R.id.layerDepthTop);
        layerDepth = rootView.findViewById(R.id.layerDepth);
        layerThick = rootView.findViewById(R.id.layerThick);
        soilType = rootView.findViewById(R.id.soilType);
        soilName = rootView.findViewById(R.id.soilName);
        imageName = rootView.findViewById(R.id.imageName);
        weathering = rootView.findViewById(R.id.weathering);
        plasticity = rootView.findViewById(R.id.plasticity);
        color = rootView.findViewById(R.id.color);
        hardDegree = rootView.findViewById(R.id.hardDegree);
        density = rootView.findViewById(R.id.density);
        humidity = rootView.findViewById(R.id.humidity);
        roundness = rootView.findViewById(R.id.roundness);
        uniformity = rootView.findViewById(R.id.uniformity);
        inclusion = rootView.findViewById(R.id.inclusion);
        layerDesc = rootView.findViewById(R.id.layerDesc);
        rockQuality = rootView.findViewById(R.id.rockQuality);
        rockRate = rootView.findViewById(R.id.rockRate);
        rockDirection = rootView.findViewById(R.id.rockDirection);
        rockAngle = rootView.findViewById(R.id.rockAngle);
        mineralComposition = rootView.findViewById(R.id.mineralComposition);
        structure = rootView.findViewById(R.id.structure);
        odor = rootView.findViewById(R.id.odor);
        description = rootView.findViewById(R.id.description);
        completeness = rootView.findViewById(R.id.completeness);
        rupture = rootView.findViewById(R.id.rupture);
        jointDevelopment = rootView.findViewById(R.id.jointDevelopment);
        jointSpacing = rootView.findViewById(R.id.jointSpacing);
        azimuth = rootView.findViewById(R.id.azimuth);
        otherFeatures = rootView.findViewById(R.id.otherFeatures);
        //endregion
        //region click event handler bind
        if (code != null)
            code.setOnOptionClick((view) -> showCodeOptions(view));
        // Option fields react to clicks by opening a choice dialog rather than to typed text. Each
        // show method below picks the presenter path or the host's list.
        if (age != null)
            age.setOnOptionClick((view) -> showAgeOptions(view));
        if (cause != null)
            cause.setOnOptionClick((view) -> showCauseOptions(view));
        if (soilType != null)
            soilType.setOnOptionClick((view) -> showSoilTypeOptions(view));
        if (soilName != null)
            soilName.setOnOptionClick((view) -> showSoilNameDialog(view));
        if (weathering != null)
            weathering.setOnOptionClick((view) -> showWeatheringOptions(view));
        if (plasticity != null)
            plasticity.setOnOptionClick((view) -> showPlasticityOptions(view));
        if (color != null)
            color.setOnOptionClick((view) -> showColorOptions(view));
        if (hardDegree != null)
            hardDegree.setOnOptionClick((view) -> showHardDegreeOptions(view));
        if (density != null)
            density.setOnOptionClick((view) -> showDensityOptions(view));
        if (humidity != null)
            humidity.setOnOptionClick((view) -> showHumidityOptions(view));
        if (roundness != null)
            roundness.setOnOptionClick((view) -> showRoundnessOptions(view));
        if (uniformity != null)
            uniformity.setOnOptionClick((view) -> showUniformityOptions(view));
        if (inclusion != null)
            inclusion.setOnOptionClick((view) -> showInclusionOptions(view));
        // The depth fields save on each text change. saveFieldValue parses the text, with empty
        // text treated as 0, and then rewrites the thickness field from the record.
        if (layerDepthTop != null)
            layerDepthTop.setOnTextChangedListener((view, text) -> onLayerDepthTopChanged(view, text));
        if (layerDepth != null)
            layerDepth.setOnTextChangedListener((view, text) -> onLayerDepthChanged(view, text));
        if (layerDesc != null) {
            // Typed description text is saved with a null key, so the text itself becomes the
            // stored value.
            layerDesc.setOnTextChangedListener((view, text) -> onLayerDescChanged(view, text));
            //快捷按钮
            layerDesc.setActionImage(R.drawable.selector_btn_action_quick_input);
            layerDesc.setActionLabel("快捷");
            // The quick-input action is shown only while the field is enabled, so after
            // setFieldsEnabled with editing off the button goes away.
            layerDesc.setConfigCallback(new FormInputActionField.ConfigCallback() {
                @Override
                public boolean isActionShown(FormInputActionField textView, boolean emptyText, boolean inEditMode) {
                    return textView.isEnabled();
                }

                @Override
                public boolean isActionAllowed(FormInputActionField textView, boolean emptyText, boolean inEditMode) {
                    return false;
                }
            });
            // The action button follows the same split as the option fields. When the data is
            // locked the presenter loads the choices, and otherwise the host's description list is
            // shown, with the chosen entry replacing the text through showOptionDialog.
            layerDesc.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
                        presenter.onLayerSelected(layerDesc, editListener);
                    } else {
                        showOptionDialog(layerDesc, editListener == null ? new ArrayList<>() : editListener.getLayerDescOptions());
                    }
                }
            });
        }
        // Rock fields save their text directly. Their numeric parsing and empty-value handling
        // happen in saveFieldValue.
        if (rockQuality != null)
            rockQuality.setOnTextChangedListener(((view, text) -> onRockQualityChanged(view, text)));
        if (rockRate != null)
            rockRate.setOnTextChangedListener(((view, text) -> onRockRateChanged(view, text)));
        if (rockDirection != null)
            rockDirection.setOnTextChangedListener(((view, text) -> onRockDirectionChanged(view, text)));
        if (rockAngle != null)
            rockAngle.setOnTextChangedListener(((view, text) -> onRockAngleChanged(view, text)));
        if (mineralComposition != null)
            mineralComposition.setOnTextChangedListener(((view, text) -> onMineralCompositionChanged(view, text)));
        if (structure != null)
            structure.setOnTextChangedListener(((view, text) -> onStructureChanged(view, text)));
        // odor is an option field, unlike its neighbours, so it gets a click handler rather than a
        // text listener.
        if (odor != null)
            odor.setOnOptionClick((view) -> showOdorOptions(view));
        if (description != null)
            description.setOnTextChangedListener((view, text) -> onDescriptionChanged(view, text));
        if (completeness != null)
            completeness.setOnTextChangedListener((view, text) -> onCompletenessChanged(view, text));
        if (rupture != null)
            rupture.setOnTextChangedListener((view, text) -> onRuptureChanged(view, text));
        if (jointDevelopment != null)
            jointDevelopment.setOnOptionClick((view) -> showJointDevelopmentOptions(view));
        if (jointSpacing != null)
            jointSpacing.setOnTextChangedListener((view, text) -> onJointSpacingChanged(view, text));
        if (azimuth != null)
            azimuth.setOnTextChangedListener((view, text) -> onAzimuthChanged(view, text));
        if (otherFeatures != null)
            otherFeatures.setOnTextChangedListener((view, text) -> onOtherFeaturesChanged(view, text));
        //endregion
    }

    /**
     * 按是否可编辑设置各控件状态
     */
    private void setFieldsEnabled() {
        // Queries the host's isEditable once for each present widget, so all fields follow the
        // flag as it stands at bind time. A later change of the flag is applied only by the next
        // bindLayerInfo.
        if (code != null)
            code.setViewEnable(editListener.isEditable());

        if (age != null)
            age.setViewEnable(editListener.isEditable());
        if (cause != null)
            cause.setViewEnable(editListener.isEditable());
        if (layerDepthTop != null)
            layerDepthTop.setViewEnable(editListener.isEditable());
        if (layerDepth != null)
            layerDepth.setViewEnable(editListener.isEditable());
        if (layerThick != null)
            layerThick.setViewEnable(editListener.isEditable());
        if (soilType != null)
            soilType.setViewEnable(editListener.isEditable());
        if (soilName != null)
            soilName.setViewEnable(editListener.isEditable());
        if (imageName != null)
            imageName.setViewEnable(editListener.isEditable());
        if (weathering != null)
            weathering.setViewEnable(editListener.isEditable());
        if (plasticity != null)
            plasticity.setViewEnable(editListener.isEditable());
        if (color != null)
            color.setViewEnable(editListener.isEditable());
        if (hardDegree != null)
            hardDegree.setViewEnable(editListener.isEditable());
        if (density != null)
            density.setViewEnable(editListener.isEditable());
        if (humidity != null)
            humidity.setViewEnable(editListener.isEditable());
        if (roundness != null)
            roundness.setViewEnable(editListener.isEditable());
        if (uniformity != null)
            uniformity.setViewEnable(editListener.isEditable());
        if (inclusion != null)
            inclusion.setViewEnable(editListener.isEditable());
        if (layerDesc != null)
            layerDesc.setViewEnable(editListener.isEditable());
        if (rockQuality != null)
            rockQuality.setViewEnable(editListener.isEditable());
        if (rockRate != null)
            rockRate.setViewEnable(editListener.isEditable());
        if (rockDirection != null)
            rockDirection.setViewEnable(editListener.isEditable());
        if (rockAngle != null)
            rockAngle.setViewEnable(editListener.isEditable());
        if (mineralComposition != null)
            mineralComposition.setViewEnable(editListener.isEditable());
        if (structure != null)
            structure.setViewEnable(editListener.isEditable());
        if (odor != null)
            odor.setViewEnable(editListener.isEditable());
        if (description != null)
            description.setViewEnable(editListener.isEditable());
        if (completeness != null)
            completeness.setViewEnable(editListener.isEditable());
        if (rupture != null)
            rupture.setViewEnable(editListener.isEditable());
        if (jointDevelopment != null)
            jointDevelopment.setViewEnable(editListener.isEditable());
        if (jointSpacing != null)
            jointSpacing.setViewEnable(editListener.isEditable());
        if (azimuth != null)
            azimuth.setViewEnable(editListener.isEditable());
        if (otherFeatures != null)
            otherFeatures.setViewEnable(editListener.isEditable());
    }

    /**
     * Pushes each record value into its widget through bindField. bindLayerInfo wraps this in the
     * binding flag because setText on an input fires its text listener, which would otherwise call
     * saveFieldValue and write the formatted text back. A widget that was not created is passed as
     * null, and the exception it causes inside bindField is caught there and printed.
     */
    private void bindAllFields() {
        bindField(code, layerInfo);

        bindField(age, layerInfo);
        bindField(cause, layerInfo);
        bindField(soilType, layerInfo);
        bindField(soilName, layerInfo);
        bindField(imageName, layerInfo);
        bindField(weathering, layerInfo);
        bindField(plasticity, layerInfo);
        bindField(color, layerInfo);
        bindField(hardDegree, layerInfo);
        bindField(density, layerInfo);
        bindField(humidity, layerInfo);
        bindField(roundness, layerInfo);
        bindField(uniformity, layerInfo);
        bindField(inclusion, layerInfo);
        bindField(layerDepthTop, layerInfo);
        bindField(layerDepth, layerInfo);
        bindField(layerThick, layerInfo);
        bindField(layerDesc, layerInfo);
        bindField(rockQuality, layerInfo);
        bindField(rockRate, layerInfo);
        bindField(rockDirection, layerInfo);
        bindField(rockAngle, layerInfo);
        bindField(mineralComposition, layerInfo);
        bindField(structure, layerInfo);
        bindField(odor, layerInfo);
        bindField(description, layerInfo);
        bindField(completeness, layerInfo);
        bindField(rupture, layerInfo);
        bindField(jointDevelopment, layerInfo);
        bindField(jointSpacing, layerInfo);
        bindField(azimuth, layerInfo);
        bindField(otherFeatures, layerInfo);
    }

    //region field event handler
    //region widget reference field event handler bind
    private void showCodeOptions(View view) {
        // Every show method shares this split. When the host's data is locked, the presenter loads
        // the field's options asynchronously and the reply opens the dialog through
        // onLayerDetailsLoaded or onKeyValuesLoaded. Otherwise the host's list is shown at once,
        // and a missing host gives an empty list.
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(code, editListener);
        } else {
            showOptionDialog(code, editListener == null ? new ArrayList<>() : editListener.getCodeOptions());
        }
    }

    /**
     * Same split as the code field, fed with the host's age list on the unlocked path.
     */
    private void showAgeOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(age, editListener);
        } else {
            showOptionDialog(age, editListener == null ? new ArrayList<>() : editListener.getAgeOptions());
        }

    }

    private void showPlasticityOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(plasticity, editListener);
        } else {
            showOptionDialog(plasticity, editListener == null ? new ArrayList<>() : editListener.getPlasticityOptions());
        }
    }

    private void showCauseOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(cause, editListener);
        } else {
            showOptionDialog(cause, editListener == null ? new ArrayList<>() : editListener.getCauseOptions());
        }
    }

    private void showSoilTypeOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(soilType, editListener);
        } else {
            showOptionDialog(soilType, editListener == null ? new ArrayList<>() : editListener.getSoilTypeOptions());
        }
    }

    private void showColorOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(color, editListener);
        } else {
            showOptionDialog(color, editListener == null ? new ArrayList<>() : editListener.getColorOptions());
        }
    }

    /**
     * Differs from the generic dialog only after a choice: the chosen key or typed text is also
     * looked up in the stored soil table to fill the image name and soil type.
     */
    private void showSoilNameDialog(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(soilName, editListener);
        } else {
            List<KeyValue> list = editListener == null ? new ArrayList<>() : editListener.getSoilNameOptions();
            // If a KeyValue is stored as a tag under R.id.open on the field, its key is passed to
            // the dialog as the current selection; otherwise the dialog gets a null key and only
            // the current text.
            Object tag = soilName.getTag(R.id.open);
            String key = null;
            if (tag != null && tag instanceof KeyValue) {
                KeyValue valueLabel = (KeyValue) tag;
                key = valueLabel.key;
            }

            DialogUtils.showSearchDialogSimple(getChildFragmentManager(), list, key, soilName.getText(), new DialogUtils.SearchSelectListener<KeyValue>() {
                @Override
                public void onSelect(KeyValue option) {
                    // The widget shows the display value, while the record gets the key. For
                    // example, choosing key "K" with value "V" shows "V", stores "K" as the soil
                    // name, and looks up the soil named "K".
                    soilName.setText(option.value);
                    saveFieldValue(soilName, option.key, option.value);
                    fillSoilDetails(option.key);
                }

                @Override
                public void onInput(String input) {
                    // Free text has no key, so saveFieldValue falls back to storing the text, and
                    // the soil lookup uses the same text.
                    soilName.setText(input);
                    saveFieldValue(soilName, null, input);
                    fillSoilDetails(input);
                }
            });
        }
    }

    private void showHardDegreeOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(hardDegree, editListener);
        } else {
            showOptionDialog(hardDegree, editListener == null ? new ArrayList<>() : editListener.getHardDegreeOptions());
        }
    }

    private void showDensityOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(density, editListener);
        } else {
            showOptionDialog(density, editListener == null ? new ArrayList<>() : editListener.getDensityOptions());
        }
    }

    private void showWeatheringOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(weathering, editListener);
        } else {
            showOptionDialog(weathering, editListener == null ? new ArrayList<>() : editListener.getWeatheringOptions());
        }
    }

    private void showHumidityOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(humidity, editListener);
        } else {
            showOptionDialog(humidity, editListener == null ? new ArrayList<>() : editListener.getHumidityOptions());
        }
    }

    private void showRoundnessOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(roundness, editListener);
        } else {
            showOptionDialog(roundness, editListener == null ? new ArrayList<>() : editListener.getRoundnessOptions());
        }
    }

    private void showUniformityOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(uniformity, editListener);
        } else {
            showOptionDialog(uniformity, editListener == null ? new ArrayList<>() : editListener.getUniformityOptions());
        }
    }

    private void showInclusionOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(inclusion, editListener);
        } else {
            showOptionDialog(inclusion, editListener == null ? new ArrayList<>() : editListener.getInclusionOptions());
        }
    }

    private void showOdorOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(odor, editListener);
        } else {
            showOptionDialog(odor, editListener == null ? new ArrayList<>() : editListener.getOdorOptions());
        }
    }

    private void showJointDevelopmentOptions(View view) {
        if (editListener != null && editListener.isDataLocked()) {//锁定时由presenter加载选项
            presenter.onLayerSelected(jointDevelopment, editListener);
        } else {
            showOptionDialog(jointDevelopment, editListener == null ? new ArrayList<>() : editListener.getJointDevelopmentOptions());
        }
    }

    /**
     * 填充土名详情值
     */
    private void fillSoilDetails(String key) {
        // Exact, case-sensitive match on the soil name, taking the first hit. A match copies its
        // image name and soil type into the record and shows the image name. No match clears both
        // to empty strings. These record changes are not passed to saveLayerInfo here; the next
        // saveFieldValue or onPause persists them.
        HoleLayerSoil soil = MyApplication.holeLayerSoilBox().query().equal(HoleLayerSoil_.name, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        if (soil != null) {
            if (imageName != null)
                imageName.setText(soil.getImageName());
            layerInfo.setImageName(soil.getImageName());
            layerInfo.setSoilType(soil.getSoilTypeName());
        } else {
            if (imageName != null)
                imageName.setText("");
            layerInfo.setImageName("");
            layerInfo.setSoilType("");
        }
    }

    private void onLayerDepthTopChanged(View view, String text) {

        // The raw text goes in as the fallback value with no key, so saveFieldValue parses the
        // text itself.
        saveFieldValue(layerDepthTop, null, text);
    }

    private void onLayerDepthChanged(View view, String text) {

        saveFieldValue(layerDepth, null, text);
    }

    /**
     * 描述输入改变
     */
    private void onLayerDescChanged(View view, String text) {
        // Hand-typed description text is stored as is, because the key is null.
        saveFieldValue(layerDesc, null, text);
    }

    private void onRockQualityChanged(View view, String text) {
        // Stored as text; empty input becomes an empty string.
        saveFieldValue(rockQuality, null, text);
    }

    private void onRockRateChanged(View view, String text) {
        saveFieldValue(rockRate, null, text);
    }

    private void onRockDirectionChanged(View view, String text) {
        // Parsed as a double in saveFieldValue. Empty input becomes 0, and unparsable text is
        // caught there and leaves the record unsaved.
        saveFieldValue(rockDirection, null, text);
    }

    private void onRockAngleChanged(View view, String text) {
        saveFieldValue(rockAngle, null, text);
    }

    private void onMineralCompositionChanged(View view, String text) {
        saveFieldValue(mineralComposition, null, text);
    }

    private void onStructureChanged(View view, String text) {
        saveFieldValue(structure, null, text);
    }

    private void onDescriptionChanged(View view, String text) {
        saveFieldValue(description, null, text);
    }

    private void onCompletenessChanged(View view, String text) {
        saveFieldValue(completeness, null, text);
    }

    private void onRuptureChanged(View view, String text) {
        saveFieldValue(rupture, null, text);
    }

    private void onJointSpacingChanged(View view, String text) {
        // Parsed as a double like the other spacing and angle fields, with empty text treated as
        // 0.
        saveFieldValue(jointSpacing, null, text);
    }

    private void onAzimuthChanged(View view, String text) {
        saveFieldValue(azimuth, null, text);
    }

    private void onOtherFeaturesChanged(View view, String text) {
        saveFieldValue(otherFeatures, null, text);
    }
    //endregion

    //region interface data field change event handler (inherited)

    @Override
    public void onKeyValuesLoaded(OptionSelectListener option, List<KeyValue> values) {
        // Presenter reply on the locked path without standard details. The field is chosen by the
        // view id of option, and ids with no case here, such as plain inputs, are ignored. Any
        // exception while opening the dialog is printed and swallowed.
        try {
            switch (option.getId()) {
                case R.id.code:
                    showOptionDialog(code, values);
                    break;

                case R.id.age:
                    showOptionDialog(age, values);
                    break;
                case R.id.cause:
                    showOptionDialog(cause, values);
                    break;
                case R.id.soilType:
                    showOptionDialog(soilType, values);
                    break;
                case R.id.soilName:
                    showOptionDialog(soilName, values);
                    break;

                case R.id.weathering:
                    showOptionDialog(weathering, values);
                    break;
                case R.id.plasticity:
                    showOptionDialog(plasticity, values);
                    break;
                case R.id.color:
                    showOptionDialog(color, values);
                    break;
                case R.id.hardDegree:
                    showOptionDialog(hardDegree, values);
                    break;
                case R.id.density:
                    showOptionDialog(density, values);
                    break;
                case R.id.humidity:
                    showOptionDialog(humidity, values);
                    break;
                case R.id.roundness:
                    showOptionDialog(roundness, values);
                    break;
                case R.id.uniformity:
                    showOptionDialog(uniformity, values);
                    break;
                case R.id.inclusion:
                    showOptionDialog(inclusion, values);
                    break;


                case R.id.layerDesc:
                    showOptionDialog(layerDesc, values);
                    break;
                case R.id.odor:
                    showOptionDialog(odor, values);
                    break;
                case R.id.jointDevelopment:
                    showOptionDialog(jointDevelopment, values);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLayerDetailsLoaded(OptionSelectListener option, List<KeyValue> values, List<LayerStandardDetail> details) {
        // Presenter reply carrying the standard rows of the layer standard. The dialog opened here
        // also cascades the choice into later fields and refreshes soil-derived values.
        try {
            switch (option.getId()) {
                case R.id.code:
                    showOptionDialogWithStandard(code, values, details);
                    break;

                case R.id.age:
                    showOptionDialogWithStandard(age, values, details);
                    break;
                case R.id.cause:
                    showOptionDialogWithStandard(cause, values, details);
                    break;
                case R.id.soilType:
                    showOptionDialogWithStandard(soilType, values, details);
                    break;
                case R.id.soilName:
                    showOptionDialogWithStandard(soilName, values, details);
                    break;

                case R.id.weathering:
                    showOptionDialogWithStandard(weathering, values, details);
                    break;
                case R.id.plasticity:
                    showOptionDialogWithStandard(plasticity, values, details);
                    break;
                case R.id.color:
                    showOptionDialogWithStandard(color, values, details);
                    break;
                case R.id.hardDegree:
                    showOptionDialogWithStandard(hardDegree, values, details);
                    break;
                case R.id.density:
                    showOptionDialogWithStandard(density, values, details);
                    break;
                case R.id.humidity:
                    showOptionDialogWithStandard(humidity, values, details);
                    break;
                case R.id.roundness:
                    showOptionDialogWithStandard(roundness, values, details);
                    break;
                case R.id.uniformity:
                    showOptionDialogWithStandard(uniformity, values, details);
                    break;
                case R.id.inclusion:
                    showOptionDialogWithStandard(inclusion, values, details);
                    break;

                case R.id.layerDesc:
                    showOptionDialogWithStandard(layerDesc, values, details);
                    break;
                case R.id.odor:
                    showOptionDialogWithStandard(odor, values, details);
                    break;
                case R.id.jointDevelopment:
                    showOptionDialogWithStandard(jointDevelopment, values, details);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    //endregion
    //endregion

    //region override method
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement HoleLayerEditListener; any other context stops the attach with
        // an exception.
        if (context instanceof HoleLayerEditListener) {
            editListener = ((HoleLayerEditListener) context);
        } else {
            throw new IllegalArgumentException("parent must implements OnLayerInfoEditListener");
        }

        if (getArguments() != null) {
            // Restores the layer index written by newInstance. A fragment created without
            // arguments edits layer 0.
            position = getArguments().getInt("KEY_CONTENT");
        }

        LogUtils.debug("position=" + position);
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        LogUtils.debug("position=" + position);
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for findFieldByName, which creates views with this activity as their context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("position=" + position);
        // The layout holds only the empty content container; every form field is created from the
        // host's field names and added below.
        rootView = inflater.inflate(R.layout.fragment_hole_layer_editor, container, false);
        // The stream that follows emits each name from getLayerIds in order, creates its view
        // through findFieldByName and skips names with no view. It appends each view here,
        // collects them with toList and, once the stream completes, calls onLayerIdsLoaded to
        // allow binding.
        contentLayout = rootView.findViewById(R.id.layoutContent);

        // 按字段名逐个创建控件并加入布局，全部完成后再绑定数据
        io.reactivex.Flowable.just(editListener.getLayerIds())
                .flatMap(strings -> observeStrings(strings))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(fieldName -> findFieldByName(fieldName))
                .doOnNext(formItem -> addFieldToLayout(formItem))
                .toList()
                .subscribe(list -> onLayerIdsLoaded(list));

        return rootView;
    }

    /**
     * Called by loadWhenVisible when a bound page is hidden. Here it only logs, and subclasses can
     * override it.
     */
    protected void onHiddenLayer(){
        LogUtils.debug("position=" + position);
    }
    @Override
    public void onDestroy() {
        LogUtils.debug("position=" + position);
        super.onDestroy();

        // Clearing both flags forces a rebuilt view to finish creating its fields before
        // loadWhenVisible binds anything again.
        dataLoaded = false;
        layerBound = false;
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug("position=" + position);
        super.onDestroyView();

        // The view and its field widgets are gone, so binding must wait for the next onCreateView
        // stream to finish.
        dataLoaded = false;
        layerBound = false;
    }

    @Override
    public void onDetach() {
        LogUtils.debug("position=" + position);
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtils.debug("position=" + position);
        super.onPause();
        // Stores the whole record in the ObjectBox box on every pause. Before the first bind
        // layerInfo is still null, so nothing is stored.
        if (layerInfo != null)
            MyApplication.holeLayerInfoBox().put(layerInfo);
    }

    @Override
    public void onResume() {
        LogUtils.debug("position=" + position);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtils.debug("position=" + position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtils.debug("position=" + position);
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.debug("position=" + position);
        super.onStop();
    }

    /**
     * 可见性变化时绑定或解除土层数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager may call this before the view exists. loadWhenVisible then returns early, and
        // onLayerIdsLoaded repeats the check once the fields are built, so a page that was visible
        // first still binds.
        super.setUserVisibleHint(isVisibleToUser);
        loadWhenVisible();
    }

    /**
     * Runs from visibility changes and from onLayerIdsLoaded. With fields built, a visible page
     * binds again each time, picking up the host's current record; a hidden page that was bound
     * only calls onHiddenLayer.
     */
    private void loadWhenVisible() {
        if (!dataLoaded) {//数据未加载
            return;
        }

        if (getUserVisibleHint()) {//数据绑定到视图
            // Each visible pass re-fetches the record and re-runs initView and binding, so values
            // changed elsewhere for this layer are shown.
            bindLayerInfo();
            layerBound = true;
        } else {
            if (layerBound) {//数据从视图解除
                onHiddenLayer();
            }
        }
    }
    //endregion

    //region custom method

    private void showOptionDialog(OptionSelectListener option, List<KeyValue> values) {
        // A null list opens no dialog. An empty list still opens one, with nothing to pick.
        if (values == null){
            return;
        }
        final OptionSelectListener optionSelectListener = option;
        // Every field passed here is also a View, which is needed both for the tag lookup and for
        // saveFieldValue's switch on the view id.
        Object tag = ((View) option).getTag(R.id.open);
        String key = null;
        if (tag != null && tag instanceof KeyValue) {
            KeyValue valueLabel = (KeyValue) tag;
            key = valueLabel.key;
        }
        DialogUtils.showSearchDialogSimple(getChildFragmentManager(), values, key, option.getText(), new DialogUtils.SearchSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue option) {
                // The display value goes into the widget and the key into the record. Typed input
                // is saved with a null key, so the text becomes the stored value.
                optionSelectListener.setText(option.value);

                saveFieldValue((View) optionSelectListener, option.key, option.value);
            }

            @Override
            public void onInput(String input) {
                optionSelectListener.setText(input);
                saveFieldValue((View) optionSelectListener, null, input);
            }
        });
    }

    /**
     * Same dialog as showOptionDialog, but a pick also refreshes soil-derived fields, fills later
     * fields from the matching standard row and, for the soil name, runs the soil table lookup.
     */
    private void showOptionDialogWithStandard(OptionSelectListener option, List<KeyValue> values, List<LayerStandardDetail> details) {
        if (values == null){
            return;
        }

        final OptionSelectListener optionSelectListener = option;

        Object tag = ((View) option).getTag(R.id.open);
        String key = null;
        if (tag != null && tag instanceof KeyValue) {
            KeyValue valueLabel = (KeyValue) tag;
            key = valueLabel.key;
        }

        DialogUtils.showSearchDialogSimple(getChildFragmentManager(), values, key, option.getText(), new DialogUtils.SearchSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue option) {
                optionSelectListener.setText(option.value);
                saveFieldValue((View) optionSelectListener, option.key, option.value);
                // This looks up the soil by the display value, while fillSoilDetails below looks
                // up by the key and runs last. For the soil name, a key with no table match
                // therefore clears the image name even if the value matched.
                updateSoilDerivedFields(optionSelectListener.getId(), option.value);
                // details is the standard list from the presenter reply; the cascade compares the
                // chosen key against each row.
                cascadeStandardValues(optionSelectListener, option, details);


                if (optionSelectListener.getId() == R.id.soilName)
                    fillSoilDetails(option.key);
            }

            @Override
            public void onInput(String input) {
                optionSelectListener.setText(input);
                saveFieldValue((View) optionSelectListener, null, input);

                // Typed text matches no standard row, so no cascade is attempted. Only the soil
                // lookup runs, by the typed text.
                updateSoilDerivedFields(optionSelectListener.getId(), input);
                if (optionSelectListener.getId() == R.id.soilName)
                    fillSoilDetails(input);
            }
        });
    }

    /**
     * Acts only for the soil name field. A soil whose name equals the given string sets the image
     * name on both the record and the widget. Unlike fillSoilDetails, no match leaves both
     * unchanged and the soil type is not touched.
     */
    private void updateSoilDerivedFields(int id, String key) {
        boolean isSoilName = id == R.id.soilName;
        if (isSoilName) {
            HoleLayerSoil soil = MyApplication.holeLayerSoilBox().query().equal(HoleLayerSoil_.name, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            if (soil != null) {
                layerInfo.setImageName(soil.getImageName());
                if (imageName != null)
                    imageName.setText(soil.getImageName());
            }
        }
    }

    /**
     * 当前土层信息
     */
    @Override
    public HoleLayerInfo getLayerInfo() {
        // Asks the host for the record at this position on every call instead of returning the
        // cached field, so it reflects the host's current object. It returns null when no host is
        // attached.
        if (editListener == null) {
            return null;
        }
        return editListener.getLayerInfo(position);
    }

    /**
     * 绑定土层数据到视图
     */
    protected void bindLayerInfo() {
        LogUtils.debug("position=" + position);
        // Replaces the cached record with the host's current one, so all later saves change the
        // object the host returned.
        this.layerInfo = editListener.getLayerInfo(position);

        // Must come after the field views are in the layout, because it finds them by id and
        // attaches their listeners.
        initView();

        // The finally block clears the flag even if binding throws; a flag left set would make
        // saveFieldValue drop every later edit.
        binding = true;
        try {
            bindAllFields();
        } finally {
            binding = false;
        }
        // Runs after binding so the values are in place before the enabled state is applied.
        setFieldsEnabled();
    }

    /**
     * 根据标准中的项查找对应的值
     *
     * @param values 标准项
     */
    private void cascadeStandardValues(OptionSelectListener option, KeyValue values, List<LayerStandardDetail> others) {

        //获取当前标准项的变量名
        String layerId = HoleLayerUtil.getFieldNameById(option.getId());
        List<String> ids = editListener.getLayerIds();
        // A name that is not in the host's list gives -1 and nothing cascades; the last field in
        // the list has no later fields to fill.
        int currentIndex = ids.indexOf(layerId);

        if (currentIndex != -1) {
            int nextIndex = currentIndex + 1;
            if (nextIndex < ids.size()) {
                LayerStandardDetail related = null;
                boolean exists = false;

                // The first row whose value for this field equals the chosen key is used, and
                // later matching rows are ignored.
                for (LayerStandardDetail detail : others) {
                    String key = HoleLayerUtil.getDetailValue(option, detail);
                    if (values.key.equals(key)) {
                        related = detail;
                        exists = true;
                        break;
                    }
                }

                if (exists) {

                    // The loop covers every later name, not only the next one. Views that are
                    // plain input fields, or not found by id, fall through both type checks and
                    // are left alone.
                    for (int index = nextIndex; index < ids.size(); index++) {
                        String filedName = ids.get(index);
                        int fieldId = HoleLayerUtil.getIdByFieldName(filedName);

                        View field = rootView.findViewById(fieldId);
                        if (field instanceof FormOptionField) {

                            // Only fields for which HoleLayerUtil.isValueAddable returns false are
                            // overwritten with the row's value; the others keep what they hold.
                            boolean exist = HoleLayerUtil.isValueAddable(field, editListener, position);
                            if (!exist) {//不存在另外添加的值,自动填充值

                                String value = HoleLayerUtil.getDetailValue((OptionSelectListener) field, related);
                                ((FormOptionField) field).setText(value);
                                // The row value goes in as the key with no fallback, so the record
                                // stores that value. An empty row value turns into a null stored
                                // value, because the fallback is null.
                                saveFieldValue(field, value, null);
                                // If the cascaded field is the soil name, its image name is
                                // refreshed from the soil table as well.
                                updateSoilDerivedFields(fieldId, value);


                            }
                        } else if (field instanceof FormInputActionField) {

                            boolean exist = HoleLayerUtil.isValueAddable(field, editListener, position);
                            if (!exist) {//不存在另外添加的值,自动填充值

                                String value = HoleLayerUtil.getDetailValue((OptionSelectListener) field, related);
                                ((FormInputActionField) field).setText(value);
                                // Action fields such as the description take the row's text the
                                // same way, and saveFieldValue stores it as the description.
                                saveFieldValue(field, value, null);
                                updateSoilDerivedFields(fieldId, value);

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // The presenter is built with the host activity and added to the list passed in by the
        // base fragment class.
        this.presenter = new LayerStandardPresenter(getActivity());
        presenters.add(this.presenter);
    }

    /**
     * 保存视图数据变化
     *
     * @param view         当事件的对应的视图
     * @param key
     * @param defaultValue
     */
    private void saveFieldValue(View view, String key, String defaultValue) {
        // Values written by bindAllFields are ignored here, so binding never writes formatted text
        // back into the record.
        if (binding) {
            return;
        }

        try {
            String val = "";
            switch (view.getId()) {

                case R.id.code:
                    // Option fields prefer the key and fall back to the text. For example, picking
                    // key "01" with value "X" stores "01"; typing "abc" gives key null, then "",
                    // so "abc" is stored.
                    val = defaultIfEmpty(false, key);
                    layerInfo.setCode(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;

                case R.id.age:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setAge(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.cause:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setCause(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.layerDepthTop:
                    // Empty depth text becomes "0", so clearing the field stores 0.0. Text such as
                    // "-" fails to parse, the catch below prints it, and the record is not saved.
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setLayerDepthTop(Double.parseDouble(val));
                    // Rewrites the thickness display from the record with two decimals. This
                    // causes no further save, because the thickness field has no text listener.
                    setInputValue(layerThick, layerInfo.getLayerThick());
                    break;
                case R.id.layerDepth:
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setLayerDepth(Double.parseDouble(val));
                    setInputValue(layerThick, layerInfo.getLayerThick());
                    break;
                case R.id.layerThick:
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setLayerThick(Double.parseDouble(val));
                    break;
                case R.id.soilType:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setSoilType(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.soilName:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setSoilName(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.imageName:
                    val = defaultIfEmpty(false, key);
                    // Only the key counts here, with no fallback to text, so a null key stores an
                    // empty string.
                    layerInfo.setImageName(val);
                    break;
                case R.id.weathering:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setWeathering(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.plasticity:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setPlasticity(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.color:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setColor(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.hardDegree:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setHardDegree(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.density:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setDensity(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.humidity:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setHumidity(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.roundness:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setRoundness(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.uniformity:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setUniformity(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.inclusion:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setInclusion(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.layerDesc:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setLayerDesc(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.rockQuality:
                    // Plain text fields get their text as the fallback value with a null key, so
                    // empty text is stored as an empty string.
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setRockQuality(val);
                    break;
                case R.id.rockRate:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setRockRate(val);
                    break;
                case R.id.rockDirection:
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setRockDirection(Double.parseDouble(val));
                    break;
                case R.id.rockAngle:
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setRockAngle(Double.parseDouble(val));
                    break;
                case R.id.mineralComposition:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setMineralComposition(val);
                    break;
                case R.id.structure:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setStructure(val);
                    break;
                case R.id.odor:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setOdor(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.description:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setDescription(val);
                    break;
                case R.id.completeness:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setCompleteness(val);
                    break;
                case R.id.rupture:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setRupture(val);
                    break;
                case R.id.jointDevelopment:
                    val = defaultIfEmpty(false, key);
                    layerInfo.setJointDevelopment(TextUtils.isEmpty(val) ? defaultValue : val);
                    break;
                case R.id.jointSpacing:
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setJointSpacing(Double.parseDouble(val));
                    break;
                case R.id.azimuth:
                    val = defaultIfEmpty(true, defaultValue);
                    layerInfo.setAzimuth(Double.parseDouble(val));
                    break;
                case R.id.otherFeatures:
                    val = defaultIfEmpty(false, defaultValue);
                    layerInfo.setOtherFeatures(val);
                    break;
                default:
                    break;
            }
            // The host receives the record after every change that reached this point. A parse
            // error or missing record jumps to the catch, and nothing is sent.
            editListener.saveLayerInfo(layerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 空值时返回默认值（"0"或空串），否则原样返回
     */
    String defaultIfEmpty(boolean defaultIsZero, String value) {
        if (TextUtils.isEmpty(value)) {
            // The "0" result lets numeric callers parse empty text without an error.
            return defaultIsZero ? "0" : "";
        }
        return value;
    }

    /**
     * 按字段名创建表单控件
     */
    private io.reactivex.Flowable<View> findFieldByName(String viewName) throws Exception {
        // A name with no view becomes an empty Flowable, because RxJava 2 cannot emit null.
        // Unknown names are dropped instead of ending the stream with an error.
        View field = HoleLayerUtil.createFieldView(activity, viewName);
        if (field == null) {
            return io.reactivex.Flowable.empty();
        }

        return io.reactivex.Flowable.just(field);
    }
    private void addFieldToLayout(View view) throws Exception {
        // Full width and content height; each call appends, so the on-screen order follows
        // getLayerIds.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout.addView(view, layoutParams);
    }

    void setInputValue(FormInputField field, Object value) {
        // A null value shows "0" for NUMBER and NUMBERDECIMAL fields and "" otherwise, and an
        // empty String does the same. A Double gets at least one integer digit and exactly two
        // decimals: 3.456 shows "3.46", 0.5 shows "0.50" and 2.0 shows "2.00". Other types leave
        // the text as it was.
        if (field != null) {


            String initVal = "";
            switch (field.getType()) {
                case NUMBER:
                case NUMBERDECIMAL:
                    initVal = "0";
                    break;
                default:
                    break;
            }
            if (value == null)
                field.setText(initVal);
            else {
                if (value instanceof String) {
                    field.setText(!TextUtils.isEmpty((String) value) ? (String) value : initVal);
                } else if (value instanceof Double) {
                    field.setText(new DecimalFormat("######0.00").format(value));
                }
            }
        }
    }

    void setOptionValue(FormOptionField field, Object value) {
        // Null or empty shows an empty string; a value that is not a String leaves the text
        // unchanged.
        if (field != null) {
            if (value == null) {

                field.setText("");
            } else {

                if (value instanceof String) {

                    field.setText(!TextUtils.isEmpty((String) value) ? (String) value : "");
                }
            }
        }
    }

    //值绑定
    void bindField(OptionSelectListener field, HoleLayerInfo data) {

        // A null record leaves all fields as they are. Option fields show the result of
        // HoleLayerUtil.resolveValue on the host's list and the stored value, numeric and most
        // text fields go through setInputValue, and a wrong cast or other exception is printed and
        // skipped.
        if (data == null) {
            return;
        }
        try {
            switch (field.getId()) {
                case R.id.code:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getCodeOptions(), data.getCode()));
                    break;
                case R.id.age:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getAgeOptions(), data.getAge()));
                    break;
                case R.id.cause:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getCauseOptions(), data.getCause()));
                    break;
                case R.id.layerDepthTop:
                    setInputValue((FormInputField) field, data.getLayerDepthTop());
                    break;
                case R.id.layerDepth:
                    setInputValue((FormInputField) field, data.getLayerDepth());
                    break;
                case R.id.layerThick:
                    setInputValue((FormInputField) field, data.getLayerThick());
                    break;
                case R.id.soilType:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getSoilTypeOptions(), data.getSoilType()));
                    break;
                case R.id.soilName:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getSoilNameOptions(), data.getSoilName()));
                    break;
                case R.id.imageName:

                    setOptionValue((FormOptionField) field, data.getImageName());
                    break;
                case R.id.weathering:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getWeatheringOptions(), data.getWeathering()));
                    break;
                case R.id.plasticity:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getPlasticityOptions(), data.getPlasticity()));
                    break;
                case R.id.color:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getColorOptions(), data.getColor()));
                    break;
                case R.id.hardDegree:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getHardDegreeOptions(), data.getHardDegree()));
                    break;
                case R.id.density:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getDensityOptions(), data.getDensity()));
                    break;
                case R.id.humidity:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getHumidityOptions(), data.getHumidity()));
                    break;
                case R.id.roundness:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getRoundnessOptions(), data.getRoundness()));
                    break;
                case R.id.uniformity:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getUniformityOptions(), data.getUniformity()));
                    break;
                case R.id.inclusion:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getInclusionOptions(), data.getInclusion()));
                    break;
                case R.id.layerDesc:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getLayerDescOptions(), data.getLayerDesc()));
                    break;
                case R.id.rockQuality:
                    // Rock quality and rate are set through FormFieldBinder with a null default,
                    // not through setInputValue.
                    FormFieldBinder.setStringTextOrDefault((FormInputField) field, data.getRockQuality(), null);
                    break;
                case R.id.rockRate:
                    FormFieldBinder.setStringTextOrDefault((FormInputField) field, data.getRockRate(), null);
                    break;
                case R.id.rockDirection:
                    setInputValue((FormInputField) field, data.getRockDirection());
                    break;
                case R.id.rockAngle:
                    setInputValue((FormInputField) field, data.getRockAngle());
                    break;
                case R.id.mineralComposition:
                    // Mineral composition is stored as a String, so setInputValue takes its String
                    // branch and shows "" when it is empty.
                    setInputValue((FormInputField) field, data.getMineralComposition());
                    break;
                case R.id.structure:
                    setInputValue((FormInputField) field, data.getStructure());
                    break;
                case R.id.odor:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getOdorOptions(), data.getOdor()));
                    break;
                case R.id.description:
                    setInputValue((FormInputField) field, data.getDescription());
                    break;
                case R.id.completeness:
                    setInputValue((FormInputField) field, data.getCompleteness());
                    break;
                case R.id.rupture:
                    setInputValue((FormInputField) field, data.getRupture());
                    break;
                case R.id.jointDevelopment:
                    field.setText(HoleLayerUtil.resolveValue(editListener == null ? new ArrayList<>() : editListener.getJointDevelopmentOptions(), data.getJointDevelopment()));
                    break;
                case R.id.jointSpacing:
                    setInputValue((FormInputField) field, data.getJointSpacing());
                    break;
                case R.id.azimuth:
                    setInputValue((FormInputField) field, data.getAzimuth());
                    break;
                case R.id.otherFeatures:
                    setInputValue((FormInputField) field, data.getOtherFeatures());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字段名列表转为逐项发射的数据流
     */
    private static io.reactivex.Flowable<String> observeStrings(List<String> strings) throws Exception {

        // Copies the list into an array for fromArray. An empty list makes the stream complete at
        // once, so toList emits an empty list and onLayerIdsLoaded still runs and can bind.
        String[] array = new String[strings.size()];
        strings.toArray(array);
        return io.reactivex.Flowable.fromArray(array);
    }

    private void onLayerIdsLoaded(List list) throws Exception {
        // Called once the stream has added every field. The collected views themselves are not
        // used; the call only marks the data as loaded and tries to bind if the page is visible.
        if (!layerBound) {//数据源已加载，绑定数据到视图

            dataLoaded = true;
            loadWhenVisible();
        }
    }
    //endregion

    public interface HoleLayerEditListener {

        /**
         * HoleLayerEditListener is the contract the host activity must fulfil for onAttach to
         * succeed: per-layer records, option lists, field order, edit and lock state, and a save
         * callback.
         */
        ProjectLayerStandard getProjectStandard();

        /**
         * The per-field option lists are shown directly on the unlocked path, and bindField also
         * passes them to HoleLayerUtil.resolveValue to turn stored values into displayed text.
         */
        List<KeyValue> getCodeOptions();

        List<KeyValue> getAgeOptions();

        List<KeyValue> getCauseOptions();

        List<KeyValue> getSoilTypeOptions();

        List<KeyValue> getSoilNameOptions();

        List<KeyValue> getWeatheringOptions();

        List<KeyValue> getPlasticityOptions();

        List<KeyValue> getColorOptions();

        List<KeyValue> getHardDegreeOptions();

        List<KeyValue> getDensityOptions();

        List<KeyValue> getHumidityOptions();

        List<KeyValue> getRoundnessOptions();

        List<KeyValue> getUniformityOptions();

        List<KeyValue> getInclusionOptions();

        List<KeyValue> getLayerDescOptions();

        List<KeyValue> getOdorOptions();

        List<KeyValue> getJointDevelopmentOptions();

        List<KeyValue> getStandardOptions();

        Map<Integer,List<KeyValue>> getOptionsByField();
        /**
         * Called on every bind and by getLayerInfo with this fragment's position.
         */
        HoleLayerInfo getLayerInfo(int layerIndex);

        /**
         * Receives the record after each successful field change.
         */
        void saveLayerInfo(HoleLayerInfo layerInfo);

        /**
         * The ordered field names: this order decides which views are created, their order in the
         * layout, and which fields a standard choice cascades into.
         */
        List<String> getLayerIds();
        /**
         * Read once per widget during setFieldsEnabled, which runs at the end of each bind.
         */
        boolean isEditable();

        /**
         * True sends option clicks to the presenter instead of the host's lists.
         */
        boolean isDataLocked();
    }
}
