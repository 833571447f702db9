/*
 * Runs an edit screen for one DisasterSurveyForm.SurfaceCollapseForm, which travels in and out
 * through Intent extras under the key "KEY_FORM". A caller starts the screen with open() and reads
 * the result back with getForm(). onCreate inflates the layout, binds every FormInputField in
 * initViews, and then copies the form's strings into those fields in populateFields. After that,
 * each field's text-changed listener calls a one-line setter that writes the new string straight
 * into the form object held in the form field, and getSurveyForm() and getCurrentForm() hand that
 * same object to the base class. setFieldsEnabled applies the inherited editable flag to every
 * field except mFidldNO, which it always disables.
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

/**
 * Fills in two BaseFormActivity hooks, getSurveyForm and setFieldsEnabled. Each form property is
 * wired through six matching pieces: a FormInputField field, an R.id in the layout, a binding and
 * listener line in initViews, a line in populateFields, a private setter, and a line in
 * setFieldsEnabled. Adding or renaming a property means editing all six pieces and the
 * SurfaceCollapseForm class. If one piece is missed, that property either never shows on screen or
 * never reaches the form.
 */
public class SurfaceCollapseActivity extends BaseFormActivity {

    /**
     * The form instance that all the setters write into. It stays null until populateFields
     * assigns it, and every setter below dereferences it with no null check. Any text-change
     * callback that arrives before that assignment therefore throws NullPointerException. After
     * onCreate it holds either the form read from the launching Intent or a new empty one.
     */
    private DisasterSurveyForm.SurfaceCollapseForm form;

    /**
     * Gives the base class the object that the listeners keep updating, by delegating to
     * getCurrentForm. Whatever the base class does with the returned value sees every edit made up
     * to that moment. The result is null only if this is called before populateFields has run.
     */
    @Override
    protected Serializable getSurveyForm() {
        return getCurrentForm();
    }

    /**
     * Only calls the superclass, so the loading-dialog behaviour comes entirely from
     * BaseFormActivity. Code added here changes this screen alone. Removing the override would not
     * change what happens.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * Builds the options menu exactly as BaseFormActivity does. The returned boolean from super
     * decides whether the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Defers every menu tap to the base class, including the up arrow that onCreate turns on. Any
     * screen-specific item would need a check here before the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pass-through. Menu items are prepared only by the superclass logic.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows the base class's loading dialog for the given context, with no extra behaviour for
     * this screen.
     */
    @Override
    public void showLoadingDialog(Context context) {
        super.showLoadingDialog(context);
    }

    /**
     * Starts this screen for a result from the given activity. A null form is not put into the
     * Intent, so KEY_FORM is absent; onCreate then creates an empty SurfaceCollapseForm instead of
     * failing. The form is read back with getSerializableExtra, so SurfaceCollapseForm must stay
     * Serializable for this round trip to work. canEdit and editing are stored as booleans under
     * KEY_CANEDIT and KEY_EDITING.
     */
    public static void open(Activity activity, DisasterSurveyForm.SurfaceCollapseForm form, boolean canEdit, boolean editing, int requestCode) {
        // An explicit Intent naming this class, so the launch does not depend on any intent
        // filter.
        Intent intent = new Intent(activity, SurfaceCollapseActivity.class);
        if (form != null)
            intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        // requestCode comes back to the caller's onActivityResult, which tells this result apart
        // from others. The Intent passed with that callback is what getForm expects.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Pulls the edited form out of a result Intent. The result is null when data is null, or when
     * no KEY_FORM extra is present. If some other Serializable type is stored under that key, the
     * cast below throws ClassCastException rather than returning null. So callers must handle null
     * but need no type check of their own.
     */
    public static DisasterSurveyForm.SurfaceCollapseForm getForm(Intent data) {
        if (data != null) {
            DisasterSurveyForm.SurfaceCollapseForm form = (DisasterSurveyForm.SurfaceCollapseForm) data.getSerializableExtra("KEY_FORM");
            return form;
        }
        return null;
    }

    /**
     * The steps here must run in this order: base setup, then layout, then the action bar, then
     * choosing the form, then binding the views, and only then filling them in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first. Android requires the call, and the base class has to be
        // set up before the layout and action bar are touched.
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before initViews. Otherwise every findViewById there
        // returns null, and the first setOnTextChangedListener call throws NullPointerException.
        setContentView(R.layout.activity_surfacecollapse);

        // Turns on the up arrow in the support action bar. Handling the tap is left to
        // onOptionsItemSelected, which here defers to the base class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This local variable shadows the field of the same name; the field is only set later,
        // inside populateFields. getSerializableExtra returns null when open() was given a null
        // form, because KEY_FORM was then never written.
        DisasterSurveyForm.SurfaceCollapseForm form = (DisasterSurveyForm.SurfaceCollapseForm) getIntent().getSerializableExtra("KEY_FORM");
        // The fallback means populateFields always gets a non-null form from this path. As a
        // result the form field is never null once onCreate has finished, and the setters can
        // dereference it freely afterwards.
        if(form==null)
            form = new DisasterSurveyForm.SurfaceCollapseForm();

        // Must run before populateFields, because populateFields calls setText on the
        // FormInputField fields that initViews assigns.
        initViews();

        // Copies the chosen form into the views. This is the only call site, so later changes to
        // the form object do not refresh the screen.
        populateFields(form);
    }

    /**
     * Makes the given form the one being edited and shows its values. A null argument returns at
     * once, leaving both the form field and the views as they were. For example, form.mDepthPit1
     * "4.2" puts "4.2" in mDepthPit1, while a null mDepthPit1 shows an empty field.
     */
    private void populateFields(DisasterSurveyForm.SurfaceCollapseForm form) {
        if(form==null)
            return;

        // The field is assigned before any setText call. If FormInputField fires its text-changed
        // listener on a programmatic setText, the setter then writes into this same object, and
        // the value round-trips unchanged. Moving this line below the setText calls would send
        // those callbacks to a null form.
        this.form = form;


        // The TextUtils.isEmpty test maps both null and "" to "", so setText never receives null.
        // For example, null gives "" and "120" gives "120". If setText does trigger the listener,
        // a null property can come back as "" in the form.
        mAreaCollapse.setText(TextUtils.isEmpty(form.mAreaCollapse)?"":form.mAreaCollapse);
        // From here through mDevPit1, one block of fifteen properties with suffix 1 is copied. The
        // same fifteen names repeat with suffix 2 and suffix 3 in the two blocks that follow, in
        // the same order.
        mShpPit1.setText(TextUtils.isEmpty(form.mShpPit1)?"":form.mShpPit1);
        mScalePit1.setText(TextUtils.isEmpty(form.mScalePit1)?"":form.mScalePit1);
        mDepthPit1.setText(TextUtils.isEmpty(form.mDepthPit1)?"":form.mDepthPit1);
        mAreDeformPit1.setText(TextUtils.isEmpty(form.mAreDeformPit1)?"":form.mAreDeformPit1);
        mRankPit1.setText(TextUtils.isEmpty(form.mRankPit1)?"":form.mRankPit1);
        mDirLongPit1.setText(TextUtils.isEmpty(form.mDirLongPit1)?"":form.mDirLongPit1);
        mDeepWater1.setText(TextUtils.isEmpty(form.mDeepWater1)?"":form.mDeepWater1);
        mChaWater1.setText(TextUtils.isEmpty(form.mChaWater1)?"":form.mChaWater1);
        // The six mHap fields for each suffix are separate strings. Nothing here joins them,
        // checks them or pads them, so "3" and "03" show exactly as stored.
        mHapYear1.setText(TextUtils.isEmpty(form.mHapYear1)?"":form.mHapYear1);
        mHapMonth1.setText(TextUtils.isEmpty(form.mHapMonth1)?"":form.mHapMonth1);
        mHapDay1.setText(TextUtils.isEmpty(form.mHapDay1)?"":form.mHapDay1);
        mHapHour1.setText(TextUtils.isEmpty(form.mHapHour1)?"":form.mHapHour1);
        mHapMinute1.setText(TextUtils.isEmpty(form.mHapMinute1)?"":form.mHapMinute1);
        mHapSecond1.setText(TextUtils.isEmpty(form.mHapSecond1)?"":form.mHapSecond1);
        mDevPit1.setText(TextUtils.isEmpty(form.mDevPit1)?"":form.mDevPit1);
        // The suffix-2 block, in the same fifteen-property order as the suffix-1 block above.
        mShpPit2.setText(TextUtils.isEmpty(form.mShpPit2)?"":form.mShpPit2);
        mScalePit2.setText(TextUtils.isEmpty(form.mScalePit2)?"":form.mScalePit2);
        mDepthPit2.setText(TextUtils.isEmpty(form.mDepthPit2)?"":form.mDepthPit2);
        mAreDeformPit2.setText(TextUtils.isEmpty(form.mAreDeformPit2)?"":form.mAreDeformPit2);
        mRankPit2.setText(TextUtils.isEmpty(form.mRankPit2)?"":form.mRankPit2);
        mDirLongPit2.setText(TextUtils.isEmpty(form.mDirLongPit2)?"":form.mDirLongPit2);
        mDeepWater2.setText(TextUtils.isEmpty(form.mDeepWater2)?"":form.mDeepWater2);
        mChaWater2.setText(TextUtils.isEmpty(form.mChaWater2)?"":form.mChaWater2);
        mHapYear2.setText(TextUtils.isEmpty(form.mHapYear2)?"":form.mHapYear2);
        mHapMonth2.setText(TextUtils.isEmpty(form.mHapMonth2)?"":form.mHapMonth2);
        mHapDay2.setText(TextUtils.isEmpty(form.mHapDay2)?"":form.mHapDay2);
        mHapHour2.setText(TextUtils.isEmpty(form.mHapHour2)?"":form.mHapHour2);
        mHapMinute2.setText(TextUtils.isEmpty(form.mHapMinute2)?"":form.mHapMinute2);
        mHapSecond2.setText(TextUtils.isEmpty(form.mHapSecond2)?"":form.mHapSecond2);
        mDevPit2.setText(TextUtils.isEmpty(form.mDevPit2)?"":form.mDevPit2);
        // The suffix-3 block, ending at mDevPit3. Like the others it copies text only, with no
        // numeric conversion.
        mShpPit3.setText(TextUtils.isEmpty(form.mShpPit3)?"":form.mShpPit3);
        mScalePit3.setText(TextUtils.isEmpty(form.mScalePit3)?"":form.mScalePit3);
        mDepthPit3.setText(TextUtils.isEmpty(form.mDepthPit3)?"":form.mDepthPit3);
        mAreDeformPit3.setText(TextUtils.isEmpty(form.mAreDeformPit3)?"":form.mAreDeformPit3);
        mRankPit3.setText(TextUtils.isEmpty(form.mRankPit3)?"":form.mRankPit3);
        mDirLongPit3.setText(TextUtils.isEmpty(form.mDirLongPit3)?"":form.mDirLongPit3);
        mDeepWater3.setText(TextUtils.isEmpty(form.mDeepWater3)?"":form.mDeepWater3);
        mChaWater3.setText(TextUtils.isEmpty(form.mChaWater3)?"":form.mChaWater3);
        mHapYear3.setText(TextUtils.isEmpty(form.mHapYear3)?"":form.mHapYear3);
        mHapMonth3.setText(TextUtils.isEmpty(form.mHapMonth3)?"":form.mHapMonth3);
        mHapDay3.setText(TextUtils.isEmpty(form.mHapDay3)?"":form.mHapDay3);
        mHapHour3.setText(TextUtils.isEmpty(form.mHapHour3)?"":form.mHapHour3);
        mHapMinute3.setText(TextUtils.isEmpty(form.mHapMinute3)?"":form.mHapMinute3);
        mHapSecond3.setText(TextUtils.isEmpty(form.mHapSecond3)?"":form.mHapSecond3);
        mDevPit3.setText(TextUtils.isEmpty(form.mDevPit3)?"":form.mDevPit3);
        // Single-valued properties follow from here, with no suffix groups until mSinForm1.
        mNumPit.setText(TextUtils.isEmpty(form.mNumPit)?"":form.mNumPit);
        mArePit.setText(TextUtils.isEmpty(form.mArePit)?"":form.mArePit);
        mShpArray.setText(TextUtils.isEmpty(form.mShpArray)?"":form.mShpArray);
        mDirArray.setText(TextUtils.isEmpty(form.mDirArray)?"":form.mDirArray);
        // The min and max pairs are copied independently. No ordering between them is enforced, so
        // a min larger than its max shows as stored.
        mMinPitCal.setText(TextUtils.isEmpty(form.mMinPitCal)?"":form.mMinPitCal);
        mMaxPitCal.setText(TextUtils.isEmpty(form.mMaxPitCal)?"":form.mMaxPitCal);
        mMinPitDep.setText(TextUtils.isEmpty(form.mMinPitDep)?"":form.mMinPitDep);
        mMaxPitDep.setText(TextUtils.isEmpty(form.mMaxPitDep)?"":form.mMaxPitDep);
        // The year properties are plain strings as well. An empty or non-numeric value is shown
        // as-is, with no parsing that could throw.
        mOriYear.setText(TextUtils.isEmpty(form.mOriYear)?"":form.mOriYear);
        mLadYear.setText(TextUtils.isEmpty(form.mLadYear)?"":form.mLadYear);
        mLadCutYear.setText(TextUtils.isEmpty(form.mLadCutYear)?"":form.mLadCutYear);
        mCutYear.setText(TextUtils.isEmpty(form.mCutYear)?"":form.mCutYear);
        mStiDev.setText(TextUtils.isEmpty(form.mStiDev)?"":form.mStiDev);
        // Three blocks of eight properties each, with suffixes 1, 2 and 3, are copied in identical
        // order starting here.
        mSinForm1.setText(TextUtils.isEmpty(form.mSinForm1)?"":form.mSinForm1);
        mDirSinForm1.setText(TextUtils.isEmpty(form.mDirSinForm1)?"":form.mDirSinForm1);
        mTreSinForm1.setText(TextUtils.isEmpty(form.mTreSinForm1)?"":form.mTreSinForm1);
        mDipSinForm1.setText(TextUtils.isEmpty(form.mDipSinForm1)?"":form.mDipSinForm1);
        mLenSinForm1.setText(TextUtils.isEmpty(form.mLenSinForm1)?"":form.mLenSinForm1);
        mWidSinForm1.setText(TextUtils.isEmpty(form.mWidSinForm1)?"":form.mWidSinForm1);
        mDepSinForm1.setText(TextUtils.isEmpty(form.mDepSinForm1)?"":form.mDepSinForm1);
        mNatSinForm1.setText(TextUtils.isEmpty(form.mNatSinForm1)?"":form.mNatSinForm1);
        // The suffix-2 block of eight, mirroring the suffix-1 block above.
        mSinForm2.setText(TextUtils.isEmpty(form.mSinForm2)?"":form.mSinForm2);
        mDirSinForm2.setText(TextUtils.isEmpty(form.mDirSinForm2)?"":form.mDirSinForm2);
        mTreSinForm2.setText(TextUtils.isEmpty(form.mTreSinForm2)?"":form.mTreSinForm2);
        mDipSinForm2.setText(TextUtils.isEmpty(form.mDipSinForm2)?"":form.mDipSinForm2);
        mLenSinForm2.setText(TextUtils.isEmpty(form.mLenSinForm2)?"":form.mLenSinForm2);
        mWidSinForm2.setText(TextUtils.isEmpty(form.mWidSinForm2)?"":form.mWidSinForm2);
        mDepSinForm2.setText(TextUtils.isEmpty(form.mDepSinForm2)?"":form.mDepSinForm2);
        mNatSinForm2.setText(TextUtils.isEmpty(form.mNatSinForm2)?"":form.mNatSinForm2);
        // The suffix-3 block of eight, ending at mNatSinForm3.
        mSinForm3.setText(TextUtils.isEmpty(form.mSinForm3)?"":form.mSinForm3);
        mDirSinForm3.setText(TextUtils.isEmpty(form.mDirSinForm3)?"":form.mDirSinForm3);
        mTreSinForm3.setText(TextUtils.isEmpty(form.mTreSinForm3)?"":form.mTreSinForm3);
        mDipSinForm3.setText(TextUtils.isEmpty(form.mDipSinForm3)?"":form.mDipSinForm3);
        mLenSinForm3.setText(TextUtils.isEmpty(form.mLenSinForm3)?"":form.mLenSinForm3);
        mWidSinForm3.setText(TextUtils.isEmpty(form.mWidSinForm3)?"":form.mWidSinForm3);
        mDepSinForm3.setText(TextUtils.isEmpty(form.mDepSinForm3)?"":form.mDepSinForm3);
        mNatSinForm3.setText(TextUtils.isEmpty(form.mNatSinForm3)?"":form.mNatSinForm3);
        // The crack-related properties follow. The three Max/Min pairs, like the earlier pairs,
        // are copied without any cross-check.
        mGroSeamNum.setText(TextUtils.isEmpty(form.mGroSeamNum)?"":form.mGroSeamNum);
        mAreaCrack.setText(TextUtils.isEmpty(form.mAreaCrack)?"":form.mAreaCrack);
        mDisCrack.setText(TextUtils.isEmpty(form.mDisCrack)?"":form.mDisCrack);
        mShpCrack.setText(TextUtils.isEmpty(form.mShpCrack)?"":form.mShpCrack);
        mTenCrack.setText(TextUtils.isEmpty(form.mTenCrack)?"":form.mTenCrack);
        mDipCrack.setText(TextUtils.isEmpty(form.mDipCrack)?"":form.mDipCrack);
        mLenCrackMax.setText(TextUtils.isEmpty(form.mLenCrackMax)?"":form.mLenCrackMax);
        mLenCrackMin.setText(TextUtils.isEmpty(form.mLenCrackMin)?"":form.mLenCrackMin);
        mWidCrackMax.setText(TextUtils.isEmpty(form.mWidCrackMax)?"":form.mWidCrackMax);
        mWidCrackMin.setText(TextUtils.isEmpty(form.mWidCrackMin)?"":form.mWidCrackMin);
        mDepCrackMax.setText(TextUtils.isEmpty(form.mDepCrackMax)?"":form.mDepCrackMax);
        mDepCrackMin.setText(TextUtils.isEmpty(form.mDepCrackMin)?"":form.mDepCrackMin);
        mStepDir.setText(TextUtils.isEmpty(form.mStepDir)?"":form.mStepDir);
        // From mLandKarst onward, the mKar and mCave properties are copied one by one with the
        // same null-to-empty rule.
        mLandKarst.setText(TextUtils.isEmpty(form.mLandKarst)?"":form.mLandKarst);
        mTyCause.setText(TextUtils.isEmpty(form.mTyCause)?"":form.mTyCause);
        mKarAgeLayer.setText(TextUtils.isEmpty(form.mKarAgeLayer)?"":form.mKarAgeLayer);
        mKarRocLayer.setText(TextUtils.isEmpty(form.mKarRocLayer)?"":form.mKarRocLayer);
        mKarTreLayer.setText(TextUtils.isEmpty(form.mKarTreLayer)?"":form.mKarTreLayer);
        mKarDipLayer.setText(TextUtils.isEmpty(form.mKarDipLayer)?"":form.mKarDipLayer);
        mKarFracture.setText(TextUtils.isEmpty(form.mKarFracture)?"":form.mKarFracture);
        mSitKarGrow.setText(TextUtils.isEmpty(form.mSitKarGrow)?"":form.mSitKarGrow);
        mExtKarGrow.setText(TextUtils.isEmpty(form.mExtKarGrow)?"":form.mExtKarGrow);
        mDepthKar.setText(TextUtils.isEmpty(form.mDepthKar)?"":form.mDepthKar);
        mDepthGwater.setText(TextUtils.isEmpty(form.mDepthGwater)?"":form.mDepthGwater);
        mIndKarPower.setText(TextUtils.isEmpty(form.mIndKarPower)?"":form.mIndKarPower);
        // The mCave properties come in Nat/Thi pairs, and each value is set independently of its
        // partner.
        mCaveSinNat.setText(TextUtils.isEmpty(form.mCaveSinNat)?"":form.mCaveSinNat);
        mCaveSinThi.setText(TextUtils.isEmpty(form.mCaveSinThi)?"":form.mCaveSinThi);
        mCaveDouUpNat.setText(TextUtils.isEmpty(form.mCaveDouUpNat)?"":form.mCaveDouUpNat);
        mCaveDouUpThi.setText(TextUtils.isEmpty(form.mCaveDouUpThi)?"":form.mCaveDouUpThi);
        mCaveDouloNat.setText(TextUtils.isEmpty(form.mCaveDouloNat)?"":form.mCaveDouloNat);
        mCaveDouloThi.setText(TextUtils.isEmpty(form.mCaveDouloThi)?"":form.mCaveDouloThi);
        mTimCaveUnBed.setText(TextUtils.isEmpty(form.mTimCaveUnBed)?"":form.mTimCaveUnBed);
        mLitCaveUnBed.setText(TextUtils.isEmpty(form.mLitCaveUnBed)?"":form.mLitCaveUnBed);
        mDepCaveGwater.setText(TextUtils.isEmpty(form.mDepCaveGwater)?"":form.mDepCaveGwater);
        mCaveIndFactor.setText(TextUtils.isEmpty(form.mCaveIndFactor)?"":form.mCaveIndFactor);
        // The well and river properties; distances and counts are still treated as text.
        mDirWell.setText(TextUtils.isEmpty(form.mDirWell)?"":form.mDirWell);
        mDisWell.setText(TextUtils.isEmpty(form.mDisWell)?"":form.mDisWell);
        mDeeWell.setText(TextUtils.isEmpty(form.mDeeWell)?"":form.mDeeWell);
        mDayWoutWell.setText(TextUtils.isEmpty(form.mDayWoutWell)?"":form.mDayWoutWell);
        mDirRiver.setText(TextUtils.isEmpty(form.mDirRiver)?"":form.mDirRiver);
        mDisRiver.setText(TextUtils.isEmpty(form.mDisRiver)?"":form.mDisRiver);
        mRivLeVaria.setText(TextUtils.isEmpty(form.mRivLeVaria)?"":form.mRivLeVaria);
        mRivTyVar.setText(TextUtils.isEmpty(form.mRivTyVar)?"":form.mRivTyVar);
        // The mTop properties for soil and rock, followed by the mTopExp group, which ends at
        // mScaTopExp.
        mAgeTopSoil.setText(TextUtils.isEmpty(form.mAgeTopSoil)?"":form.mAgeTopSoil);
        mThiTopSoil.setText(TextUtils.isEmpty(form.mThiTopSoil)?"":form.mThiTopSoil);
        mNatTopSoil.setText(TextUtils.isEmpty(form.mNatTopSoil)?"":form.mNatTopSoil);
        mAgeTopRock.setText(TextUtils.isEmpty(form.mAgeTopRock)?"":form.mAgeTopRock);
        mThiTopRock.setText(TextUtils.isEmpty(form.mThiTopRock)?"":form.mThiTopRock);
        mNatTopRock.setText(TextUtils.isEmpty(form.mNatTopRock)?"":form.mNatTopRock);
        mDepTopGwater.setText(TextUtils.isEmpty(form.mDepTopGwater)?"":form.mDepTopGwater);
        mIndTopPower.setText(TextUtils.isEmpty(form.mIndTopPower)?"":form.mIndTopPower);
        mThiTopOre.setText(TextUtils.isEmpty(form.mThiTopOre)?"":form.mThiTopOre);
        mYeaTopExp.setText(TextUtils.isEmpty(form.mYeaTopExp)?"":form.mYeaTopExp);
        mThiTopExp.setText(TextUtils.isEmpty(form.mThiTopExp)?"":form.mThiTopExp);
        mDepTopExp.setText(TextUtils.isEmpty(form.mDepTopExp)?"":form.mDepTopExp);
        mWayTopExp.setText(TextUtils.isEmpty(form.mWayTopExp)?"":form.mWayTopExp);
        mSpeTopExp.setText(TextUtils.isEmpty(form.mSpeTopExp)?"":form.mSpeTopExp);
        mMetTopExp.setText(TextUtils.isEmpty(form.mMetTopExp)?"":form.mMetTopExp);
        mAdmTopExp.setText(TextUtils.isEmpty(form.mAdmTopExp)?"":form.mAdmTopExp);
        mRepTopExp.setText(TextUtils.isEmpty(form.mRepTopExp)?"":form.mRepTopExp);
        mForTopExp.setText(TextUtils.isEmpty(form.mForTopExp)?"":form.mForTopExp);
        mScaTopExp.setText(TextUtils.isEmpty(form.mScaTopExp)?"":form.mScaTopExp);
        // The mDam, mStop and mCut properties, followed by the water and loss properties.
        mDamField.setText(TextUtils.isEmpty(form.mDamField)?"":form.mDamField);
        mDamBuild.setText(TextUtils.isEmpty(form.mDamBuild)?"":form.mDamBuild);
        mStopRail.setText(TextUtils.isEmpty(form.mStopRail)?"":form.mStopRail);
        mStopRoad.setText(TextUtils.isEmpty(form.mStopRoad)?"":form.mStopRoad);
        mStopPhone.setText(TextUtils.isEmpty(form.mStopPhone)?"":form.mStopPhone);
        mStopTraf.setText(TextUtils.isEmpty(form.mStopTraf)?"":form.mStopTraf);
        mCutRiver.setText(TextUtils.isEmpty(form.mCutRiver)?"":form.mCutRiver);
        mCutOff.setText(TextUtils.isEmpty(form.mCutOff)?"":form.mCutOff);
        mCutWell.setText(TextUtils.isEmpty(form.mCutWell)?"":form.mCutWell);
        mCdWater.setText(TextUtils.isEmpty(form.mCdWater)?"":form.mCdWater);
        mDraGwater.setText(TextUtils.isEmpty(form.mDraGwater)?"":form.mDraGwater);
        mBigWater.setText(TextUtils.isEmpty(form.mBigWater)?"":form.mBigWater);
        mDisLoss.setText(TextUtils.isEmpty(form.mDisLoss)?"":form.mDisLoss);
        mFloWelLos.setText(TextUtils.isEmpty(form.mFloWelLos)?"":form.mFloWelLos);
        mInrGwater.setText(TextUtils.isEmpty(form.mInrGwater)?"":form.mInrGwater);
        mBurThing.setText(TextUtils.isEmpty(form.mBurThing)?"":form.mBurThing);
        // The mPot and mNewPit properties. Note the capital O in mPOtRuBuild, which must match the
        // form class and the view id exactly.
        mPotNewPit.setText(TextUtils.isEmpty(form.mPotNewPit)?"":form.mPotNewPit);
        mExpPit.setText(TextUtils.isEmpty(form.mExpPit)?"":form.mExpPit);
        mPotRuField.setText(TextUtils.isEmpty(form.mPotRuField)?"":form.mPotRuField);
        mPOtRuBuild.setText(TextUtils.isEmpty(form.mPOtRuBuild)?"":form.mPOtRuBuild);
        mAppNewPit.setText(TextUtils.isEmpty(form.mAppNewPit)?"":form.mAppNewPit);
        mAreNewPit.setText(TextUtils.isEmpty(form.mAreNewPit)?"":form.mAreNewPit);
        mStopWay.setText(TextUtils.isEmpty(form.mStopWay)?"":form.mStopWay);
        // The remaining single properties, through the prevention fields.
        mHarmelse.setText(TextUtils.isEmpty(form.mHarmelse)?"":form.mHarmelse);
        mThrBelong.setText(TextUtils.isEmpty(form.mThrBelong)?"":form.mThrBelong);
        mRankDange.setText(TextUtils.isEmpty(form.mRankDange)?"":form.mRankDange);
        mHarObject.setText(TextUtils.isEmpty(form.mHarObject)?"":form.mHarObject);
        mThrObject.setText(TextUtils.isEmpty(form.mThrObject)?"":form.mThrObject);
        mMeaPrevent.setText(TextUtils.isEmpty(form.mMeaPrevent)?"":form.mMeaPrevent);
        mSugPrevent.setText(TextUtils.isEmpty(form.mSugPrevent)?"":form.mSugPrevent);
        // mFidldNO is filled in like every other property, even though setFieldsEnabled always
        // disables it. Its value is therefore shown but cannot be edited here.
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO)?"":form.mFidldNO);
    }

    /**
     * Binds each FormInputField to its layout view and registers a listener that forwards the new
     * text to the matching setter. Each cast throws ClassCastException if the id belongs to a
     * different view type. An id missing from the layout gives null, and the next line then throws
     * NullPointerException. The lambdas capture this activity, not a form instance, so the setters
     * always write into whichever form the field holds at the moment the callback fires.
     */
    private void initViews() {
        // Worked example: typing "35" into the AreaCollapse view calls setAreaCollapse("35"),
        // which sets form.mAreaCollapse to "35" at once. There is no save step between typing and
        // the form changing.
        mAreaCollapse = (FormInputField) findViewById(R.id.AreaCollapse);
        mAreaCollapse.setOnTextChangedListener((s) -> setAreaCollapse(s));
        // The suffix-1 block of fifteen views is bound here, in the same order populateFields
        // uses.
        mShpPit1 = (FormInputField) findViewById(R.id.ShpPit1);
        mShpPit1.setOnTextChangedListener((s) -> setShpPit1(s));
        mScalePit1 = (FormInputField) findViewById(R.id.ScalePit1);
        mScalePit1.setOnTextChangedListener((s) -> setScalePit1(s));
        mDepthPit1 = (FormInputField) findViewById(R.id.DepthPit1);
        mDepthPit1.setOnTextChangedListener((s) -> setDepthPit1(s));
        mAreDeformPit1 = (FormInputField) findViewById(R.id.AreDeformPit1);
        mAreDeformPit1.setOnTextChangedListener((s) -> setAreDeformPit1(s));
        mRankPit1 = (FormInputField) findViewById(R.id.RankPit1);
        mRankPit1.setOnTextChangedListener((s) -> setRankPit1(s));
        mDirLongPit1 = (FormInputField) findViewById(R.id.DirLongPit1);
        mDirLongPit1.setOnTextChangedListener((s) -> setDirLongPit1(s));
        mDeepWater1 = (FormInputField) findViewById(R.id.DeepWater1);
        mDeepWater1.setOnTextChangedListener((s) -> setDeepWater1(s));
        mChaWater1 = (FormInputField) findViewById(R.id.ChaWater1);
        mChaWater1.setOnTextChangedListener((s) -> setChaWater1(s));
        mHapYear1 = (FormInputField) findViewById(R.id.HapYear1);
        mHapYear1.setOnTextChangedListener((s) -> setHapYear1(s));
        mHapMonth1 = (FormInputField) findViewById(R.id.HapMonth1);
        mHapMonth1.setOnTextChangedListener((s) -> setHapMonth1(s));
        mHapDay1 = (FormInputField) findViewById(R.id.HapDay1);
        mHapDay1.setOnTextChangedListener((s) -> setHapDay1(s));
        mHapHour1 = (FormInputField) findViewById(R.id.HapHour1);
        mHapHour1.setOnTextChangedListener((s) -> setHapHour1(s));
        mHapMinute1 = (FormInputField) findViewById(R.id.HapMinute1);
        mHapMinute1.setOnTextChangedListener((s) -> setHapMinute1(s));
        mHapSecond1 = (FormInputField) findViewById(R.id.HapSecond1);
        mHapSecond1.setOnTextChangedListener((s) -> setHapSecond1(s));
        mDevPit1 = (FormInputField) findViewById(R.id.DevPit1);
        mDevPit1.setOnTextChangedListener((s) -> setDevPit1(s));
        // The suffix-2 block, whose ids differ from the suffix-1 block only by the trailing digit.
        mShpPit2 = (FormInputField) findViewById(R.id.ShpPit2);
        mShpPit2.setOnTextChangedListener((s) -> setShpPit2(s));
        mScalePit2 = (FormInputField) findViewById(R.id.ScalePit2);
        mScalePit2.setOnTextChangedListener((s) -> setScalePit2(s));
        mDepthPit2 = (FormInputField) findViewById(R.id.DepthPit2);
        mDepthPit2.setOnTextChangedListener((s) -> setDepthPit2(s));
        mAreDeformPit2 = (FormInputField) findViewById(R.id.AreDeformPit2);
        mAreDeformPit2.setOnTextChangedListener((s) -> setAreDeformPit2(s));
        mRankPit2 = (FormInputField) findViewById(R.id.RankPit2);
        mRankPit2.setOnTextChangedListener((s) -> setRankPit2(s));
        mDirLongPit2 = (FormInputField) findViewById(R.id.DirLongPit2);
        mDirLongPit2.setOnTextChangedListener((s) -> setDirLongPit2(s));
        mDeepWater2 = (FormInputField) findViewById(R.id.DeepWater2);
        mDeepWater2.setOnTextChangedListener((s) -> setDeepWater2(s));
        mChaWater2 = (FormInputField) findViewById(R.id.ChaWater2);
        mChaWater2.setOnTextChangedListener((s) -> setChaWater2(s));
        mHapYear2 = (FormInputField) findViewById(R.id.HapYear2);
        mHapYear2.setOnTextChangedListener((s) -> setHapYear2(s));
        mHapMonth2 = (FormInputField) findViewById(R.id.HapMonth2);
        mHapMonth2.setOnTextChangedListener((s) -> setHapMonth2(s));
        mHapDay2 = (FormInputField) findViewById(R.id.HapDay2);
        mHapDay2.setOnTextChangedListener((s) -> setHapDay2(s));
        mHapHour2 = (FormInputField) findViewById(R.id.HapHour2);
        mHapHour2.setOnTextChangedListener((s) -> setHapHour2(s));
        mHapMinute2 = (FormInputField) findViewById(R.id.HapMinute2);
        mHapMinute2.setOnTextChangedListener((s) -> setHapMinute2(s));
        mHapSecond2 = (FormInputField) findViewById(R.id.HapSecond2);
        mHapSecond2.setOnTextChangedListener((s) -> setHapSecond2(s));
        mDevPit2 = (FormInputField) findViewById(R.id.DevPit2);
        mDevPit2.setOnTextChangedListener((s) -> setDevPit2(s));
        // The suffix-3 block, the last of the three numbered groups of fifteen.
        mShpPit3 = (FormInputField) findViewById(R.id.ShpPit3);
        mShpPit3.setOnTextChangedListener((s) -> setShpPit3(s));
        mScalePit3 = (FormInputField) findViewById(R.id.ScalePit3);
        mScalePit3.setOnTextChangedListener((s) -> setScalePit3(s));
        mDepthPit3 = (FormInputField) findViewById(R.id.DepthPit3);
        mDepthPit3.setOnTextChangedListener((s) -> setDepthPit3(s));
        mAreDeformPit3 = (FormInputField) findViewById(R.id.AreDeformPit3);
        mAreDeformPit3.setOnTextChangedListener((s) -> setAreDeformPit3(s));
        mRankPit3 = (FormInputField) findViewById(R.id.RankPit3);
        mRankPit3.setOnTextChangedListener((s) -> setRankPit3(s));
        mDirLongPit3 = (FormInputField) findViewById(R.id.DirLongPit3);
        mDirLongPit3.setOnTextChangedListener((s) -> setDirLongPit3(s));
        mDeepWater3 = (FormInputField) findViewById(R.id.DeepWater3);
        mDeepWater3.setOnTextChangedListener((s) -> setDeepWater3(s));
        mChaWater3 = (FormInputField) findViewById(R.id.ChaWater3);
        mChaWater3.setOnTextChangedListener((s) -> setChaWater3(s));
        mHapYear3 = (FormInputField) findViewById(R.id.HapYear3);
        mHapYear3.setOnTextChangedListener((s) -> setHapYear3(s));
        mHapMonth3 = (FormInputField) findViewById(R.id.HapMonth3);
        mHapMonth3.setOnTextChangedListener((s) -> setHapMonth3(s));
        mHapDay3 = (FormInputField) findViewById(R.id.HapDay3);
        mHapDay3.setOnTextChangedListener((s) -> setHapDay3(s));
        mHapHour3 = (FormInputField) findViewById(R.id.HapHour3);
        mHapHour3.setOnTextChangedListener((s) -> setHapHour3(s));
        mHapMinute3 = (FormInputField) findViewById(R.id.HapMinute3);
        mHapMinute3.setOnTextChangedListener((s) -> setHapMinute3(s));
        mHapSecond3 = (FormInputField) findViewById(R.id.HapSecond3);
        mHapSecond3.setOnTextChangedListener((s) -> setHapSecond3(s));
        mDevPit3 = (FormInputField) findViewById(R.id.DevPit3);
        mDevPit3.setOnTextChangedListener((s) -> setDevPit3(s));
        // The single-valued views begin here. Each view id equals the field name without its
        // leading "m".
        mNumPit = (FormInputField) findViewById(R.id.NumPit);
        mNumPit.setOnTextChangedListener((s) -> setNumPit(s));
        mArePit = (FormInputField) findViewById(R.id.ArePit);
        mArePit.setOnTextChangedListener((s) -> setArePit(s));
        mShpArray = (FormInputField) findViewById(R.id.ShpArray);
        mShpArray.setOnTextChangedListener((s) -> setShpArray(s));
        mDirArray = (FormInputField) findViewById(R.id.DirArray);
        mDirArray.setOnTextChangedListener((s) -> setDirArray(s));
        mMinPitCal = (FormInputField) findViewById(R.id.MinPitCal);
        mMinPitCal.setOnTextChangedListener((s) -> setMinPitCal(s));
        mMaxPitCal = (FormInputField) findViewById(R.id.MaxPitCal);
        mMaxPitCal.setOnTextChangedListener((s) -> setMaxPitCal(s));
        mMinPitDep = (FormInputField) findViewById(R.id.MinPitDep);
        mMinPitDep.setOnTextChangedListener((s) -> setMinPitDep(s));
        mMaxPitDep = (FormInputField) findViewById(R.id.MaxPitDep);
        mMaxPitDep.setOnTextChangedListener((s) -> setMaxPitDep(s));
        mOriYear = (FormInputField) findViewById(R.id.OriYear);
        mOriYear.setOnTextChangedListener((s) -> setOriYear(s));
        mLadYear = (FormInputField) findViewById(R.id.LadYear);
        mLadYear.setOnTextChangedListener((s) -> setLadYear(s));
        mLadCutYear = (FormInputField) findViewById(R.id.LadCutYear);
        mLadCutYear.setOnTextChangedListener((s) -> setLadCutYear(s));
        mCutYear = (FormInputField) findViewById(R.id.CutYear);
        mCutYear.setOnTextChangedListener((s) -> setCutYear(s));
        mStiDev = (FormInputField) findViewById(R.id.StiDev);
        mStiDev.setOnTextChangedListener((s) -> setStiDev(s));
        // Three groups of eight views, with suffixes 1 to 3, are bound from here through
        // NatSinForm3.
        mSinForm1 = (FormInputField) findViewById(R.id.SinForm1);
        mSinForm1.setOnTextChangedListener((s) -> setSinForm1(s));
        mDirSinForm1 = (FormInputField) findViewById(R.id.DirSinForm1);
        mDirSinForm1.setOnTextChangedListener((s) -> setDirSinForm1(s));
        mTreSinForm1 = (FormInputField) findViewById(R.id.TreSinForm1);
        mTreSinForm1.setOnTextChangedListener((s) -> setTreSinForm1(s));
        mDipSinForm1 = (FormInputField) findViewById(R.id.DipSinForm1);
        mDipSinForm1.setOnTextChangedListener((s) -> setDipSinForm1(s));
        mLenSinForm1 = (FormInputField) findViewById(R.id.LenSinForm1);
        mLenSinForm1.setOnTextChangedListener((s) -> setLenSinForm1(s));
        mWidSinForm1 = (FormInputField) findViewById(R.id.WidSinForm1);
        mWidSinForm1.setOnTextChangedListener((s) -> setWidSinForm1(s));
        mDepSinForm1 = (FormInputField) findViewById(R.id.DepSinForm1);
        mDepSinForm1.setOnTextChangedListener((s) -> setDepSinForm1(s));
        mNatSinForm1 = (FormInputField) findViewById(R.id.NatSinForm1);
        mNatSinForm1.setOnTextChangedListener((s) -> setNatSinForm1(s));
        mSinForm2 = (FormInputField) findViewById(R.id.SinForm2);
        mSinForm2.setOnTextChangedListener((s) -> setSinForm2(s));
        mDirSinForm2 = (FormInputField) findViewById(R.id.DirSinForm2);
        mDirSinForm2.setOnTextChangedListener((s) -> setDirSinForm2(s));
        mTreSinForm2 = (FormInputField) findViewById(R.id.TreSinForm2);
        mTreSinForm2.setOnTextChangedListener((s) -> setTreSinForm2(s));
        mDipSinForm2 = (FormInputField) findViewById(R.id.DipSinForm2);
        mDipSinForm2.setOnTextChangedListener((s) -> setDipSinForm2(s));
        mLenSinForm2 = (FormInputField) findViewById(R.id.LenSinForm2);
        mLenSinForm2.setOnTextChangedListener((s) -> setLenSinForm2(s));
        mWidSinForm2 = (FormInputField) findViewById(R.id.WidSinForm2);
        mWidSinForm2.setOnTextChangedListener((s) -> setWidSinForm2(s));
        mDepSinForm2 = (FormInputField) findViewById(R.id.DepSinForm2);
        mDepSinForm2.setOnTextChangedListener((s) -> setDepSinForm2(s));
        mNatSinForm2 = (FormInputField) findViewById(R.id.NatSinForm2);
        mNatSinForm2.setOnTextChangedListener((s) -> setNatSinForm2(s));
        mSinForm3 = (FormInputField) findViewById(R.id.SinForm3);
        mSinForm3.setOnTextChangedListener((s) -> setSinForm3(s));
        mDirSinForm3 = (FormInputField) findViewById(R.id.DirSinForm3);
        mDirSinForm3.setOnTextChangedListener((s) -> setDirSinForm3(s));
        mTreSinForm3 = (FormInputField) findViewById(R.id.TreSinForm3);
        mTreSinForm3.setOnTextChangedListener((s) -> setTreSinForm3(s));
        mDipSinForm3 = (FormInputField) findViewById(R.id.DipSinForm3);
        mDipSinForm3.setOnTextChangedListener((s) -> setDipSinForm3(s));
        mLenSinForm3 = (FormInputField) findViewById(R.id.LenSinForm3);
        mLenSinForm3.setOnTextChangedListener((s) -> setLenSinForm3(s));
        mWidSinForm3 = (FormInputField) findViewById(R.id.WidSinForm3);
        mWidSinForm3.setOnTextChangedListener((s) -> setWidSinForm3(s));
        mDepSinForm3 = (FormInputField) findViewById(R.id.DepSinForm3);
        mDepSinForm3.setOnTextChangedListener((s) -> setDepSinForm3(s));
        mNatSinForm3 = (FormInputField) findViewById(R.id.NatSinForm3);
        mNatSinForm3.setOnTextChangedListener((s) -> setNatSinForm3(s));
        // The crack views, including the three Max/Min pairs, each wired to its own setter with no
        // link between them.
        mGroSeamNum = (FormInputField) findViewById(R.id.GroSeamNum);
        mGroSeamNum.setOnTextChangedListener((s) -> setGroSeamNum(s));
        mAreaCrack = (FormInputField) findViewById(R.id.AreaCrack);
        mAreaCrack.setOnTextChangedListener((s) -> setAreaCrack(s));
        mDisCrack = (FormInputField) findViewById(R.id.DisCrack);
        mDisCrack.setOnTextChangedListener((s) -> setDisCrack(s));
        mShpCrack = (FormInputField) findViewById(R.id.ShpCrack);
        mShpCrack.setOnTextChangedListener((s) -> setShpCrack(s));
        mTenCrack = (FormInputField) findViewById(R.id.TenCrack);
        mTenCrack.setOnTextChangedListener((s) -> setTenCrack(s));
        mDipCrack = (FormInputField) findViewById(R.id.DipCrack);
        mDipCrack.setOnTextChangedListener((s) -> setDipCrack(s));
        mLenCrackMax = (FormInputField) findViewById(R.id.LenCrackMax);
        mLenCrackMax.setOnTextChangedListener((s) -> setLenCrackMax(s));
        mLenCrackMin = (FormInputField) findViewById(R.id.LenCrackMin);
        mLenCrackMin.setOnTextChangedListener((s) -> setLenCrackMin(s));
        mWidCrackMax = (FormInputField) findViewById(R.id.WidCrackMax);
        mWidCrackMax.setOnTextChangedListener((s) -> setWidCrackMax(s));
        mWidCrackMin = (FormInputField) findViewById(R.id.WidCrackMin);
        mWidCrackMin.setOnTextChangedListener((s) -> setWidCrackMin(s));
        mDepCrackMax = (FormInputField) findViewById(R.id.DepCrackMax);
        mDepCrackMax.setOnTextChangedListener((s) -> setDepCrackMax(s));
        mDepCrackMin = (FormInputField) findViewById(R.id.DepCrackMin);
        mDepCrackMin.setOnTextChangedListener((s) -> setDepCrackMin(s));
        mStepDir = (FormInputField) findViewById(R.id.StepDir);
        mStepDir.setOnTextChangedListener((s) -> setStepDir(s));
        // The karst and cave views. Each listener still writes a single property.
        mLandKarst = (FormInputField) findViewById(R.id.LandKarst);
        mLandKarst.setOnTextChangedListener((s) -> setLandKarst(s));
        mTyCause = (FormInputField) findViewById(R.id.TyCause);
        mTyCause.setOnTextChangedListener((s) -> setTyCause(s));
        mKarAgeLayer = (FormInputField) findViewById(R.id.KarAgeLayer);
        mKarAgeLayer.setOnTextChangedListener((s) -> setKarAgeLayer(s));
        mKarRocLayer = (FormInputField) findViewById(R.id.KarRocLayer);
        mKarRocLayer.setOnTextChangedListener((s) -> setKarRocLayer(s));
        mKarTreLayer = (FormInputField) findViewById(R.id.KarTreLayer);
        mKarTreLayer.setOnTextChangedListener((s) -> setKarTreLayer(s));
        mKarDipLayer = (FormInputField) findViewById(R.id.KarDipLayer);
        mKarDipLayer.setOnTextChangedListener((s) -> setKarDipLayer(s));
        mKarFracture = (FormInputField) findViewById(R.id.KarFracture);
        mKarFracture.setOnTextChangedListener((s) -> setKarFracture(s));
        mSitKarGrow = (FormInputField) findViewById(R.id.SitKarGrow);
        mSitKarGrow.setOnTextChangedListener((s) -> setSitKarGrow(s));
        mExtKarGrow = (FormInputField) findViewById(R.id.ExtKarGrow);
        mExtKarGrow.setOnTextChangedListener((s) -> setExtKarGrow(s));
        mDepthKar = (FormInputField) findViewById(R.id.DepthKar);
        mDepthKar.setOnTextChangedListener((s) -> setDepthKar(s));
        mDepthGwater = (FormInputField) findViewById(R.id.DepthGwater);
        mDepthGwater.setOnTextChangedListener((s) -> setDepthGwater(s));
        mIndKarPower = (FormInputField) findViewById(R.id.IndKarPower);
        mIndKarPower.setOnTextChangedListener((s) -> setIndKarPower(s));
        mCaveSinNat = (FormInputField) findViewById(R.id.CaveSinNat);
        mCaveSinNat.setOnTextChangedListener((s) -> setCaveSinNat(s));
        mCaveSinThi = (FormInputField) findViewById(R.id.CaveSinThi);
        mCaveSinThi.setOnTextChangedListener((s) -> setCaveSinThi(s));
        mCaveDouUpNat = (FormInputField) findViewById(R.id.CaveDouUpNat);
        mCaveDouUpNat.setOnTextChangedListener((s) -> setCaveDouUpNat(s));
        mCaveDouUpThi = (FormInputField) findViewById(R.id.CaveDouUpThi);
        mCaveDouUpThi.setOnTextChangedListener((s) -> setCaveDouUpThi(s));
        mCaveDouloNat = (FormInputField) findViewById(R.id.CaveDouloNat);
        mCaveDouloNat.setOnTextChangedListener((s) -> setCaveDouloNat(s));
        mCaveDouloThi = (FormInputField) findViewById(R.id.CaveDouloThi);
        mCaveDouloThi.setOnTextChangedListener((s) -> setCaveDouloThi(s));
        mTimCaveUnBed = (FormInputField) findViewById(R.id.TimCaveUnBed);
        mTimCaveUnBed.setOnTextChangedListener((s) -> setTimCaveUnBed(s));
        mLitCaveUnBed = (FormInputField) findViewById(R.id.LitCaveUnBed);
        mLitCaveUnBed.setOnTextChangedListener((s) -> setLitCaveUnBed(s));
        mDepCaveGwater = (FormInputField) findViewById(R.id.DepCaveGwater);
        mDepCaveGwater.setOnTextChangedListener((s) -> setDepCaveGwater(s));
        mCaveIndFactor = (FormInputField) findViewById(R.id.CaveIndFactor);
        mCaveIndFactor.setOnTextChangedListener((s) -> setCaveIndFactor(s));
        // The well and river views.
        mDirWell = (FormInputField) findViewById(R.id.DirWell);
        mDirWell.setOnTextChangedListener((s) -> setDirWell(s));
        mDisWell = (FormInputField) findViewById(R.id.DisWell);
        mDisWell.setOnTextChangedListener((s) -> setDisWell(s));
        mDeeWell = (FormInputField) findViewById(R.id.DeeWell);
        mDeeWell.setOnTextChangedListener((s) -> setDeeWell(s));
        mDayWoutWell = (FormInputField) findViewById(R.id.DayWoutWell);
        mDayWoutWell.setOnTextChangedListener((s) -> setDayWoutWell(s));
        mDirRiver = (FormInputField) findViewById(R.id.DirRiver);
        mDirRiver.setOnTextChangedListener((s) -> setDirRiver(s));
        mDisRiver = (FormInputField) findViewById(R.id.DisRiver);
        mDisRiver.setOnTextChangedListener((s) -> setDisRiver(s));
        mRivLeVaria = (FormInputField) findViewById(R.id.RivLeVaria);
        mRivLeVaria.setOnTextChangedListener((s) -> setRivLeVaria(s));
        mRivTyVar = (FormInputField) findViewById(R.id.RivTyVar);
        mRivTyVar.setOnTextChangedListener((s) -> setRivTyVar(s));
        // The mTop soil, rock and mTopExp views.
        mAgeTopSoil = (FormInputField) findViewById(R.id.AgeTopSoil);
        mAgeTopSoil.setOnTextChangedListener((s) -> setAgeTopSoil(s));
        mThiTopSoil = (FormInputField) findViewById(R.id.ThiTopSoil);
        mThiTopSoil.setOnTextChangedListener((s) -> setThiTopSoil(s));
        mNatTopSoil = (FormInputField) findViewById(R.id.NatTopSoil);
        mNatTopSoil.setOnTextChangedListener((s) -> setNatTopSoil(s));
        mAgeTopRock = (FormInputField) findViewById(R.id.AgeTopRock);
        mAgeTopRock.setOnTextChangedListener((s) -> setAgeTopRock(s));
        mThiTopRock = (FormInputField) findViewById(R.id.ThiTopRock);
        mThiTopRock.setOnTextChangedListener((s) -> setThiTopRock(s));
        mNatTopRock = (FormInputField) findViewById(R.id.NatTopRock);
        mNatTopRock.setOnTextChangedListener((s) -> setNatTopRock(s));
        mDepTopGwater = (FormInputField) findViewById(R.id.DepTopGwater);
        mDepTopGwater.setOnTextChangedListener((s) -> setDepTopGwater(s));
        mIndTopPower = (FormInputField) findViewById(R.id.IndTopPower);
        mIndTopPower.setOnTextChangedListener((s) -> setIndTopPower(s));
        mThiTopOre = (FormInputField) findViewById(R.id.ThiTopOre);
        mThiTopOre.setOnTextChangedListener((s) -> setThiTopOre(s));
        mYeaTopExp = (FormInputField) findViewById(R.id.YeaTopExp);
        mYeaTopExp.setOnTextChangedListener((s) -> setYeaTopExp(s));
        mThiTopExp = (FormInputField) findViewById(R.id.ThiTopExp);
        mThiTopExp.setOnTextChangedListener((s) -> setThiTopExp(s));
        mDepTopExp = (FormInputField) findViewById(R.id.DepTopExp);
        mDepTopExp.setOnTextChangedListener((s) -> setDepTopExp(s));
        mWayTopExp = (FormInputField) findViewById(R.id.WayTopExp);
        mWayTopExp.setOnTextChangedListener((s) -> setWayTopExp(s));
        mSpeTopExp = (FormInputField) findViewById(R.id.SpeTopExp);
        mSpeTopExp.setOnTextChangedListener((s) -> setSpeTopExp(s));
        mMetTopExp = (FormInputField) findViewById(R.id.MetTopExp);
        mMetTopExp.setOnTextChangedListener((s) -> setMetTopExp(s));
        mAdmTopExp = (FormInputField) findViewById(R.id.AdmTopExp);
        mAdmTopExp.setOnTextChangedListener((s) -> setAdmTopExp(s));
        mRepTopExp = (FormInputField) findViewById(R.id.RepTopExp);
        mRepTopExp.setOnTextChangedListener((s) -> setRepTopExp(s));
        mForTopExp = (FormInputField) findViewById(R.id.ForTopExp);
        mForTopExp.setOnTextChangedListener((s) -> setForTopExp(s));
        mScaTopExp = (FormInputField) findViewById(R.id.ScaTopExp);
        mScaTopExp.setOnTextChangedListener((s) -> setScaTopExp(s));
        // The mDam, mStop, mCut and water-related views.
        mDamField = (FormInputField) findViewById(R.id.DamField);
        mDamField.setOnTextChangedListener((s) -> setDamField(s));
        mDamBuild = (FormInputField) findViewById(R.id.DamBuild);
        mDamBuild.setOnTextChangedListener((s) -> setDamBuild(s));
        mStopRail = (FormInputField) findViewById(R.id.StopRail);
        mStopRail.setOnTextChangedListener((s) -> setStopRail(s));
        mStopRoad = (FormInputField) findViewById(R.id.StopRoad);
        mStopRoad.setOnTextChangedListener((s) -> setStopRoad(s));
        mStopPhone = (FormInputField) findViewById(R.id.StopPhone);
        mStopPhone.setOnTextChangedListener((s) -> setStopPhone(s));
        mStopTraf = (FormInputField) findViewById(R.id.StopTraf);
        mStopTraf.setOnTextChangedListener((s) -> setStopTraf(s));
        mCutRiver = (FormInputField) findViewById(R.id.CutRiver);
        mCutRiver.setOnTextChangedListener((s) -> setCutRiver(s));
        mCutOff = (FormInputField) findViewById(R.id.CutOff);
        mCutOff.setOnTextChangedListener((s) -> setCutOff(s));
        mCutWell = (FormInputField) findViewById(R.id.CutWell);
        mCutWell.setOnTextChangedListener((s) -> setCutWell(s));
        mCdWater = (FormInputField) findViewById(R.id.CdWater);
        mCdWater.setOnTextChangedListener((s) -> setCdWater(s));
        mDraGwater = (FormInputField) findViewById(R.id.DraGwater);
        mDraGwater.setOnTextChangedListener((s) -> setDraGwater(s));
        mBigWater = (FormInputField) findViewById(R.id.BigWater);
        mBigWater.setOnTextChangedListener((s) -> setBigWater(s));
        mDisLoss = (FormInputField) findViewById(R.id.DisLoss);
        mDisLoss.setOnTextChangedListener((s) -> setDisLoss(s));
        mFloWelLos = (FormInputField) findViewById(R.id.FloWelLos);
        mFloWelLos.setOnTextChangedListener((s) -> setFloWelLos(s));
        mInrGwater = (FormInputField) findViewById(R.id.InrGwater);
        mInrGwater.setOnTextChangedListener((s) -> setInrGwater(s));
        mBurThing = (FormInputField) findViewById(R.id.BurThing);
        mBurThing.setOnTextChangedListener((s) -> setBurThing(s));
        // The mPot, mNewPit and final prevention views.
        mPotNewPit = (FormInputField) findViewById(R.id.PotNewPit);
        mPotNewPit.setOnTextChangedListener((s) -> setPotNewPit(s));
        mExpPit = (FormInputField) findViewById(R.id.ExpPit);
        mExpPit.setOnTextChangedListener((s) -> setExpPit(s));
        mPotRuField = (FormInputField) findViewById(R.id.PotRuField);
        mPotRuField.setOnTextChangedListener((s) -> setPotRuField(s));
        mPOtRuBuild = (FormInputField) findViewById(R.id.POtRuBuild);
        mPOtRuBuild.setOnTextChangedListener((s) -> setPOtRuBuild(s));
        mAppNewPit = (FormInputField) findViewById(R.id.AppNewPit);
        mAppNewPit.setOnTextChangedListener((s) -> setAppNewPit(s));
        mAreNewPit = (FormInputField) findViewById(R.id.AreNewPit);
        mAreNewPit.setOnTextChangedListener((s) -> setAreNewPit(s));
        mStopWay = (FormInputField) findViewById(R.id.StopWay);
        mStopWay.setOnTextChangedListener((s) -> setStopWay(s));
        mHarmelse = (FormInputField) findViewById(R.id.Harmelse);
        mHarmelse.setOnTextChangedListener((s) -> setHarmelse(s));
        mThrBelong = (FormInputField) findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener((s) -> setThrBelong(s));
        mRankDange = (FormInputField) findViewById(R.id.RankDange);
        mRankDange.setOnTextChangedListener((s) -> setRankDange(s));
        mHarObject = (FormInputField) findViewById(R.id.HarObject);
        mHarObject.setOnTextChangedListener((s) -> setHarObject(s));
        mThrObject = (FormInputField) findViewById(R.id.ThrObject);
        mThrObject.setOnTextChangedListener((s) -> setThrObject(s));
        mMeaPrevent = (FormInputField) findViewById(R.id.MeaPrevent);
        mMeaPrevent.setOnTextChangedListener((s) -> setMeaPrevent(s));
        mSugPrevent = (FormInputField) findViewById(R.id.SugPrevent);
        mSugPrevent.setOnTextChangedListener((s) -> setSugPrevent(s));
        // mFidldNO is given a listener like the rest. Because setFieldsEnabled disables it, its
        // setter would only run if the text changes by some other route, such as the setText call
        // in populateFields.
        mFidldNO = (FormInputField) findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener((s) -> setFidldNO(s));


        // Runs after the last findViewById, since it calls setViewEnable on every field; called
        // earlier it would hit unassigned fields and throw. It also runs before populateFields, so
        // the enabled state depends only on the inherited editable flag and not on any form value.
        setFieldsEnabled();
    }

    /**
     * Each setter from here on is the target of one listener in initViews. Each stores the
     * incoming string as-is: no trimming, no conversion, no validation. Each requires the form
     * field to be non-null. Passing "" stores "", which populateFields later shows the same way as
     * null.
     */
    private void setAreaCollapse(String s) {
        form.mAreaCollapse = s;
    }

    /**
     * The suffix-1 setters, one for each of the fifteen views bound in the suffix-1 block of
     * initViews.
     */
    private void setShpPit1(String s) {
        form.mShpPit1 = s;
    }

    private void setScalePit1(String s) {
        form.mScalePit1 = s;
    }

    private void setDepthPit1(String s) {
        form.mDepthPit1 = s;
    }

    private void setAreDeformPit1(String s) {
        form.mAreDeformPit1 = s;
    }

    private void setRankPit1(String s) {
        form.mRankPit1 = s;
    }

    private void setDirLongPit1(String s) {
        form.mDirLongPit1 = s;
    }

    private void setDeepWater1(String s) {
        form.mDeepWater1 = s;
    }

    private void setChaWater1(String s) {
        form.mChaWater1 = s;
    }

    private void setHapYear1(String s) {
        form.mHapYear1 = s;
    }

    private void setHapMonth1(String s) {
        form.mHapMonth1 = s;
    }

    private void setHapDay1(String s) {
        form.mHapDay1 = s;
    }

    private void setHapHour1(String s) {
        form.mHapHour1 = s;
    }

    private void setHapMinute1(String s) {
        form.mHapMinute1 = s;
    }

    private void setHapSecond1(String s) {
        form.mHapSecond1 = s;
    }

    private void setDevPit1(String s) {
        form.mDevPit1 = s;
    }

    /**
     * The suffix-2 setters. Each writes only its own suffix-2 property, so editing one block never
     * touches the others.
     */
    private void setShpPit2(String s) {
        form.mShpPit2 = s;
    }

    private void setScalePit2(String s) {
        form.mScalePit2 = s;
    }

    private void setDepthPit2(String s) {
        form.mDepthPit2 = s;
    }

    private void setAreDeformPit2(String s) {
        form.mAreDeformPit2 = s;
    }

    private void setRankPit2(String s) {
        form.mRankPit2 = s;
    }

    private void setDirLongPit2(String s) {
        form.mDirLongPit2 = s;
    }

    private void setDeepWater2(String s) {
        form.mDeepWater2 = s;
    }

    private void setChaWater2(String s) {
        form.mChaWater2 = s;
    }

    private void setHapYear2(String s) {
        form.mHapYear2 = s;
    }

    private void setHapMonth2(String s) {
        form.mHapMonth2 = s;
    }

    private void setHapDay2(String s) {
        form.mHapDay2 = s;
    }

    private void setHapHour2(String s) {
        form.mHapHour2 = s;
    }

    private void setHapMinute2(String s) {
        form.mHapMinute2 = s;
    }

    private void setHapSecond2(String s) {
        form.mHapSecond2 = s;
    }

    private void setDevPit2(String s) {
        form.mDevPit2 = s;
    }

    /**
     * The suffix-3 setters, closing the three numbered groups.
     */
    private void setShpPit3(String s) {
        form.mShpPit3 = s;
    }

    private void setScalePit3(String s) {
        form.mScalePit3 = s;
    }

    private void setDepthPit3(String s) {
        form.mDepthPit3 = s;
    }

    private void setAreDeformPit3(String s) {
        form.mAreDeformPit3 = s;
    }

    private void setRankPit3(String s) {
        form.mRankPit3 = s;
    }

    private void setDirLongPit3(String s) {
        form.mDirLongPit3 = s;
    }

    private void setDeepWater3(String s) {
        form.mDeepWater3 = s;
    }

    private void setChaWater3(String s) {
        form.mChaWater3 = s;
    }

    private void setHapYear3(String s) {
        form.mHapYear3 = s;
    }

    private void setHapMonth3(String s) {
        form.mHapMonth3 = s;
    }

    private void setHapDay3(String s) {
        form.mHapDay3 = s;
    }

    private void setHapHour3(String s) {
        form.mHapHour3 = s;
    }

    private void setHapMinute3(String s) {
        form.mHapMinute3 = s;
    }

    private void setHapSecond3(String s) {
        form.mHapSecond3 = s;
    }

    private void setDevPit3(String s) {
        form.mDevPit3 = s;
    }

    /**
     * The setters for the single-valued fields that start after the numbered groups.
     */
    private void setNumPit(String s) {
        form.mNumPit = s;
    }

    private void setArePit(String s) {
        form.mArePit = s;
    }

    private void setShpArray(String s) {
        form.mShpArray = s;
    }

    private void setDirArray(String s) {
        form.mDirArray = s;
    }

    /**
     * The min and max setters are independent, so the form can hold a min greater than its max.
     */
    private void setMinPitCal(String s) {
        form.mMinPitCal = s;
    }

    private void setMaxPitCal(String s) {
        form.mMaxPitCal = s;
    }

    private void setMinPitDep(String s) {
        form.mMinPitDep = s;
    }

    private void setMaxPitDep(String s) {
        form.mMaxPitDep = s;
    }

    /**
     * The year setters store text, so a value like "1998a" is kept exactly as typed.
     */
    private void setOriYear(String s) {
        form.mOriYear = s;
    }

    private void setLadYear(String s) {
        form.mLadYear = s;
    }

    private void setLadCutYear(String s) {
        form.mLadCutYear = s;
    }

    private void setCutYear(String s) {
        form.mCutYear = s;
    }

    private void setStiDev(String s) {
        form.mStiDev = s;
    }

    /**
     * The suffix-1 group of eight setters, matching the eight views bound in the same group of
     * initViews.
     */
    private void setSinForm1(String s) {
        form.mSinForm1 = s;
    }

    private void setDirSinForm1(String s) {
        form.mDirSinForm1 = s;
    }

    private void setTreSinForm1(String s) {
        form.mTreSinForm1 = s;
    }

    private void setDipSinForm1(String s) {
        form.mDipSinForm1 = s;
    }

    private void setLenSinForm1(String s) {
        form.mLenSinForm1 = s;
    }

    private void setWidSinForm1(String s) {
        form.mWidSinForm1 = s;
    }

    private void setDepSinForm1(String s) {
        form.mDepSinForm1 = s;
    }

    private void setNatSinForm1(String s) {
        form.mNatSinForm1 = s;
    }

    /**
     * The suffix-2 group of eight setters.
     */
    private void setSinForm2(String s) {
        form.mSinForm2 = s;
    }

    private void setDirSinForm2(String s) {
        form.mDirSinForm2 = s;
    }

    private void setTreSinForm2(String s) {
        form.mTreSinForm2 = s;
    }

    private void setDipSinForm2(String s) {
        form.mDipSinForm2 = s;
    }

    private void setLenSinForm2(String s) {
        form.mLenSinForm2 = s;
    }

    private void setWidSinForm2(String s) {
        form.mWidSinForm2 = s;
    }

    private void setDepSinForm2(String s) {
        form.mDepSinForm2 = s;
    }

    private void setNatSinForm2(String s) {
        form.mNatSinForm2 = s;
    }

    /**
     * The suffix-3 group of eight setters.
     */
    private void setSinForm3(String s) {
        form.mSinForm3 = s;
    }

    private void setDirSinForm3(String s) {
        form.mDirSinForm3 = s;
    }

    private void setTreSinForm3(String s) {
        form.mTreSinForm3 = s;
    }

    private void setDipSinForm3(String s) {
        form.mDipSinForm3 = s;
    }

    private void setLenSinForm3(String s) {
        form.mLenSinForm3 = s;
    }

    private void setWidSinForm3(String s) {
        form.mWidSinForm3 = s;
    }

    private void setDepSinForm3(String s) {
        form.mDepSinForm3 = s;
    }

    private void setNatSinForm3(String s) {
        form.mNatSinForm3 = s;
    }

    /**
     * The setters for the crack-related properties, including the three independent Max/Min pairs.
     */
    private void setGroSeamNum(String s) {
        form.mGroSeamNum = s;
    }

    private void setAreaCrack(String s) {
        form.mAreaCrack = s;
    }

    private void setDisCrack(String s) {
        form.mDisCrack = s;
    }

    private void setShpCrack(String s) {
        form.mShpCrack = s;
    }

    private void setTenCrack(String s) {
        form.mTenCrack = s;
    }

    private void setDipCrack(String s) {
        form.mDipCrack = s;
    }

    private void setLenCrackMax(String s) {
        form.mLenCrackMax = s;
    }

    private void setLenCrackMin(String s) {
        form.mLenCrackMin = s;
    }

    private void setWidCrackMax(String s) {
        form.mWidCrackMax = s;
    }

    private void setWidCrackMin(String s) {
        form.mWidCrackMin = s;
    }

    private void setDepCrackMax(String s) {
        form.mDepCrackMax = s;
    }

    private void setDepCrackMin(String s) {
        form.mDepCrackMin = s;
    }

    private void setStepDir(String s) {
        form.mStepDir = s;
    }

    /**
     * The karst-related setters, each storing one property.
     */
    private void setLandKarst(String s) {
        form.mLandKarst = s;
    }

    private void setTyCause(String s) {
        form.mTyCause = s;
    }

    private void setKarAgeLayer(String s) {
        form.mKarAgeLayer = s;
    }

    private void setKarRocLayer(String s) {
        form.mKarRocLayer = s;
    }

    private void setKarTreLayer(String s) {
        form.mKarTreLayer = s;
    }

    private void setKarDipLayer(String s) {
        form.mKarDipLayer = s;
    }

    private void setKarFracture(String s) {
        form.mKarFracture = s;
    }

    private void setSitKarGrow(String s) {
        form.mSitKarGrow = s;
    }

    private void setExtKarGrow(String s) {
        form.mExtKarGrow = s;
    }

    private void setDepthKar(String s) {
        form.mDepthKar = s;
    }

    private void setDepthGwater(String s) {
        form.mDepthGwater = s;
    }

    private void setIndKarPower(String s) {
        form.mIndKarPower = s;
    }

    /**
     * The setters for the mCave Nat/Thi pairs. Each pair member is written separately, so one can
     * change without the other.
     */
    private void setCaveSinNat(String s) {
        form.mCaveSinNat = s;
    }

    private void setCaveSinThi(String s) {
        form.mCaveSinThi = s;
    }

    private void setCaveDouUpNat(String s) {
        form.mCaveDouUpNat = s;
    }

    private void setCaveDouUpThi(String s) {
        form.mCaveDouUpThi = s;
    }

    private void setCaveDouloNat(String s) {
        form.mCaveDouloNat = s;
    }

    private void setCaveDouloThi(String s) {
        form.mCaveDouloThi = s;
    }

    private void setTimCaveUnBed(String s) {
        form.mTimCaveUnBed = s;
    }

    private void setLitCaveUnBed(String s) {
        form.mLitCaveUnBed = s;
    }

    private void setDepCaveGwater(String s) {
        form.mDepCaveGwater = s;
    }

    private void setCaveIndFactor(String s) {
        form.mCaveIndFactor = s;
    }

    /**
     * The well and river setters.
     */
    private void setDirWell(String s) {
        form.mDirWell = s;
    }

    private void setDisWell(String s) {
        form.mDisWell = s;
    }

    private void setDeeWell(String s) {
        form.mDeeWell = s;
    }

    private void setDayWoutWell(String s) {
        form.mDayWoutWell = s;
    }

    private void setDirRiver(String s) {
        form.mDirRiver = s;
    }

    private void setDisRiver(String s) {
        form.mDisRiver = s;
    }

    private void setRivLeVaria(String s) {
        form.mRivLeVaria = s;
    }

    private void setRivTyVar(String s) {
        form.mRivTyVar = s;
    }

    /**
     * The setters for the mTop soil and rock properties.
     */
    private void setAgeTopSoil(String s) {
        form.mAgeTopSoil = s;
    }

    private void setThiTopSoil(String s) {
        form.mThiTopSoil = s;
    }

    private void setNatTopSoil(String s) {
        form.mNatTopSoil = s;
    }

    private void setAgeTopRock(String s) {
        form.mAgeTopRock = s;
    }

    private void setThiTopRock(String s) {
        form.mThiTopRock = s;
    }

    private void setNatTopRock(String s) {
        form.mNatTopRock = s;
    }

    private void setDepTopGwater(String s) {
        form.mDepTopGwater = s;
    }

    private void setIndTopPower(String s) {
        form.mIndTopPower = s;
    }

    private void setThiTopOre(String s) {
        form.mThiTopOre = s;
    }

    /**
     * The setters for the mTopExp group, ending at setScaTopExp.
     */
    private void setYeaTopExp(String s) {
        form.mYeaTopExp = s;
    }

    private void setThiTopExp(String s) {
        form.mThiTopExp = s;
    }

    private void setDepTopExp(String s) {
        form.mDepTopExp = s;
    }

    private void setWayTopExp(String s) {
        form.mWayTopExp = s;
    }

    private void setSpeTopExp(String s) {
        form.mSpeTopExp = s;
    }

    private void setMetTopExp(String s) {
        form.mMetTopExp = s;
    }

    private void setAdmTopExp(String s) {
        form.mAdmTopExp = s;
    }

    private void setRepTopExp(String s) {
        form.mRepTopExp = s;
    }

    private void setForTopExp(String s) {
        form.mForTopExp = s;
    }

    private void setScaTopExp(String s) {
        form.mScaTopExp = s;
    }

    /**
     * The setters for the mDam, mStop, mCut and water-related properties.
     */
    private void setDamField(String s) {
        form.mDamField = s;
    }

    private void setDamBuild(String s) {
        form.mDamBuild = s;
    }

    private void setStopRail(String s) {
        form.mStopRail = s;
    }

    private void setStopRoad(String s) {
        form.mStopRoad = s;
    }

    private void setStopPhone(String s) {
        form.mStopPhone = s;
    }

    private void setStopTraf(String s) {
        form.mStopTraf = s;
    }

    private void setCutRiver(String s) {
        form.mCutRiver = s;
    }

    private void setCutOff(String s) {
        form.mCutOff = s;
    }

    private void setCutWell(String s) {
        form.mCutWell = s;
    }

    private void setCdWater(String s) {
        form.mCdWater = s;
    }

    private void setDraGwater(String s) {
        form.mDraGwater = s;
    }

    private void setBigWater(String s) {
        form.mBigWater = s;
    }

    private void setDisLoss(String s) {
        form.mDisLoss = s;
    }

    private void setFloWelLos(String s) {
        form.mFloWelLos = s;
    }

    private void setInrGwater(String s) {
        form.mInrGwater = s;
    }

    private void setBurThing(String s) {
        form.mBurThing = s;
    }

    /**
     * The mPot and mNewPit setters. setPOtRuBuild keeps the capital O of its field name.
     */
    private void setPotNewPit(String s) {
        form.mPotNewPit = s;
    }

    private void setExpPit(String s) {
        form.mExpPit = s;
    }

    private void setPotRuField(String s) {
        form.mPotRuField = s;
    }

    private void setPOtRuBuild(String s) {
        form.mPOtRuBuild = s;
    }

    private void setAppNewPit(String s) {
        form.mAppNewPit = s;
    }

    private void setAreNewPit(String s) {
        form.mAreNewPit = s;
    }

    private void setStopWay(String s) {
        form.mStopWay = s;
    }

    /**
     * The last property setters, through the prevention fields.
     */
    private void setHarmelse(String s) {
        form.mHarmelse = s;
    }

    private void setThrBelong(String s) {
        form.mThrBelong = s;
    }

    private void setRankDange(String s) {
        form.mRankDange = s;
    }

    private void setHarObject(String s) {
        form.mHarObject = s;
    }

    private void setThrObject(String s) {
        form.mThrObject = s;
    }

    private void setMeaPrevent(String s) {
        form.mMeaPrevent = s;
    }

    private void setSugPrevent(String s) {
        form.mSugPrevent = s;
    }

    /**
     * Reached only through the mFidldNO listener, because that view is always disabled for user
     * input.
     */
    private void setFidldNO(String s) {
        form.mFidldNO = s;
    }

    /**
     * Returns the very instance the setters write into, not a copy. A caller that mutates it
     * changes the form being edited, but the views are not refreshed, because populateFields runs
     * only from onCreate.
     */
    protected DisasterSurveyForm.SurfaceCollapseForm getCurrentForm() {
        return form;
    }

    /**
     * Applies the inherited editable flag to each field. Calling it again simply reapplies the
     * current flag, so it can follow any change to editable. It requires initViews to have
     * assigned every field first, or the first setViewEnable call throws NullPointerException.
     */
    @Override
    protected void setFieldsEnabled() {
        // Every line from here through mSugPrevent uses the same flag. With editable false, the
        // whole form becomes read-only, while the listeners stay registered.
        mAreaCollapse.setViewEnable(editable);
        mShpPit1.setViewEnable(editable);
        mScalePit1.setViewEnable(editable);
        mDepthPit1.setViewEnable(editable);
        mAreDeformPit1.setViewEnable(editable);
        mRankPit1.setViewEnable(editable);
        mDirLongPit1.setViewEnable(editable);
        mDeepWater1.setViewEnable(editable);
        mChaWater1.setViewEnable(editable);
        mHapYear1.setViewEnable(editable);
        mHapMonth1.setViewEnable(editable);
        mHapDay1.setViewEnable(editable);
        mHapHour1.setViewEnable(editable);
        mHapMinute1.setViewEnable(editable);
        mHapSecond1.setViewEnable(editable);
        mDevPit1.setViewEnable(editable);
        mShpPit2.setViewEnable(editable);
        mScalePit2.setViewEnable(editable);
        mDepthPit2.setViewEnable(editable);
        mAreDeformPit2.setViewEnable(editable);
        mRankPit2.setViewEnable(editable);
        mDirLongPit2.setViewEnable(editable);
        mDeepWater2.setViewEnable(editable);
        mChaWater2.setViewEnable(editable);
        mHapYear2.setViewEnable(editable);
        mHapMonth2.setViewEnable(editable);
        mHapDay2.setViewEnable(editable);
        mHapHour2.setViewEnable(editable);
        mHapMinute2.setViewEnable(editable);
        mHapSecond2.setViewEnable(editable);
        mDevPit2.setViewEnable(editable);
        mShpPit3.setViewEnable(editable);
        mScalePit3.setViewEnable(editable);
        mDepthPit3.setViewEnable(editable);
        mAreDeformPit3.setViewEnable(editable);
        mRankPit3.setViewEnable(editable);
        mDirLongPit3.setViewEnable(editable);
        mDeepWater3.setViewEnable(editable);
        mChaWater3.setViewEnable(editable);
        mHapYear3.setViewEnable(editable);
        mHapMonth3.setViewEnable(editable);
        mHapDay3.setViewEnable(editable);
        mHapHour3.setViewEnable(editable);
        mHapMinute3.setViewEnable(editable);
        mHapSecond3.setViewEnable(editable);
        mDevPit3.setViewEnable(editable);
        mNumPit.setViewEnable(editable);
        mArePit.setViewEnable(editable);
        mShpArray.setViewEnable(editable);
        mDirArray.setViewEnable(editable);
        mMinPitCal.setViewEnable(editable);
        mMaxPitCal.setViewEnable(editable);
        mMinPitDep.setViewEnable(editable);
        mMaxPitDep.setViewEnable(editable);
        mOriYear.setViewEnable(editable);
        mLadYear.setViewEnable(editable);
        mLadCutYear.setViewEnable(editable);
        mCutYear.setViewEnable(editable);
        mStiDev.setViewEnable(editable);
        mSinForm1.setViewEnable(editable);
        mDirSinForm1.setViewEnable(editable);
        mTreSinForm1.setViewEnable(editable);
        mDipSinForm1.setViewEnable(editable);
        mLenSinForm1.setViewEnable(editable);
        mWidSinForm1.setViewEnable(editable);
        mDepSinForm1.setViewEnable(editable);
        mNatSinForm1.setViewEnable(editable);
        mSinForm2.setViewEnable(editable);
        mDirSinForm2.setViewEnable(editable);
        mTreSinForm2.setViewEnable(editable);
        mDipSinForm2.setViewEnable(editable);
        mLenSinForm2.setViewEnable(editable);
        mWidSinForm2.setViewEnable(editable);
        mDepSinForm2.setViewEnable(editable);
        mNatSinForm2.setViewEnable(editable);
        mSinForm3.setViewEnable(editable);
        mDirSinForm3.setViewEnable(editable);
        mTreSinForm3.setViewEnable(editable);
        mDipSinForm3.setViewEnable(editable);
        mLenSinForm3.setViewEnable(editable);
        mWidSinForm3.setViewEnable(editable);
        mDepSinForm3.setViewEnable(editable);
        mNatSinForm3.setViewEnable(editable);
        mGroSeamNum.setViewEnable(editable);
        mAreaCrack.setViewEnable(editable);
        mDisCrack.setViewEnable(editable);
        mShpCrack.setViewEnable(editable);
        mTenCrack.setViewEnable(editable);
        mDipCrack.setViewEnable(editable);
        mLenCrackMax.setViewEnable(editable);
        mLenCrackMin.setViewEnable(editable);
        mWidCrackMax.setViewEnable(editable);
        mWidCrackMin.setViewEnable(editable);
        mDepCrackMax.setViewEnable(editable);
        mDepCrackMin.setViewEnable(editable);
        mStepDir.setViewEnable(editable);
        mLandKarst.setViewEnable(editable);
        mTyCause.setViewEnable(editable);
        mKarAgeLayer.setViewEnable(editable);
        mKarRocLayer.setViewEnable(editable);
        mKarTreLayer.setViewEnable(editable);
        mKarDipLayer.setViewEnable(editable);
        mKarFracture.setViewEnable(editable);
        mSitKarGrow.setViewEnable(editable);
        mExtKarGrow.setViewEnable(editable);
        mDepthKar.setViewEnable(editable);
        mDepthGwater.setViewEnable(editable);
        mIndKarPower.setViewEnable(editable);
        mCaveSinNat.setViewEnable(editable);
        mCaveSinThi.setViewEnable(editable);
        mCaveDouUpNat.setViewEnable(editable);
        mCaveDouUpThi.setViewEnable(editable);
        mCaveDouloNat.setViewEnable(editable);
        mCaveDouloThi.setViewEnable(editable);
        mTimCaveUnBed.setViewEnable(editable);
        mLitCaveUnBed.setViewEnable(editable);
        mDepCaveGwater.setViewEnable(editable);
        mCaveIndFactor.setViewEnable(editable);
        mDirWell.setViewEnable(editable);
        mDisWell.setViewEnable(editable);
        mDeeWell.setViewEnable(editable);
        mDayWoutWell.setViewEnable(editable);
        mDirRiver.setViewEnable(editable);
        mDisRiver.setViewEnable(editable);
        mRivLeVaria.setViewEnable(editable);
        mRivTyVar.setViewEnable(editable);
        mAgeTopSoil.setViewEnable(editable);
        mThiTopSoil.setViewEnable(editable);
        mNatTopSoil.setViewEnable(editable);
        mAgeTopRock.setViewEnable(editable);
        mThiTopRock.setViewEnable(editable);
        mNatTopRock.setViewEnable(editable);
        mDepTopGwater.setViewEnable(editable);
        mIndTopPower.setViewEnable(editable);
        mThiTopOre.setViewEnable(editable);
        mYeaTopExp.setViewEnable(editable);
        mThiTopExp.setViewEnable(editable);
        mDepTopExp.setViewEnable(editable);
        mWayTopExp.setViewEnable(editable);
        mSpeTopExp.setViewEnable(editable);
        mMetTopExp.setViewEnable(editable);
        mAdmTopExp.setViewEnable(editable);
        mRepTopExp.setViewEnable(editable);
        mForTopExp.setViewEnable(editable);
        mScaTopExp.setViewEnable(editable);
        mDamField.setViewEnable(editable);
        mDamBuild.setViewEnable(editable);
        mStopRail.setViewEnable(editable);
        mStopRoad.setViewEnable(editable);
        mStopPhone.setViewEnable(editable);
        mStopTraf.setViewEnable(editable);
        mCutRiver.setViewEnable(editable);
        mCutOff.setViewEnable(editable);
        mCutWell.setViewEnable(editable);
        mCdWater.setViewEnable(editable);
        mDraGwater.setViewEnable(editable);
        mBigWater.setViewEnable(editable);
        mDisLoss.setViewEnable(editable);
        mFloWelLos.setViewEnable(editable);
        mInrGwater.setViewEnable(editable);
        mBurThing.setViewEnable(editable);
        mPotNewPit.setViewEnable(editable);
        mExpPit.setViewEnable(editable);
        mPotRuField.setViewEnable(editable);
        mPOtRuBuild.setViewEnable(editable);
        mAppNewPit.setViewEnable(editable);
        mAreNewPit.setViewEnable(editable);
        mStopWay.setViewEnable(editable);
        mHarmelse.setViewEnable(editable);
        mThrBelong.setViewEnable(editable);
        mRankDange.setViewEnable(editable);
        mHarObject.setViewEnable(editable);
        mThrObject.setViewEnable(editable);
        mMeaPrevent.setViewEnable(editable);
        mSugPrevent.setViewEnable(editable);

        // mFidldNO ignores editable and is always disabled, so even in edit mode its value can
        // only come from the form passed in.
        mFidldNO.setViewEnable(false);
    }

    /**
     * The view fields below are assigned only in initViews and stay null until then. They are
     * public, so code holding this activity can reach them directly. Each one pairs with the form
     * property of the same name.
     */
    public FormInputField mAreaCollapse;
    public FormInputField mShpPit1;
    public FormInputField mScalePit1;
    public FormInputField mDepthPit1;
    public FormInputField mAreDeformPit1;
    public FormInputField mRankPit1;
    public FormInputField mDirLongPit1;
    public FormInputField mDeepWater1;
    public FormInputField mChaWater1;
    public FormInputField mHapYear1;
    public FormInputField mHapMonth1;
    public FormInputField mHapDay1;
    public FormInputField mHapHour1;
    public FormInputField mHapMinute1;
    public FormInputField mHapSecond1;
    public FormInputField mDevPit1;
    /**
     * The suffix-2 view fields, matching the suffix-2 property block.
     */
    public FormInputField mShpPit2;
    public FormInputField mScalePit2;
    public FormInputField mDepthPit2;
    public FormInputField mAreDeformPit2;
    public FormInputField mRankPit2;
    public FormInputField mDirLongPit2;
    public FormInputField mDeepWater2;
    public FormInputField mChaWater2;
    public FormInputField mHapYear2;
    public FormInputField mHapMonth2;
    public FormInputField mHapDay2;
    public FormInputField mHapHour2;
    public FormInputField mHapMinute2;
    public FormInputField mHapSecond2;
    public FormInputField mDevPit2;
    /**
     * The suffix-3 view fields.
     */
    public FormInputField mShpPit3;
    public FormInputField mScalePit3;
    public FormInputField mDepthPit3;
    public FormInputField mAreDeformPit3;
    public FormInputField mRankPit3;
    public FormInputField mDirLongPit3;
    public FormInputField mDeepWater3;
    public FormInputField mChaWater3;
    public FormInputField mHapYear3;
    public FormInputField mHapMonth3;
    public FormInputField mHapDay3;
    public FormInputField mHapHour3;
    public FormInputField mHapMinute3;
    public FormInputField mHapSecond3;
    public FormInputField mDevPit3;
    /**
     * The single-valued view fields, declared in the same order that initViews binds them.
     */
    public FormInputField mNumPit;
    public FormInputField mArePit;
    public FormInputField mShpArray;
    public FormInputField mDirArray;
    public FormInputField mMinPitCal;
    public FormInputField mMaxPitCal;
    public FormInputField mMinPitDep;
    public FormInputField mMaxPitDep;
    public FormInputField mOriYear;
    public FormInputField mLadYear;
    public FormInputField mLadCutYear;
    public FormInputField mCutYear;
    public FormInputField mStiDev;
    /**
     * The three groups of eight view fields, with suffixes 1 to 3.
     */
    public FormInputField mSinForm1;
    public FormInputField mDirSinForm1;
    public FormInputField mTreSinForm1;
    public FormInputField mDipSinForm1;
    public FormInputField mLenSinForm1;
    public FormInputField mWidSinForm1;
    public FormInputField mDepSinForm1;
    public FormInputField mNatSinForm1;
    public FormInputField mSinForm2;
    public FormInputField mDirSinForm2;
    public FormInputField mTreSinForm2;
    public FormInputField mDipSinForm2;
    public FormInputField mLenSinForm2;
    public FormInputField mWidSinForm2;
    public FormInputField mDepSinForm2;
    public FormInputField mNatSinForm2;
    public FormInputField mSinForm3;
    public FormInputField mDirSinForm3;
    public FormInputField mTreSinForm3;
    public FormInputField mDipSinForm3;
    public FormInputField mLenSinForm3;
    public FormInputField mWidSinForm3;
    public FormInputField mDepSinForm3;
    public FormInputField mNatSinForm3;
    /**
     * The crack-related view fields.
     */
    public FormInputField mGroSeamNum;
    public FormInputField mAreaCrack;
    public FormInputField mDisCrack;
    public FormInputField mShpCrack;
    public FormInputField mTenCrack;
    public FormInputField mDipCrack;
    public FormInputField mLenCrackMax;
    public FormInputField mLenCrackMin;
    public FormInputField mWidCrackMax;
    public FormInputField mWidCrackMin;
    public FormInputField mDepCrackMax;
    public FormInputField mDepCrackMin;
    public FormInputField mStepDir;
    /**
     * The karst and cave view fields.
     */
    public FormInputField mLandKarst;
    public FormInputField mTyCause;
    public FormInputField mKarAgeLayer;
    public FormInputField mKarRocLayer;
    public FormInputField mKarTreLayer;
    public FormInputField mKarDipLayer;
    public FormInputField mKarFracture;
    public FormInputField mSitKarGrow;
    public FormInputField mExtKarGrow;
    public FormInputField mDepthKar;
    public FormInputField mDepthGwater;
    public FormInputField mIndKarPower;
    public FormInputField mCaveSinNat;
    public FormInputField mCaveSinThi;
    public FormInputField mCaveDouUpNat;
    public FormInputField mCaveDouUpThi;
    public FormInputField mCaveDouloNat;
    public FormInputField mCaveDouloThi;
    public FormInputField mTimCaveUnBed;
    public FormInputField mLitCaveUnBed;
    public FormInputField mDepCaveGwater;
    public FormInputField mCaveIndFactor;
    /**
     * The well and river view fields.
     */
    public FormInputField mDirWell;
    public FormInputField mDisWell;
    public FormInputField mDeeWell;
    public FormInputField mDayWoutWell;
    public FormInputField mDirRiver;
    public FormInputField mDisRiver;
    public FormInputField mRivLeVaria;
    public FormInputField mRivTyVar;
    /**
     * The mTop soil, rock and mTopExp view fields.
     */
    public FormInputField mAgeTopSoil;
    public FormInputField mThiTopSoil;
    public FormInputField mNatTopSoil;
    public FormInputField mAgeTopRock;
    public FormInputField mThiTopRock;
    public FormInputField mNatTopRock;
    public FormInputField mDepTopGwater;
    public FormInputField mIndTopPower;
    public FormInputField mThiTopOre;
    public FormInputField mYeaTopExp;
    public FormInputField mThiTopExp;
    public FormInputField mDepTopExp;
    public FormInputField mWayTopExp;
    public FormInputField mSpeTopExp;
    public FormInputField mMetTopExp;
    public FormInputField mAdmTopExp;
    public FormInputField mRepTopExp;
    public FormInputField mForTopExp;
    public FormInputField mScaTopExp;
    /**
     * The mDam, mStop, mCut and water-related view fields.
     */
    public FormInputField mDamField;
    public FormInputField mDamBuild;
    public FormInputField mStopRail;
    public FormInputField mStopRoad;
    public FormInputField mStopPhone;
    public FormInputField mStopTraf;
    public FormInputField mCutRiver;
    public FormInputField mCutOff;
    public FormInputField mCutWell;
    public FormInputField mCdWater;
    public FormInputField mDraGwater;
    public FormInputField mBigWater;
    public FormInputField mDisLoss;
    public FormInputField mFloWelLos;
    public FormInputField mInrGwater;
    public FormInputField mBurThing;
    /**
     * The mPot, mNewPit and prevention view fields.
     */
    public FormInputField mPotNewPit;
    public FormInputField mExpPit;
    public FormInputField mPotRuField;
    public FormInputField mPOtRuBuild;
    public FormInputField mAppNewPit;
    public FormInputField mAreNewPit;
    public FormInputField mStopWay;
    public FormInputField mHarmelse;
    public FormInputField mThrBelong;
    public FormInputField mRankDange;
    public FormInputField mHarObject;
    public FormInputField mThrObject;
    public FormInputField mMeaPrevent;
    public FormInputField mSugPrevent;
    /**
     * This field is always disabled by setFieldsEnabled, but it is still filled in by
     * populateFields.
     */
    public FormInputField mFidldNO;
}
