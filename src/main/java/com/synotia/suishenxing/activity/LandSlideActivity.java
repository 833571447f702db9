/*
 * Shows a landslide survey form as a screen of text fields, lets the user edit them when allowed,
 * and keeps the edits in one serializable form object that goes back to the opener. A caller
 * starts the screen with open, which packs the form and two flags into the intent. onCreate
 * unpacks the form, or makes an empty one, binds every field view, and copies the form values into
 * the views. Each view has a text-change listener that writes straight back into that same form
 * object, so the object always holds the screen's current state. getFormData and getForm carry the
 * object back, and setFieldsEnabled locks or unlocks the fields from the base class's mCanEdit
 * flag.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DisasterSurveyForm;
import com.kw.forminput.view.FormInputField;

import java.io.Serializable;

/**
 * Each survey value appears in five places here: a view field, a line in fillForm, a findViewById
 * and listener pair in bindViews, its own setter, and a line in setFieldsEnabled. Adding a value
 * means touching all five, plus the form class and the layout. Leaving out the bindViews listener
 * shows the value but never saves edits to it. Leaving out the setFieldsEnabled line leaves that
 * view's enabled state untouched by mCanEdit.
 */
public class LandSlideActivity extends BaseFormActivity {
    //region Views
    public FormInputField mTySlope;
    /**
     * The order of this list is the same order used in fillForm, bindViews, the setters and
     * setFieldsEnabled, so a value missing from one of those blocks can be found by walking them
     * side by side.
     */
    public FormInputField mTyLansl;
    public FormInputField mNatLansl;
    public FormInputField mHeiSlope;
    public FormInputField mWidSlope;
    public FormInputField mDegSlope;
    public FormInputField mDirSlope;
    public FormInputField mOriHeiSlope;
    public FormInputField mOriDegSlope;
    public FormInputField mOriSecSlope;
    public FormInputField mTyStrpSlope;
    public FormInputField mMicLandform;
    public FormInputField mRocLayer;
    public FormInputField mTreLayer;
    public FormInputField mDipLayer;
    public FormInputField mFraRockNum;
    public FormInputField mSoilName;
    public FormInputField mCompactSoil;
    public FormInputField mSlopeToplanduse;
    public FormInputField mSlopeBottomlanduse;
    public FormInputField mDisBuildTop;
    public FormInputField mDisBuildBottom;
    public FormInputField mLengLansl;
    public FormInputField mWidthLansl;
    public FormInputField mThickLansl;
    public FormInputField mSlopeLansl;
    public FormInputField mDirSlopelansl;
    public FormInputField mAreaSlopelansl;
    public FormInputField mVoLandslide;
    public FormInputField mFlatForm;
    public FormInputField mSecForm;
    public FormInputField mLitSlope;
    public FormInputField mStrSlope;
    public FormInputField mTreSurface;
    public FormInputField mDipSurface;
    public FormInputField mDepSurface;
    public FormInputField mCapEleLansl;
    public FormInputField mToeElelansl;
    public FormInputField mReachDevel;
    public FormInputField mThrBelong;
    public FormInputField mRankDange;
    public FormInputField mGeoFactor;
    public FormInputField mLandFactor;
    public FormInputField mPHyFactor;
    public FormInputField mHumFactor;
    public FormInputField mLeadFactor;
    public FormInputField mIndFactor;
    public FormInputField mSugMonitor;
    public FormInputField mSugPrevent;
    /**
     * mFidldNO is the one view that setFieldsEnabled keeps locked whatever mCanEdit is. It is
     * still filled and still has a listener like every other view.
     */
    public FormInputField mFidldNO;
    /**
     * Four numbered sets of three views follow, each set being a Ty, a Tre and a Dip member with
     * suffix 1 to 4. The Dip members spell Slistr with a lowercase s, and the form fields use
     * exactly the same spelling, so a rename must change both sides together.
     */
    public FormInputField mTyConSliStr1;
    public FormInputField mTreConSliStr1;
    public FormInputField mDipConSlistr1;
    public FormInputField mTyConSliStr2;
    public FormInputField mTreConSliStr2;
    public FormInputField mDipConSlistr2;
    public FormInputField mTyConSliStr3;
    public FormInputField mTreConSliStr3;
    public FormInputField mDipConSlistr3;
    public FormInputField mTyConSliStr4;
    public FormInputField mTreConSliStr4;
    public FormInputField mDipConSlistr4;
    public FormInputField mDepGwater;
    public FormInputField mOutGwater;
    public FormInputField mTySupGwater;
    public FormInputField mAgeLayer;
    /**
     * Three numbered pairs of Tre and Dip members with no Ty member, unlike the four sets above;
     * the Dip members here spell Constr in lowercase.
     */
    public FormInputField mTreConStr1;
    public FormInputField mDipConstr1;
    public FormInputField mTreConStr2;
    public FormInputField mDipConstr2;
    public FormInputField mTreConStr3;
    public FormInputField mDipConstr3;
    public FormInputField mRuinRoad;
    public FormInputField mRuinCanal;
    public FormInputField mHarmelse;
    public FormInputField mFreCollapse;
    public FormInputField mAgeLansl;
    public FormInputField mGravel;
    public FormInputField mBLoSlope;
    public FormInputField mAgeBed;
    public FormInputField mStrPlace;
    public FormInputField mEaqIntensity;
    public FormInputField mTyGwater;
    public FormInputField mAveRainf;
    public FormInputField mDayMaxRainf;
    public FormInputField mHouMaxRainf;
    public FormInputField mFloLevel;
    public FormInputField mLowLevel;
    public FormInputField mRelPosRiver;
    /**
     * mlitBed starts with a lowercase letter, unlike the other fields. Its layout id is litBed and
     * its form field is mlitBed, but its setter is setLitBed with a capital L, so a search by one
     * spelling misses the others.
     */
    public FormInputField mlitBed;
    public FormInputField mTrebed;
    public FormInputField mDipbed;
    public FormInputField mFormSurface;
    public FormInputField mThickSurface;
    public FormInputField mNameSlipSoil;
    public FormInputField mTraSlipSoil;
    public FormInputField mDeform;
    /**
     * Eight numbered sets of three views, Par, Fea and Yea, with suffixes 1 to 8. The word between
     * the prefix and the number differs from set to set, so the number alone tells the sets apart.
     */
    public FormInputField mParPulCrack1;
    public FormInputField mFeaPulCrack1;
    public FormInputField mYeaPulCrack1;
    public FormInputField mParCutCrack2;
    public FormInputField mFeaCutCrack2;
    public FormInputField mYeaCutCrack2;
    public FormInputField mParGroUpl3;
    public FormInputField mFeaGroUpl3;
    public FormInputField mYeaGroUpl3;
    public FormInputField mParGroSet4;
    public FormInputField mFeaGroSet4;
    public FormInputField mYeaGroSet4;
    public FormInputField mParPelDown5;
    public FormInputField mFeaPelDown5;
    public FormInputField mYeaPelDown5;
    public FormInputField mParTreeSkew6;
    public FormInputField mFeaTreeSkew6;
    public FormInputField mYeaTreeSkew6;
    public FormInputField mParBuiMor7;
    public FormInputField mFeaBuiMor7;
    public FormInputField mYeaBuiMor7;
    public FormInputField mParWatSep8;
    public FormInputField mFeaWatSep8;
    public FormInputField mYeaWatSep8;
    /**
     * The last two views have no numbered siblings; they are bound, filled and enabled like the
     * single values near the top of the list.
     */
    public FormInputField mCurStable;
    public FormInputField mFutTen;
    //endregion

    //region member
    private DisasterSurveyForm.LandSlideForm form;
    //endregion

    @Override
    protected Serializable getFormData() {
        // Delegates to getLandSlideForm instead of returning form directly, so an override of that
        // getter also changes what the base class receives.
        return getLandSlideForm();
    }

    /**
     * Starts this screen for a result. The form goes into the intent under KEY_FORM only when it
     * is non-null; with null the extra is absent, and onCreate builds an empty form. The two
     * booleans always go in under KEY_CANEDIT and KEY_EDITING. requestCode comes back unchanged to
     * the caller's onActivityResult, where getForm can read the edited form from the returned
     * intent.
     */
    public static void open(
            Activity context,
            DisasterSurveyForm.LandSlideForm form,
            boolean canEdit, boolean editing,
            int requestCode) {
        // An explicit intent naming this class, so the launch does not depend on any intent
        // filter.
        Intent intent = new Intent(context, LandSlideActivity.class);
        // Skipping the put for a null form leaves the key missing; getSerializableExtra in
        // onCreate then returns null, which is replaced there by a new empty form.
        if (form != null) {
            intent.putExtra("KEY_FORM", form);
        }
        // Unlike the form, both flags are written even when false, so the keys are always present
        // in the intent for whatever reads them.
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        // startActivityForResult is an Activity method, which is why open takes an Activity rather
        // than any Context. The reply arrives later in that activity's onActivityResult, matched
        // by requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the edited form back from a result intent. It returns null when data is null, for
     * example when the activity finished without setting result data, and also when KEY_FORM is
     * absent. The cast throws ClassCastException if some other Serializable type was stored under
     * KEY_FORM.
     */
    public static DisasterSurveyForm.LandSlideForm getForm(Intent data) {
        // Starting from null lets both missing cases, no intent and no extra, fall through to the
        // same return.
        DisasterSurveyForm.LandSlideForm form = null;
        if (data != null) {
            // Reads the same KEY_FORM key that open writes and that onCreate reads, so all three
            // must keep the key string in step.
            form = (DisasterSurveyForm.LandSlideForm) data.getSerializableExtra("KEY_FORM");
        }
        return form;
    }

    /**
     * Builds the screen in a fixed order: base setup, layout, form, views, then values.
     * setContentView must come before bindViews, because findViewById only finds views in the
     * inflated layout. bindViews must come before fillForm, because fillForm calls setText on the
     * view fields that bindViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate, and it runs first here. mCanEdit, read later by
        // setFieldsEnabled through bindViews, is a base-class field rather than one set in this
        // method.
        super.onCreate(savedInstanceState);
        // Inflates the layout whose ids bindViews looks up; every R.id used below must exist in
        // activity_landslide.
        setContentView(R.layout.activity_landslide);

        // Reads the form from the launching intent directly rather than through getForm. A missing
        // extra gives null, which the next line replaces with an empty form.
        DisasterSurveyForm.LandSlideForm tempForm = (DisasterSurveyForm.LandSlideForm) getIntent().getSerializableExtra("KEY_FORM");
        // Falling back to a new form means the listeners always have an object to write to. It
        // also means a screen opened without a form still returns a form, just one whose values
        // are whatever a fresh LandSlideForm holds.
        if (tempForm == null)
            tempForm = new DisasterSurveyForm.LandSlideForm();
        // bindViews also runs setFieldsEnabled, so the enabled state is in place before any value
        // is shown.
        bindViews();
        // tempForm is never null at this point, so fillForm always stores it into form and fills
        // every view. From here on, listener writes land in that object.
        fillForm(tempForm);
    }

    /**
     * Copies every form value into its view and makes this form the object the listeners write to.
     * On null it returns before touching form, leaving the previous object, or null, in place, and
     * the views keep their current text.
     */
    private void fillForm(DisasterSurveyForm.LandSlideForm form) {
        if (form == null)
            return;
        // form is stored before any setText call below. If a FormInputField notifies its
        // text-change listener from setText, the setter it calls writes into form, which must
        // already be set; moving this line below the setText calls would let such a callback hit a
        // null form.
        this.form = form;
        // TextUtils.isEmpty is true for both null and a zero-length string, so every view receives
        // a non-null string. A null mTySlope shows as "", and "35" shows as "35".
        mTySlope.setText(TextUtils.isEmpty(form.mTySlope) ? "" : form.mTySlope);
        mTyLansl.setText(TextUtils.isEmpty(form.mTyLansl) ? "" : form.mTyLansl);
        mNatLansl.setText(TextUtils.isEmpty(form.mNatLansl) ? "" : form.mNatLansl);
        mHeiSlope.setText(TextUtils.isEmpty(form.mHeiSlope) ? "" : form.mHeiSlope);
        mWidSlope.setText(TextUtils.isEmpty(form.mWidSlope) ? "" : form.mWidSlope);
        mDegSlope.setText(TextUtils.isEmpty(form.mDegSlope) ? "" : form.mDegSlope);
        mDirSlope.setText(TextUtils.isEmpty(form.mDirSlope) ? "" : form.mDirSlope);
        mOriHeiSlope.setText(TextUtils.isEmpty(form.mOriHeiSlope) ? "" : form.mOriHeiSlope);
        mOriDegSlope.setText(TextUtils.isEmpty(form.mOriDegSlope) ? "" : form.mOriDegSlope);
        mOriSecSlope.setText(TextUtils.isEmpty(form.mOriSecSlope) ? "" : form.mOriSecSlope);
        mTyStrpSlope.setText(TextUtils.isEmpty(form.mTyStrpSlope) ? "" : form.mTyStrpSlope);
        mMicLandform.setText(TextUtils.isEmpty(form.mMicLandform) ? "" : form.mMicLandform);
        mRocLayer.setText(TextUtils.isEmpty(form.mRocLayer) ? "" : form.mRocLayer);
        mTreLayer.setText(TextUtils.isEmpty(form.mTreLayer) ? "" : form.mTreLayer);
        mDipLayer.setText(TextUtils.isEmpty(form.mDipLayer) ? "" : form.mDipLayer);
        mFraRockNum.setText(TextUtils.isEmpty(form.mFraRockNum) ? "" : form.mFraRockNum);
        mSoilName.setText(TextUtils.isEmpty(form.mSoilName) ? "" : form.mSoilName);
        mCompactSoil.setText(TextUtils.isEmpty(form.mCompactSoil) ? "" : form.mCompactSoil);
        mSlopeToplanduse.setText(TextUtils.isEmpty(form.mSlopeToplanduse) ? "" : form.mSlopeToplanduse);
        mSlopeBottomlanduse.setText(TextUtils.isEmpty(form.mSlopeBottomlanduse) ? "" : form.mSlopeBottomlanduse);
        mDisBuildTop.setText(TextUtils.isEmpty(form.mDisBuildTop) ? "" : form.mDisBuildTop);
        mDisBuildBottom.setText(TextUtils.isEmpty(form.mDisBuildBottom) ? "" : form.mDisBuildBottom);
        // Values are copied as text only: nothing here parses, rounds or checks a number, so
        // whatever string the form holds is exactly what the view shows.
        mLengLansl.setText(TextUtils.isEmpty(form.mLengLansl) ? "" : form.mLengLansl);
        mWidthLansl.setText(TextUtils.isEmpty(form.mWidthLansl) ? "" : form.mWidthLansl);
        mThickLansl.setText(TextUtils.isEmpty(form.mThickLansl) ? "" : form.mThickLansl);
        mSlopeLansl.setText(TextUtils.isEmpty(form.mSlopeLansl) ? "" : form.mSlopeLansl);
        mDirSlopelansl.setText(TextUtils.isEmpty(form.mDirSlopelansl) ? "" : form.mDirSlopelansl);
        mAreaSlopelansl.setText(TextUtils.isEmpty(form.mAreaSlopelansl) ? "" : form.mAreaSlopelansl);
        mVoLandslide.setText(TextUtils.isEmpty(form.mVoLandslide) ? "" : form.mVoLandslide);
        mFlatForm.setText(TextUtils.isEmpty(form.mFlatForm) ? "" : form.mFlatForm);
        mSecForm.setText(TextUtils.isEmpty(form.mSecForm) ? "" : form.mSecForm);
        mLitSlope.setText(TextUtils.isEmpty(form.mLitSlope) ? "" : form.mLitSlope);
        mStrSlope.setText(TextUtils.isEmpty(form.mStrSlope) ? "" : form.mStrSlope);
        mTreSurface.setText(TextUtils.isEmpty(form.mTreSurface) ? "" : form.mTreSurface);
        mDipSurface.setText(TextUtils.isEmpty(form.mDipSurface) ? "" : form.mDipSurface);
        mDepSurface.setText(TextUtils.isEmpty(form.mDepSurface) ? "" : form.mDepSurface);
        mCapEleLansl.setText(TextUtils.isEmpty(form.mCapEleLansl) ? "" : form.mCapEleLansl);
        mToeElelansl.setText(TextUtils.isEmpty(form.mToeElelansl) ? "" : form.mToeElelansl);
        mReachDevel.setText(TextUtils.isEmpty(form.mReachDevel) ? "" : form.mReachDevel);
        mThrBelong.setText(TextUtils.isEmpty(form.mThrBelong) ? "" : form.mThrBelong);
        mRankDange.setText(TextUtils.isEmpty(form.mRankDange) ? "" : form.mRankDange);
        mGeoFactor.setText(TextUtils.isEmpty(form.mGeoFactor) ? "" : form.mGeoFactor);
        mLandFactor.setText(TextUtils.isEmpty(form.mLandFactor) ? "" : form.mLandFactor);
        mPHyFactor.setText(TextUtils.isEmpty(form.mPHyFactor) ? "" : form.mPHyFactor);
        mHumFactor.setText(TextUtils.isEmpty(form.mHumFactor) ? "" : form.mHumFactor);
        mLeadFactor.setText(TextUtils.isEmpty(form.mLeadFactor) ? "" : form.mLeadFactor);
        mIndFactor.setText(TextUtils.isEmpty(form.mIndFactor) ? "" : form.mIndFactor);
        mSugMonitor.setText(TextUtils.isEmpty(form.mSugMonitor) ? "" : form.mSugMonitor);
        mSugPrevent.setText(TextUtils.isEmpty(form.mSugPrevent) ? "" : form.mSugPrevent);
        // mFidldNO is filled like the rest even though setFieldsEnabled locks it, so its stored
        // value is shown whatever mCanEdit is.
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO) ? "" : form.mFidldNO);
        // The numbered sets are filled in suffix order, one Ty, Tre and Dip member after another,
        // matching the field list above.
        mTyConSliStr1.setText(TextUtils.isEmpty(form.mTyConSliStr1) ? "" : form.mTyConSliStr1);
        mTreConSliStr1.setText(TextUtils.isEmpty(form.mTreConSliStr1) ? "" : form.mTreConSliStr1);
        mDipConSlistr1.setText(TextUtils.isEmpty(form.mDipConSlistr1) ? "" : form.mDipConSlistr1);
        mTyConSliStr2.setText(TextUtils.isEmpty(form.mTyConSliStr2) ? "" : form.mTyConSliStr2);
        mTreConSliStr2.setText(TextUtils.isEmpty(form.mTreConSliStr2) ? "" : form.mTreConSliStr2);
        mDipConSlistr2.setText(TextUtils.isEmpty(form.mDipConSlistr2) ? "" : form.mDipConSlistr2);
        mTyConSliStr3.setText(TextUtils.isEmpty(form.mTyConSliStr3) ? "" : form.mTyConSliStr3);
        mTreConSliStr3.setText(TextUtils.isEmpty(form.mTreConSliStr3) ? "" : form.mTreConSliStr3);
        mDipConSlistr3.setText(TextUtils.isEmpty(form.mDipConSlistr3) ? "" : form.mDipConSlistr3);
        mTyConSliStr4.setText(TextUtils.isEmpty(form.mTyConSliStr4) ? "" : form.mTyConSliStr4);
        mTreConSliStr4.setText(TextUtils.isEmpty(form.mTreConSliStr4) ? "" : form.mTreConSliStr4);
        mDipConSlistr4.setText(TextUtils.isEmpty(form.mDipConSlistr4) ? "" : form.mDipConSlistr4);
        mDepGwater.setText(TextUtils.isEmpty(form.mDepGwater) ? "" : form.mDepGwater);
        mOutGwater.setText(TextUtils.isEmpty(form.mOutGwater) ? "" : form.mOutGwater);
        mTySupGwater.setText(TextUtils.isEmpty(form.mTySupGwater) ? "" : form.mTySupGwater);
        mAgeLayer.setText(TextUtils.isEmpty(form.mAgeLayer) ? "" : form.mAgeLayer);
        // The Tre and Dip pairs here have no Ty member, matching the three pairs declared above.
        mTreConStr1.setText(TextUtils.isEmpty(form.mTreConStr1) ? "" : form.mTreConStr1);
        mDipConstr1.setText(TextUtils.isEmpty(form.mDipConstr1) ? "" : form.mDipConstr1);
        mTreConStr2.setText(TextUtils.isEmpty(form.mTreConStr2) ? "" : form.mTreConStr2);
        mDipConstr2.setText(TextUtils.isEmpty(form.mDipConstr2) ? "" : form.mDipConstr2);
        mTreConStr3.setText(TextUtils.isEmpty(form.mTreConStr3) ? "" : form.mTreConStr3);
        mDipConstr3.setText(TextUtils.isEmpty(form.mDipConstr3) ? "" : form.mDipConstr3);
        mRuinRoad.setText(TextUtils.isEmpty(form.mRuinRoad) ? "" : form.mRuinRoad);
        mRuinCanal.setText(TextUtils.isEmpty(form.mRuinCanal) ? "" : form.mRuinCanal);
        mHarmelse.setText(TextUtils.isEmpty(form.mHarmelse) ? "" : form.mHarmelse);
        mFreCollapse.setText(TextUtils.isEmpty(form.mFreCollapse) ? "" : form.mFreCollapse);
        mAgeLansl.setText(TextUtils.isEmpty(form.mAgeLansl) ? "" : form.mAgeLansl);
        mGravel.setText(TextUtils.isEmpty(form.mGravel) ? "" : form.mGravel);
        mBLoSlope.setText(TextUtils.isEmpty(form.mBLoSlope) ? "" : form.mBLoSlope);
        mAgeBed.setText(TextUtils.isEmpty(form.mAgeBed) ? "" : form.mAgeBed);
        mStrPlace.setText(TextUtils.isEmpty(form.mStrPlace) ? "" : form.mStrPlace);
        mEaqIntensity.setText(TextUtils.isEmpty(form.mEaqIntensity) ? "" : form.mEaqIntensity);
        mTyGwater.setText(TextUtils.isEmpty(form.mTyGwater) ? "" : form.mTyGwater);
        mAveRainf.setText(TextUtils.isEmpty(form.mAveRainf) ? "" : form.mAveRainf);
        mDayMaxRainf.setText(TextUtils.isEmpty(form.mDayMaxRainf) ? "" : form.mDayMaxRainf);
        mHouMaxRainf.setText(TextUtils.isEmpty(form.mHouMaxRainf) ? "" : form.mHouMaxRainf);
        mFloLevel.setText(TextUtils.isEmpty(form.mFloLevel) ? "" : form.mFloLevel);
        mLowLevel.setText(TextUtils.isEmpty(form.mLowLevel) ? "" : form.mLowLevel);
        mRelPosRiver.setText(TextUtils.isEmpty(form.mRelPosRiver) ? "" : form.mRelPosRiver);
        // Reads form.mlitBed with the same lowercase spelling as the view field; only the setter
        // is spelled differently.
        mlitBed.setText(TextUtils.isEmpty(form.mlitBed) ? "" : form.mlitBed);
        mTrebed.setText(TextUtils.isEmpty(form.mTrebed) ? "" : form.mTrebed);
        mDipbed.setText(TextUtils.isEmpty(form.mDipbed) ? "" : form.mDipbed);
        mFormSurface.setText(TextUtils.isEmpty(form.mFormSurface) ? "" : form.mFormSurface);
        mThickSurface.setText(TextUtils.isEmpty(form.mThickSurface) ? "" : form.mThickSurface);
        mNameSlipSoil.setText(TextUtils.isEmpty(form.mNameSlipSoil) ? "" : form.mNameSlipSoil);
        mTraSlipSoil.setText(TextUtils.isEmpty(form.mTraSlipSoil) ? "" : form.mTraSlipSoil);
        mDeform.setText(TextUtils.isEmpty(form.mDeform) ? "" : form.mDeform);
        // The eight Par, Fea and Yea sets are filled in suffix order, three lines per set.
        mParPulCrack1.setText(TextUtils.isEmpty(form.mParPulCrack1) ? "" : form.mParPulCrack1);
        mFeaPulCrack1.setText(TextUtils.isEmpty(form.mFeaPulCrack1) ? "" : form.mFeaPulCrack1);
        mYeaPulCrack1.setText(TextUtils.isEmpty(form.mYeaPulCrack1) ? "" : form.mYeaPulCrack1);
        mParCutCrack2.setText(TextUtils.isEmpty(form.mParCutCrack2) ? "" : form.mParCutCrack2);
        mFeaCutCrack2.setText(TextUtils.isEmpty(form.mFeaCutCrack2) ? "" : form.mFeaCutCrack2);
        mYeaCutCrack2.setText(TextUtils.isEmpty(form.mYeaCutCrack2) ? "" : form.mYeaCutCrack2);
        mParGroUpl3.setText(TextUtils.isEmpty(form.mParGroUpl3) ? "" : form.mParGroUpl3);
        mFeaGroUpl3.setText(TextUtils.isEmpty(form.mFeaGroUpl3) ? "" : form.mFeaGroUpl3);
        mYeaGroUpl3.setText(TextUtils.isEmpty(form.mYeaGroUpl3) ? "" : form.mYeaGroUpl3);
        mParGroSet4.setText(TextUtils.isEmpty(form.mParGroSet4) ? "" : form.mParGroSet4);
        mFeaGroSet4.setText(TextUtils.isEmpty(form.mFeaGroSet4) ? "" : form.mFeaGroSet4);
        mYeaGroSet4.setText(TextUtils.isEmpty(form.mYeaGroSet4) ? "" : form.mYeaGroSet4);
        mParPelDown5.setText(TextUtils.isEmpty(form.mParPelDown5) ? "" : form.mParPelDown5);
        mFeaPelDown5.setText(TextUtils.isEmpty(form.mFeaPelDown5) ? "" : form.mFeaPelDown5);
        mYeaPelDown5.setText(TextUtils.isEmpty(form.mYeaPelDown5) ? "" : form.mYeaPelDown5);
        mParTreeSkew6.setText(TextUtils.isEmpty(form.mParTreeSkew6) ? "" : form.mParTreeSkew6);
        mFeaTreeSkew6.setText(TextUtils.isEmpty(form.mFeaTreeSkew6) ? "" : form.mFeaTreeSkew6);
        mYeaTreeSkew6.setText(TextUtils.isEmpty(form.mYeaTreeSkew6) ? "" : form.mYeaTreeSkew6);
        mParBuiMor7.setText(TextUtils.isEmpty(form.mParBuiMor7) ? "" : form.mParBuiMor7);
        mFeaBuiMor7.setText(TextUtils.isEmpty(form.mFeaBuiMor7) ? "" : form.mFeaBuiMor7);
        mYeaBuiMor7.setText(TextUtils.isEmpty(form.mYeaBuiMor7) ? "" : form.mYeaBuiMor7);
        mParWatSep8.setText(TextUtils.isEmpty(form.mParWatSep8) ? "" : form.mParWatSep8);
        mFeaWatSep8.setText(TextUtils.isEmpty(form.mFeaWatSep8) ? "" : form.mFeaWatSep8);
        mYeaWatSep8.setText(TextUtils.isEmpty(form.mYeaWatSep8) ? "" : form.mYeaWatSep8);
        mCurStable.setText(TextUtils.isEmpty(form.mCurStable) ? "" : form.mCurStable);
        // Each line reads and writes its own pair, so the order of these lines does not change the
        // result; it follows the field list so a value left out is easy to spot.
        mFutTen.setText(TextUtils.isEmpty(form.mFutTen) ? "" : form.mFutTen);
    }


    /**
     * Looks up each view in the inflated layout and registers a setter as its text-change
     * listener, then applies the enabled state. Each pair of lines uses one name three ways: field
     * mTySlope, id R.id.TySlope, listener setTySlope. The casts expect every id to be a
     * FormInputField; another view type throws ClassCastException, and a missing id gives null and
     * then a NullPointerException on the listener line.
     */
    private void bindViews() {
        mTySlope = (FormInputField) findViewById(R.id.TySlope);
        // The method reference is bound to this activity rather than to the form, so the listener
        // writes into whatever object form holds when the text changes. Here form is still null
        // because fillForm has not run yet, which is fine as long as no change is reported before
        // fillForm stores it.
        mTySlope.setOnTextChangedListener(this::setTySlope);
        mTyLansl = (FormInputField) findViewById(R.id.TyLansl);
        mTyLansl.setOnTextChangedListener(this::setTyLansl);
        mNatLansl = (FormInputField) findViewById(R.id.NatLansl);
        mNatLansl.setOnTextChangedListener(this::setNatLansl);
        mHeiSlope = (FormInputField) findViewById(R.id.HeiSlope);
        mHeiSlope.setOnTextChangedListener(this::setHeiSlope);
        mWidSlope = (FormInputField) findViewById(R.id.WidSlope);
        mWidSlope.setOnTextChangedListener(this::setWidSlope);
        mDegSlope = (FormInputField) findViewById(R.id.DegSlope);
        mDegSlope.setOnTextChangedListener(this::setDegSlope);
        mDirSlope = (FormInputField) findViewById(R.id.DirSlope);
        mDirSlope.setOnTextChangedListener(this::setDirSlope);
        mOriHeiSlope = (FormInputField) findViewById(R.id.OriHeiSlope);
        mOriHeiSlope.setOnTextChangedListener(this::setOriHeiSlope);
        mOriDegSlope = (FormInputField) findViewById(R.id.OriDegSlope);
        mOriDegSlope.setOnTextChangedListener(this::setOriDegSlope);
        mOriSecSlope = (FormInputField) findViewById(R.id.OriSecSlope);
        mOriSecSlope.setOnTextChangedListener(this::setOriSecSlope);
        mTyStrpSlope = (FormInputField) findViewById(R.id.TyStrpSlope);
        mTyStrpSlope.setOnTextChangedListener(this::setTyStrpSlope);
        mMicLandform = (FormInputField) findViewById(R.id.MicLandform);
        mMicLandform.setOnTextChangedListener(this::setMicLandform);
        mRocLayer = (FormInputField) findViewById(R.id.RocLayer);
        mRocLayer.setOnTextChangedListener(this::setRocLayer);
        mTreLayer = (FormInputField) findViewById(R.id.TreLayer);
        mTreLayer.setOnTextChangedListener(this::setTreLayer);
        mDipLayer = (FormInputField) findViewById(R.id.DipLayer);
        mDipLayer.setOnTextChangedListener(this::setDipLayer);
        mFraRockNum = (FormInputField) findViewById(R.id.FraRockNum);
        mFraRockNum.setOnTextChangedListener(this::setFraRockNum);
        mSoilName = (FormInputField) findViewById(R.id.SoilName);
        mSoilName.setOnTextChangedListener(this::setSoilName);
        mCompactSoil = (FormInputField) findViewById(R.id.CompactSoil);
        mCompactSoil.setOnTextChangedListener(this::setCompactSoil);
        mSlopeToplanduse = (FormInputField) findViewById(R.id.SlopeToplanduse);
        mSlopeToplanduse.setOnTextChangedListener(this::setSlopeToplanduse);
        mSlopeBottomlanduse = (FormInputField) findViewById(R.id.SlopeBottomlanduse);
        mSlopeBottomlanduse.setOnTextChangedListener(this::setSlopeBottomlanduse);
        mDisBuildTop = (FormInputField) findViewById(R.id.DisBuildTop);
        mDisBuildTop.setOnTextChangedListener(this::setDisBuildTop);
        mDisBuildBottom = (FormInputField) findViewById(R.id.DisBuildBottom);
        mDisBuildBottom.setOnTextChangedListener(this::setDisBuildBottom);
        mLengLansl = (FormInputField) findViewById(R.id.LengLansl);
        mLengLansl.setOnTextChangedListener(this::setLengLansl);
        mWidthLansl = (FormInputField) findViewById(R.id.WidthLansl);
        mWidthLansl.setOnTextChangedListener(this::setWidthLansl);
        mThickLansl = (FormInputField) findViewById(R.id.ThickLansl);
        mThickLansl.setOnTextChangedListener(this::setThickLansl);
        mSlopeLansl = (FormInputField) findViewById(R.id.SlopeLansl);
        mSlopeLansl.setOnTextChangedListener(this::setSlopeLansl);
        mDirSlopelansl = (FormInputField) findViewById(R.id.DirSlopelansl);
        mDirSlopelansl.setOnTextChangedListener(this::setDirSlopelansl);
        mAreaSlopelansl = (FormInputField) findViewById(R.id.AreaSlopelansl);
        mAreaSlopelansl.setOnTextChangedListener(this::setAreaSlopelansl);
        mVoLandslide = (FormInputField) findViewById(R.id.VoLandslide);
        mVoLandslide.setOnTextChangedListener(this::setVoLandslide);
        mFlatForm = (FormInputField) findViewById(R.id.FlatForm);
        mFlatForm.setOnTextChangedListener(this::setFlatForm);
        mSecForm = (FormInputField) findViewById(R.id.SecForm);
        mSecForm.setOnTextChangedListener(this::setSecForm);
        mLitSlope = (FormInputField) findViewById(R.id.LitSlope);
        mLitSlope.setOnTextChangedListener(this::setLitSlope);
        mStrSlope = (FormInputField) findViewById(R.id.StrSlope);
        mStrSlope.setOnTextChangedListener(this::setStrSlope);
        mTreSurface = (FormInputField) findViewById(R.id.TreSurface);
        mTreSurface.setOnTextChangedListener(this::setTreSurface);
        mDipSurface = (FormInputField) findViewById(R.id.DipSurface);
        mDipSurface.setOnTextChangedListener(this::setDipSurface);
        mDepSurface = (FormInputField) findViewById(R.id.DepSurface);
        mDepSurface.setOnTextChangedListener(this::setDepSurface);
        mCapEleLansl = (FormInputField) findViewById(R.id.CapEleLansl);
        mCapEleLansl.setOnTextChangedListener(this::setCapEleLansl);
        mToeElelansl = (FormInputField) findViewById(R.id.ToeElelansl);
        mToeElelansl.setOnTextChangedListener(this::setToeElelansl);
        mReachDevel = (FormInputField) findViewById(R.id.ReachDevel);
        mReachDevel.setOnTextChangedListener(this::setReachDevel);
        mThrBelong = (FormInputField) findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener(this::setThrBelong);
        mRankDange = (FormInputField) findViewById(R.id.RankDange);
        mRankDange.setOnTextChangedListener(this::setRankDange);
        mGeoFactor = (FormInputField) findViewById(R.id.GeoFactor);
        mGeoFactor.setOnTextChangedListener(this::setGeoFactor);
        mLandFactor = (FormInputField) findViewById(R.id.LandFactor);
        mLandFactor.setOnTextChangedListener(this::setLandFactor);
        mPHyFactor = (FormInputField) findViewById(R.id.PHyFactor);
        mPHyFactor.setOnTextChangedListener(this::setPHyFactor);
        mHumFactor = (FormInputField) findViewById(R.id.HumFactor);
        mHumFactor.setOnTextChangedListener(this::setHumFactor);
        mLeadFactor = (FormInputField) findViewById(R.id.LeadFactor);
        mLeadFactor.setOnTextChangedListener(this::setLeadFactor);
        mIndFactor = (FormInputField) findViewById(R.id.IndFactor);
        mIndFactor.setOnTextChangedListener(this::setIndFactor);
        mSugMonitor = (FormInputField) findViewById(R.id.SugMonitor);
        mSugMonitor.setOnTextChangedListener(this::setSugMonitor);
        mSugPrevent = (FormInputField) findViewById(R.id.SugPrevent);
        mSugPrevent.setOnTextChangedListener(this::setSugPrevent);
        // mFidldNO gets a listener like every other view, even though setFieldsEnabled locks it
        // afterwards.
        mFidldNO = (FormInputField) findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener(this::setFidldNO);
        // The Ty, Tre and Dip sets are bound one set at a time, suffix 1 to 4, each listener
        // paired with the setter of the same name.
        mTyConSliStr1 = (FormInputField) findViewById(R.id.TyConSliStr1);
        mTyConSliStr1.setOnTextChangedListener(this::setTyConSliStr1);
        mTreConSliStr1 = (FormInputField) findViewById(R.id.TreConSliStr1);
        mTreConSliStr1.setOnTextChangedListener(this::setTreConSliStr1);
        mDipConSlistr1 = (FormInputField) findViewById(R.id.DipConSlistr1);
        mDipConSlistr1.setOnTextChangedListener(this::setDipConSlistr1);
        mTyConSliStr2 = (FormInputField) findViewById(R.id.TyConSliStr2);
        mTyConSliStr2.setOnTextChangedListener(this::setTyConSliStr2);
        mTreConSliStr2 = (FormInputField) findViewById(R.id.TreConSliStr2);
        mTreConSliStr2.setOnTextChangedListener(this::setTreConSliStr2);
        mDipConSlistr2 = (FormInputField) findViewById(R.id.DipConSlistr2);
        mDipConSlistr2.setOnTextChangedListener(this::setDipConSlistr2);
        mTyConSliStr3 = (FormInputField) findViewById(R.id.TyConSliStr3);
        mTyConSliStr3.setOnTextChangedListener(this::setTyConSliStr3);
        mTreConSliStr3 = (FormInputField) findViewById(R.id.TreConSliStr3);
        mTreConSliStr3.setOnTextChangedListener(this::setTreConSliStr3);
        mDipConSlistr3 = (FormInputField) findViewById(R.id.DipConSlistr3);
        mDipConSlistr3.setOnTextChangedListener(this::setDipConSlistr3);
        mTyConSliStr4 = (FormInputField) findViewById(R.id.TyConSliStr4);
        mTyConSliStr4.setOnTextChangedListener(this::setTyConSliStr4);
        mTreConSliStr4 = (FormInputField) findViewById(R.id.TreConSliStr4);
        mTreConSliStr4.setOnTextChangedListener(this::setTreConSliStr4);
        mDipConSlistr4 = (FormInputField) findViewById(R.id.DipConSlistr4);
        mDipConSlistr4.setOnTextChangedListener(this::setDipConSlistr4);
        mDepGwater = (FormInputField) findViewById(R.id.DepGwater);
        mDepGwater.setOnTextChangedListener(this::setDepGwater);
        mOutGwater = (FormInputField) findViewById(R.id.OutGwater);
        mOutGwater.setOnTextChangedListener(this::setOutGwater);
        mTySupGwater = (FormInputField) findViewById(R.id.TySupGwater);
        mTySupGwater.setOnTextChangedListener(this::setTySupGwater);
        mAgeLayer = (FormInputField) findViewById(R.id.AgeLayer);
        mAgeLayer.setOnTextChangedListener(this::setAgeLayer);
        // The Tre and Dip pairs are bound suffix 1 to 3; their ids use Constr for Dip and ConStr
        // for Tre, exactly as in the field names.
        mTreConStr1 = (FormInputField) findViewById(R.id.TreConStr1);
        mTreConStr1.setOnTextChangedListener(this::setTreConStr1);
        mDipConstr1 = (FormInputField) findViewById(R.id.DipConstr1);
        mDipConstr1.setOnTextChangedListener(this::setDipConstr1);
        mTreConStr2 = (FormInputField) findViewById(R.id.TreConStr2);
        mTreConStr2.setOnTextChangedListener(this::setTreConStr2);
        mDipConstr2 = (FormInputField) findViewById(R.id.DipConstr2);
        mDipConstr2.setOnTextChangedListener(this::setDipConstr2);
        mTreConStr3 = (FormInputField) findViewById(R.id.TreConStr3);
        mTreConStr3.setOnTextChangedListener(this::setTreConStr3);
        mDipConstr3 = (FormInputField) findViewById(R.id.DipConstr3);
        mDipConstr3.setOnTextChangedListener(this::setDipConstr3);
        mRuinRoad = (FormInputField) findViewById(R.id.RuinRoad);
        mRuinRoad.setOnTextChangedListener(this::setRuinRoad);
        mRuinCanal = (FormInputField) findViewById(R.id.RuinCanal);
        mRuinCanal.setOnTextChangedListener(this::setRuinCanal);
        mHarmelse = (FormInputField) findViewById(R.id.Harmelse);
        mHarmelse.setOnTextChangedListener(this::setHarmelse);
        mFreCollapse = (FormInputField) findViewById(R.id.FreCollapse);
        mFreCollapse.setOnTextChangedListener(this::setFreCollapse);
        mAgeLansl = (FormInputField) findViewById(R.id.AgeLansl);
        mAgeLansl.setOnTextChangedListener(this::setAgeLansl);
        mGravel = (FormInputField) findViewById(R.id.Gravel);
        mGravel.setOnTextChangedListener(this::setGravel);
        mBLoSlope = (FormInputField) findViewById(R.id.BLoSlope);
        mBLoSlope.setOnTextChangedListener(this::setBLoSlope);
        mAgeBed = (FormInputField) findViewById(R.id.AgeBed);
        mAgeBed.setOnTextChangedListener(this::setAgeBed);
        mStrPlace = (FormInputField) findViewById(R.id.StrPlace);
        mStrPlace.setOnTextChangedListener(this::setStrPlace);
        mEaqIntensity = (FormInputField) findViewById(R.id.EaqIntensity);
        mEaqIntensity.setOnTextChangedListener(this::setEaqIntensity);
        mTyGwater = (FormInputField) findViewById(R.id.TyGwater);
        mTyGwater.setOnTextChangedListener(this::setTyGwater);
        mAveRainf = (FormInputField) findViewById(R.id.AveRainf);
        mAveRainf.setOnTextChangedListener(this::setAveRainf);
        mDayMaxRainf = (FormInputField) findViewById(R.id.DayMaxRainf);
        mDayMaxRainf.setOnTextChangedListener(this::setDayMaxRainf);
        mHouMaxRainf = (FormInputField) findViewById(R.id.HouMaxRainf);
        mHouMaxRainf.setOnTextChangedListener(this::setHouMaxRainf);
        mFloLevel = (FormInputField) findViewById(R.id.FloLevel);
        mFloLevel.setOnTextChangedListener(this::setFloLevel);
        mLowLevel = (FormInputField) findViewById(R.id.LowLevel);
        mLowLevel.setOnTextChangedListener(this::setLowLevel);
        mRelPosRiver = (FormInputField) findViewById(R.id.RelPosRiver);
        mRelPosRiver.setOnTextChangedListener(this::setRelPosRiver);
        // The one place where the names do not line up: field mlitBed and id litBed use a
        // lowercase l, while the listener is setLitBed.
        mlitBed = (FormInputField) findViewById(R.id.litBed);
        mlitBed.setOnTextChangedListener(this::setLitBed);
        mTrebed = (FormInputField) findViewById(R.id.Trebed);
        mTrebed.setOnTextChangedListener(this::setTrebed);
        mDipbed = (FormInputField) findViewById(R.id.Dipbed);
        mDipbed.setOnTextChangedListener(this::setDipbed);
        mFormSurface = (FormInputField) findViewById(R.id.FormSurface);
        mFormSurface.setOnTextChangedListener(this::setFormSurface);
        mThickSurface = (FormInputField) findViewById(R.id.ThickSurface);
        mThickSurface.setOnTextChangedListener(this::setThickSurface);
        mNameSlipSoil = (FormInputField) findViewById(R.id.NameSlipSoil);
        mNameSlipSoil.setOnTextChangedListener(this::setNameSlipSoil);
        mTraSlipSoil = (FormInputField) findViewById(R.id.TraSlipSoil);
        mTraSlipSoil.setOnTextChangedListener(this::setTraSlipSoil);
        mDeform = (FormInputField) findViewById(R.id.Deform);
        mDeform.setOnTextChangedListener(this::setDeform);
        // The eight Par, Fea and Yea sets are bound in suffix order; each id is the field name
        // without its leading m.
        mParPulCrack1 = (FormInputField) findViewById(R.id.ParPulCrack1);
        mParPulCrack1.setOnTextChangedListener(this::setParPulCrack1);
        mFeaPulCrack1 = (FormInputField) findViewById(R.id.FeaPulCrack1);
        mFeaPulCrack1.setOnTextChangedListener(this::setFeaPulCrack1);
        mYeaPulCrack1 = (FormInputField) findViewById(R.id.YeaPulCrack1);
        mYeaPulCrack1.setOnTextChangedListener(this::setYeaPulCrack1);
        mParCutCrack2 = (FormInputField) findViewById(R.id.ParCutCrack2);
        mParCutCrack2.setOnTextChangedListener(this::setParCutCrack2);
        mFeaCutCrack2 = (FormInputField) findViewById(R.id.FeaCutCrack2);
        mFeaCutCrack2.setOnTextChangedListener(this::setFeaCutCrack2);
        mYeaCutCrack2 = (FormInputField) findViewById(R.id.YeaCutCrack2);
        mYeaCutCrack2.setOnTextChangedListener(this::setYeaCutCrack2);
        mParGroUpl3 = (FormInputField) findViewById(R.id.ParGroUpl3);
        mParGroUpl3.setOnTextChangedListener(this::setParGroUpl3);
        mFeaGroUpl3 = (FormInputField) findViewById(R.id.FeaGroUpl3);
        mFeaGroUpl3.setOnTextChangedListener(this::setFeaGroUpl3);
        mYeaGroUpl3 = (FormInputField) findViewById(R.id.YeaGroUpl3);
        mYeaGroUpl3.setOnTextChangedListener(this::setYeaGroUpl3);
        mParGroSet4 = (FormInputField) findViewById(R.id.ParGroSet4);
        mParGroSet4.setOnTextChangedListener(this::setParGroSet4);
        mFeaGroSet4 = (FormInputField) findViewById(R.id.FeaGroSet4);
        mFeaGroSet4.setOnTextChangedListener(this::setFeaGroSet4);
        mYeaGroSet4 = (FormInputField) findViewById(R.id.YeaGroSet4);
        mYeaGroSet4.setOnTextChangedListener(this::setYeaGroSet4);
        mParPelDown5 = (FormInputField) findViewById(R.id.ParPelDown5);
        mParPelDown5.setOnTextChangedListener(this::setParPelDown5);
        mFeaPelDown5 = (FormInputField) findViewById(R.id.FeaPelDown5);
        mFeaPelDown5.setOnTextChangedListener(this::setFeaPelDown5);
        mYeaPelDown5 = (FormInputField) findViewById(R.id.YeaPelDown5);
        mYeaPelDown5.setOnTextChangedListener(this::setYeaPelDown5);
        mParTreeSkew6 = (FormInputField) findViewById(R.id.ParTreeSkew6);
        mParTreeSkew6.setOnTextChangedListener(this::setParTreeSkew6);
        mFeaTreeSkew6 = (FormInputField) findViewById(R.id.FeaTreeSkew6);
        mFeaTreeSkew6.setOnTextChangedListener(this::setFeaTreeSkew6);
        mYeaTreeSkew6 = (FormInputField) findViewById(R.id.YeaTreeSkew6);
        mYeaTreeSkew6.setOnTextChangedListener(this::setYeaTreeSkew6);
        mParBuiMor7 = (FormInputField) findViewById(R.id.ParBuiMor7);
        mParBuiMor7.setOnTextChangedListener(this::setParBuiMor7);
        mFeaBuiMor7 = (FormInputField) findViewById(R.id.FeaBuiMor7);
        mFeaBuiMor7.setOnTextChangedListener(this::setFeaBuiMor7);
        mYeaBuiMor7 = (FormInputField) findViewById(R.id.YeaBuiMor7);
        mYeaBuiMor7.setOnTextChangedListener(this::setYeaBuiMor7);
        mParWatSep8 = (FormInputField) findViewById(R.id.ParWatSep8);
        mParWatSep8.setOnTextChangedListener(this::setParWatSep8);
        mFeaWatSep8 = (FormInputField) findViewById(R.id.FeaWatSep8);
        mFeaWatSep8.setOnTextChangedListener(this::setFeaWatSep8);
        mYeaWatSep8 = (FormInputField) findViewById(R.id.YeaWatSep8);
        mYeaWatSep8.setOnTextChangedListener(this::setYeaWatSep8);
        mCurStable = (FormInputField) findViewById(R.id.CurStable);
        mCurStable.setOnTextChangedListener(this::setCurStable);
        mFutTen = (FormInputField) findViewById(R.id.FutTen);
        mFutTen.setOnTextChangedListener(this::setFutTen);

        // setFieldsEnabled dereferences every view field, so it has to run after the last
        // findViewById above. Calling it any earlier would throw NullPointerException on the first
        // view not yet assigned.
        setFieldsEnabled();
    }

    /**
     * Stores the view's new text into the form field of the same name, with no trimming, parsing
     * or check, so the form holds exactly the raw text. It dereferences form, so it relies on
     * fillForm having stored a form before the view reports a change.
     */
    private void setTySlope(String mTySlope) {
        form.mTySlope = mTySlope;
    }

    /**
     * Each setter below follows the same pattern, one form field per view. A value therefore
     * reaches the form only through its own listener, and a setter wired to the wrong view would
     * silently store text under the wrong form field.
     */
    private void setTyLansl(String mTyLansl) {
        form.mTyLansl = mTyLansl;
    }

    private void setNatLansl(String mNatLansl) {
        form.mNatLansl = mNatLansl;
    }

    private void setHeiSlope(String mHeiSlope) {
        form.mHeiSlope = mHeiSlope;
    }

    private void setWidSlope(String mWidSlope) {
        form.mWidSlope = mWidSlope;
    }

    /**
     * The stored value is a String like every other; a value that reads as a number is not checked
     * or converted anywhere in this class.
     */
    private void setDegSlope(String mDegSlope) {
        form.mDegSlope = mDegSlope;
    }

    private void setDirSlope(String mDirSlope) {
        form.mDirSlope = mDirSlope;
    }

    private void setOriHeiSlope(String mOriHeiSlope) {
        form.mOriHeiSlope = mOriHeiSlope;
    }

    private void setOriDegSlope(String mOriDegSlope) {
        form.mOriDegSlope = mOriDegSlope;
    }

    private void setOriSecSlope(String mOriSecSlope) {
        form.mOriSecSlope = mOriSecSlope;
    }

    private void setTyStrpSlope(String mTyStrpSlope) {
        form.mTyStrpSlope = mTyStrpSlope;
    }

    private void setMicLandform(String mMicLandform) {
        form.mMicLandform = mMicLandform;
    }

    private void setRocLayer(String mRocLayer) {
        form.mRocLayer = mRocLayer;
    }

    private void setTreLayer(String mTreLayer) {
        form.mTreLayer = mTreLayer;
    }

    private void setDipLayer(String mDipLayer) {
        form.mDipLayer = mDipLayer;
    }

    private void setFraRockNum(String mFraRockNum) {
        form.mFraRockNum = mFraRockNum;
    }

    private void setSoilName(String mSoilName) {
        form.mSoilName = mSoilName;
    }

    private void setCompactSoil(String mCompactSoil) {
        form.mCompactSoil = mCompactSoil;
    }

    private void setSlopeToplanduse(String mSlopeToplanduse) {
        form.mSlopeToplanduse = mSlopeToplanduse;
    }

    private void setSlopeBottomlanduse(String mSlopeBottomlanduse) {
        form.mSlopeBottomlanduse = mSlopeBottomlanduse;
    }

    private void setDisBuildTop(String mDisBuildTop) {
        form.mDisBuildTop = mDisBuildTop;
    }

    private void setDisBuildBottom(String mDisBuildBottom) {
        form.mDisBuildBottom = mDisBuildBottom;
    }

    /**
     * Size-like values are stored as typed text too; nothing in this class combines them, so any
     * derived figure kept in the form is only what the user entered.
     */
    private void setLengLansl(String mLengLansl) {
        form.mLengLansl = mLengLansl;
    }

    private void setWidthLansl(String mWidthLansl) {
        form.mWidthLansl = mWidthLansl;
    }

    private void setThickLansl(String mThickLansl) {
        form.mThickLansl = mThickLansl;
    }

    private void setSlopeLansl(String mSlopeLansl) {
        form.mSlopeLansl = mSlopeLansl;
    }

    private void setDirSlopelansl(String mDirSlopelansl) {
        form.mDirSlopelansl = mDirSlopelansl;
    }

    private void setAreaSlopelansl(String mAreaSlopelansl) {
        form.mAreaSlopelansl = mAreaSlopelansl;
    }

    private void setVoLandslide(String mVoLandslide) {
        form.mVoLandslide = mVoLandslide;
    }

    private void setFlatForm(String mFlatForm) {
        form.mFlatForm = mFlatForm;
    }

    private void setSecForm(String mSecForm) {
        form.mSecForm = mSecForm;
    }

    private void setLitSlope(String mLitSlope) {
        form.mLitSlope = mLitSlope;
    }

    private void setStrSlope(String mStrSlope) {
        form.mStrSlope = mStrSlope;
    }

    private void setTreSurface(String mTreSurface) {
        form.mTreSurface = mTreSurface;
    }

    private void setDipSurface(String mDipSurface) {
        form.mDipSurface = mDipSurface;
    }

    private void setDepSurface(String mDepSurface) {
        form.mDepSurface = mDepSurface;
    }

    private void setCapEleLansl(String mCapEleLansl) {
        form.mCapEleLansl = mCapEleLansl;
    }

    private void setToeElelansl(String mToeElelansl) {
        form.mToeElelansl = mToeElelansl;
    }

    private void setReachDevel(String mReachDevel) {
        form.mReachDevel = mReachDevel;
    }

    private void setThrBelong(String mThrBelong) {
        form.mThrBelong = mThrBelong;
    }

    /**
     * Stored as free text like the rest; no list of allowed values is enforced by this class.
     */
    private void setRankDange(String mRankDange) {
        form.mRankDange = mRankDange;
    }

    private void setGeoFactor(String mGeoFactor) {
        form.mGeoFactor = mGeoFactor;
    }

    private void setLandFactor(String mLandFactor) {
        form.mLandFactor = mLandFactor;
    }

    private void setPHyFactor(String mPHyFactor) {
        form.mPHyFactor = mPHyFactor;
    }

    private void setHumFactor(String mHumFactor) {
        form.mHumFactor = mHumFactor;
    }

    private void setLeadFactor(String mLeadFactor) {
        form.mLeadFactor = mLeadFactor;
    }

    private void setIndFactor(String mIndFactor) {
        form.mIndFactor = mIndFactor;
    }

    private void setSugMonitor(String mSugMonitor) {
        form.mSugMonitor = mSugMonitor;
    }

    private void setSugPrevent(String mSugPrevent) {
        form.mSugPrevent = mSugPrevent;
    }

    /**
     * Still registered and still writing if its view reports a change, although setFieldsEnabled
     * locks that view.
     */
    private void setFidldNO(String mFidldNO) {
        form.mFidldNO = mFidldNO;
    }

    /**
     * The numbered setters each write to exactly one suffixed form field; the suffix in the setter
     * name, the view name and the form field name are always the same number.
     */
    private void setTyConSliStr1(String mTyConSliStr1) {
        form.mTyConSliStr1 = mTyConSliStr1;
    }

    private void setTreConSliStr1(String mTreConSliStr1) {
        form.mTreConSliStr1 = mTreConSliStr1;
    }

    /**
     * Spelled with a lowercase s in Slistr, matching both the view field and the form field, so
     * the method reference in bindViews must use this exact spelling.
     */
    private void setDipConSlistr1(String mDipConSlistr1) {
        form.mDipConSlistr1 = mDipConSlistr1;
    }

    private void setTyConSliStr2(String mTyConSliStr2) {
        form.mTyConSliStr2 = mTyConSliStr2;
    }

    private void setTreConSliStr2(String mTreConSliStr2) {
        form.mTreConSliStr2 = mTreConSliStr2;
    }

    private void setDipConSlistr2(String mDipConSlistr2) {
        form.mDipConSlistr2 = mDipConSlistr2;
    }

    private void setTyConSliStr3(String mTyConSliStr3) {
        form.mTyConSliStr3 = mTyConSliStr3;
    }

    private void setTreConSliStr3(String mTreConSliStr3) {
        form.mTreConSliStr3 = mTreConSliStr3;
    }

    private void setDipConSlistr3(String mDipConSlistr3) {
        form.mDipConSlistr3 = mDipConSlistr3;
    }

    private void setTyConSliStr4(String mTyConSliStr4) {
        form.mTyConSliStr4 = mTyConSliStr4;
    }

    private void setTreConSliStr4(String mTreConSliStr4) {
        form.mTreConSliStr4 = mTreConSliStr4;
    }

    private void setDipConSlistr4(String mDipConSlistr4) {
        form.mDipConSlistr4 = mDipConSlistr4;
    }

    private void setDepGwater(String mDepGwater) {
        form.mDepGwater = mDepGwater;
    }

    private void setOutGwater(String mOutGwater) {
        form.mOutGwater = mOutGwater;
    }

    private void setTySupGwater(String mTySupGwater) {
        form.mTySupGwater = mTySupGwater;
    }

    private void setAgeLayer(String mAgeLayer) {
        form.mAgeLayer = mAgeLayer;
    }

    /**
     * The Tre and Dip setters for the three numbered pairs; there is no matching Ty setter because
     * there is no such view.
     */
    private void setTreConStr1(String mTreConStr1) {
        form.mTreConStr1 = mTreConStr1;
    }

    private void setDipConstr1(String mDipConstr1) {
        form.mDipConstr1 = mDipConstr1;
    }

    private void setTreConStr2(String mTreConStr2) {
        form.mTreConStr2 = mTreConStr2;
    }

    private void setDipConstr2(String mDipConstr2) {
        form.mDipConstr2 = mDipConstr2;
    }

    private void setTreConStr3(String mTreConStr3) {
        form.mTreConStr3 = mTreConStr3;
    }

    private void setDipConstr3(String mDipConstr3) {
        form.mDipConstr3 = mDipConstr3;
    }

    private void setRuinRoad(String mRuinRoad) {
        form.mRuinRoad = mRuinRoad;
    }

    private void setRuinCanal(String mRuinCanal) {
        form.mRuinCanal = mRuinCanal;
    }

    private void setHarmelse(String mHarmelse) {
        form.mHarmelse = mHarmelse;
    }

    private void setFreCollapse(String mFreCollapse) {
        form.mFreCollapse = mFreCollapse;
    }

    private void setAgeLansl(String mAgeLansl) {
        form.mAgeLansl = mAgeLansl;
    }

    private void setGravel(String mGravel) {
        form.mGravel = mGravel;
    }

    private void setBLoSlope(String mBLoSlope) {
        form.mBLoSlope = mBLoSlope;
    }

    private void setAgeBed(String mAgeBed) {
        form.mAgeBed = mAgeBed;
    }

    private void setStrPlace(String mStrPlace) {
        form.mStrPlace = mStrPlace;
    }

    private void setEaqIntensity(String mEaqIntensity) {
        form.mEaqIntensity = mEaqIntensity;
    }

    private void setTyGwater(String mTyGwater) {
        form.mTyGwater = mTyGwater;
    }

    private void setAveRainf(String mAveRainf) {
        form.mAveRainf = mAveRainf;
    }

    private void setDayMaxRainf(String mDayMaxRainf) {
        form.mDayMaxRainf = mDayMaxRainf;
    }

    private void setHouMaxRainf(String mHouMaxRainf) {
        form.mHouMaxRainf = mHouMaxRainf;
    }

    private void setFloLevel(String mFloLevel) {
        form.mFloLevel = mFloLevel;
    }

    private void setLowLevel(String mLowLevel) {
        form.mLowLevel = mLowLevel;
    }

    private void setRelPosRiver(String mRelPosRiver) {
        form.mRelPosRiver = mRelPosRiver;
    }

    /**
     * Named setLitBed but writes form.mlitBed; bindViews refers to it by this spelling, so
     * renaming either side must change the other.
     */
    private void setLitBed(String mlitBed) {
        form.mlitBed = mlitBed;
    }

    private void setTrebed(String mTrebed) {
        form.mTrebed = mTrebed;
    }

    private void setDipbed(String mDipbed) {
        form.mDipbed = mDipbed;
    }

    private void setFormSurface(String mFormSurface) {
        form.mFormSurface = mFormSurface;
    }

    private void setThickSurface(String mThickSurface) {
        form.mThickSurface = mThickSurface;
    }

    private void setNameSlipSoil(String mNameSlipSoil) {
        form.mNameSlipSoil = mNameSlipSoil;
    }

    private void setTraSlipSoil(String mTraSlipSoil) {
        form.mTraSlipSoil = mTraSlipSoil;
    }

    private void setDeform(String mDeform) {
        form.mDeform = mDeform;
    }

    /**
     * The Par, Fea and Yea setters for set 1; the seven later sets repeat this trio with their own
     * suffix.
     */
    private void setParPulCrack1(String mParPulCrack1) {
        form.mParPulCrack1 = mParPulCrack1;
    }

    private void setFeaPulCrack1(String mFeaPulCrack1) {
        form.mFeaPulCrack1 = mFeaPulCrack1;
    }

    private void setYeaPulCrack1(String mYeaPulCrack1) {
        form.mYeaPulCrack1 = mYeaPulCrack1;
    }

    private void setParCutCrack2(String mParCutCrack2) {
        form.mParCutCrack2 = mParCutCrack2;
    }

    private void setFeaCutCrack2(String mFeaCutCrack2) {
        form.mFeaCutCrack2 = mFeaCutCrack2;
    }

    private void setYeaCutCrack2(String mYeaCutCrack2) {
        form.mYeaCutCrack2 = mYeaCutCrack2;
    }

    private void setParGroUpl3(String mParGroUpl3) {
        form.mParGroUpl3 = mParGroUpl3;
    }

    private void setFeaGroUpl3(String mFeaGroUpl3) {
        form.mFeaGroUpl3 = mFeaGroUpl3;
    }

    private void setYeaGroUpl3(String mYeaGroUpl3) {
        form.mYeaGroUpl3 = mYeaGroUpl3;
    }

    private void setParGroSet4(String mParGroSet4) {
        form.mParGroSet4 = mParGroSet4;
    }

    private void setFeaGroSet4(String mFeaGroSet4) {
        form.mFeaGroSet4 = mFeaGroSet4;
    }

    private void setYeaGroSet4(String mYeaGroSet4) {
        form.mYeaGroSet4 = mYeaGroSet4;
    }

    private void setParPelDown5(String mParPelDown5) {
        form.mParPelDown5 = mParPelDown5;
    }

    private void setFeaPelDown5(String mFeaPelDown5) {
        form.mFeaPelDown5 = mFeaPelDown5;
    }

    private void setYeaPelDown5(String mYeaPelDown5) {
        form.mYeaPelDown5 = mYeaPelDown5;
    }

    private void setParTreeSkew6(String mParTreeSkew6) {
        form.mParTreeSkew6 = mParTreeSkew6;
    }

    private void setFeaTreeSkew6(String mFeaTreeSkew6) {
        form.mFeaTreeSkew6 = mFeaTreeSkew6;
    }

    private void setYeaTreeSkew6(String mYeaTreeSkew6) {
        form.mYeaTreeSkew6 = mYeaTreeSkew6;
    }

    private void setParBuiMor7(String mParBuiMor7) {
        form.mParBuiMor7 = mParBuiMor7;
    }

    private void setFeaBuiMor7(String mFeaBuiMor7) {
        form.mFeaBuiMor7 = mFeaBuiMor7;
    }

    private void setYeaBuiMor7(String mYeaBuiMor7) {
        form.mYeaBuiMor7 = mYeaBuiMor7;
    }

    private void setParWatSep8(String mParWatSep8) {
        form.mParWatSep8 = mParWatSep8;
    }

    private void setFeaWatSep8(String mFeaWatSep8) {
        form.mFeaWatSep8 = mFeaWatSep8;
    }

    private void setYeaWatSep8(String mYeaWatSep8) {
        form.mYeaWatSep8 = mYeaWatSep8;
    }

    /**
     * The last two setters follow the same one-field pattern as the single values near the top.
     */
    private void setCurStable(String mCurStable) {
        form.mCurStable = mCurStable;
    }

    private void setFutTen(String mFutTen) {
        form.mFutTen = mFutTen;
    }


    /**
     * Returns the form the listeners write into, not a snapshot, so a caller that keeps it will
     * see later edits. It is null only if fillForm has not stored a form yet.
     */
    protected DisasterSurveyForm.LandSlideForm getLandSlideForm() {
        return form;
    }

    /**
     * Turns editing on or off for every field from the base-class flag mCanEdit, except mFidldNO,
     * which goes through setViewEnable(false) and stays locked whatever the flag is. With mCanEdit
     * false every view is disabled; with true every view but mFidldNO is enabled. It needs
     * bindViews to have assigned all views first, and since it reads mCanEdit on each call,
     * calling it again after the flag changes reapplies the state.
     */
    @Override
    protected void setFieldsEnabled() {
        // 设置可编辑性
        boolean canEdit = mCanEdit;
        // The flag is applied per view with setEnabled, so each line controls one field; a view
        // left out here keeps whatever enabled state its layout gives it.
        mTySlope.setEnabled(canEdit);
        mTyLansl.setEnabled(canEdit);
        mNatLansl.setEnabled(canEdit);
        mHeiSlope.setEnabled(canEdit);
        mWidSlope.setEnabled(canEdit);
        mDegSlope.setEnabled(canEdit);
        mDirSlope.setEnabled(canEdit);
        mOriHeiSlope.setEnabled(canEdit);
        mOriDegSlope.setEnabled(canEdit);
        mOriSecSlope.setEnabled(canEdit);
        mTyStrpSlope.setEnabled(canEdit);
        mMicLandform.setEnabled(canEdit);
        mRocLayer.setEnabled(canEdit);
        mTreLayer.setEnabled(canEdit);
        mDipLayer.setEnabled(canEdit);
        mFraRockNum.setEnabled(canEdit);
        mSoilName.setEnabled(canEdit);
        mCompactSoil.setEnabled(canEdit);
        mSlopeToplanduse.setEnabled(canEdit);
        mSlopeBottomlanduse.setEnabled(canEdit);
        mDisBuildTop.setEnabled(canEdit);
        mDisBuildBottom.setEnabled(canEdit);
        mLengLansl.setEnabled(canEdit);
        mWidthLansl.setEnabled(canEdit);
        mThickLansl.setEnabled(canEdit);
        mSlopeLansl.setEnabled(canEdit);
        mDirSlopelansl.setEnabled(canEdit);
        mAreaSlopelansl.setEnabled(canEdit);
        mVoLandslide.setEnabled(canEdit);
        mFlatForm.setEnabled(canEdit);
        mSecForm.setEnabled(canEdit);
        mLitSlope.setEnabled(canEdit);
        mStrSlope.setEnabled(canEdit);
        mTreSurface.setEnabled(canEdit);
        mDipSurface.setEnabled(canEdit);
        mDepSurface.setEnabled(canEdit);
        mCapEleLansl.setEnabled(canEdit);
        mToeElelansl.setEnabled(canEdit);
        mReachDevel.setEnabled(canEdit);
        mThrBelong.setEnabled(canEdit);
        mRankDange.setEnabled(canEdit);
        mGeoFactor.setEnabled(canEdit);
        mLandFactor.setEnabled(canEdit);
        mPHyFactor.setEnabled(canEdit);
        mHumFactor.setEnabled(canEdit);
        mLeadFactor.setEnabled(canEdit);
        mIndFactor.setEnabled(canEdit);
        mSugMonitor.setEnabled(canEdit);
        mSugPrevent.setEnabled(canEdit);
        // Uses setViewEnable with a constant false instead of setEnabled with canEdit, so mCanEdit
        // plays no part for this field, not even when editing is allowed.
        mFidldNO.setViewEnable(false);
        // The numbered Ty, Tre and Dip sets follow canEdit like the single values above them.
        mTyConSliStr1.setEnabled(canEdit);
        mTreConSliStr1.setEnabled(canEdit);
        mDipConSlistr1.setEnabled(canEdit);
        mTyConSliStr2.setEnabled(canEdit);
        mTreConSliStr2.setEnabled(canEdit);
        mDipConSlistr2.setEnabled(canEdit);
        mTyConSliStr3.setEnabled(canEdit);
        mTreConSliStr3.setEnabled(canEdit);
        mDipConSlistr3.setEnabled(canEdit);
        mTyConSliStr4.setEnabled(canEdit);
        mTreConSliStr4.setEnabled(canEdit);
        mDipConSlistr4.setEnabled(canEdit);
        mDepGwater.setEnabled(canEdit);
        mOutGwater.setEnabled(canEdit);
        mTySupGwater.setEnabled(canEdit);
        mAgeLayer.setEnabled(canEdit);
        mTreConStr1.setEnabled(canEdit);
        mDipConstr1.setEnabled(canEdit);
        mTreConStr2.setEnabled(canEdit);
        mDipConstr2.setEnabled(canEdit);
        mTreConStr3.setEnabled(canEdit);
        mDipConstr3.setEnabled(canEdit);
        mRuinRoad.setEnabled(canEdit);
        mRuinCanal.setEnabled(canEdit);
        mHarmelse.setEnabled(canEdit);
        mFreCollapse.setEnabled(canEdit);
        mAgeLansl.setEnabled(canEdit);
        mGravel.setEnabled(canEdit);
        mBLoSlope.setEnabled(canEdit);
        mAgeBed.setEnabled(canEdit);
        mStrPlace.setEnabled(canEdit);
        mEaqIntensity.setEnabled(canEdit);
        mTyGwater.setEnabled(canEdit);
        mAveRainf.setEnabled(canEdit);
        mDayMaxRainf.setEnabled(canEdit);
        mHouMaxRainf.setEnabled(canEdit);
        mFloLevel.setEnabled(canEdit);
        mLowLevel.setEnabled(canEdit);
        mRelPosRiver.setEnabled(canEdit);
        mlitBed.setEnabled(canEdit);
        mTrebed.setEnabled(canEdit);
        mDipbed.setEnabled(canEdit);
        mFormSurface.setEnabled(canEdit);
        mThickSurface.setEnabled(canEdit);
        mNameSlipSoil.setEnabled(canEdit);
        mTraSlipSoil.setEnabled(canEdit);
        mDeform.setEnabled(canEdit);
        // The eight Par, Fea and Yea sets follow the same flag, three lines per set.
        mParPulCrack1.setEnabled(canEdit);
        mFeaPulCrack1.setEnabled(canEdit);
        mYeaPulCrack1.setEnabled(canEdit);
        mParCutCrack2.setEnabled(canEdit);
        mFeaCutCrack2.setEnabled(canEdit);
        mYeaCutCrack2.setEnabled(canEdit);
        mParGroUpl3.setEnabled(canEdit);
        mFeaGroUpl3.setEnabled(canEdit);
        mYeaGroUpl3.setEnabled(canEdit);
        mParGroSet4.setEnabled(canEdit);
        mFeaGroSet4.setEnabled(canEdit);
        mYeaGroSet4.setEnabled(canEdit);
        mParPelDown5.setEnabled(canEdit);
        mFeaPelDown5.setEnabled(canEdit);
        mYeaPelDown5.setEnabled(canEdit);
        mParTreeSkew6.setEnabled(canEdit);
        mFeaTreeSkew6.setEnabled(canEdit);
        mYeaTreeSkew6.setEnabled(canEdit);
        mParBuiMor7.setEnabled(canEdit);
        mFeaBuiMor7.setEnabled(canEdit);
        mYeaBuiMor7.setEnabled(canEdit);
        mParWatSep8.setEnabled(canEdit);
        mFeaWatSep8.setEnabled(canEdit);
        mYeaWatSep8.setEnabled(canEdit);
        mCurStable.setEnabled(canEdit);
        // The last line of the block; every view bound in bindViews has exactly one line here, the
        // same order as the field list.
        mFutTen.setEnabled(canEdit);
    }

}
