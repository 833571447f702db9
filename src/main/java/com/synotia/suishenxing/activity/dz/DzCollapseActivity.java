/*
 * Shows and edits one collapse record held in a DzCollapseDTO. start puts the record and two edit
 * flags in an Intent; onCreate restores the record or makes an empty one, initView binds eleven
 * typed fields, and fillForm copies the record into them. Each field's listener then writes back
 * into the shared dto, parsing measurements to Double and the slope direction to Long, and storing
 * null when parsing fails. getFormData returns that same instance, and getFormFromIntent reads the
 * record back from a result Intent.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

/**
 * 崩塌详查表单
 */

public class DzCollapseActivity extends BaseFormActivity<DzCollapseDTO> {
    private FormInputField locCollapseField;
    private FormInputField widCollapseField;
    private FormInputField locationField;
    private FormInputField materialBodyField;
    private FormInputField lengBodyField;
    private FormInputField widthBodyField;
    private FormInputField thickBodyField;
    private FormInputField volBodyField;
    private FormInputField startHeightField;
    private FormInputField endHeightField;
    private FormInputField dirSlopeField;

    /**
     * Shared record mutated by all handlers; assigned in onCreate before initView attaches them.
     */
    private DzCollapseDTO dto;

    /**
     * Needs the views from initView; numeric values go through the Double binder, except the slope
     * direction, which uses the Long binder to match its Long type.
     */
    private void fillForm(DzCollapseDTO dto) {
        if (dto == null) {
            return;
        }
        this.dto = dto;
        FormFieldBinder.setStringText(locCollapseField, dto.getLocCollapse());
        FormFieldBinder.setDoubleText(widCollapseField, dto.getWidCollapse());
        FormFieldBinder.setStringText(locationField, dto.getLocation());
        FormFieldBinder.setStringText(materialBodyField, dto.getMaterialBody());
        FormFieldBinder.setDoubleText(lengBodyField, dto.getLengBody());
        FormFieldBinder.setDoubleText(widthBodyField, dto.getWidthBody());
        FormFieldBinder.setDoubleText(thickBodyField, dto.getThickBody());
        FormFieldBinder.setDoubleText(volBodyField, dto.getVolBody());
        FormFieldBinder.setDoubleText(startHeightField, dto.getStartHeight());
        FormFieldBinder.setDoubleText(endHeightField, dto.getEndHeight());
        FormFieldBinder.setLongText(dirSlopeField, dto.getDirSlope());
    }

    /**
     * 崩塌前缘宽度(m)
     */
    private void onWidCollapseChanged(View v, String s) {
        // "8.5" stores 8.5; empty or non-numeric text makes parseDouble throw and the width is
        // reset to null.
        try {
            dto.setWidCollapse(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setWidCollapse(null);
        }

    }

    private void onDirSlopeChanged(View v, String s) {
        try {
            // Only whole numbers parse: "135" stores 135, while "135.5" or an empty field throws
            // and stores null.
            dto.setDirSlope(Long.parseLong(s));
        } catch (Exception e) {
            dto.setDirSlope(null);
        }
    }

    /**
     * 崩塌体积(m³)
     */
    private void onVolBodyChanged(View v, String s) {
        // The volume is taken as typed and is not computed from length, width and thickness.
        try {
            dto.setVolBody(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setVolBody(null);
        }
    }

    /**
     * 崩塌体长度(m)
     */
    private void onLengBodyChanged(View v, String s) {
        try {
            dto.setLengBody(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setLengBody(null);
        }
    }

    /**
     * 崩塌体宽(厚)度(m)
     */
    private void onWidthBodyChanged(View v, String s) {
        try {
            dto.setWidthBody(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setWidthBody(null);
        }
    }

    /**
     * 崩塌体最大厚度(m)
     */
    private void onThickBodyChanged(View v, String s) {
        try {
            dto.setThickBody(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setThickBody(null);
        }
    }

    /**
     * Start and end heights follow the same parse-or-null rule and are not compared with each
     * other.
     */
    private void onStartHeightChanged(View v, String s) {
        try {
            dto.setStartHeight(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setStartHeight(null);
        }
    }

    private void onEndHeightChanged(View v, String s) {
        try {
            dto.setEndHeight(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setEndHeight(null);
        }
    }


    /**
     * 打开崩塌详查表单页面
     *
     * @param activity    打开的activity
     * @param dto         修改的表单数据
     * @param canEdit     可否编辑
     * @param isEditing   表单是否处于可编辑状态
     * @param requestCode activityforResult code
     */
    public static void start(Activity activity, DzCollapseDTO dto, boolean canEdit, boolean isEditing, int requestCode) {
        Intent intent = new Intent(activity, DzCollapseActivity.class);
        // Without a record no KEY_FORM extra is put, so onCreate builds an empty DzCollapseDTO.
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        // The result comes back through onActivityResult with requestCode; getFormFromIntent
        // unpacks it.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Must follow setContentView, since every lookup targets that layout; it binds one handler per
     * field and then applies the edit state.
     */
    private void initView() {
        locCollapseField = findViewById(R.id.locCollapse);
        widCollapseField = findViewById(R.id.widCollapse);
        locationField = findViewById(R.id.location);
        materialBodyField = findViewById(R.id.materialBody);
        lengBodyField = findViewById(R.id.lengBody);
        widthBodyField = findViewById(R.id.widthBody);
        thickBodyField = findViewById(R.id.thickBody);
        volBodyField = findViewById(R.id.volBody);
        startHeightField = findViewById(R.id.startHeight);
        endHeightField = findViewById(R.id.endHeight);
        dirSlopeField = findViewById(R.id.dirSlope);

        locCollapseField.setOnTextChangedListener(this::onLocCollapseChanged);
        widCollapseField.setOnTextChangedListener(this::onWidCollapseChanged);
        locationField.setOnTextChangedListener(this::onLocationChanged);
        materialBodyField.setOnTextChangedListener(this::onMaterialBodyChanged);
        lengBodyField.setOnTextChangedListener(this::onLengBodyChanged);
        widthBodyField.setOnTextChangedListener(this::onWidthBodyChanged);
        thickBodyField.setOnTextChangedListener(this::onThickBodyChanged);
        volBodyField.setOnTextChangedListener(this::onVolBodyChanged);
        startHeightField.setOnTextChangedListener(this::onStartHeightChanged);
        endHeightField.setOnTextChangedListener(this::onEndHeightChanged);
        dirSlopeField.setOnTextChangedListener(this::onDirSlopeChanged);


        // Must come after the lookups above, because refreshItems calls setViewEnable on all
        // eleven views.
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collapse);
        // Yields null when the caller passed no record, which the next line turns into an empty
        // one.
        DzCollapseDTO data = (DzCollapseDTO) getIntent().getSerializableExtra("KEY_FORM");
        dto = data == null ? new DzCollapseDTO() : data;
        initView();
        // fillForm runs after initView so the views it writes to already exist.
        fillForm(dto);
    }

    @Override
    protected void refreshItems() {
        // All eleven fields follow the inherited editing flag together.
        locCollapseField.setViewEnable(editing);
        widCollapseField.setViewEnable(editing);
        locationField.setViewEnable(editing);
        materialBodyField.setViewEnable(editing);
        lengBodyField.setViewEnable(editing);
        widthBodyField.setViewEnable(editing);
        thickBodyField.setViewEnable(editing);
        volBodyField.setViewEnable(editing);
        startHeightField.setViewEnable(editing);
        endHeightField.setViewEnable(editing);
        dirSlopeField.setViewEnable(editing);
    }

    @Override
    protected DzCollapseDTO getFormData() {
        // Returns the live record rather than a copy, so it holds every edit made so far.
        return dto;
    }

    /**
     * 获取崩塌详查表单
     *
     * @param data 回调数据
     * @return 崩塌详查表单
     */
    public static DzCollapseDTO getFormFromIntent(Intent data) {
        // Null is returned both for a null Intent and when the KEY_FORM extra is absent.
        if (data != null) {
            return (DzCollapseDTO) data.getSerializableExtra("KEY_FORM");
        } else {
            return null;
        }
    }

    /**
     * 崩塌区范围(m)
     */
    private void onLocCollapseChanged(View v, String s) {
        // Range and location are stored as raw text without checks.
        dto.setLocCollapse(s);
    }

    /**
     * 崩塌区位置
     */
    private void onLocationChanged(View v, String s) {
        dto.setLocation(s);
    }

    /**
     * 崩塌体物质组成
     */
    private void onMaterialBodyChanged(View v, String s) {
        // Material composition is free text, stored unchanged.
        dto.setMaterialBody(s);
    }
}
