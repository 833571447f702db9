/*
 * Shows and edits one potential-landslide record as a form. onCreate takes the record from the
 * launching intent or makes an empty one, initView looks up the fields and wires their listeners,
 * and bindData copies the record into the fields. Each listener writes its value straight into the
 * shared dto, so getFormData returns the live, edited record. Length, width and thickness edits
 * recompute the volume text, a volume edit derives a scale option, and a stability choice fills in
 * its description; the binding flag holds these derived updates back while bindData loads saved
 * values.
 */
package com.synotia.suishenxing.activity.wyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.StringValidator;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import option.OptionSelectListener;

/**
 * @Package: com.synotia.suishenxing.activity.wyt
 * @Description: 潜在滑坡
 */
public class WytPotentialLandslidesActivity extends BaseFormActivity<PotentialLandslidesDTO> {
    private PotentialLandslidesDTO dto;
    /**
     * True only while bindData copies saved values into the fields; updateVolume and updateScale
     * return early while it is set, so loading a record never overwrites its stored volume or
     * scale or shows the scale toast.
     */
    private boolean binding;

    /*
     *潜在滑坡（体积、规模、特征、失稳方式，现阶段稳定程度，稳定程度说明，未来发展趋势）
     */
    private FormInputField lengthField;
    private FormInputField widthField;
    private FormInputField thickField;
    private FormInputField volumeField;
    private FormOptionField scaleField;
    private FormOptionField featuresField;
    private FormInputField sphereOfInfluenceField;
    private FormOptionField instabilityField;
    private FormOptionField stableField;
    private FormInputField stableDescribeField;
    private FormOptionField futureTendencyField;

    private ImagePickHelper imagePickHelper;


    /**
     * Only writes the text from dto.calcPlVolume into the volume field; storing a volume in the
     * dto and deriving the scale are left to onVolumeChanged.
     */
    private void updateVolume() {
        if (!editing || binding) return;
        String volume = dto.calcPlVolume();
        FormFieldBinder.setStringText(volumeField, volume);
    }

    /**
     * 绑定表单数据
     */
    private void bindData(PotentialLandslidesDTO dto) {
        // A null record leaves the fields and dto as they were; onCreate never passes null.
        if (dto == null) return;
        this.dto = dto;
        // Set before the first field is filled and cleared after the last, so every setter call in
        // between runs with the derived updates held back.
        binding = true;
        FormFieldBinder.setDoubleText(lengthField, dto.getPlLenght());
        FormFieldBinder.setDoubleText(widthField, dto.getPlWidth());
        FormFieldBinder.setDoubleText(thickField, dto.getPlThick());
        FormFieldBinder.setDoubleText(volumeField, dto.getPlVolume());
        FormFieldBinder.setOptionText(scaleField, dto.getPlScale());
        FormFieldBinder.setOptionText(featuresField, dto.getPlFeatures());
        FormFieldBinder.setDoubleText(sphereOfInfluenceField, dto.getPlSphereOfInfluence());
        FormFieldBinder.setOptionText(instabilityField, dto.getPlInstability());
        FormFieldBinder.setOptionText(stableField, dto.getPlStable());
        FormFieldBinder.setStringText(stableDescribeField, dto.getPlStableDescribe());
        FormFieldBinder.setOptionText(futureTendencyField, dto.getPlFutTen());
        binding = false;
    }

    /**
     * 根据体积重设规模
     */
    private void updateScale(String volume) {
        // Same guard as updateVolume: no rescaling outside editing mode or while bindData loads
        // the saved scale.
        if (!editing || binding) return;
        String scale;
        // Worked example: "12000" is numeric, not below 5000 but below 50000, so the scale becomes
        // 中型; values below 5000 and empty or non-numeric text give 小型.
        if (StringValidator.isNumeric(volume)) {
            double v = Double.parseDouble(volume);
            if (v < 5000) scale = "小型";
            else if (v < 50000) scale = "中型";
            else if (v < 100000) scale = "大型";
            else scale = "特大型";
        } else
            scale = "小型";
        // The option field is always set, but the dto and the toast change only when the derived
        // scale differs from the stored one, so retyping a volume in the same band stays silent.
        FormFieldBinder.setOptionText(scaleField, scale);
        if (!scale.equals(dto.getPlScale())) {
            showToast("已重新设置滑坡规模");
            dto.setPlScale(scale);
        }
    }


    
    private void onLengthChanged(View sender, String newValue) {
        try {
            // Empty or non-numeric text throws NumberFormatException and null text throws
            // NullPointerException; either way the stored length becomes null rather than keeping
            // the last good value.
            dto.setPlLenght(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setPlLenght(null);
        }
        // Runs after the dto is updated, so the recomputed volume uses the new length.
        updateVolume();
    }

    
    private void onWidthChanged(View sender, String newValue) {
        try {
            dto.setPlWidth(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setPlWidth(null);
        }
        updateVolume();
    }

    
    private void onThickChanged(View sender, String newValue) {
        try {
            dto.setPlThick(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setPlThick(null);
        }
        updateVolume();
    }

    
    private void onVolumeChanged(View sender, String newValue) {
        try {
            dto.setPlVolume(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setPlVolume(null);
        }
        // Gets the raw text rather than the parsed value, so a cleared field falls to the 小型 band.
        updateScale(newValue);
    }

    
    private void onScaleChanged(OptionSelectListener sender, String value) {
        dto.setPlScale(value);
    }

    
    private void onFeaturesChanged(OptionSelectListener sender, String value) {
        dto.setPlFeatures(value);
    }

    
    private void onSphereOfInfluenceChanged(View sender, String newValue) {
        try {
            dto.setPlSphereOfInfluence(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setPlSphereOfInfluence(null);
        }
    }

    
    private void onInstabilityChanged(OptionSelectListener sender, String value) {
        dto.setPlInstability(value);
    }

    
    private void onStableChanged(OptionSelectListener sender, String value) {
        // Stored even outside editing mode; only the automatic description fill below depends on
        // editing.
        dto.setPlStable(value);
        // 如果不为空，且处于编辑状态，自动填写稳定说明
        if (editing && !TextUtils.isEmpty(value)) {
            // landslideStabilityOptions and landslideStabilityCriteria must stay index-aligned, because the position of the
            // chosen stability option picks its description. An option missing from landslideStabilityOptions
            // leaves the description as it is, and an empty selection never clears it.
            int index = landslideStabilityOptions.indexOf(value);
            if (index != -1) {
                stableDescribeField.setText(landslideStabilityCriteria.get(index));
            }
        }
    }

    
    private void onStableDescribeChanged(View sender, String newValue) {
        dto.setPlStableDescribe(newValue);
    }

    
    private void onFutureTendencyChanged(OptionSelectListener sender, String value) {
        dto.setPlFutTen(value);
    }

    public static void start(
            Activity activity,
            PotentialLandslidesDTO form,
            boolean canEdit,
            boolean editing,
            int requestCode) {
        Intent intent = new Intent(activity, WytPotentialLandslidesActivity.class);
        // Without a form the extra is left out, and onCreate then starts from a new empty record;
        // the two flags go in under fixed keys that this class does not read itself.
        if (form != null)
            intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        lengthField = findViewById(R.id.plLenght);
        widthField = findViewById(R.id.plWidth);
        thickField = findViewById(R.id.plThick);
        volumeField = findViewById(R.id.plVolume);
        scaleField = findViewById(R.id.plScale);
        featuresField = findViewById(R.id.plFeatures);
        sphereOfInfluenceField = findViewById(R.id.plSphereOfInfluence);
        instabilityField = findViewById(R.id.plInstability);
        stableField = findViewById(R.id.plStable);
        stableDescribeField = findViewById(R.id.plStableDescribe);
        futureTendencyField = findViewById(R.id.plFutTen);
        lengthField.setOnTextChangedListener(this::onLengthChanged);
        widthField.setOnTextChangedListener(this::onWidthChanged);
        thickField.setOnTextChangedListener(this::onThickChanged);
        volumeField.setOnTextChangedListener(this::onVolumeChanged);
        sphereOfInfluenceField.setOnTextChangedListener(this::onSphereOfInfluenceChanged);
        stableDescribeField.setOnTextChangedListener(this::onStableDescribeChanged);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), scaleField, landslideScaleOptions, this::onScaleChanged);
        DialogUtils.bindOptionField(getSupportFragmentManager(), featuresField, landslideDeformationSignOptions, this::onFeaturesChanged);
        DialogUtils.bindOptionField(getSupportFragmentManager(), instabilityField, landslideTriggerOptions, this::onInstabilityChanged);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), stableField, landslideStabilityOptions, this::onStableChanged);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), futureTendencyField, landslideStabilityTrendOptions, this::onFutureTendencyChanged);
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyt_potential_landslides);
        imagePickHelper = new ImagePickHelper(this);
        // Read under the same KEY_FORM key that start writes.
        PotentialLandslidesDTO dto = (PotentialLandslidesDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (dto == null)
            dto = new PotentialLandslidesDTO();
        // initView must come first, since bindData fills the views it looks up and sets the dto
        // its listeners write into.
        initView();
        bindData(dto);
    }

    @Override
    protected void refreshItems() {
        // Each field is enabled exactly when editing is true, so read-only mode also locks the
        // derived volume, scale and description.
        lengthField.setViewEnable(editing);
        widthField.setViewEnable(editing);
        thickField.setViewEnable(editing);
        volumeField.setViewEnable(editing);
        sphereOfInfluenceField.setViewEnable(editing);
        scaleField.setViewEnable(editing);
        featuresField.setViewEnable(editing);
        instabilityField.setViewEnable(editing);
        stableField.setViewEnable(editing);
        stableDescribeField.setViewEnable(editing);
        futureTendencyField.setViewEnable(editing);
    }

    @Override
    protected PotentialLandslidesDTO getFormData() {
        // The same instance the change handlers update in place.
        return dto;
    }


    /**
     * Reads a returned record under KEY_FORM; a null intent or an absent extra gives null.
     */
    public static PotentialLandslidesDTO getDtoFromIntent(Intent data) {
        if (data != null) {
            return (PotentialLandslidesDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
}
