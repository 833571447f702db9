/*
 * Shows and edits one artificial slope record held in a DzArtificialSlopeDTO. start puts the
 * record and two edit flags in an Intent, and onCreate reads the record back or makes an empty
 * one. initView then binds sixteen form fields, and fillForm copies the record into them. After
 * that, each text or option listener writes its value straight into the same dto instance, parsing
 * numeric fields to Double and storing null when parsing fails. getFormData hands that instance
 * on, and getFormFromIntent lets the caller read the record out of a result Intent.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopeDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import option.OptionSelectListener;

/**
 * 人工边坡页面
 */

public class DzArtificialSlopeActivity extends BaseFormActivity<DzArtificialSlopeDTO> {
    /**
     * Four fields are option pickers wired to option lists in initView; the other twelve take
     * typed text.
     */
    private FormOptionField formingReasonField;
    private FormInputField artSlopeTimeField;
    private FormInputField artSlopeHighField;
    private FormInputField artSlopeWideField;
    private FormInputField slopeTowardsField;
    private FormInputField slopeLimitField;
    private FormInputField slopeRockField;
    private FormOptionField fenceSlopCaseField;
    private FormOptionField footSlopCaseField;
    private FormInputField topSlopCaseField;
    private FormInputField baseSlopCaseField;
    private FormInputField slopDistanceField;
    private FormOptionField buildingMaterialsField;
    private FormInputField lenRetainingWallField;
    private FormInputField heiRetainingWallField;
    private FormInputField widRetainingWallField;

    /**
     * The record every change handler mutates in place and getFormData returns; onCreate assigns
     * it before initView attaches any handler, so handlers do not see it null.
     */
    private DzArtificialSlopeDTO dto;

    /**
     * Copies each record value into its view, using the Double binder for numeric values and the
     * option binder for the four picker fields; initView must have found the views first.
     */
    private void fillForm(DzArtificialSlopeDTO dto) {
        // A null record leaves the views as laid out and keeps the current dto.
        if (dto == null) {
            return;
        }
        this.dto = dto;
        FormFieldBinder.setStringText(artSlopeTimeField, dto.getArtSlopeTime());
        FormFieldBinder.setOptionText(formingReasonField, dto.getFormingReason());
        FormFieldBinder.setDoubleText(artSlopeHighField, dto.getArtSlopeHigh());
        FormFieldBinder.setDoubleText(artSlopeWideField, dto.getArtSlopeWide());
        FormFieldBinder.setStringText(slopeTowardsField, dto.getSlopeTowards());
        FormFieldBinder.setDoubleText(slopeLimitField, dto.getSlopeLimit());
        FormFieldBinder.setStringText(slopeRockField, dto.getSlopeRock());
        FormFieldBinder.setStringText(topSlopCaseField, dto.getTopSlopCase());
        FormFieldBinder.setStringText(baseSlopCaseField, dto.getBaseSlopCase());
        FormFieldBinder.setStringText(slopDistanceField, dto.getSlopDistance());
        FormFieldBinder.setOptionText(fenceSlopCaseField, dto.getFenceSlopCase());
        FormFieldBinder.setOptionText(footSlopCaseField, dto.getFootSlopCase());
        FormFieldBinder.setDoubleText(lenRetainingWallField, dto.getLenRetainingWall());
        FormFieldBinder.setDoubleText(heiRetainingWallField, dto.getHeiRetainingWall());
        FormFieldBinder.setDoubleText(widRetainingWallField, dto.getWidRetainingWall());
        FormFieldBinder.setOptionText(buildingMaterialsField, dto.getBuildingMaterials());

    }

    /**
     * 挡墙高
     */
    private void onHeiRetainingWallChanged(View v, String s) {
        // Parsing "2.5" stores 2.5; an empty or non-numeric text makes parseDouble throw, which
        // clears the value to null rather than keeping the last number.
        try {
            dto.setHeiRetainingWall(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setHeiRetainingWall(null);
        }
    }

    /**
     * 挡墙宽
     */
    private void onWidRetainingWallChanged(View v, String s) {
        try {
            dto.setWidRetainingWall(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setWidRetainingWall(null);
        }
    }

    /**
     * Stores the chosen option text as-is; the listener argument is not used.
     */
    private void onFormingReasonSelected(OptionSelectListener listener, String option) {
        dto.setFormingReason(option);
    }


    /**
     * 边坡形成时间
     */
    private void onArtSlopeTimeChanged(View v, String s) {
        // The formation time is kept as free text with no date parsing.
        dto.setArtSlopeTime(s);
    }

    /**
     * 边坡高度
     */
    private void onArtSlopeHighChanged(View v, String s) {
        // Same parse-or-null rule as the retaining wall handlers, e.g. "12" gives 12.0 and "12m"
        // gives null.
        try {
            dto.setArtSlopeHigh(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setArtSlopeHigh(null);
        }
    }

    /**
     * 边坡宽度
     */
    private void onArtSlopeWideChanged(View v, String s) {
        try {
            dto.setArtSlopeWide(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setArtSlopeWide(null);
        }
    }

    /**
     * 坡面主要朝向
     */
    private void onSlopeTowardsChanged(View v, String s) {
        dto.setSlopeTowards(s);
    }

    /**
     * 坡比
     */
    private void onSlopeLimitChanged(View v, String s) {
        // The ratio must be a single decimal number: "0.75" stores 0.75, while a text like "1:1.5"
        // fails to parse and stores null.
        try {
            dto.setSlopeLimit(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setSlopeLimit(null);
        }
    }

    /**
     * 岩土体名称
     */
    private void onSlopeRockChanged(View v, String s) {
        dto.setSlopeRock(s);
    }

    /**
     * Like the forming reason handler, this and the next two picker handlers copy the option text
     * into the record unchanged.
     */
    private void onFenceSlopCaseSelected(OptionSelectListener listener, String option) {
        dto.setFenceSlopCase(option);
    }

    private void onFootSlopCaseSelected(OptionSelectListener listener, String option) {
        dto.setFootSlopCase(option);
    }

    private void onBuildingMaterialsSelected(OptionSelectListener listener, String option) {
        dto.setBuildingMaterials(option);
    }

    /**
     * Top and base slope condition are typed text stored without parsing.
     */
    private void onTopSlopCaseChanged(View v, String s) {
        dto.setTopSlopCase(s);
    }

    private void onBaseSlopCaseChanged(View v, String s) {
        dto.setBaseSlopCase(s);
    }

    /**
     * 与居民居住点距离
     */
    private void onSlopDistanceChanged(View v, String s) {
        // Distance is stored as the raw string, so units or ranges typed by the user are kept and
        // not checked.
        dto.setSlopDistance(s);
    }

    /**
     * 挡墙长
     */
    private void onLenRetainingWallChanged(View v, String s) {
        // An input that is only partly numeric, such as "3.0.1", throws and leaves the length
        // null.
        try {
            dto.setLenRetainingWall(Double.parseDouble(s));
        } catch (Exception e) {
            dto.setLenRetainingWall(null);
        }
    }

    /**
     * 打开人工边坡页面
     *
     * @param activity    打开的activity
     * @param dto         修改的表单数据
     * @param canEdit     可否编辑
     * @param isEditing   表单是否处于可编辑状态
     * @param requestCode activityforResult code
     */
    public static void start(Activity activity, DzArtificialSlopeDTO dto, boolean canEdit, boolean isEditing, int requestCode) {
        // Of the three extras, only KEY_FORM is read by this class's own code.
        Intent intent = new Intent(activity, DzArtificialSlopeActivity.class);
        // Without a record no KEY_FORM extra is put, and onCreate then starts from an empty
        // DzArtificialSlopeDTO.
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        // The caller gets its result in onActivityResult under requestCode and can unpack it with
        // getFormFromIntent.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Finds every view, attaches one handler per field and then applies the edit state; it must
     * run after setContentView, since all lookups go to that layout.
     */
    private void initView() {
        formingReasonField = findViewById(R.id.formingReason);
        artSlopeTimeField = findViewById(R.id.artSlopeTime);
        artSlopeHighField = findViewById(R.id.artSlopeHigh);
        artSlopeWideField = findViewById(R.id.artSlopeWide);
        slopeTowardsField = findViewById(R.id.slopeTowards);
        slopeLimitField = findViewById(R.id.slopeLimit);
        slopeRockField = findViewById(R.id.slopeRock);
        fenceSlopCaseField = findViewById(R.id.fenceSlopCase);
        footSlopCaseField = findViewById(R.id.footSlopCase);
        topSlopCaseField = findViewById(R.id.topSlopCase);
        baseSlopCaseField = findViewById(R.id.baseSlopCase);
        slopDistanceField = findViewById(R.id.slopDistance);
        buildingMaterialsField = findViewById(R.id.buildingMaterials);
        lenRetainingWallField = findViewById(R.id.lenRetainingWall);
        heiRetainingWallField = findViewById(R.id.heiRetainingWall);
        widRetainingWallField = findViewById(R.id.widRetainingWall);

        artSlopeTimeField.setOnTextChangedListener(this::onArtSlopeTimeChanged);
        artSlopeHighField.setOnTextChangedListener(this::onArtSlopeHighChanged);
        artSlopeWideField.setOnTextChangedListener(this::onArtSlopeWideChanged);
        slopeTowardsField.setOnTextChangedListener(this::onSlopeTowardsChanged);
        slopeLimitField.setOnTextChangedListener(this::onSlopeLimitChanged);
        slopeRockField.setOnTextChangedListener(this::onSlopeRockChanged);
        topSlopCaseField.setOnTextChangedListener(this::onTopSlopCaseChanged);
        baseSlopCaseField.setOnTextChangedListener(this::onBaseSlopCaseChanged);
        slopDistanceField.setOnTextChangedListener(this::onSlopDistanceChanged);
        lenRetainingWallField.setOnTextChangedListener(this::onLenRetainingWallChanged);
        heiRetainingWallField.setOnTextChangedListener(this::onHeiRetainingWallChanged);
        widRetainingWallField.setOnTextChangedListener(this::onWidRetainingWallChanged);
        // Each picker is tied to its option list and to a handler that stores the chosen text,
        // using the support fragment manager.
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), formingReasonField, slopeCuttingOptions, this::onFormingReasonSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), fenceSlopCaseField, slopeProtectionOptions, this::onFenceSlopCaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), footSlopCaseField, retainingWallOptions, this::onFootSlopCaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), buildingMaterialsField, wallMaterialOptions, this::onBuildingMaterialsSelected);
        // Runs only after every field is found, since refreshItems calls setViewEnable on all
        // sixteen views.
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificials_slope);
        // getSupportActionBar() is dereferenced directly, so the activity's theme must provide an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing KEY_FORM extra yields null here, which the next line replaces with an empty
        // record.
        DzArtificialSlopeDTO data = (DzArtificialSlopeDTO) getIntent().getSerializableExtra("KEY_FORM");
        dto = data == null ? new DzArtificialSlopeDTO() : data;
        initView();
        // Runs after initView because fillForm writes into the views that initView looks up.
        fillForm(dto);
    }

    @Override
    protected void refreshItems() {
        // Enables or disables all sixteen fields together from the inherited editing flag; no
        // field has its own rule.
        formingReasonField.setViewEnable(editing);
        artSlopeTimeField.setViewEnable(editing);
        artSlopeHighField.setViewEnable(editing);
        artSlopeWideField.setViewEnable(editing);
        slopeTowardsField.setViewEnable(editing);
        slopeLimitField.setViewEnable(editing);
        slopeRockField.setViewEnable(editing);
        fenceSlopCaseField.setViewEnable(editing);
        footSlopCaseField.setViewEnable(editing);
        topSlopCaseField.setViewEnable(editing);
        baseSlopCaseField.setViewEnable(editing);
        slopDistanceField.setViewEnable(editing);
        buildingMaterialsField.setViewEnable(editing);
        lenRetainingWallField.setViewEnable(editing);
        heiRetainingWallField.setViewEnable(editing);
        widRetainingWallField.setViewEnable(editing);
    }

    @Override
    protected DzArtificialSlopeDTO getFormData() {
        // Returns the live instance, not a copy, so it already carries every edit made through the
        // handlers.
        return dto;
    }

    /**
     * 获取人工边坡表单
     *
     * @param data 回调数据
     * @return 人工边坡表单
     */
    public static DzArtificialSlopeDTO getFormFromIntent(Intent data) {
        // Returns null both for a null Intent and for an Intent without a KEY_FORM extra.
        if (data != null) {
            return (DzArtificialSlopeDTO) data.getSerializableExtra("KEY_FORM");
        } else {
            return null;
        }
    }
}
