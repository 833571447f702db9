/*
 * Shows an other-disaster survey form with two text fields, a basic description and a field
 * number, and keeps each edit in one form object. open launches the screen with the form under
 * "KEY_FORM", and getForm reads it back from the result. onCreate loads or creates the form,
 * initViews binds the views and their listeners, and fillForm copies the form's strings into them.
 * Each text change then writes straight into the live form that getSerializableForm returns.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DisasterSurveyForm;
import com.kw.forminput.view.FormInputField;

import java.io.Serializable;

public class OtherDisasterActivity extends BaseFormActivity {

    /**
     * With a null form no "KEY_FORM" extra is put, and onCreate falls back to a new empty form, so
     * both fields start as "".
     */
    public static void open(Activity activity, DisasterSurveyForm.OtherDisasterForm form, boolean canEdit, boolean isEditing, int requestCode) {
        Intent intent = new Intent(activity, OtherDisasterActivity.class);
        if (form != null) {
            intent.putExtra("KEY_FORM", form);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for null data or for a result with no "KEY_FORM" extra.
     */
    public static DisasterSurveyForm.OtherDisasterForm getForm(Intent data) {
        if (data != null) {
            return (DisasterSurveyForm.OtherDisasterForm) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    private DisasterSurveyForm.OtherDisasterForm form;
    public FormInputField mBasDescribe;
    public FormInputField mFidldNO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherdisaster);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisasterSurveyForm.OtherDisasterForm savedForm = (DisasterSurveyForm.OtherDisasterForm) getIntent()
                .getSerializableExtra("KEY_FORM");

        // Keeps the setters from writing into a null form.
        if (savedForm == null) {
            savedForm = new DisasterSurveyForm.OtherDisasterForm();
        }

        // The views must be bound before fillForm sets their text.
        initViews();
        fillForm(savedForm);
    }

    private void fillForm(DisasterSurveyForm.OtherDisasterForm form) {
        if (form == null) {
            return;
        }
        // Assigned before setText, so any listener that setText fires writes into this form. Null
        // and empty strings both show as "".
        this.form = form;
        mBasDescribe.setText(TextUtils.isEmpty(form.mBasDescribe) ? "" : form.mBasDescribe);
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO) ? "" : form.mFidldNO);
    }

    private void initViews() {
        mBasDescribe = findViewById(R.id.BasDescribe);
        mBasDescribe.setOnTextChangedListener(text -> setBasDescribe(text));
        mFidldNO = findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener(text -> setFidldNO(text));
        // Runs last because it touches both bound fields.
        applyEditable();
    }

    private void setBasDescribe(String text) {
        form.mBasDescribe = text;
    }

    private void setFidldNO(String text) {
        form.mFidldNO = text;
    }

    protected DisasterSurveyForm.OtherDisasterForm getCurrentForm() {
        return form;
    }

    @Override
    protected Serializable getSerializableForm() {
        return getCurrentForm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoadingDialog(Context context) {
        super.showLoadingDialog(context);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    protected void applyEditable() {
        // Only the description follows isEdit, and the field number stays disabled either way.
        mBasDescribe.setViewEnable(isEdit);
        // The field number is always read-only.
        mFidldNO.setViewEnable(false);
    }
}
