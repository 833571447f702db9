/*
 * Shows a free-text description for a record of another disaster type, together with a field
 * number that is displayed but never editable. The record comes from the "KEY_FORM" intent extra
 * or is created empty. initView wires the fields, fillForm writes the two values in, and edits are
 * stored back into formData through the change callbacks.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzOtherDTO;
import com.kw.forminput.view.FormInputField;

public class DzOtherDisasterActivity extends BaseFormActivity<DzOtherDTO> {

    private DzOtherDTO formData;

    public FormInputField basDescribe;
    public FormInputField fieldNo;

    private void fillForm(DzOtherDTO form) {
        if (form == null) {
            return;
        }
        this.formData = form;

        // A null or empty value is shown as an empty string, so neither field receives null.
        basDescribe.setText(TextUtils.isEmpty(form.getBaseDesc()) ? "" : form.getBaseDesc());
        fieldNo.setText(TextUtils.isEmpty(form.getFidldNo()) ? "" : form.getFidldNo());
    }

    @Override
    protected DzOtherDTO getFormData() {
        return formData;
    }

    private void applyBaseDesc(View view, String value) {
        formData.setBaseDesc(value);
    }

    private void applyFieldNo(View view, String value) {
        formData.setFidldNo(value);
    }

    private void initView() {
        // The view ids are looked up by their layout spellings BasDescribe and FidldNO, which
        // differ from the Java field names.
        basDescribe = findViewById(R.id.BasDescribe);
        fieldNo = findViewById(R.id.FidldNO);

        basDescribe.setOnTextChangedListener(this::applyBaseDesc);
        fieldNo.setOnTextChangedListener(this::applyFieldNo);

        refreshItems();
    }

    @Override
    protected void refreshItems() {
        // Only the description follows the editing flag; fieldNo is disabled in every mode.
        basDescribe.setViewEnable(editing);
        fieldNo.setViewEnable(false);
    }

    public static void start(Activity activity, DzOtherDTO dzOtherDTO, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzOtherDisasterActivity.class);
        if (dzOtherDTO != null) {
            intent.putExtra("KEY_FORM", dzOtherDTO);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a null intent or for a result that has no record under "KEY_FORM".
     */
    public static DzOtherDTO getDtoFromIntent(Intent data) {
        if (data != null) {
            return (DzOtherDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherdisaster);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        DzOtherDTO dzOtherDTO = (DzOtherDTO) intent.getSerializableExtra("KEY_FORM");
        // A missing extra yields an empty DTO, so the callbacks always have a record to write
        // into.
        if (dzOtherDTO == null) {
            dzOtherDTO = new DzOtherDTO();
        }
        initView();
        fillForm(dzOtherDTO);
    }

}
