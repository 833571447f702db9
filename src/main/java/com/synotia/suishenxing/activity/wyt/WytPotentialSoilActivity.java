/*
 * Shows and edits one potential soil-collapse record as a form. onCreate reads the record from the
 * launching intent or creates an empty one, initView finds the fields and registers their
 * listeners, and bindData copies the record into them; every listener then writes its value
 * directly into the shared dto that getFormData returns. Edits to the long, wide and high sizes
 * recompute the volume text, a volume edit derives the scale rank, and a stability choice fills
 * its description. The derived updates run only while editing is set.
 */
package com.synotia.suishenxing.activity.wyt;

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

/**
 * @Package: com.synotia.suishenxing.activity.wyt
 * @Description: 潜在土崩表单
 */
public class WytPotentialSoilActivity extends BaseFormActivity<PotentialSoilDTO> {
    /**
     * Assigned only in bindData, so it is null until onCreate binds a record; every change handler
     * writes into it.
     */
    private PotentialSoilDTO dto;
    private FormInputField longCollapseField;
    private FormInputField widCollapseField;
    private FormInputField higCollapseField;
    private FormInputField disHigCollapseField;
    private FormInputField volCollapseField;
    private FormInputField sphereOfInfluenceField;
    private FormInputField stabDescribeField;
    private FormOptionField rankScaleField;
    private FormOptionField deformCharaField;
    private FormOptionField mayUnstabField;
    private FormOptionField stabColField;
    private FormOptionField futureTendencyField;

    private ImagePickHelper imagePickHelper;


    /**
     * Fills the volume field with dto.calcSoilVolCollapse; the dto's own volume and the rank are
     * set by onVolCollapseChanged, not here. Skipped outside editing mode.
     */
    private void updateVolume() {
        if (!editing) return;
        String volume = dto.calcSoilVolCollapse();
        FormFieldBinder.setStringText(volCollapseField, volume);
    }

    /**
     * 绑定表单数据
     */
    private void bindData(PotentialSoilDTO dto) {
        if (dto == null) return;
        this.dto = dto;
        FormFieldBinder.setDoubleText(longCollapseField, dto.getSoilLongCollapse());
        FormFieldBinder.setDoubleText(widCollapseField, dto.getSoilWidCollapse());
        FormFieldBinder.setDoubleText(higCollapseField, dto.getSoilHigCollapse());
        // disHigCollapse is shown here but feeds no derived value, since its handler never calls
        // updateVolume.
        FormFieldBinder.setDoubleText(disHigCollapseField, dto.getSoilDisHigCollapse());
        FormFieldBinder.setDoubleText(volCollapseField, dto.getSoilVolCollapse());
        FormFieldBinder.setDoubleText(sphereOfInfluenceField, dto.getSoilSphereOfInfluence());
        FormFieldBinder.setStringText(stabDescribeField, dto.getSoilStabDescribeCol());
        FormFieldBinder.setOptionText(rankScaleField, dto.getSoilRankScaCol());
        FormFieldBinder.setOptionText(deformCharaField, dto.getSoilDeformChara());
        FormFieldBinder.setOptionText(mayUnstabField, dto.getSoilMayUnstabCol());
        FormFieldBinder.setOptionText(stabColField, dto.getSoilStabCol());
        FormFieldBinder.setOptionText(futureTendencyField, dto.getSoilFutTen());
    }

    /**
     * 根据体积重设规模
     */
    private void updateRank(String volume) {
        // Outside editing mode the stored rank is left alone.
        if (!editing) return;
        String rank;
        // Worked example: "800" is numeric, not below 500 but below 5000, so the rank is 中型;
        // values below 100 and any empty or non-numeric text give 微型, and 5000 or more gives 大型.
        if (StringValidator.isNumeric(volume)) {
            double v = Double.parseDouble(volume);
            if (v < 100) rank = "微型";
            else if (v < 500) rank = "小型";
            else if (v < 5000) rank = "中型";
            else rank = "大型";
        } else
            rank = "微型";
        // The option field is always refreshed, while the dto and the toast change only when the
        // rank differs from the stored one.
        FormFieldBinder.setOptionText(rankScaleField, rank);
        if (!rank.equals(dto.getSoilRankScaCol())) {
            showToast("已重新设置土质崩塌规模");
            dto.setSoilRankScaCol(rank);
        }
    }


    
    private void onLongCollapseChanged(View sender, String newValue) {
        try {
            // Empty or non-numeric text throws NumberFormatException and null throws
            // NullPointerException; both leave the length null instead of the previous value.
            dto.setSoilLongCollapse(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setSoilLongCollapse(null);
        }
        // Called after the dto is updated so the volume uses the new length.
        updateVolume();
    }

    
    private void onWidCollapseChanged(View sender, String newValue) {
        try {
            dto.setSoilWidCollapse(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setSoilWidCollapse(null);
        }
        updateVolume();
    }

    
    private void onHigCollapseChanged(View sender, String newValue) {
        try {
            dto.setSoilHigCollapse(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setSoilHigCollapse(null);
        }
        updateVolume();
    }

    
    private void onDisHigCollapseChanged(View sender, String newValue) {
        try {
            // Parsed like the other sizes, but no volume recompute follows, so this value never
            // changes the derived volume.
            dto.setSoilDisHigCollapse(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setSoilDisHigCollapse(null);
        }
    }

    
    private void onVolCollapseChanged(View sender, String newValue) {
        try {
            dto.setSoilVolCollapse(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setSoilVolCollapse(null);
        }
        // Passes the raw text so the rank band comes from what was typed; a cleared field yields
        // 微型.
        updateRank(newValue);
    }

    
    private void onRankScaleChanged(OptionSelectListener sender, String value) {
        dto.setSoilRankScaCol(value);
    }

    
    private void onDeformCharaChanged(OptionSelectListener sender, String value) {
        dto.setSoilDeformChara(value);
    }

    
    private void onMayUnstabChanged(OptionSelectListener sender, String value) {
        dto.setSoilMayUnstabCol(value);
    }

    private void onSphereOfInfluenceChanged(View sender, String newValue) {
        try {
            dto.setSoilSphereOfInfluence(Double.parseDouble(newValue));
        } catch (Exception e) {
            dto.setSoilSphereOfInfluence(null);
        }
    }

    
    private void onStabColChanged(OptionSelectListener sender, String value) {
        // Saved whether or not editing is on; only the description auto-fill needs editing.
        dto.setSoilStabCol(value);
        // 如果不为空，且处于编辑状态，自动填写稳定说明
        if (editing && !TextUtils.isEmpty(value)) {
            // slopeStabilityOptions and slopeStabilityCriteria must stay index-aligned, because the position of the
            // chosen stability option picks its description. An option missing from slopeStabilityOptions
            // leaves the description as it is, and an empty selection never clears it.
            int index = slopeStabilityOptions.indexOf(value);
            if (index != -1) {
                stabDescribeField.setText(slopeStabilityCriteria.get(index));
            }
        }
    }

    
    private void onStabDescribeChanged(View sender, String newValue) {
        dto.setSoilStabDescribeCol(newValue);
    }

    
    private void onFutureTendencyChanged(OptionSelectListener sender, String value) {
        dto.setSoilFutTen(value);
    }


    public static void start(
            Activity activity,
            PotentialSoilDTO form,
            boolean canEdit,
            boolean editing,
            int requestCode) {
        Intent intent = new Intent(activity, WytPotentialSoilActivity.class);
        // A null form adds no extra, so onCreate falls back to a new empty record; the flags are
        // written under keys this class does not read itself.
        if (form != null)
            intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        longCollapseField = findViewById(R.id.soilLongCollapse);
        widCollapseField = findViewById(R.id.soilWidCollapse);
        higCollapseField = findViewById(R.id.soilHigCollapse);
        disHigCollapseField = findViewById(R.id.soilDisHigCollapse);
        volCollapseField = findViewById(R.id.soilVolCollapse);
        rankScaleField = findViewById(R.id.soilRankScaCol);
        deformCharaField = findViewById(R.id.soilDeformChara);
        mayUnstabField = findViewById(R.id.soilMayUnstabCol);
        sphereOfInfluenceField = findViewById(R.id.soilSphereOfInfluence);
        stabColField = findViewById(R.id.soilStabCol);
        stabDescribeField = findViewById(R.id.soilStabDescribeCol);
        futureTendencyField = findViewById(R.id.soilFutTen);
        longCollapseField.setOnTextChangedListener(this::onLongCollapseChanged);
        widCollapseField.setOnTextChangedListener(this::onWidCollapseChanged);
        higCollapseField.setOnTextChangedListener(this::onHigCollapseChanged);
        disHigCollapseField.setOnTextChangedListener(this::onDisHigCollapseChanged);
        volCollapseField.setOnTextChangedListener(this::onVolCollapseChanged);
        sphereOfInfluenceField.setOnTextChangedListener(this::onSphereOfInfluenceChanged);
        stabDescribeField.setOnTextChangedListener(this::onStabDescribeChanged);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), rankScaleField, slopeScaleOptions, this::onRankScaleChanged);
        DialogUtils.bindOptionField(getSupportFragmentManager(), deformCharaField, slopeDeformationSignOptions, this::onDeformCharaChanged);
        DialogUtils.bindOptionField(getSupportFragmentManager(), mayUnstabField, slopeTriggerOptions, this::onMayUnstabChanged);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), stabColField, slopeStabilityOptions, this::onStabColChanged);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), futureTendencyField, slopeStabilityTrendOptions, this::onFutureTendencyChanged);
        // Runs once the views and listeners exist, so the initial enabled state matches editing.
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyt_potential_soil);
        imagePickHelper = new ImagePickHelper(this);
        // Read under the KEY_FORM key that start writes.
        PotentialSoilDTO dto = (PotentialSoilDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (dto == null)
            dto = new PotentialSoilDTO();
        // Must precede bindData, which fills the views that initView looks up and sets the dto for
        // the handlers registered there.
        initView();
        bindData(dto);
    }

    @Override
    protected void refreshItems() {
        // Every field follows editing alone, so read-only mode also locks the volume, rank and
        // description that are otherwise derived.
        longCollapseField.setViewEnable(editing);
        widCollapseField.setViewEnable(editing);
        higCollapseField.setViewEnable(editing);
        disHigCollapseField.setViewEnable(editing);
        volCollapseField.setViewEnable(editing);
        sphereOfInfluenceField.setViewEnable(editing);
        stabDescribeField.setViewEnable(editing);
        rankScaleField.setViewEnable(editing);
        deformCharaField.setViewEnable(editing);
        mayUnstabField.setViewEnable(editing);
        stabColField.setViewEnable(editing);
        futureTendencyField.setViewEnable(editing);
    }

    @Override
    protected PotentialSoilDTO getFormData() {
        // The live instance edited in place by the handlers.
        return dto;
    }

    /**
     * Returns the record stored under KEY_FORM in a result intent, or null for a null intent or an
     * absent extra.
     */
    public static PotentialSoilDTO getDtoFromIntent(Intent data) {
        if (data != null) {
            return (PotentialSoilDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
}
