/*
 * Form screen for recording a potential landslide. Each edit field writes straight into one
 * PotentialLandslidesDTO, and getFormData hands that same object to the base class. onCreate must
 * run initView before fillForm: fillForm needs the field references, and it is fillForm that sets
 * dto, which every callback then dereferences. Length, width and thickness edits ask the DTO for a
 * new volume and show it in the volume field. That field's own callback stores the number and
 * derives a size class for the scale option. Picking a stability option can also fill in a
 * standard description, and the inherited editing flag gates every field and every derived value.
 */
package com.synotia.suishenxing.activity.earthquake;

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

public class DzdcPotentialLandslidesActivity extends BaseFormActivity<PotentialLandslidesDTO> {

    // region 字段
    private FormInputField lengthField;
    private FormInputField widthField;
    private FormInputField thicknessField;
    private FormInputField volumeField;
    private FormOptionField scaleField;
    private FormOptionField featuresField;
    private FormInputField sphereOfInfluenceField;
    private FormOptionField instabilityField;
    private FormOptionField stableField;
    private FormInputField stableDescribeField;
    private FormOptionField futureTenField;
    // endregion

    private PotentialLandslidesDTO dto;
    private ImagePickHelper imagePickHelper;

    // region 方法
    private void updateVolume() {
        // In read-only mode this returns early, so the volume that fillForm showed from the stored
        // DTO is kept.
        if (!editing) return;
        // The DTO builds the volume text from its own length, width and thickness, which the three
        // dimension callbacks have just set. The text is shown in whatever format the DTO returns.
        String volume = dto.calcPlVolume();
        FormFieldBinder.setStringText(volumeField, volume);
    }

    private void fillForm(PotentialLandslidesDTO dto) {
        // A null argument leaves dto and every field as they were. onCreate never passes null.
        if (dto == null) return;

        // dto is assigned before any field is written, so a text-change callback raised by one of
        // these writes finds it set.
        this.dto = dto;
        FormFieldBinder.setDoubleText(lengthField, dto.getPlLenght());
        FormFieldBinder.setDoubleText(widthField, dto.getPlWidth());
        FormFieldBinder.setDoubleText(thicknessField, dto.getPlThick());
        FormFieldBinder.setDoubleText(volumeField, dto.getPlVolume());
        FormFieldBinder.setOptionText(scaleField, dto.getPlScale());
        FormFieldBinder.setOptionText(featuresField, dto.getPlFeatures());
        FormFieldBinder.setDoubleText(sphereOfInfluenceField, dto.getPlSphereOfInfluence());
        FormFieldBinder.setOptionText(instabilityField, dto.getPlInstability());
        FormFieldBinder.setOptionText(stableField, dto.getPlStable());
        FormFieldBinder.setStringText(stableDescribeField, dto.getPlStableDescribe());
        FormFieldBinder.setOptionText(futureTenField, dto.getPlFutTen());
    }

    private void updateScale(String volume) {
        // While read-only, neither the scale field, the toast nor dto is touched.
        if (!editing) return;
        // This default applies when the text is empty or not numeric, so clearing the volume sets
        // the smallest class.
        String scale = "小型";

        if (StringValidator.isNumeric(volume)) {
            double value = Double.parseDouble(volume);
            //小型：V<0.5(万m3)
            //中型：0.5 < V < 5
            //大型：5 < V < 10
            //特大型：V > 10
            if (value < 5000) {
                scale = "小型";
            } else if (value < 50000) {
                scale = "中型";
            } else if (value < 100000) {
                scale = "大型";
            } else {
                scale = "特大型";
            }
        }
        // The field is written on every call. dto is changed and the user notified only when the
        // class differs from the stored one, so retyping a volume within the same band raises no
        // toast.
        FormFieldBinder.setOptionText(scaleField, scale);

        // 业务逻辑校验
        if (!scale.equals(dto.getPlScale())) {
            showToast("已重新设置滑坡规模");
            dto.setPlScale(scale);
        }
    }
    // endregion

    // region 回调方法
    private void onLengthChanged(View view, String value) {
        try {
            // Any parse failure (empty text, a non-number or null) stores null rather than keeping
            // the old length. The volume is recomputed either way.
            dto.setPlLenght(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setPlLenght(null);
        }
        updateVolume();
    }

    private void onWidthChanged(View view, String value) {
        try {
            dto.setPlWidth(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setPlWidth(null);
        }
        updateVolume();
    }

    private void onThicknessChanged(View view, String value) {
        try {
            dto.setPlThick(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setPlThick(null);
        }
        updateVolume();
    }

    private void onVolumeChanged(View view, String value) {
        try {
            // The same null-on-failure rule applies here. The raw text, not the parsed double,
            // goes to updateScale, which does its own numeric check.
            dto.setPlVolume(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setPlVolume(null);
        }
        updateScale(value);
    }

    private void onScaleChanged(OptionSelectListener listener, String value) {
        // A manual pick is stored as-is, so the user can override the derived scale until the
        // volume next changes.
        dto.setPlScale(value);
    }

    private void onFeaturesChanged(OptionSelectListener listener, String value) {
        dto.setPlFeatures(value);
    }

    private void onSphereOfInfluenceChanged(View view, String value) {
        try {
            // The sphere of influence feeds no derived value; an unparsable entry just stores
            // null.
            dto.setPlSphereOfInfluence(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setPlSphereOfInfluence(null);
        }
    }

    private void onInstabilityChanged(OptionSelectListener listener, String value) {
        dto.setPlInstability(value);
    }

    /**
     * The description is looked up by position, so landslideStabilityOptions and
     * landslideStabilityCriteria must stay in the same order. Choosing a known option overwrites
     * any description already typed. In read-only mode the stored description is left alone.
     */
    private void onStableChanged(OptionSelectListener listener, String value) {
        // The choice is stored even in read-only mode, before the description rule below is
        // checked.
        dto.setPlStable(value);
        // 根据所选稳定性填入对应的描述
        if (editing && !TextUtils.isEmpty(value)) {
            if (BaseFormActivity.landslideStabilityOptions.indexOf(value) != -1) {
                // Only the field is written here, not dto.
                stableDescribeField.setText(BaseFormActivity.landslideStabilityCriteria.get(BaseFormActivity.landslideStabilityOptions.indexOf(value)));
            }
        }
    }

    private void onStableDescribeChanged(View view, String value) {
        dto.setPlStableDescribe(value);
    }

    private void onFutureTenChanged(OptionSelectListener listener, String value) {
        dto.setPlFutTen(value);
    }
    // endregion

    // region 辅助方法
    public static void start(Activity activity, PotentialLandslidesDTO dto, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzdcPotentialLandslidesActivity.class);
        if (dto != null) {
            // When dto is null the extra is left out, and onCreate then starts from an empty
            // PotentialLandslidesDTO.
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        // The screen is started for a result under requestCode, and getDtoFromIntent reads the
        // same KEY_FORM key back.
        activity.startActivityForResult(intent, requestCode);
    }

    public static PotentialLandslidesDTO getDtoFromIntent(Intent intent) {
        if (intent != null) {
            // Returns null when the intent is null or carries no KEY_FORM extra.
            return (PotentialLandslidesDTO) intent.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
    // endregion

    @Override
    protected PotentialLandslidesDTO getFormData() {
        // Returns the live object the callbacks mutate, not a snapshot taken at some earlier
        // point.
        return dto;
    }

    private void initView() {
        // 绑定编辑框
        lengthField = findViewById(R.id.plLenght);
        widthField = findViewById(R.id.plWidth);
        thicknessField = findViewById(R.id.plThick);
        volumeField = findViewById(R.id.plVolume);
        scaleField = findViewById(R.id.plScale);
        featuresField = findViewById(R.id.plFeatures);
        sphereOfInfluenceField = findViewById(R.id.plSphereOfInfluence);
        instabilityField = findViewById(R.id.plInstability);
        stableField = findViewById(R.id.plStable);
        stableDescribeField = findViewById(R.id.plStableDescribe);
        futureTenField = findViewById(R.id.plFutTen);


        // 绑定文本变化事件
        lengthField.setOnTextChangedListener(this::onLengthChanged);
        widthField.setOnTextChangedListener(this::onWidthChanged);
        thicknessField.setOnTextChangedListener(this::onThicknessChanged);
        volumeField.setOnTextChangedListener(this::onVolumeChanged);
        sphereOfInfluenceField.setOnTextChangedListener(this::onSphereOfInfluenceChanged);
        stableDescribeField.setOnTextChangedListener(this::onStableDescribeChanged);

        // 绑定option
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),
                scaleField, landslideScaleOptions, this::onScaleChanged);
        //绑定option
        DialogUtils.bindOptionField(getSupportFragmentManager(),
                featuresField, landslideDeformationSignOptions, this::onFeaturesChanged);
        //绑定option
        DialogUtils.bindOptionField(getSupportFragmentManager(),
                instabilityField, landslideTriggerOptions, this::onInstabilityChanged);
        //绑定option
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),
                stableField, landslideStabilityOptions, this::onStableChanged);
        //绑定option
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),
                futureTenField, landslideStabilityTrendOptions, this::onFutureTenChanged);

        //控制可编辑状态
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up ids in
        // this layout.
        setContentView(R.layout.activity_wyt_potential_landslides);

        imagePickHelper = new ImagePickHelper(this);

        // A missing extra yields a fresh empty DTO, so fillForm always receives a non-null form
        // here.
        PotentialLandslidesDTO form = (PotentialLandslidesDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (null == form) {
            form = new PotentialLandslidesDTO();
        }

        initView();
        fillForm(form);
    }

    @Override
    protected void refreshItems() {
        // One flag enables or disables every field, including the derived volume and scale, which
        // the user can therefore also type over while editing.
        lengthField.setViewEnable(editing);
        widthField.setViewEnable(editing);
        thicknessField.setViewEnable(editing);
        volumeField.setViewEnable(editing);
        sphereOfInfluenceField.setViewEnable(editing);
        scaleField.setViewEnable(editing);
        featuresField.setViewEnable(editing);
        instabilityField.setViewEnable(editing);
        stableField.setViewEnable(editing);
        stableDescribeField.setViewEnable(editing);
        futureTenField.setViewEnable(editing);
    }
}
