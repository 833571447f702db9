/*
 * Shows a land subsidence survey form as a screen of text input fields, lets the user edit it, and
 * keeps every edit in one form object that the base form activity can get back. A caller starts
 * the screen through open and reads the result with getForm, both using the "KEY_FORM" extra.
 * onCreate loads the form from the intent or makes an empty one, binds the views and their change
 * listeners in initViews, and then copies the form's strings into the views in fillForm. After
 * that, each text change goes straight into the same form object that getSerializableForm hands to
 * the base class. applyEditable turns the fields on or off from the inherited isEdit flag.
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

public class LandSubsidenceActivity extends BaseFormActivity {

    /**
     * Starts this screen for a result. The form goes in as a Serializable extra only when it is
     * non-null. With a null form, onCreate finds no "KEY_FORM" extra and starts from a new empty
     * form, so every field shows "".
     */
    public static void open(Activity activity, DisasterSurveyForm.LandSubsidenceForm form, boolean canEdit, boolean isEditing, int requestCode) {
        Intent intent = new Intent(activity, LandSubsidenceActivity.class);
        if (form != null) {
            intent.putExtra("KEY_FORM", form);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        // The result comes back to the caller's onActivityResult with this requestCode, and
        // getForm then pulls the form out of that result intent.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the form from a result intent under the same "KEY_FORM" key that open uses. It returns
     * null when data is null, for example when no result intent was set, and also when the intent
     * has no such extra. The cast assumes the extra is a LandSubsidenceForm.
     */
    public static DisasterSurveyForm.LandSubsidenceForm getForm(Intent data) {
        if (data != null) {
            return (DisasterSurveyForm.LandSubsidenceForm) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    /**
     * The live form being edited, which stays null until fillForm assigns it. The setters below
     * write into this object and getCurrentForm returns it as is, so the returned form holds the
     * text as of the last change callback.
     */
    private DisasterSurveyForm.LandSubsidenceForm form;
    /**
     * Each of the 31 input fields pairs with the String of the same name in LandSubsidenceForm.
     * Adding a field takes five matching edits: this field, its binding and listener in initViews,
     * a line in fillForm, a setter, and a line in applyEditable.
     */
    public FormInputField mTySetArea;
    public FormInputField mTySet;
    public FormInputField mCenLocSet;
    public FormInputField mLonLocSet;
    public FormInputField mLatLocSet;
    public FormInputField mAreSet;
    public FormInputField mYeaAvgSet;
    public FormInputField mOvTotSet;
    public FormInputField mRatSet;
    public FormInputField mLandForm;
    public FormInputField mDoGeoStru;
    public FormInputField mFouCovRock;
    public FormInputField mThickness;
    public FormInputField mStructure;
    public FormInputField mLawSpaVar;
    public FormInputField mFeaWatGeo;
    public FormInputField mMinSetFloor;
    public FormInputField mYeaExpGW;
    public FormInputField mYeaSup;
    public FormInputField mDepthGwater;
    public FormInputField mYeaRanWatle;
    public FormInputField mElseInfo;
    public FormInputField mIndSet;
    public FormInputField mLawVar;
    public FormInputField mNowSet;
    public FormInputField mTenDev;
    public FormInputField mMinHarm;
    public FormInputField mThrBelong;
    public FormInputField mThrObject;
    public FormInputField mMeaGovern;
    public FormInputField mFidldNO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because findViewById searches this layout
        // and would find none of the ids without it.
        setContentView(R.layout.activity_landsubsidence);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Null when open was called with a null form.
        DisasterSurveyForm.LandSubsidenceForm savedForm = (DisasterSurveyForm.LandSubsidenceForm) getIntent()
                .getSerializableExtra("KEY_FORM");

        // Without a fallback form, fillForm would return early and leave form null, so the first
        // text change would fail inside its setter.
        if (savedForm == null) {
            savedForm = new DisasterSurveyForm.LandSubsidenceForm();
        }

        // initViews must come first, because fillForm calls setText on the fields it binds.
        initViews();
        fillForm(savedForm);
    }

    /**
     * Copies every form string into its view. this.form is assigned before any setText, so a
     * change listener fired by setText, if the field fires one, writes into the loaded form rather
     * than into null. TextUtils.isEmpty covers both null and "", so a value that was never filled
     * (null) shows as "", while "12.5" shows as "12.5". A null form leaves both the views and the
     * current form unchanged.
     */
    private void fillForm(DisasterSurveyForm.LandSubsidenceForm form) {
        if (form == null) {
            return;
        }
        this.form = form;
        mTySetArea.setText(TextUtils.isEmpty(form.mTySetArea) ? "" : form.mTySetArea);
        mTySet.setText(TextUtils.isEmpty(form.mTySet) ? "" : form.mTySet);
        mCenLocSet.setText(TextUtils.isEmpty(form.mCenLocSet) ? "" : form.mCenLocSet);
        mLonLocSet.setText(TextUtils.isEmpty(form.mLonLocSet) ? "" : form.mLonLocSet);
        mLatLocSet.setText(TextUtils.isEmpty(form.mLatLocSet) ? "" : form.mLatLocSet);
        mAreSet.setText(TextUtils.isEmpty(form.mAreSet) ? "" : form.mAreSet);
        mYeaAvgSet.setText(TextUtils.isEmpty(form.mYeaAvgSet) ? "" : form.mYeaAvgSet);
        mOvTotSet.setText(TextUtils.isEmpty(form.mOvTotSet) ? "" : form.mOvTotSet);
        mRatSet.setText(TextUtils.isEmpty(form.mRatSet) ? "" : form.mRatSet);
        mLandForm.setText(TextUtils.isEmpty(form.mLandForm) ? "" : form.mLandForm);
        mDoGeoStru.setText(TextUtils.isEmpty(form.mDoGeoStru) ? "" : form.mDoGeoStru);
        mFouCovRock.setText(TextUtils.isEmpty(form.mFouCovRock) ? "" : form.mFouCovRock);
        mThickness.setText(TextUtils.isEmpty(form.mThickness) ? "" : form.mThickness);
        mStructure.setText(TextUtils.isEmpty(form.mStructure) ? "" : form.mStructure);
        mLawSpaVar.setText(TextUtils.isEmpty(form.mLawSpaVar) ? "" : form.mLawSpaVar);
        mFeaWatGeo.setText(TextUtils.isEmpty(form.mFeaWatGeo) ? "" : form.mFeaWatGeo);
        mMinSetFloor.setText(TextUtils.isEmpty(form.mMinSetFloor) ? "" : form.mMinSetFloor);
        mYeaExpGW.setText(TextUtils.isEmpty(form.mYeaExpGW) ? "" : form.mYeaExpGW);
        mYeaSup.setText(TextUtils.isEmpty(form.mYeaSup) ? "" : form.mYeaSup);
        mDepthGwater.setText(TextUtils.isEmpty(form.mDepthGwater) ? "" : form.mDepthGwater);
        mYeaRanWatle.setText(TextUtils.isEmpty(form.mYeaRanWatle) ? "" : form.mYeaRanWatle);
        mElseInfo.setText(TextUtils.isEmpty(form.mElseInfo) ? "" : form.mElseInfo);
        mIndSet.setText(TextUtils.isEmpty(form.mIndSet) ? "" : form.mIndSet);
        mLawVar.setText(TextUtils.isEmpty(form.mLawVar) ? "" : form.mLawVar);
        mNowSet.setText(TextUtils.isEmpty(form.mNowSet) ? "" : form.mNowSet);
        mTenDev.setText(TextUtils.isEmpty(form.mTenDev) ? "" : form.mTenDev);
        mMinHarm.setText(TextUtils.isEmpty(form.mMinHarm) ? "" : form.mMinHarm);
        mThrBelong.setText(TextUtils.isEmpty(form.mThrBelong) ? "" : form.mThrBelong);
        mThrObject.setText(TextUtils.isEmpty(form.mThrObject) ? "" : form.mThrObject);
        mMeaGovern.setText(TextUtils.isEmpty(form.mMeaGovern) ? "" : form.mMeaGovern);
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO) ? "" : form.mFidldNO);
    }

    /**
     * Binds each field from the layout and registers a listener that passes the new text to the
     * matching setter. The listeners read this.form when they run, not when they are registered,
     * so they work with whatever form fillForm installs later.
     */
    private void initViews() {
        mTySetArea = findViewById(R.id.TySetArea);
        mTySetArea.setOnTextChangedListener(text -> setTySetArea(text));
        mTySet = findViewById(R.id.TySet);
        mTySet.setOnTextChangedListener(text -> setTySet(text));
        mCenLocSet = findViewById(R.id.CenLocSet);
        mCenLocSet.setOnTextChangedListener(text -> setCenLocSet(text));
        mLonLocSet = findViewById(R.id.LonLocSet);
        mLonLocSet.setOnTextChangedListener(text -> setLonLocSet(text));
        mLatLocSet = findViewById(R.id.LatLocSet);
        mLatLocSet.setOnTextChangedListener(text -> setLatLocSet(text));
        mAreSet = findViewById(R.id.AreSet);
        mAreSet.setOnTextChangedListener(text -> setAreSet(text));
        mYeaAvgSet = findViewById(R.id.YeaAvgSet);
        mYeaAvgSet.setOnTextChangedListener(text -> setYeaAvgSet(text));
        mOvTotSet = findViewById(R.id.OvTotSet);
        mOvTotSet.setOnTextChangedListener(text -> setOvTotSet(text));
        mRatSet = findViewById(R.id.RatSet);
        mRatSet.setOnTextChangedListener(text -> setRatSet(text));
        mLandForm = findViewById(R.id.LandForm);
        mLandForm.setOnTextChangedListener(text -> setLandForm(text));
        mDoGeoStru = findViewById(R.id.DoGeoStru);
        mDoGeoStru.setOnTextChangedListener(text -> setDoGeoStru(text));
        mFouCovRock = findViewById(R.id.FouCovRock);
        mFouCovRock.setOnTextChangedListener(text -> setFouCovRock(text));
        mThickness = findViewById(R.id.Thickness);
        mThickness.setOnTextChangedListener(text -> setThickness(text));
        mStructure = findViewById(R.id.Structure);
        mStructure.setOnTextChangedListener(text -> setStructure(text));
        mLawSpaVar = findViewById(R.id.LawSpaVar);
        mLawSpaVar.setOnTextChangedListener(text -> setLawSpaVar(text));
        mFeaWatGeo = findViewById(R.id.FeaWatGeo);
        mFeaWatGeo.setOnTextChangedListener(text -> setFeaWatGeo(text));
        mMinSetFloor = findViewById(R.id.MinSetFloor);
        mMinSetFloor.setOnTextChangedListener(text -> setMinSetFloor(text));
        mYeaExpGW = findViewById(R.id.YeaExpGW);
        mYeaExpGW.setOnTextChangedListener(text -> setYeaExpGW(text));
        mYeaSup = findViewById(R.id.YeaSup);
        mYeaSup.setOnTextChangedListener(text -> setYeaSup(text));
        mDepthGwater = findViewById(R.id.DepthGwater);
        mDepthGwater.setOnTextChangedListener(text -> setDepthGwater(text));
        mYeaRanWatle = findViewById(R.id.YeaRanWatle);
        mYeaRanWatle.setOnTextChangedListener(text -> setYeaRanWatle(text));
        mElseInfo = findViewById(R.id.ElseInfo);
        mElseInfo.setOnTextChangedListener(text -> setElseInfo(text));
        mIndSet = findViewById(R.id.IndSet);
        mIndSet.setOnTextChangedListener(text -> setIndSet(text));
        mLawVar = findViewById(R.id.LawVar);
        mLawVar.setOnTextChangedListener(text -> setLawVar(text));
        mNowSet = findViewById(R.id.NowSet);
        mNowSet.setOnTextChangedListener(text -> setNowSet(text));
        mTenDev = findViewById(R.id.TenDev);
        mTenDev.setOnTextChangedListener(text -> setTenDev(text));
        mMinHarm = findViewById(R.id.MinHarm);
        mMinHarm.setOnTextChangedListener(text -> setMinHarm(text));
        mThrBelong = findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener(text -> setThrBelong(text));
        mThrObject = findViewById(R.id.ThrObject);
        mThrObject.setOnTextChangedListener(text -> setThrObject(text));
        mMeaGovern = findViewById(R.id.MeaGovern);
        mMeaGovern.setOnTextChangedListener(text -> setMeaGovern(text));
        mFidldNO = findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener(text -> setFidldNO(text));
        // Called last, after all 31 fields are bound, since it touches each of them.
        applyEditable();
    }

    /**
     * Stores the text exactly as given, with no trimming or conversion, and every setter below
     * does the same.
     */
    private void setTySetArea(String text) {
        form.mTySetArea = text;
    }

    private void setTySet(String text) {
        form.mTySet = text;
    }

    private void setCenLocSet(String text) {
        form.mCenLocSet = text;
    }

    private void setLonLocSet(String text) {
        form.mLonLocSet = text;
    }

    private void setLatLocSet(String text) {
        form.mLatLocSet = text;
    }

    private void setAreSet(String text) {
        form.mAreSet = text;
    }

    private void setYeaAvgSet(String text) {
        form.mYeaAvgSet = text;
    }

    private void setOvTotSet(String text) {
        form.mOvTotSet = text;
    }

    private void setRatSet(String text) {
        form.mRatSet = text;
    }

    private void setLandForm(String text) {
        form.mLandForm = text;
    }

    private void setDoGeoStru(String text) {
        form.mDoGeoStru = text;
    }

    private void setFouCovRock(String text) {
        form.mFouCovRock = text;
    }

    private void setThickness(String text) {
        form.mThickness = text;
    }

    private void setStructure(String text) {
        form.mStructure = text;
    }

    private void setLawSpaVar(String text) {
        form.mLawSpaVar = text;
    }

    private void setFeaWatGeo(String text) {
        form.mFeaWatGeo = text;
    }

    private void setMinSetFloor(String text) {
        form.mMinSetFloor = text;
    }

    private void setYeaExpGW(String text) {
        form.mYeaExpGW = text;
    }

    private void setYeaSup(String text) {
        form.mYeaSup = text;
    }

    private void setDepthGwater(String text) {
        form.mDepthGwater = text;
    }

    private void setYeaRanWatle(String text) {
        form.mYeaRanWatle = text;
    }

    private void setElseInfo(String text) {
        form.mElseInfo = text;
    }

    private void setIndSet(String text) {
        form.mIndSet = text;
    }

    private void setLawVar(String text) {
        form.mLawVar = text;
    }

    private void setNowSet(String text) {
        form.mNowSet = text;
    }

    private void setTenDev(String text) {
        form.mTenDev = text;
    }

    private void setMinHarm(String text) {
        form.mMinHarm = text;
    }

    private void setThrBelong(String text) {
        form.mThrBelong = text;
    }

    private void setThrObject(String text) {
        form.mThrObject = text;
    }

    private void setMeaGovern(String text) {
        form.mMeaGovern = text;
    }

    private void setFidldNO(String text) {
        form.mFidldNO = text;
    }

    /**
     * Returns the live form, not a copy, so later changes in the views still reach it. It is null
     * only before fillForm has run.
     */
    protected DisasterSurveyForm.LandSubsidenceForm getCurrentForm() {
        return form;
    }

    @Override
    protected Serializable getSerializableForm() {
        return getCurrentForm();
    }

    /**
     * This override and the four after it only call super, so menu handling and the loading dialog
     * come entirely from BaseFormActivity.
     */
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
        mTySetArea.setViewEnable(isEdit);
        mTySet.setViewEnable(isEdit);
        mCenLocSet.setViewEnable(isEdit);
        mLonLocSet.setViewEnable(isEdit);
        mLatLocSet.setViewEnable(isEdit);
        mAreSet.setViewEnable(isEdit);
        mYeaAvgSet.setViewEnable(isEdit);
        mOvTotSet.setViewEnable(isEdit);
        mRatSet.setViewEnable(isEdit);
        mLandForm.setViewEnable(isEdit);
        mDoGeoStru.setViewEnable(isEdit);
        mFouCovRock.setViewEnable(isEdit);
        mThickness.setViewEnable(isEdit);
        mStructure.setViewEnable(isEdit);
        mLawSpaVar.setViewEnable(isEdit);
        mFeaWatGeo.setViewEnable(isEdit);
        mMinSetFloor.setViewEnable(isEdit);
        mYeaExpGW.setViewEnable(isEdit);
        mYeaSup.setViewEnable(isEdit);
        mDepthGwater.setViewEnable(isEdit);
        mYeaRanWatle.setViewEnable(isEdit);
        mElseInfo.setViewEnable(isEdit);
        mIndSet.setViewEnable(isEdit);
        mLawVar.setViewEnable(isEdit);
        mNowSet.setViewEnable(isEdit);
        mTenDev.setViewEnable(isEdit);
        mMinHarm.setViewEnable(isEdit);
        mThrBelong.setViewEnable(isEdit);
        mThrObject.setViewEnable(isEdit);
        mMeaGovern.setViewEnable(isEdit);
        // The field number is always read-only.
        mFidldNO.setViewEnable(false);
    }
}
