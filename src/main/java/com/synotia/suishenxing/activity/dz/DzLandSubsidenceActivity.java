/*
 * Shows and edits a land subsidence record held in a DzLandSubsidenceDTO, with two free-text
 * location fields and five numeric measurements. onCreate reads the record from the "KEY_FORM"
 * intent extra or creates an empty one, and turns on the action bar's up button. It then runs
 * initView to find the fields and register change callbacks, and fillForm writes the values in.
 * Each later edit is converted and stored directly in the shared formData object that getFormData
 * returns.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

public class DzLandSubsidenceActivity extends BaseFormActivity<DzLandSubsidenceDTO> {

    /**
     * The live record that every apply callback mutates. Only fillForm assigns it, and only with a
     * non-null form.
     */
    private DzLandSubsidenceDTO formData;

    private FormInputField locSet;
    private FormInputField tySetArea;
    private FormInputField cenLocSet;
    private FormInputField lengthSet;
    private FormInputField wideSet;
    private FormInputField setMax;
    private FormInputField areSet;

    /**
     * Copies the record into the fields: the two locations as strings and the other five as Double
     * text. Assigning formData first gives any callback triggered while filling a record to write
     * into.
     */
    private void fillForm(DzLandSubsidenceDTO form) {
        if (form == null) {
            return;
        }
        this.formData = form;

        FormFieldBinder.setStringText(locSet, form.getLocSet());
        FormFieldBinder.setDoubleText(tySetArea, form.getTySetArea());
        FormFieldBinder.setStringText(cenLocSet, form.getCenLocSet());
        FormFieldBinder.setDoubleText(lengthSet, form.getLengthSet());
        FormFieldBinder.setDoubleText(wideSet, form.getWideSet());
        FormFieldBinder.setDoubleText(setMax, form.getSetMax());
        FormFieldBinder.setDoubleText(areSet, form.getAreSet());
    }

    @Override
    protected DzLandSubsidenceDTO getFormData() {
        return formData;
    }

    /**
     * Location text is stored without parsing, so any string the field reports, including an empty
     * one, is kept.
     */
    private void applyLocSet(View view, String value) {
        formData.setLocSet(value);
    }

    /**
     * Parses a Double and stores null on failure. "250" stores 250.0, while an empty field or text
     * such as "abc" stores null, so a cleared field reads as no value rather than zero.
     */
    private void applyTySetArea(View view, String value) {
        try { formData.setTySetArea(Double.parseDouble(value)); } catch (Exception e) { formData.setTySetArea(null); }
    }

    private void applyCenLocSet(View view, String value) {
        formData.setCenLocSet(value);
    }

    private void applyLengthSet(View view, String value) {
        try { formData.setLengthSet(Double.parseDouble(value)); } catch (Exception e) { formData.setLengthSet(null); }
    }

    private void applyWideSet(View view, String value) {
        try { formData.setWideSet(Double.parseDouble(value)); } catch (Exception e) { formData.setWideSet(null); }
    }

    private void applySetMax(View view, String value) {
        try { formData.setSetMax(Double.parseDouble(value)); } catch (Exception e) { formData.setSetMax(null); }
    }

    private void applyAreSet(View view, String value) {
        try { formData.setAreSet(Double.parseDouble(value)); } catch (Exception e) { formData.setAreSet(null); }
    }

    /**
     * Must run after setContentView. It registers every callback, then sets the enabled state from
     * editing.
     */
    private void initView() {
        locSet = findViewById(R.id.locSet);
        tySetArea = findViewById(R.id.tySetArea);
        cenLocSet = findViewById(R.id.cenLocSet);
        lengthSet = findViewById(R.id.lengthSet);
        wideSet = findViewById(R.id.wideSet);
        setMax = findViewById(R.id.setMax);
        areSet = findViewById(R.id.areSet);

        locSet.setOnTextChangedListener(this::applyLocSet);
        tySetArea.setOnTextChangedListener(this::applyTySetArea);
        cenLocSet.setOnTextChangedListener(this::applyCenLocSet);
        lengthSet.setOnTextChangedListener(this::applyLengthSet);
        wideSet.setOnTextChangedListener(this::applyWideSet);
        setMax.setOnTextChangedListener(this::applySetMax);
        areSet.setOnTextChangedListener(this::applyAreSet);

        refreshItems();
    }

    /**
     * All seven fields follow the inherited editing flag together.
     */
    @Override
    protected void refreshItems() {
        locSet.setViewEnable(editing);
        tySetArea.setViewEnable(editing);
        cenLocSet.setViewEnable(editing);
        lengthSet.setViewEnable(editing);
        wideSet.setViewEnable(editing);
        setMax.setViewEnable(editing);
        areSet.setViewEnable(editing);
    }

    /**
     * Sends the record only when it is non-null, along with both flags, and waits for a result
     * matched by requestCode.
     */
    public static void start(Activity activity, DzLandSubsidenceDTO dzLandSubsidenceDTO, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzLandSubsidenceActivity.class);
        if (dzLandSubsidenceDTO != null) {
            intent.putExtra("KEY_FORM", dzLandSubsidenceDTO);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a null intent or for a result that has no "KEY_FORM" record.
     */
    public static DzLandSubsidenceDTO getDtoFromIntent(Intent data) {
        if (data != null) {
            return (DzLandSubsidenceDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landsubsidence);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        DzLandSubsidenceDTO dzLandSubsidenceDTO = (DzLandSubsidenceDTO) intent.getSerializableExtra("KEY_FORM");
        // A missing extra yields a fresh DTO, so formData is non-null once fillForm has run.
        if (dzLandSubsidenceDTO == null) {
            dzLandSubsidenceDTO = new DzLandSubsidenceDTO();
        }
        initView();
        fillForm(dzLandSubsidenceDTO);
    }
}
