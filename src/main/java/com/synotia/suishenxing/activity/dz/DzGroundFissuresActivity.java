/*
 * Shows a ground-fissure form backed by one DzGroundFissuresDTO and edits that object in place.
 * start packs the DTO and the canEdit and editing flags into the intent. onCreate restores the DTO
 * or creates an empty one, initView binds the views, listeners and dialogs and applies the editing
 * flag, and fillForm copies the values in. Each handler then writes into the shared formData
 * object returned by getFormData, and readForm extracts the DTO from a result intent.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzGroundFissuresDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import option.OptionSelectListener;

public class DzGroundFissuresActivity
        extends BaseFormActivity<DzGroundFissuresDTO> {
    private FormInputField locCrackField;
    private FormOptionField sinForm1Field;
    private FormInputField dirSinForm1Field;
    private FormInputField lenSinForm1Field;
    private FormInputField widSinForm1Field;
    private FormInputField depSinForm1Field;
    private FormOptionField natSinForm1Field;
    private FormInputField filSinForm1Field;
    /**
     * Set by fillForm and then mutated in place by the update handlers, all of which need it to be
     * non-null.
     */
    private DzGroundFissuresDTO formData;

    // 填充表单
    private void fillForm(DzGroundFissuresDTO dzGroundFissuresDTO) {
        // A null DTO leaves formData unset; onCreate always passes a non-null DTO.
        if (dzGroundFissuresDTO == null) return;
        // Assigned before the views are filled, so any handler triggered by the filled text has a
        // target.
        formData = dzGroundFissuresDTO;

        FormFieldBinder.setStringText(locCrackField, dzGroundFissuresDTO.getLocCrack());
        FormFieldBinder.setStringText(dirSinForm1Field, dzGroundFissuresDTO.getDirSinForm1());
        // Length, width and depth are doubles; the other properties are text or option values.
        FormFieldBinder.setDoubleText(lenSinForm1Field, dzGroundFissuresDTO.getLenSinForm1());
        FormFieldBinder.setDoubleText(widSinForm1Field, dzGroundFissuresDTO.getWidSinForm1());
        FormFieldBinder.setDoubleText(depSinForm1Field, dzGroundFissuresDTO.getDepSinForm1());
        FormFieldBinder.setStringText(filSinForm1Field, dzGroundFissuresDTO.getFilSinForm1());
        FormFieldBinder.setOptionText(sinForm1Field, dzGroundFissuresDTO.getSinForm1());
        FormFieldBinder.setOptionText(natSinForm1Field, dzGroundFissuresDTO.getNatSinForm1());
    }

    /**
     * Uses the parse-or-null rule: "2.5" stores 2.5, while empty or non-numeric text throws, the
     * exception is caught, and the value is cleared.
     */
    private void updateLenSinForm1(View view, String string) {
        try {
            formData.setLenSinForm1(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setLenSinForm1(null);
        }
    }

    private void updateWidSinForm1(View view, String string) {
        try {
            formData.setWidSinForm1(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setWidSinForm1(null);
        }
    }

    private void updateDepSinForm1(View view, String string) {
        try {
            formData.setDepSinForm1(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setDepSinForm1(null);
        }
    }

    @Override
    protected DzGroundFissuresDTO getFormData() {
        return formData;
    }

    /**
     * 跳转到地裂缝表单
     */
    public static void start(Activity activity, DzGroundFissuresDTO builds, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzGroundFissuresActivity.class);
        if (builds != null) {
            intent.putExtra("KEY_FORM", builds);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_groundfissures);

        // This local variable shadows the formData field, which is assigned only inside fillForm.
        DzGroundFissuresDTO formData = (DzGroundFissuresDTO) getIntent().getSerializableExtra("KEY_FORM");

        if (formData == null) {
            formData = new DzGroundFissuresDTO();
        }

        // Views must be bound before fillForm writes to them.
        initView();
        fillForm(formData);
    }

    private void initView() {
        // 初始化表单字段
        locCrackField = findViewById(R.id.LocCrack);
        sinForm1Field = findViewById(R.id.SinForm1);
        dirSinForm1Field = findViewById(R.id.DirSinForm1);
        lenSinForm1Field = findViewById(R.id.LenSinForm1);
        widSinForm1Field = findViewById(R.id.WidSinForm1);
        depSinForm1Field = findViewById(R.id.DepSinForm1);
        natSinForm1Field = findViewById(R.id.NatSinForm1);
        filSinForm1Field = findViewById(R.id.FilSinForm1);

        // Six text fields get change listeners; the two option fields are bound to dialogs below.
        locCrackField.setOnTextChangedListener(this::updateLocCrack);
        dirSinForm1Field.setOnTextChangedListener(this::updateDirSinForm1);
        lenSinForm1Field.setOnTextChangedListener(this::updateLenSinForm1);
        widSinForm1Field.setOnTextChangedListener(this::updateWidSinForm1);
        depSinForm1Field.setOnTextChangedListener(this::updateDepSinForm1);
        filSinForm1Field.setOnTextChangedListener(this::updateFilSinForm1);

        // sinForm1Field uses the simple binding and natSinForm1Field the full one; both pass the
        // chosen string to their update handler.
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), sinForm1Field, lineShapeOptions, this::updateSinForm1);
        DialogUtils.bindOptionField(getSupportFragmentManager(), natSinForm1Field, crackTypeOptions, this::updateNatSinForm1);
        // Applies the editing flag here, so the fields are already enabled or disabled before
        // fillForm populates them.
        this.refreshItems();
    }

    /**
     * Sets the enablement of all eight fields from the editing flag in the base class.
     */
    @Override
    protected void refreshItems() {
        locCrackField.setViewEnable(editing);
        sinForm1Field.setViewEnable(editing);
        dirSinForm1Field.setViewEnable(editing);
        lenSinForm1Field.setViewEnable(editing);
        widSinForm1Field.setViewEnable(editing);
        depSinForm1Field.setViewEnable(editing);
        natSinForm1Field.setViewEnable(editing);
        filSinForm1Field.setViewEnable(editing);

    }

    /**
     * Returns the DTO under "KEY_FORM", or null when the intent is null or has no such extra.
     */
    public static DzGroundFissuresDTO readForm(Intent data) {
        DzGroundFissuresDTO object = null;
        if (data != null) {
            object = (DzGroundFissuresDTO) data.getSerializableExtra("KEY_FORM");
        }
        return object;
    }

    private void updateLocCrack(View view, String string) {
        formData.setLocCrack(string);
    }

    private void updateDirSinForm1(View view, String string) {
        formData.setDirSinForm1(string);
    }
    private void updateFilSinForm1(View view, String string) {
        formData.setFilSinForm1(string);
    }
    /**
     * The listener argument is unused; only the selected string is stored.
     */
    private void updateSinForm1(OptionSelectListener event, String string) {
        formData.setSinForm1(string);
    }
    private void updateNatSinForm1(OptionSelectListener event, String string) {
        formData.setNatSinForm1(string);
    }
}
