/*
 * Form screen for recording a potential soil collapse, kept in one PotentialSoilDTO that every
 * edit callback mutates and getFormData returns. onCreate wires the fields in initView and then
 * loads the DTO through fillForm, which is where dto gets set. From then on, each text or option
 * callback writes its field into dto. Length, width and height edits ask the DTO for a new
 * collapse volume and show it in the volume field. The volume field's callback stores the number
 * and derives a size class for the rank-scale option. Choosing a stability option can prefill its
 * standard description. The inherited editing flag gates every field and every derived update.
 */
package com.synotia.suishenxing.activity.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.wyt.PotentialSoilDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.StringValidator;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import option.OptionSelectListener;

public class DzdcPotentialSoilActivity extends BaseFormActivity<PotentialSoilDTO> {
    // region 字段
    private FormInputField longCollapseField;
    private FormInputField widthCollapseField;
    private FormInputField heightCollapseField;
    /**
     * Unlike length, width and height, this field's callback does not trigger a volume
     * recalculation.
     */
    private FormInputField disHeightCollapseField;
    private FormInputField volumeCollapseField;
    private FormOptionField rankScaleField;
    private FormOptionField deformField;
    private FormOptionField mayUnstableField;
    private FormInputField sphereOfInfluenceField;
    private FormOptionField stabField;
    private FormInputField stabDescribeField;
    private FormOptionField futureTenField;

    // endregion

    private PotentialSoilDTO dto;
    private ImagePickHelper imagePickHelper;

    // region 方法
    private void updateVolume() {
        // In read-only mode this returns early, so the volume loaded by fillForm stays as stored.
        if (!editing) return;
        // The DTO builds the volume text from its stored length, width and height, which the three
        // dimension callbacks set just before calling here.
        String volume = dto.calcSoilVolCollapse();
        FormFieldBinder.setStringText(volumeCollapseField, volume);
    }

    private void fillForm(PotentialSoilDTO dto) {
        // A null argument changes nothing, not even dto; onCreate always passes a non-null form.
        if (dto == null) return;

        // dto is set before any field is written, so a text-change callback raised during the fill
        // sees a non-null dto.
        this.dto = dto;
        FormFieldBinder.setDoubleText(longCollapseField, dto.getSoilLongCollapse());
        FormFieldBinder.setDoubleText(widthCollapseField, dto.getSoilWidCollapse());
        FormFieldBinder.setDoubleText(heightCollapseField, dto.getSoilHigCollapse());
        FormFieldBinder.setDoubleText(disHeightCollapseField, dto.getSoilDisHigCollapse());
        FormFieldBinder.setDoubleText(volumeCollapseField, dto.getSoilVolCollapse());
        FormFieldBinder.setDoubleText(sphereOfInfluenceField, dto.getSoilSphereOfInfluence());
        FormFieldBinder.setStringText(stabDescribeField, dto.getSoilStabDescribeCol());
        FormFieldBinder.setOptionText(rankScaleField, dto.getSoilRankScaCol());
        FormFieldBinder.setOptionText(deformField, dto.getSoilDeformChara());
        FormFieldBinder.setOptionText(mayUnstableField, dto.getSoilMayUnstabCol());
        FormFieldBinder.setOptionText(stabField, dto.getSoilStabCol());
        FormFieldBinder.setOptionText(futureTenField, dto.getSoilFutTen());
    }

    private void updateRankScale(String rankScale) {
        // While read-only, neither the field, dto nor the toast is affected.
        if (!editing) return;
        // This default applies when the text is empty or not numeric, so clearing the volume
        // resets the class to the smallest one.
        String scale = "微型";
        if (StringValidator.isNumeric(rankScale)) {
            double value = Double.parseDouble(rankScale);

            //微型：V<100(m3)
            //小型：100<V<500
            //中型：500 < V < 5000
            //大型：V > 5000
            if (value < 100) {
                scale = "微型";
            } else if (value < 500) {
                scale = "小型";
            } else if (value < 5000) {
                scale = "中型";
            } else {
                scale = "大型";
            }
        }
        // The field is written on every call, but dto changes and the toast appears only when the
        // derived class differs from the stored one.
        FormFieldBinder.setOptionText(rankScaleField, scale);
        // 业务逻辑校验
        if (!scale.equals(dto.getSoilRankScaCol())) {
            showToast("已重新设置土质崩塌规模");
            dto.setSoilRankScaCol(scale);
        }
    }
    // endregion

    // region 回调方法
    private void onLongCollapseChanged(View view, String value) {
        try {
            // A parse failure (empty text, a non-number or null) stores null instead of keeping
            // the old value, and the volume is recomputed either way.
            dto.setSoilLongCollapse(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setSoilLongCollapse(null);
        }
        updateVolume();
    }

    private void onWidthCollapseChanged(View view, String value) {
        try {
            dto.setSoilWidCollapse(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setSoilWidCollapse(null);
        }
        updateVolume();
    }

    private void onHeightCollapseChanged(View view, String value) {
        try {
            dto.setSoilHigCollapse(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setSoilHigCollapse(null);
        }
        updateVolume();
    }

    private void onDisHeightCollapseChanged(View view, String value) {
        try {
            // The value is stored but no volume update follows, so it has no effect on the derived
            // volume or scale.
            dto.setSoilDisHigCollapse(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setSoilDisHigCollapse(null);
        }
    }

    private void onVolumeCollapseChanged(View view, String value) {
        try {
            // Null on parse failure. The raw text, not the parsed number, is passed on, because
            // updateRankScale does its own numeric check.
            dto.setSoilVolCollapse(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setSoilVolCollapse(null);
        }
        updateRankScale(value);
    }

    private void onRankScaleChanged(OptionSelectListener listener, String value) {
        // A manual pick overrides the derived class until the volume text changes again.
        dto.setSoilRankScaCol(value);
    }

    private void onDeformChanged(OptionSelectListener listener, String value) {
        dto.setSoilDeformChara(value);
    }

    private void onMayUnstableChanged(OptionSelectListener listener, String value) {
        dto.setSoilMayUnstabCol(value);
    }

    private void onSphereOfInfluenceChanged(View view, String value) {
        try {
            // This value feeds nothing derived; an unparsable entry simply becomes null.
            dto.setSoilSphereOfInfluence(Double.parseDouble(value));
        } catch (Exception e) {
            dto.setSoilSphereOfInfluence(null);
        }
    }

    /**
     * The description is looked up by position, so slopeStabilityOptions and slopeStabilityCriteria must
     * stay in the same order. A known option overwrites any typed description, but only while
     * editable.
     */
    private void onStabChanged(OptionSelectListener listener, String value) {
        // The choice is saved even in read-only mode, before the description rule is checked.
        dto.setSoilStabCol(value);
        // 根据所选稳定性填入对应的描述
        if (editing && !TextUtils.isEmpty(value)) {
            if (BaseFormActivity.slopeStabilityOptions.indexOf(value) != -1) {
                // Only the description field is written here; dto is not set directly.
                stabDescribeField.setText(BaseFormActivity.slopeStabilityCriteria.get(BaseFormActivity.slopeStabilityOptions.indexOf(value)));
            }
        }
    }

    private void onStabDescribeChanged(View view, String value) {
        // Whatever the field holds, typed or prefilled, is stored unchanged, including an empty
        // string.
        dto.setSoilStabDescribeCol(value);
    }

    private void onFutureTenChanged(OptionSelectListener listener, String value) {
        dto.setSoilFutTen(value);
    }
    // endregion

    // region 辅助方法
    public static void start(Activity activity, PotentialSoilDTO dto, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzdcPotentialSoilActivity.class);
        // When dto is null no extra is added, and onCreate falls back to a new empty
        // PotentialSoilDTO.
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        // The screen starts for a result under requestCode, and the DTO can be read back through
        // getDtoFromIntent under the same KEY_FORM key.
        activity.startActivityForResult(intent, requestCode);
    }

    public static PotentialSoilDTO getDtoFromIntent(Intent intent) {
        if (intent != null) {
            // Returns null when the intent is null or has no KEY_FORM extra.
            return (PotentialSoilDTO) intent.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
    // endregion

    @Override
    protected PotentialSoilDTO getFormData() {
        // Returns the same instance the callbacks have been editing, so it reflects every change
        // made so far.
        return dto;
    }

    private void initView() {
        // 绑定编辑框
        longCollapseField = findViewById(R.id.soilLongCollapse);
        widthCollapseField = findViewById(R.id.soilWidCollapse);
        heightCollapseField = findViewById(R.id.soilHigCollapse);
        disHeightCollapseField = findViewById(R.id.soilDisHigCollapse);
        volumeCollapseField = findViewById(R.id.soilVolCollapse);
        rankScaleField = findViewById(R.id.soilRankScaCol);
        deformField = findViewById(R.id.soilDeformChara);
        mayUnstableField = findViewById(R.id.soilMayUnstabCol);
        sphereOfInfluenceField = findViewById(R.id.soilSphereOfInfluence);
        stabField = findViewById(R.id.soilStabCol);
        stabDescribeField = findViewById(R.id.soilStabDescribeCol);
        futureTenField = findViewById(R.id.soilFutTen);

        // 绑定文本变化事件
        longCollapseField.setOnTextChangedListener(this::onLongCollapseChanged);
        widthCollapseField.setOnTextChangedListener(this::onWidthCollapseChanged);
        heightCollapseField.setOnTextChangedListener(this::onHeightCollapseChanged);
        disHeightCollapseField.setOnTextChangedListener(this::onDisHeightCollapseChanged);
        volumeCollapseField.setOnTextChangedListener(this::onVolumeCollapseChanged);
        sphereOfInfluenceField.setOnTextChangedListener(this::onSphereOfInfluenceChanged);
        stabDescribeField.setOnTextChangedListener(this::onStabDescribeChanged);

        // 绑定option
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),
                rankScaleField, BaseFormActivity.slopeScaleOptions, this::onRankScaleChanged);
        //绑定option
        DialogUtils.bindOptionField(getSupportFragmentManager(),
                deformField, BaseFormActivity.slopeDeformationSignOptions, this::onDeformChanged);
        //绑定option
        DialogUtils.bindOptionField(getSupportFragmentManager(),
                mayUnstableField, BaseFormActivity.slopeTriggerOptions, this::onMayUnstableChanged);
        //绑定option
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),
                stabField, BaseFormActivity.slopeStabilityOptions, this::onStabChanged);
        //绑定option
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),
                futureTenField, BaseFormActivity.slopeStabilityTrendOptions, this::onFutureTenChanged);

        //控制可编辑状态
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, whose findViewById calls resolve ids from
        // it.
        setContentView(R.layout.activity_wyt_potential_soil);

        imagePickHelper = new ImagePickHelper(this);

        // A missing extra yields a fresh empty DTO, so the form passed to fillForm is never null.
        PotentialSoilDTO form = (PotentialSoilDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (null == form) {
            form = new PotentialSoilDTO();
        }

        // initView runs first: fillForm writes into the field references that initView looks up.
        initView();
        fillForm(form);
    }

    @Override
    protected void refreshItems() {
        // Every field follows the single editing flag, so in edit mode the derived volume and rank
        // scale can also be typed over.
        longCollapseField.setViewEnable(editing);
        widthCollapseField.setViewEnable(editing);
        heightCollapseField.setViewEnable(editing);
        disHeightCollapseField.setViewEnable(editing);
        volumeCollapseField.setViewEnable(editing);
        sphereOfInfluenceField.setViewEnable(editing);
        stabDescribeField.setViewEnable(editing);
        rankScaleField.setViewEnable(editing);
        deformField.setViewEnable(editing);
        mayUnstableField.setViewEnable(editing);
        stabField.setViewEnable(editing);
        futureTenField.setViewEnable(editing);
    }
}
