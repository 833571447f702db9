/*
 * Shows a debris flow survey form as a screen of text inputs and writes each edit straight back
 * into one DisasterSurveyForm.DebrisFlowForm kept in mForm. A caller starts the screen through
 * open, which puts the form and two boolean flags into the Intent. onCreate reads the form back,
 * or makes an empty one, then inflates the layout and runs bindViews followed by showForm.
 * bindViews finds each FormInputField, points its text-change listener at a one-line setter that
 * assigns the matching mForm field, and ends by calling setEditable. The base class gets the
 * edited data through getSerializableForm, which returns that same mForm object.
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
 * Inherits the canEdit flag that setEditable reads, and overrides the getSerializableForm and
 * setEditable hooks of BaseFormActivity. Each form field appears five times: a widget declaration,
 * a lookup and listener in bindViews, a fill line in showForm, a setter, and an enable line in
 * setEditable. Adding or renaming a field means changing all five places together, or the field
 * will not display, will not save, or will not follow canEdit.
 */
public class DebrisFlowActivity extends BaseFormActivity {
    /**
     * open stores the form under this key, and onCreate and getForm read it back with it. All
     * three must use this constant. If the key does not match, getSerializableExtra returns null,
     * onCreate falls back to an empty form, and no error is raised.
     */
    private static final String KEY_FORM = "KEY_FORM";
    /**
     * open stores the caller's canEdit argument under this key as a boolean extra. setEditable
     * reads the inherited canEdit field, not this Intent extra, so the two are linked only through
     * the base class.
     */
    private static final String KEY_CANEDIT = "KEY_CANEDIT";

    /**
     * open stores its needSave argument under this key. The key's name and the argument's name
     * differ, so search for this constant, not the word save, when tracing where that flag is
     * read.
     */
    private static final String KEY_EDITING = "KEY_EDITING";

    /**
     * The one form instance that every setter changes and getSerializableForm returns. It is null
     * until showForm runs from onCreate, and a setter called before then would dereference null.
     * From then on it stays set to the form chosen in onCreate.
     */
    private DisasterSurveyForm.DebrisFlowForm mForm;


    /**
     * Hook declared by BaseFormActivity. It returns the live mForm, not a snapshot, so whatever
     * the base class does with the result sees every edit made so far through the text-change
     * listeners.
     */
    @Override
    protected Serializable getSerializableForm() {
        // Goes through the protected getDebrisFlowForm instead of reading mForm directly. Because
        // Java dispatch is dynamic, a subclass that overrides getDebrisFlowForm also changes what
        // the base class receives here.
        return getDebrisFlowForm();
    }


    /**
     * Starts this screen for a result. form may be null, canEdit and needSave are stored as
     * boolean extras, and requestCode is handed to startActivityForResult. The caller's
     * onActivityResult gets requestCode back and can use it to tell this screen's result apart
     * from others.
     */
    public static void open(Activity activity, DisasterSurveyForm.DebrisFlowForm form, boolean canEdit, boolean needSave, int requestCode) {
        Intent intent = new Intent(activity, DebrisFlowActivity.class);
        // When form is null, putExtra is skipped so that no KEY_FORM extra exists. onCreate then
        // gets null from getSerializableExtra and builds a fresh empty form, exactly as if the
        // caller had passed an empty one.
        if (form != null) {
            // This resolves to the Serializable overload, so DebrisFlowForm and every object it
            // holds must be serializable for the Intent to be delivered. The started screen works
            // on the deserialized form. getForm is the matching reader for any Intent that carries
            // the form under KEY_FORM.
            intent.putExtra(KEY_FORM, form);
        }
        // Both flags are always written, even when false, so a reader that supplies a default
        // still sees the caller's value and not that default.
        intent.putExtra(KEY_CANEDIT, canEdit);
        intent.putExtra(KEY_EDITING, needSave);
        // Needs an Activity, not just a Context, because startActivityForResult is an Activity
        // method. The result goes back to that activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the form from any Intent that stores it under KEY_FORM, such as the one built by open.
     * It returns null for a null intent or when the extra is missing. The cast throws
     * ClassCastException if the extra under that key is some other Serializable type.
     */
    public static DisasterSurveyForm.DebrisFlowForm getForm(Intent intent) {
        if (intent != null) {
            return (DisasterSurveyForm.DebrisFlowForm) intent.getSerializableExtra(KEY_FORM);
        }
        // Covers the null-intent case only. A non-null intent without the extra also ends up
        // returning null, via getSerializableExtra.
        return null;
    }

    /**
     * Does nothing but call the base implementation, so showing the loading dialog behaves exactly
     * as BaseFormActivity defines it.
     */
    @Override
    public void showLoadingDialog(Context context) {
        super.showLoadingDialog(context);
    }

    /**
     * Like showLoadingDialog, this only delegates, so dismissing is fully handled by the base
     * class.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * The order of steps here matters. Base setup comes first. setContentView must come before
     * bindViews, because findViewById only finds views in the current layout. bindViews must come
     * before showForm, because showForm writes into every widget field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs before this class touches the window content or the action bar.
        super.onCreate(savedInstanceState);
        // This layout must contain a FormInputField for every ID that bindViews looks up.
        // Otherwise findViewById returns null and the listener call right after it throws
        // NullPointerException.
        setContentView(R.layout.activity_debrisflow);

        // Shows the up arrow in the action bar. This class does not handle that item itself,
        // because onOptionsItemSelected here only delegates to the base class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Takes the form from the Intent that started this screen. The extra is missing when open
        // received a null form, or when the screen was started without open.
        DisasterSurveyForm.DebrisFlowForm form = (DisasterSurveyForm.DebrisFlowForm) getIntent().getSerializableExtra(KEY_FORM);
        // Falling back to a new DebrisFlowForm means showForm always receives a non-null form from
        // here. mForm is therefore set before any user can type, and the setters wired in
        // bindViews never write into null after startup.
        if (form == null) {
            form = new DisasterSurveyForm.DebrisFlowForm();
        }
        // bindViews ends by calling setEditable, so each widget is enabled or disabled before
        // showForm fills in any values.
        bindViews();
        // showForm makes this form the one the setters write to, so whatever the user types from
        // now on ends up in this same object.
        showForm(form);
    }


    /**
     * First makes form the object that the setters write to, then copies each of its strings into
     * the matching FormInputField. A null form returns at once and leaves mForm and every widget
     * unchanged. onCreate never passes null because of its fallback.
     */
    private void showForm(DisasterSurveyForm.DebrisFlowForm form) {
        if (form == null) return;

        // Assigned before any setText call. If a text-change listener fires during the calls
        // below, it writes into this form and not into a null mForm.
        mForm = form;
        // Every line below follows this pattern. TextUtils.isEmpty is true for both null and the
        // empty string, and both become setText with an empty string. For example, a form whose
        // mDbfAcultio is null shows an empty input, while one holding 12 shows 12, so a null field
        // is never passed to the widget.
        mDbfAcultio.setText(TextUtils.isEmpty(form.mDbfAcultio) ? "" : form.mDbfAcultio);
        mMaxEle.setText(TextUtils.isEmpty(form.mMaxEle) ? "" : form.mMaxEle);
        mMinEle.setText(TextUtils.isEmpty(form.mMinEle) ? "" : form.mMinEle);
        mWaterName.setText(TextUtils.isEmpty(form.mWaterName) ? "" : form.mWaterName);
        mMriverName.setText(TextUtils.isEmpty(form.mMriverName) ? "" : form.mMriverName);
        mDbfLocation.setText(TextUtils.isEmpty(form.mDbfLocation) ? "" : form.mDbfLocation);
        mDisDitch.setText(TextUtils.isEmpty(form.mDisDitch) ? "" : form.mDisDitch);
        mDirFlow.setText(TextUtils.isEmpty(form.mDirFlow) ? "" : form.mDirFlow);
        mTyPower.setText(TextUtils.isEmpty(form.mTyPower) ? "" : form.mTyPower);
        mBoulderA.setText(TextUtils.isEmpty(form.mBoulderA) ? "" : form.mBoulderA);
        mBoulderB.setText(TextUtils.isEmpty(form.mBoulderB) ? "" : form.mBoulderB);
        mBoulderC.setText(TextUtils.isEmpty(form.mBoulderC) ? "" : form.mBoulderC);
        mSupWay.setText(TextUtils.isEmpty(form.mSupWay) ? "" : form.mSupWay);
        mSupLoca.setText(TextUtils.isEmpty(form.mSupLoca) ? "" : form.mSupLoca);
        // The eight values from mYeaMaxRainf through mTenAvgRainf come in max and avg pairs. Each
        // pair member has its own widget and form field, and the code never links the two, for
        // example by checking which one is larger.
        mYeaMaxRainf.setText(TextUtils.isEmpty(form.mYeaMaxRainf) ? "" : form.mYeaMaxRainf);
        mYeaAvgRainf.setText(TextUtils.isEmpty(form.mYeaAvgRainf) ? "" : form.mYeaAvgRainf);
        mDayMaxRainf.setText(TextUtils.isEmpty(form.mDayMaxRainf) ? "" : form.mDayMaxRainf);
        mDayAvgRainf.setText(TextUtils.isEmpty(form.mDayAvgRainf) ? "" : form.mDayAvgRainf);
        mHouMaxRainf.setText(TextUtils.isEmpty(form.mHouMaxRainf) ? "" : form.mHouMaxRainf);
        mHouAvgRainf.setText(TextUtils.isEmpty(form.mHouAvgRainf) ? "" : form.mHouAvgRainf);
        mTenMaxRainf.setText(TextUtils.isEmpty(form.mTenMaxRainf) ? "" : form.mTenMaxRainf);
        mTenAvgRainf.setText(TextUtils.isEmpty(form.mTenAvgRainf) ? "" : form.mTenAvgRainf);
        mIntegrity.setText(TextUtils.isEmpty(form.mIntegrity) ? "" : form.mIntegrity);
        mFanVaria.setText(TextUtils.isEmpty(form.mFanVaria) ? "" : form.mFanVaria);
        mDevTrend.setText(TextUtils.isEmpty(form.mDevTrend) ? "" : form.mDevTrend);
        mFanLength.setText(TextUtils.isEmpty(form.mFanLength) ? "" : form.mFanLength);
        mFanWidth.setText(TextUtils.isEmpty(form.mFanWidth) ? "" : form.mFanWidth);
        mAngSpread.setText(TextUtils.isEmpty(form.mAngSpread) ? "" : form.mAngSpread);
        mExtruRive.setText(TextUtils.isEmpty(form.mExtruRive) ? "" : form.mExtruRive);
        mGeoStruct.setText(TextUtils.isEmpty(form.mGeoStruct) ? "" : form.mGeoStruct);
        mEaqIntensity.setText(TextUtils.isEmpty(form.mEaqIntensity) ? "" : form.mEaqIntensity);
        mDoLansl.setText(TextUtils.isEmpty(form.mDoLansl) ? "" : form.mDoLansl);
        mScaleLandsl.setText(TextUtils.isEmpty(form.mScaleLandsl) ? "" : form.mScaleLandsl);
        mDoAbstain.setText(TextUtils.isEmpty(form.mDoAbstain) ? "" : form.mDoAbstain);
        mScaleAbstain.setText(TextUtils.isEmpty(form.mScaleAbstain) ? "" : form.mScaleAbstain);
        mDoAccumul.setText(TextUtils.isEmpty(form.mDoAccumul) ? "" : form.mDoAccumul);
        mScaleAccumul.setText(TextUtils.isEmpty(form.mScaleAccumul) ? "" : form.mScaleAccumul);
        // The land fields from mForest through mElseLand are plain strings like all the others.
        // Nothing here parses them or checks that they add up to any total.
        mForest.setText(TextUtils.isEmpty(form.mForest) ? "" : form.mForest);
        mShrub.setText(TextUtils.isEmpty(form.mShrub) ? "" : form.mShrub);
        mGrass.setText(TextUtils.isEmpty(form.mGrass) ? "" : form.mGrass);
        mGentleLand.setText(TextUtils.isEmpty(form.mGentleLand) ? "" : form.mGentleLand);
        mWasteLand.setText(TextUtils.isEmpty(form.mWasteLand) ? "" : form.mWasteLand);
        mSteepLand.setText(TextUtils.isEmpty(form.mSteepLand) ? "" : form.mSteepLand);
        mBuildLand.setText(TextUtils.isEmpty(form.mBuildLand) ? "" : form.mBuildLand);
        mElseLand.setText(TextUtils.isEmpty(form.mElseLand) ? "" : form.mElseLand);
        mNowPrevent.setText(TextUtils.isEmpty(form.mNowPrevent) ? "" : form.mNowPrevent);
        mMonitor.setText(TextUtils.isEmpty(form.mMonitor) ? "" : form.mMonitor);
        mObjectHarm.setText(TextUtils.isEmpty(form.mObjectHarm) ? "" : form.mObjectHarm);
        // Five numbered groups follow, with suffixes 1 through 5. Each group holds the same eleven
        // fields, from mHapYear to mRankDange. The widget with suffix k always shows the form
        // field with the same name and the same suffix k, never one from another group.
        mHapYear1.setText(TextUtils.isEmpty(form.mHapYear1) ? "" : form.mHapYear1);
        mDoomNum1.setText(TextUtils.isEmpty(form.mDoomNum1) ? "" : form.mDoomNum1);
        mLossAnimal1.setText(TextUtils.isEmpty(form.mLossAnimal1) ? "" : form.mLossAnimal1);
        mComRuinHouse1.setText(TextUtils.isEmpty(form.mComRuinHouse1) ? "" : form.mComRuinHouse1);
        mHalfRuinHouse1.setText(TextUtils.isEmpty(form.mHalfRuinHouse1) ? "" : form.mHalfRuinHouse1);
        mComRuinFarm1.setText(TextUtils.isEmpty(form.mComRuinFarm1) ? "" : form.mComRuinFarm1);
        mHalfRuinFarm1.setText(TextUtils.isEmpty(form.mHalfRuinFarm1) ? "" : form.mHalfRuinFarm1);
        mDesRoad1.setText(TextUtils.isEmpty(form.mDesRoad1) ? "" : form.mDesRoad1);
        mDesBridge1.setText(TextUtils.isEmpty(form.mDesBridge1) ? "" : form.mDesBridge1);
        mDirLoss1.setText(TextUtils.isEmpty(form.mDirLoss1) ? "" : form.mDirLoss1);
        mRankDange1.setText(TextUtils.isEmpty(form.mRankDange1) ? "" : form.mRankDange1);
        mHapYear2.setText(TextUtils.isEmpty(form.mHapYear2) ? "" : form.mHapYear2);
        mDoomNum2.setText(TextUtils.isEmpty(form.mDoomNum2) ? "" : form.mDoomNum2);
        mLossAnimal2.setText(TextUtils.isEmpty(form.mLossAnimal2) ? "" : form.mLossAnimal2);
        mComRuinHouse2.setText(TextUtils.isEmpty(form.mComRuinHouse2) ? "" : form.mComRuinHouse2);
        mHalfRuinHouse2.setText(TextUtils.isEmpty(form.mHalfRuinHouse2) ? "" : form.mHalfRuinHouse2);
        mComRuinFarm2.setText(TextUtils.isEmpty(form.mComRuinFarm2) ? "" : form.mComRuinFarm2);
        mHalfRuinFarm2.setText(TextUtils.isEmpty(form.mHalfRuinFarm2) ? "" : form.mHalfRuinFarm2);
        mDesRoad2.setText(TextUtils.isEmpty(form.mDesRoad2) ? "" : form.mDesRoad2);
        mDesBridge2.setText(TextUtils.isEmpty(form.mDesBridge2) ? "" : form.mDesBridge2);
        mDirLoss2.setText(TextUtils.isEmpty(form.mDirLoss2) ? "" : form.mDirLoss2);
        mRankDange2.setText(TextUtils.isEmpty(form.mRankDange2) ? "" : form.mRankDange2);
        // The third group keeps the same eleven-field order as the first and second. Keeping the
        // order identical across the groups makes a wrong suffix easy to spot when comparing
        // blocks line by line.
        mHapYear3.setText(TextUtils.isEmpty(form.mHapYear3) ? "" : form.mHapYear3);
        mDoomNum3.setText(TextUtils.isEmpty(form.mDoomNum3) ? "" : form.mDoomNum3);
        mLossAnimal3.setText(TextUtils.isEmpty(form.mLossAnimal3) ? "" : form.mLossAnimal3);
        mComRuinHouse3.setText(TextUtils.isEmpty(form.mComRuinHouse3) ? "" : form.mComRuinHouse3);
        mHalfRuinHouse3.setText(TextUtils.isEmpty(form.mHalfRuinHouse3) ? "" : form.mHalfRuinHouse3);
        mComRuinFarm3.setText(TextUtils.isEmpty(form.mComRuinFarm3) ? "" : form.mComRuinFarm3);
        mHalfRuinFarm3.setText(TextUtils.isEmpty(form.mHalfRuinFarm3) ? "" : form.mHalfRuinFarm3);
        mDesRoad3.setText(TextUtils.isEmpty(form.mDesRoad3) ? "" : form.mDesRoad3);
        mDesBridge3.setText(TextUtils.isEmpty(form.mDesBridge3) ? "" : form.mDesBridge3);
        mDirLoss3.setText(TextUtils.isEmpty(form.mDirLoss3) ? "" : form.mDirLoss3);
        mRankDange3.setText(TextUtils.isEmpty(form.mRankDange3) ? "" : form.mRankDange3);
        mHapYear4.setText(TextUtils.isEmpty(form.mHapYear4) ? "" : form.mHapYear4);
        mDoomNum4.setText(TextUtils.isEmpty(form.mDoomNum4) ? "" : form.mDoomNum4);
        mLossAnimal4.setText(TextUtils.isEmpty(form.mLossAnimal4) ? "" : form.mLossAnimal4);
        mComRuinHouse4.setText(TextUtils.isEmpty(form.mComRuinHouse4) ? "" : form.mComRuinHouse4);
        mHalfRuinHouse4.setText(TextUtils.isEmpty(form.mHalfRuinHouse4) ? "" : form.mHalfRuinHouse4);
        mComRuinFarm4.setText(TextUtils.isEmpty(form.mComRuinFarm4) ? "" : form.mComRuinFarm4);
        mHalfRuinFarm4.setText(TextUtils.isEmpty(form.mHalfRuinFarm4) ? "" : form.mHalfRuinFarm4);
        mDesRoad4.setText(TextUtils.isEmpty(form.mDesRoad4) ? "" : form.mDesRoad4);
        mDesBridge4.setText(TextUtils.isEmpty(form.mDesBridge4) ? "" : form.mDesBridge4);
        mDirLoss4.setText(TextUtils.isEmpty(form.mDirLoss4) ? "" : form.mDirLoss4);
        mRankDange4.setText(TextUtils.isEmpty(form.mRankDange4) ? "" : form.mRankDange4);
        // The fifth group is the last numbered one. A sixth would need new form fields, layout
        // IDs, widget declarations, bindViews pairs, setters and setEditable lines, all in this
        // same pattern.
        mHapYear5.setText(TextUtils.isEmpty(form.mHapYear5) ? "" : form.mHapYear5);
        mDoomNum5.setText(TextUtils.isEmpty(form.mDoomNum5) ? "" : form.mDoomNum5);
        mLossAnimal5.setText(TextUtils.isEmpty(form.mLossAnimal5) ? "" : form.mLossAnimal5);
        mComRuinHouse5.setText(TextUtils.isEmpty(form.mComRuinHouse5) ? "" : form.mComRuinHouse5);
        mHalfRuinHouse5.setText(TextUtils.isEmpty(form.mHalfRuinHouse5) ? "" : form.mHalfRuinHouse5);
        mComRuinFarm5.setText(TextUtils.isEmpty(form.mComRuinFarm5) ? "" : form.mComRuinFarm5);
        mHalfRuinFarm5.setText(TextUtils.isEmpty(form.mHalfRuinFarm5) ? "" : form.mHalfRuinFarm5);
        mDesRoad5.setText(TextUtils.isEmpty(form.mDesRoad5) ? "" : form.mDesRoad5);
        mDesBridge5.setText(TextUtils.isEmpty(form.mDesBridge5) ? "" : form.mDesBridge5);
        mDirLoss5.setText(TextUtils.isEmpty(form.mDirLoss5) ? "" : form.mDirLoss5);
        mRankDange5.setText(TextUtils.isEmpty(form.mRankDange5) ? "" : form.mRankDange5);
        // From here on the fields have no number again. Each maps one-to-one to a form field of
        // the same name.
        mBreakRate.setText(TextUtils.isEmpty(form.mBreakRate) ? "" : form.mBreakRate);
        mTypeDbf.setText(TextUtils.isEmpty(form.mTypeDbf) ? "" : form.mTypeDbf);
        mSquareDbf.setText(TextUtils.isEmpty(form.mSquareDbf) ? "" : form.mSquareDbf);
        mRankDbf.setText(TextUtils.isEmpty(form.mRankDbf) ? "" : form.mRankDbf);
        mPlaceDbf.setText(TextUtils.isEmpty(form.mPlaceDbf) ? "" : form.mPlaceDbf);
        mBadGeo.setText(TextUtils.isEmpty(form.mBadGeo) ? "" : form.mBadGeo);
        mLengRat.setText(TextUtils.isEmpty(form.mLengRat) ? "" : form.mLengRat);
        mSector.setText(TextUtils.isEmpty(form.mSector) ? "" : form.mSector);
        mVerSlope.setText(TextUtils.isEmpty(form.mVerSlope) ? "" : form.mVerSlope);
        mNewStruEffect.setText(TextUtils.isEmpty(form.mNewStruEffect) ? "" : form.mNewStruEffect);
        mVegeCov.setText(TextUtils.isEmpty(form.mVegeCov) ? "" : form.mVegeCov);
        mRushVaria.setText(TextUtils.isEmpty(form.mRushVaria) ? "" : form.mRushVaria);
        mRocFactor.setText(TextUtils.isEmpty(form.mRocFactor) ? "" : form.mRocFactor);
        mResLoose.setText(TextUtils.isEmpty(form.mResLoose) ? "" : form.mResLoose);
        mHillSlope.setText(TextUtils.isEmpty(form.mHillSlope) ? "" : form.mHillSlope);
        mCrossSection.setText(TextUtils.isEmpty(form.mCrossSection) ? "" : form.mCrossSection);
        mAvgThickLoose.setText(TextUtils.isEmpty(form.mAvgThickLoose) ? "" : form.mAvgThickLoose);
        mAreaDrain.setText(TextUtils.isEmpty(form.mAreaDrain) ? "" : form.mAreaDrain);
        mRelHeiDif.setText(TextUtils.isEmpty(form.mRelHeiDif) ? "" : form.mRelHeiDif);
        mBloExtent.setText(TextUtils.isEmpty(form.mBloExtent) ? "" : form.mBloExtent);
        mEasExtent.setText(TextUtils.isEmpty(form.mEasExtent) ? "" : form.mEasExtent);
        mDevStage.setText(TextUtils.isEmpty(form.mDevStage) ? "" : form.mDevStage);
        mTyDbf.setText(TextUtils.isEmpty(form.mTyDbf) ? "" : form.mTyDbf);
        mThObject.setText(TextUtils.isEmpty(form.mThObject) ? "" : form.mThObject);
        mThrBelong.setText(TextUtils.isEmpty(form.mThrBelong) ? "" : form.mThrBelong);
        // This unnumbered mRankDange is separate from mRankDange1 through mRankDange5. It has its
        // own widget, its own layout ID RankDange and its own form field.
        mRankDange.setText(TextUtils.isEmpty(form.mRankDange) ? "" : form.mRankDange);
        mSugMonitor.setText(TextUtils.isEmpty(form.mSugMonitor) ? "" : form.mSugMonitor);
        mSugPrevent.setText(TextUtils.isEmpty(form.mSugPrevent) ? "" : form.mSugPrevent);
        // Filled from the form like every other field, but setEditable always disables this
        // widget. Its text therefore shows the incoming value, whatever canEdit is.
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO) ? "" : form.mFidldNO);
    }


    /**
     * Widgets for the form fields, one per DebrisFlowForm string. Each is assigned in bindViews
     * from the layout ID of the same name without the m prefix. They stay null until bindViews
     * runs, and showForm and setEditable both depend on that having happened.
     */
    public FormInputField mDbfAcultio;
    public FormInputField mMaxEle;
    public FormInputField mMinEle;
    public FormInputField mWaterName;
    public FormInputField mMriverName;
    public FormInputField mDbfLocation;
    public FormInputField mDisDitch;
    public FormInputField mDirFlow;
    public FormInputField mTyPower;
    public FormInputField mBoulderA;
    public FormInputField mBoulderB;
    public FormInputField mBoulderC;
    public FormInputField mSupWay;
    public FormInputField mSupLoca;
    /**
     * The rainfall widgets are declared in the same max-then-avg order used in showForm,
     * bindViews, the setters and setEditable.
     */
    public FormInputField mYeaMaxRainf;
    public FormInputField mYeaAvgRainf;
    public FormInputField mDayMaxRainf;
    public FormInputField mDayAvgRainf;
    public FormInputField mHouMaxRainf;
    public FormInputField mHouAvgRainf;
    public FormInputField mTenMaxRainf;
    public FormInputField mTenAvgRainf;
    public FormInputField mIntegrity;
    public FormInputField mFanVaria;
    public FormInputField mDevTrend;
    public FormInputField mFanLength;
    public FormInputField mFanWidth;
    public FormInputField mAngSpread;
    public FormInputField mExtruRive;
    public FormInputField mGeoStruct;
    public FormInputField mEaqIntensity;
    public FormInputField mDoLansl;
    public FormInputField mScaleLandsl;
    public FormInputField mDoAbstain;
    public FormInputField mScaleAbstain;
    public FormInputField mDoAccumul;
    public FormInputField mScaleAccumul;
    public FormInputField mForest;
    public FormInputField mShrub;
    public FormInputField mGrass;
    public FormInputField mGentleLand;
    public FormInputField mWasteLand;
    public FormInputField mSteepLand;
    public FormInputField mBuildLand;
    public FormInputField mElseLand;
    public FormInputField mNowPrevent;
    public FormInputField mMonitor;
    public FormInputField mObjectHarm;
    /**
     * This eleven-field block repeats with suffixes 1 to 5. Each block lists the same members in
     * the same order in every method below, so the five groups can be checked against each other
     * by eye.
     */
    public FormInputField mHapYear1;
    public FormInputField mDoomNum1;
    public FormInputField mLossAnimal1;
    public FormInputField mComRuinHouse1;
    public FormInputField mHalfRuinHouse1;
    public FormInputField mComRuinFarm1;
    public FormInputField mHalfRuinFarm1;
    public FormInputField mDesRoad1;
    public FormInputField mDesBridge1;
    public FormInputField mDirLoss1;
    public FormInputField mRankDange1;
    public FormInputField mHapYear2;
    public FormInputField mDoomNum2;
    public FormInputField mLossAnimal2;
    public FormInputField mComRuinHouse2;
    public FormInputField mHalfRuinHouse2;
    public FormInputField mComRuinFarm2;
    public FormInputField mHalfRuinFarm2;
    public FormInputField mDesRoad2;
    public FormInputField mDesBridge2;
    public FormInputField mDirLoss2;
    public FormInputField mRankDange2;
    public FormInputField mHapYear3;
    public FormInputField mDoomNum3;
    public FormInputField mLossAnimal3;
    public FormInputField mComRuinHouse3;
    public FormInputField mHalfRuinHouse3;
    public FormInputField mComRuinFarm3;
    public FormInputField mHalfRuinFarm3;
    public FormInputField mDesRoad3;
    public FormInputField mDesBridge3;
    public FormInputField mDirLoss3;
    public FormInputField mRankDange3;
    public FormInputField mHapYear4;
    public FormInputField mDoomNum4;
    public FormInputField mLossAnimal4;
    public FormInputField mComRuinHouse4;
    public FormInputField mHalfRuinHouse4;
    public FormInputField mComRuinFarm4;
    public FormInputField mHalfRuinFarm4;
    public FormInputField mDesRoad4;
    public FormInputField mDesBridge4;
    public FormInputField mDirLoss4;
    public FormInputField mRankDange4;
    public FormInputField mHapYear5;
    public FormInputField mDoomNum5;
    public FormInputField mLossAnimal5;
    public FormInputField mComRuinHouse5;
    public FormInputField mHalfRuinHouse5;
    public FormInputField mComRuinFarm5;
    public FormInputField mHalfRuinFarm5;
    public FormInputField mDesRoad5;
    public FormInputField mDesBridge5;
    public FormInputField mDirLoss5;
    public FormInputField mRankDange5;
    /**
     * The unnumbered widgets resume here and keep the order used by showForm.
     */
    public FormInputField mBreakRate;
    public FormInputField mTypeDbf;
    public FormInputField mSquareDbf;
    public FormInputField mRankDbf;
    public FormInputField mPlaceDbf;
    public FormInputField mBadGeo;
    public FormInputField mLengRat;
    public FormInputField mSector;
    public FormInputField mVerSlope;
    public FormInputField mNewStruEffect;
    public FormInputField mVegeCov;
    public FormInputField mRushVaria;
    public FormInputField mRocFactor;
    public FormInputField mResLoose;
    public FormInputField mHillSlope;
    public FormInputField mCrossSection;
    public FormInputField mAvgThickLoose;
    public FormInputField mAreaDrain;
    public FormInputField mRelHeiDif;
    public FormInputField mBloExtent;
    public FormInputField mEasExtent;
    public FormInputField mDevStage;
    public FormInputField mTyDbf;
    public FormInputField mThObject;
    public FormInputField mThrBelong;
    /**
     * Distinct from the numbered mRankDange1 to mRankDange5 widgets. It is bound to layout ID
     * RankDange and its setter writes form.mRankDange.
     */
    public FormInputField mRankDange;
    public FormInputField mSugMonitor;
    public FormInputField mSugPrevent;
    /**
     * The last widget, and the only one that setEditable turns off regardless of canEdit.
     */
    public FormInputField mFidldNO;

    /**
     * Looks up each widget by ID in the inflated layout and attaches a method reference to its
     * text changes, pairing widget mX with setter setX, then applies editability. It must run
     * after setContentView: findViewById returns null for an ID missing from the current layout,
     * and the listener line that follows would then throw NullPointerException.
     */
    private void bindViews() {
        mDbfAcultio = (FormInputField) findViewById(R.id.DbfAcultio);
        // DebrisFlowActivity.this::setDbfAcultio is bound to this instance, so the widget's
        // listener holds a reference to the activity. Every widget below repeats this
        // lookup-then-listen pair, and the setter named in each pair must match the widget, or one
        // field's text lands in another form field.
        mDbfAcultio.setOnTextChangedListener(DebrisFlowActivity.this::setDbfAcultio);
        mMaxEle = (FormInputField) findViewById(R.id.MaxEle);
        mMaxEle.setOnTextChangedListener(DebrisFlowActivity.this::setMaxEle);
        mMinEle = (FormInputField) findViewById(R.id.MinEle);
        mMinEle.setOnTextChangedListener(DebrisFlowActivity.this::setMinEle);
        mWaterName = (FormInputField) findViewById(R.id.WaterName);
        mWaterName.setOnTextChangedListener(DebrisFlowActivity.this::setWaterName);
        mMriverName = (FormInputField) findViewById(R.id.MriverName);
        mMriverName.setOnTextChangedListener(DebrisFlowActivity.this::setMriverName);
        mDbfLocation = (FormInputField) findViewById(R.id.DbfLocation);
        mDbfLocation.setOnTextChangedListener(DebrisFlowActivity.this::setDbfLocation);
        mDisDitch = (FormInputField) findViewById(R.id.DisDitch);
        mDisDitch.setOnTextChangedListener(DebrisFlowActivity.this::setDisDitch);
        mDirFlow = (FormInputField) findViewById(R.id.DirFlow);
        mDirFlow.setOnTextChangedListener(DebrisFlowActivity.this::setDirFlow);
        mTyPower = (FormInputField) findViewById(R.id.TyPower);
        mTyPower.setOnTextChangedListener(DebrisFlowActivity.this::setTyPower);
        mBoulderA = (FormInputField) findViewById(R.id.BoulderA);
        mBoulderA.setOnTextChangedListener(DebrisFlowActivity.this::setBoulderA);
        mBoulderB = (FormInputField) findViewById(R.id.BoulderB);
        mBoulderB.setOnTextChangedListener(DebrisFlowActivity.this::setBoulderB);
        mBoulderC = (FormInputField) findViewById(R.id.BoulderC);
        mBoulderC.setOnTextChangedListener(DebrisFlowActivity.this::setBoulderC);
        mSupWay = (FormInputField) findViewById(R.id.SupWay);
        mSupWay.setOnTextChangedListener(DebrisFlowActivity.this::setSupWay);
        mSupLoca = (FormInputField) findViewById(R.id.SupLoca);
        mSupLoca.setOnTextChangedListener(DebrisFlowActivity.this::setSupLoca);
        // The rainfall widgets are wired in the same order as they are declared, each to the
        // setter with the same name.
        mYeaMaxRainf = (FormInputField) findViewById(R.id.YeaMaxRainf);
        mYeaMaxRainf.setOnTextChangedListener(DebrisFlowActivity.this::setYeaMaxRainf);
        mYeaAvgRainf = (FormInputField) findViewById(R.id.YeaAvgRainf);
        mYeaAvgRainf.setOnTextChangedListener(DebrisFlowActivity.this::setYeaAvgRainf);
        mDayMaxRainf = (FormInputField) findViewById(R.id.DayMaxRainf);
        mDayMaxRainf.setOnTextChangedListener(DebrisFlowActivity.this::setDayMaxRainf);
        mDayAvgRainf = (FormInputField) findViewById(R.id.DayAvgRainf);
        mDayAvgRainf.setOnTextChangedListener(DebrisFlowActivity.this::setDayAvgRainf);
        mHouMaxRainf = (FormInputField) findViewById(R.id.HouMaxRainf);
        mHouMaxRainf.setOnTextChangedListener(DebrisFlowActivity.this::setHouMaxRainf);
        mHouAvgRainf = (FormInputField) findViewById(R.id.HouAvgRainf);
        mHouAvgRainf.setOnTextChangedListener(DebrisFlowActivity.this::setHouAvgRainf);
        mTenMaxRainf = (FormInputField) findViewById(R.id.TenMaxRainf);
        mTenMaxRainf.setOnTextChangedListener(DebrisFlowActivity.this::setTenMaxRainf);
        mTenAvgRainf = (FormInputField) findViewById(R.id.TenAvgRainf);
        mTenAvgRainf.setOnTextChangedListener(DebrisFlowActivity.this::setTenAvgRainf);
        mIntegrity = (FormInputField) findViewById(R.id.Integrity);
        mIntegrity.setOnTextChangedListener(DebrisFlowActivity.this::setIntegrity);
        mFanVaria = (FormInputField) findViewById(R.id.FanVaria);
        mFanVaria.setOnTextChangedListener(DebrisFlowActivity.this::setFanVaria);
        mDevTrend = (FormInputField) findViewById(R.id.DevTrend);
        mDevTrend.setOnTextChangedListener(DebrisFlowActivity.this::setDevTrend);
        mFanLength = (FormInputField) findViewById(R.id.FanLength);
        mFanLength.setOnTextChangedListener(DebrisFlowActivity.this::setFanLength);
        mFanWidth = (FormInputField) findViewById(R.id.FanWidth);
        mFanWidth.setOnTextChangedListener(DebrisFlowActivity.this::setFanWidth);
        mAngSpread = (FormInputField) findViewById(R.id.AngSpread);
        mAngSpread.setOnTextChangedListener(DebrisFlowActivity.this::setAngSpread);
        mExtruRive = (FormInputField) findViewById(R.id.ExtruRive);
        mExtruRive.setOnTextChangedListener(DebrisFlowActivity.this::setExtruRive);
        mGeoStruct = (FormInputField) findViewById(R.id.GeoStruct);
        mGeoStruct.setOnTextChangedListener(DebrisFlowActivity.this::setGeoStruct);
        mEaqIntensity = (FormInputField) findViewById(R.id.EaqIntensity);
        mEaqIntensity.setOnTextChangedListener(DebrisFlowActivity.this::setEaqIntensity);
        mDoLansl = (FormInputField) findViewById(R.id.DoLansl);
        mDoLansl.setOnTextChangedListener(DebrisFlowActivity.this::setDoLansl);
        mScaleLandsl = (FormInputField) findViewById(R.id.ScaleLandsl);
        mScaleLandsl.setOnTextChangedListener(DebrisFlowActivity.this::setScaleLandsl);
        mDoAbstain = (FormInputField) findViewById(R.id.DoAbstain);
        mDoAbstain.setOnTextChangedListener(DebrisFlowActivity.this::setDoAbstain);
        mScaleAbstain = (FormInputField) findViewById(R.id.ScaleAbstain);
        mScaleAbstain.setOnTextChangedListener(DebrisFlowActivity.this::setScaleAbstain);
        mDoAccumul = (FormInputField) findViewById(R.id.DoAccumul);
        mDoAccumul.setOnTextChangedListener(DebrisFlowActivity.this::setDoAccumul);
        mScaleAccumul = (FormInputField) findViewById(R.id.ScaleAccumul);
        mScaleAccumul.setOnTextChangedListener(DebrisFlowActivity.this::setScaleAccumul);
        mForest = (FormInputField) findViewById(R.id.Forest);
        mForest.setOnTextChangedListener(DebrisFlowActivity.this::setForest);
        mShrub = (FormInputField) findViewById(R.id.Shrub);
        mShrub.setOnTextChangedListener(DebrisFlowActivity.this::setShrub);
        mGrass = (FormInputField) findViewById(R.id.Grass);
        mGrass.setOnTextChangedListener(DebrisFlowActivity.this::setGrass);
        mGentleLand = (FormInputField) findViewById(R.id.GentleLand);
        mGentleLand.setOnTextChangedListener(DebrisFlowActivity.this::setGentleLand);
        mWasteLand = (FormInputField) findViewById(R.id.WasteLand);
        mWasteLand.setOnTextChangedListener(DebrisFlowActivity.this::setWasteLand);
        mSteepLand = (FormInputField) findViewById(R.id.SteepLand);
        mSteepLand.setOnTextChangedListener(DebrisFlowActivity.this::setSteepLand);
        mBuildLand = (FormInputField) findViewById(R.id.BuildLand);
        mBuildLand.setOnTextChangedListener(DebrisFlowActivity.this::setBuildLand);
        mElseLand = (FormInputField) findViewById(R.id.ElseLand);
        mElseLand.setOnTextChangedListener(DebrisFlowActivity.this::setElseLand);
        mNowPrevent = (FormInputField) findViewById(R.id.NowPrevent);
        mNowPrevent.setOnTextChangedListener(DebrisFlowActivity.this::setNowPrevent);
        mMonitor = (FormInputField) findViewById(R.id.Monitor);
        mMonitor.setOnTextChangedListener(DebrisFlowActivity.this::setMonitor);
        mObjectHarm = (FormInputField) findViewById(R.id.ObjectHarm);
        mObjectHarm.setOnTextChangedListener(DebrisFlowActivity.this::setObjectHarm);
        // The first numbered group starts here. Each widget with suffix 1 listens through the
        // setter with suffix 1, and the later groups repeat this with their own suffix.
        mHapYear1 = (FormInputField) findViewById(R.id.HapYear1);
        mHapYear1.setOnTextChangedListener(DebrisFlowActivity.this::setHapYear1);
        mDoomNum1 = (FormInputField) findViewById(R.id.DoomNum1);
        mDoomNum1.setOnTextChangedListener(DebrisFlowActivity.this::setDoomNum1);
        mLossAnimal1 = (FormInputField) findViewById(R.id.LossAnimal1);
        mLossAnimal1.setOnTextChangedListener(DebrisFlowActivity.this::setLossAnimal1);
        mComRuinHouse1 = (FormInputField) findViewById(R.id.ComRuinHouse1);
        mComRuinHouse1.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinHouse1);
        mHalfRuinHouse1 = (FormInputField) findViewById(R.id.HalfRuinHouse1);
        mHalfRuinHouse1.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinHouse1);
        mComRuinFarm1 = (FormInputField) findViewById(R.id.ComRuinFarm1);
        mComRuinFarm1.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinFarm1);
        mHalfRuinFarm1 = (FormInputField) findViewById(R.id.HalfRuinFarm1);
        mHalfRuinFarm1.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinFarm1);
        mDesRoad1 = (FormInputField) findViewById(R.id.DesRoad1);
        mDesRoad1.setOnTextChangedListener(DebrisFlowActivity.this::setDesRoad1);
        mDesBridge1 = (FormInputField) findViewById(R.id.DesBridge1);
        mDesBridge1.setOnTextChangedListener(DebrisFlowActivity.this::setDesBridge1);
        mDirLoss1 = (FormInputField) findViewById(R.id.DirLoss1);
        mDirLoss1.setOnTextChangedListener(DebrisFlowActivity.this::setDirLoss1);
        mRankDange1 = (FormInputField) findViewById(R.id.RankDange1);
        mRankDange1.setOnTextChangedListener(DebrisFlowActivity.this::setRankDange1);
        mHapYear2 = (FormInputField) findViewById(R.id.HapYear2);
        mHapYear2.setOnTextChangedListener(DebrisFlowActivity.this::setHapYear2);
        mDoomNum2 = (FormInputField) findViewById(R.id.DoomNum2);
        mDoomNum2.setOnTextChangedListener(DebrisFlowActivity.this::setDoomNum2);
        mLossAnimal2 = (FormInputField) findViewById(R.id.LossAnimal2);
        mLossAnimal2.setOnTextChangedListener(DebrisFlowActivity.this::setLossAnimal2);
        mComRuinHouse2 = (FormInputField) findViewById(R.id.ComRuinHouse2);
        mComRuinHouse2.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinHouse2);
        mHalfRuinHouse2 = (FormInputField) findViewById(R.id.HalfRuinHouse2);
        mHalfRuinHouse2.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinHouse2);
        mComRuinFarm2 = (FormInputField) findViewById(R.id.ComRuinFarm2);
        mComRuinFarm2.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinFarm2);
        mHalfRuinFarm2 = (FormInputField) findViewById(R.id.HalfRuinFarm2);
        mHalfRuinFarm2.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinFarm2);
        mDesRoad2 = (FormInputField) findViewById(R.id.DesRoad2);
        mDesRoad2.setOnTextChangedListener(DebrisFlowActivity.this::setDesRoad2);
        mDesBridge2 = (FormInputField) findViewById(R.id.DesBridge2);
        mDesBridge2.setOnTextChangedListener(DebrisFlowActivity.this::setDesBridge2);
        mDirLoss2 = (FormInputField) findViewById(R.id.DirLoss2);
        mDirLoss2.setOnTextChangedListener(DebrisFlowActivity.this::setDirLoss2);
        mRankDange2 = (FormInputField) findViewById(R.id.RankDange2);
        mRankDange2.setOnTextChangedListener(DebrisFlowActivity.this::setRankDange2);
        mHapYear3 = (FormInputField) findViewById(R.id.HapYear3);
        mHapYear3.setOnTextChangedListener(DebrisFlowActivity.this::setHapYear3);
        mDoomNum3 = (FormInputField) findViewById(R.id.DoomNum3);
        mDoomNum3.setOnTextChangedListener(DebrisFlowActivity.this::setDoomNum3);
        mLossAnimal3 = (FormInputField) findViewById(R.id.LossAnimal3);
        mLossAnimal3.setOnTextChangedListener(DebrisFlowActivity.this::setLossAnimal3);
        mComRuinHouse3 = (FormInputField) findViewById(R.id.ComRuinHouse3);
        mComRuinHouse3.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinHouse3);
        mHalfRuinHouse3 = (FormInputField) findViewById(R.id.HalfRuinHouse3);
        mHalfRuinHouse3.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinHouse3);
        mComRuinFarm3 = (FormInputField) findViewById(R.id.ComRuinFarm3);
        mComRuinFarm3.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinFarm3);
        mHalfRuinFarm3 = (FormInputField) findViewById(R.id.HalfRuinFarm3);
        mHalfRuinFarm3.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinFarm3);
        mDesRoad3 = (FormInputField) findViewById(R.id.DesRoad3);
        mDesRoad3.setOnTextChangedListener(DebrisFlowActivity.this::setDesRoad3);
        mDesBridge3 = (FormInputField) findViewById(R.id.DesBridge3);
        mDesBridge3.setOnTextChangedListener(DebrisFlowActivity.this::setDesBridge3);
        mDirLoss3 = (FormInputField) findViewById(R.id.DirLoss3);
        mDirLoss3.setOnTextChangedListener(DebrisFlowActivity.this::setDirLoss3);
        mRankDange3 = (FormInputField) findViewById(R.id.RankDange3);
        mRankDange3.setOnTextChangedListener(DebrisFlowActivity.this::setRankDange3);
        mHapYear4 = (FormInputField) findViewById(R.id.HapYear4);
        mHapYear4.setOnTextChangedListener(DebrisFlowActivity.this::setHapYear4);
        mDoomNum4 = (FormInputField) findViewById(R.id.DoomNum4);
        mDoomNum4.setOnTextChangedListener(DebrisFlowActivity.this::setDoomNum4);
        mLossAnimal4 = (FormInputField) findViewById(R.id.LossAnimal4);
        mLossAnimal4.setOnTextChangedListener(DebrisFlowActivity.this::setLossAnimal4);
        mComRuinHouse4 = (FormInputField) findViewById(R.id.ComRuinHouse4);
        mComRuinHouse4.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinHouse4);
        mHalfRuinHouse4 = (FormInputField) findViewById(R.id.HalfRuinHouse4);
        mHalfRuinHouse4.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinHouse4);
        mComRuinFarm4 = (FormInputField) findViewById(R.id.ComRuinFarm4);
        mComRuinFarm4.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinFarm4);
        mHalfRuinFarm4 = (FormInputField) findViewById(R.id.HalfRuinFarm4);
        mHalfRuinFarm4.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinFarm4);
        mDesRoad4 = (FormInputField) findViewById(R.id.DesRoad4);
        mDesRoad4.setOnTextChangedListener(DebrisFlowActivity.this::setDesRoad4);
        mDesBridge4 = (FormInputField) findViewById(R.id.DesBridge4);
        mDesBridge4.setOnTextChangedListener(DebrisFlowActivity.this::setDesBridge4);
        mDirLoss4 = (FormInputField) findViewById(R.id.DirLoss4);
        mDirLoss4.setOnTextChangedListener(DebrisFlowActivity.this::setDirLoss4);
        mRankDange4 = (FormInputField) findViewById(R.id.RankDange4);
        mRankDange4.setOnTextChangedListener(DebrisFlowActivity.this::setRankDange4);
        mHapYear5 = (FormInputField) findViewById(R.id.HapYear5);
        mHapYear5.setOnTextChangedListener(DebrisFlowActivity.this::setHapYear5);
        mDoomNum5 = (FormInputField) findViewById(R.id.DoomNum5);
        mDoomNum5.setOnTextChangedListener(DebrisFlowActivity.this::setDoomNum5);
        mLossAnimal5 = (FormInputField) findViewById(R.id.LossAnimal5);
        mLossAnimal5.setOnTextChangedListener(DebrisFlowActivity.this::setLossAnimal5);
        mComRuinHouse5 = (FormInputField) findViewById(R.id.ComRuinHouse5);
        mComRuinHouse5.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinHouse5);
        mHalfRuinHouse5 = (FormInputField) findViewById(R.id.HalfRuinHouse5);
        mHalfRuinHouse5.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinHouse5);
        mComRuinFarm5 = (FormInputField) findViewById(R.id.ComRuinFarm5);
        mComRuinFarm5.setOnTextChangedListener(DebrisFlowActivity.this::setComRuinFarm5);
        mHalfRuinFarm5 = (FormInputField) findViewById(R.id.HalfRuinFarm5);
        mHalfRuinFarm5.setOnTextChangedListener(DebrisFlowActivity.this::setHalfRuinFarm5);
        mDesRoad5 = (FormInputField) findViewById(R.id.DesRoad5);
        mDesRoad5.setOnTextChangedListener(DebrisFlowActivity.this::setDesRoad5);
        mDesBridge5 = (FormInputField) findViewById(R.id.DesBridge5);
        mDesBridge5.setOnTextChangedListener(DebrisFlowActivity.this::setDesBridge5);
        mDirLoss5 = (FormInputField) findViewById(R.id.DirLoss5);
        mDirLoss5.setOnTextChangedListener(DebrisFlowActivity.this::setDirLoss5);
        mRankDange5 = (FormInputField) findViewById(R.id.RankDange5);
        mRankDange5.setOnTextChangedListener(DebrisFlowActivity.this::setRankDange5);
        // The unnumbered widgets resume here. Their IDs, such as BreakRate, match the widget name
        // without the m prefix.
        mBreakRate = (FormInputField) findViewById(R.id.BreakRate);
        mBreakRate.setOnTextChangedListener(DebrisFlowActivity.this::setBreakRate);
        mTypeDbf = (FormInputField) findViewById(R.id.TypeDbf);
        mTypeDbf.setOnTextChangedListener(DebrisFlowActivity.this::setTypeDbf);
        mSquareDbf = (FormInputField) findViewById(R.id.SquareDbf);
        mSquareDbf.setOnTextChangedListener(DebrisFlowActivity.this::setSquareDbf);
        mRankDbf = (FormInputField) findViewById(R.id.RankDbf);
        mRankDbf.setOnTextChangedListener(DebrisFlowActivity.this::setRankDbf);
        mPlaceDbf = (FormInputField) findViewById(R.id.PlaceDbf);
        mPlaceDbf.setOnTextChangedListener(DebrisFlowActivity.this::setPlaceDbf);
        mBadGeo = (FormInputField) findViewById(R.id.BadGeo);
        mBadGeo.setOnTextChangedListener(DebrisFlowActivity.this::setBadGeo);
        mLengRat = (FormInputField) findViewById(R.id.LengRat);
        mLengRat.setOnTextChangedListener(DebrisFlowActivity.this::setLengRat);
        mSector = (FormInputField) findViewById(R.id.Sector);
        mSector.setOnTextChangedListener(DebrisFlowActivity.this::setSector);
        mVerSlope = (FormInputField) findViewById(R.id.VerSlope);
        mVerSlope.setOnTextChangedListener(DebrisFlowActivity.this::setVerSlope);
        mNewStruEffect = (FormInputField) findViewById(R.id.NewStruEffect);
        mNewStruEffect.setOnTextChangedListener(DebrisFlowActivity.this::setNewStruEffect);
        mVegeCov = (FormInputField) findViewById(R.id.VegeCov);
        mVegeCov.setOnTextChangedListener(DebrisFlowActivity.this::setVegeCov);
        mRushVaria = (FormInputField) findViewById(R.id.RushVaria);
        mRushVaria.setOnTextChangedListener(DebrisFlowActivity.this::setRushVaria);
        mRocFactor = (FormInputField) findViewById(R.id.RocFactor);
        mRocFactor.setOnTextChangedListener(DebrisFlowActivity.this::setRocFactor);
        mResLoose = (FormInputField) findViewById(R.id.ResLoose);
        mResLoose.setOnTextChangedListener(DebrisFlowActivity.this::setResLoose);
        mHillSlope = (FormInputField) findViewById(R.id.HillSlope);
        mHillSlope.setOnTextChangedListener(DebrisFlowActivity.this::setHillSlope);
        mCrossSection = (FormInputField) findViewById(R.id.CrossSection);
        mCrossSection.setOnTextChangedListener(DebrisFlowActivity.this::setCrossSection);
        mAvgThickLoose = (FormInputField) findViewById(R.id.AvgThickLoose);
        mAvgThickLoose.setOnTextChangedListener(DebrisFlowActivity.this::setAvgThickLoose);
        mAreaDrain = (FormInputField) findViewById(R.id.AreaDrain);
        mAreaDrain.setOnTextChangedListener(DebrisFlowActivity.this::setAreaDrain);
        mRelHeiDif = (FormInputField) findViewById(R.id.RelHeiDif);
        mRelHeiDif.setOnTextChangedListener(DebrisFlowActivity.this::setRelHeiDif);
        mBloExtent = (FormInputField) findViewById(R.id.BloExtent);
        mBloExtent.setOnTextChangedListener(DebrisFlowActivity.this::setBloExtent);
        mEasExtent = (FormInputField) findViewById(R.id.EasExtent);
        mEasExtent.setOnTextChangedListener(DebrisFlowActivity.this::setEasExtent);
        mDevStage = (FormInputField) findViewById(R.id.DevStage);
        mDevStage.setOnTextChangedListener(DebrisFlowActivity.this::setDevStage);
        mTyDbf = (FormInputField) findViewById(R.id.TyDbf);
        mTyDbf.setOnTextChangedListener(DebrisFlowActivity.this::setTyDbf);
        mThObject = (FormInputField) findViewById(R.id.ThObject);
        mThObject.setOnTextChangedListener(DebrisFlowActivity.this::setThObject);
        mThrBelong = (FormInputField) findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener(DebrisFlowActivity.this::setThrBelong);
        mRankDange = (FormInputField) findViewById(R.id.RankDange);
        mRankDange.setOnTextChangedListener(DebrisFlowActivity.this::setRankDange);
        mSugMonitor = (FormInputField) findViewById(R.id.SugMonitor);
        mSugMonitor.setOnTextChangedListener(DebrisFlowActivity.this::setSugMonitor);
        mSugPrevent = (FormInputField) findViewById(R.id.SugPrevent);
        mSugPrevent.setOnTextChangedListener(DebrisFlowActivity.this::setSugPrevent);
        // mFidldNO gets a listener like every other widget even though setEditable disables it.
        // Any text change it does report still ends up in mForm.mFidldNO.
        mFidldNO = (FormInputField) findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener(DebrisFlowActivity.this::setFidldNO);
        // Called last because it dereferences every widget. Moving it above any lookup would run
        // setViewEnable on a field that is still null.
        setEditable();
    }

    /**
     * Each setter from here on is the text-change target of one widget. It stores the new text
     * into the matching mForm field with no trimming, validation or null handling, so whatever
     * string the listener passes, including an empty one, replaces the old value. All of them need
     * mForm to be non-null, which onCreate ensures through showForm.
     */
    private void setDbfAcultio(String mDbfAcultio) {
        mForm.mDbfAcultio = mDbfAcultio;
    }

    private void setMaxEle(String mMaxEle) {
        mForm.mMaxEle = mMaxEle;
    }

    private void setMinEle(String mMinEle) {
        mForm.mMinEle = mMinEle;
    }

    private void setWaterName(String mWaterName) {
        mForm.mWaterName = mWaterName;
    }

    private void setMriverName(String mMriverName) {
        mForm.mMriverName = mMriverName;
    }

    private void setDbfLocation(String mDbfLocation) {
        mForm.mDbfLocation = mDbfLocation;
    }

    private void setDisDitch(String mDisDitch) {
        mForm.mDisDitch = mDisDitch;
    }

    private void setDirFlow(String mDirFlow) {
        mForm.mDirFlow = mDirFlow;
    }

    private void setTyPower(String mTyPower) {
        mForm.mTyPower = mTyPower;
    }

    private void setBoulderA(String mBoulderA) {
        mForm.mBoulderA = mBoulderA;
    }

    private void setBoulderB(String mBoulderB) {
        mForm.mBoulderB = mBoulderB;
    }

    private void setBoulderC(String mBoulderC) {
        mForm.mBoulderC = mBoulderC;
    }

    private void setSupWay(String mSupWay) {
        mForm.mSupWay = mSupWay;
    }

    private void setSupLoca(String mSupLoca) {
        mForm.mSupLoca = mSupLoca;
    }

    /**
     * The rainfall setters write to one field each. Changing a max value never updates the
     * matching avg value, and the reverse is also true.
     */
    private void setYeaMaxRainf(String mYeaMaxRainf) {
        mForm.mYeaMaxRainf = mYeaMaxRainf;
    }

    private void setYeaAvgRainf(String mYeaAvgRainf) {
        mForm.mYeaAvgRainf = mYeaAvgRainf;
    }

    private void setDayMaxRainf(String mDayMaxRainf) {
        mForm.mDayMaxRainf = mDayMaxRainf;
    }

    private void setDayAvgRainf(String mDayAvgRainf) {
        mForm.mDayAvgRainf = mDayAvgRainf;
    }

    private void setHouMaxRainf(String mHouMaxRainf) {
        mForm.mHouMaxRainf = mHouMaxRainf;
    }

    private void setHouAvgRainf(String mHouAvgRainf) {
        mForm.mHouAvgRainf = mHouAvgRainf;
    }

    private void setTenMaxRainf(String mTenMaxRainf) {
        mForm.mTenMaxRainf = mTenMaxRainf;
    }

    private void setTenAvgRainf(String mTenAvgRainf) {
        mForm.mTenAvgRainf = mTenAvgRainf;
    }

    private void setIntegrity(String mIntegrity) {
        mForm.mIntegrity = mIntegrity;
    }

    private void setFanVaria(String mFanVaria) {
        mForm.mFanVaria = mFanVaria;
    }

    private void setDevTrend(String mDevTrend) {
        mForm.mDevTrend = mDevTrend;
    }

    private void setFanLength(String mFanLength) {
        mForm.mFanLength = mFanLength;
    }

    private void setFanWidth(String mFanWidth) {
        mForm.mFanWidth = mFanWidth;
    }

    private void setAngSpread(String mAngSpread) {
        mForm.mAngSpread = mAngSpread;
    }

    private void setExtruRive(String mExtruRive) {
        mForm.mExtruRive = mExtruRive;
    }

    private void setGeoStruct(String mGeoStruct) {
        mForm.mGeoStruct = mGeoStruct;
    }

    private void setEaqIntensity(String mEaqIntensity) {
        mForm.mEaqIntensity = mEaqIntensity;
    }

    private void setDoLansl(String mDoLansl) {
        mForm.mDoLansl = mDoLansl;
    }

    private void setScaleLandsl(String mScaleLandsl) {
        mForm.mScaleLandsl = mScaleLandsl;
    }

    private void setDoAbstain(String mDoAbstain) {
        mForm.mDoAbstain = mDoAbstain;
    }

    private void setScaleAbstain(String mScaleAbstain) {
        mForm.mScaleAbstain = mScaleAbstain;
    }

    private void setDoAccumul(String mDoAccumul) {
        mForm.mDoAccumul = mDoAccumul;
    }

    private void setScaleAccumul(String mScaleAccumul) {
        mForm.mScaleAccumul = mScaleAccumul;
    }

    /**
     * The land setters store raw strings. No sum, range or number check is applied across mForest
     * through mElseLand.
     */
    private void setForest(String mForest) {
        mForm.mForest = mForest;
    }

    private void setShrub(String mShrub) {
        mForm.mShrub = mShrub;
    }

    private void setGrass(String mGrass) {
        mForm.mGrass = mGrass;
    }

    private void setGentleLand(String mGentleLand) {
        mForm.mGentleLand = mGentleLand;
    }

    private void setWasteLand(String mWasteLand) {
        mForm.mWasteLand = mWasteLand;
    }

    private void setSteepLand(String mSteepLand) {
        mForm.mSteepLand = mSteepLand;
    }

    private void setBuildLand(String mBuildLand) {
        mForm.mBuildLand = mBuildLand;
    }

    private void setElseLand(String mElseLand) {
        mForm.mElseLand = mElseLand;
    }

    private void setNowPrevent(String mNowPrevent) {
        mForm.mNowPrevent = mNowPrevent;
    }

    private void setMonitor(String mMonitor) {
        mForm.mMonitor = mMonitor;
    }

    private void setObjectHarm(String mObjectHarm) {
        mForm.mObjectHarm = mObjectHarm;
    }

    /**
     * The setters for the numbered groups keep the suffix on both sides: setHapYear1 writes
     * mHapYear1 and no other group's field. The widget, the setter and the form field must all
     * share one suffix.
     */
    private void setHapYear1(String mHapYear1) {
        mForm.mHapYear1 = mHapYear1;
    }

    private void setDoomNum1(String mDoomNum1) {
        mForm.mDoomNum1 = mDoomNum1;
    }

    private void setLossAnimal1(String mLossAnimal1) {
        mForm.mLossAnimal1 = mLossAnimal1;
    }

    private void setComRuinHouse1(String mComRuinHouse1) {
        mForm.mComRuinHouse1 = mComRuinHouse1;
    }

    private void setHalfRuinHouse1(String mHalfRuinHouse1) {
        mForm.mHalfRuinHouse1 = mHalfRuinHouse1;
    }

    private void setComRuinFarm1(String mComRuinFarm1) {
        mForm.mComRuinFarm1 = mComRuinFarm1;
    }

    private void setHalfRuinFarm1(String mHalfRuinFarm1) {
        mForm.mHalfRuinFarm1 = mHalfRuinFarm1;
    }

    private void setDesRoad1(String mDesRoad1) {
        mForm.mDesRoad1 = mDesRoad1;
    }

    private void setDesBridge1(String mDesBridge1) {
        mForm.mDesBridge1 = mDesBridge1;
    }

    private void setDirLoss1(String mDirLoss1) {
        mForm.mDirLoss1 = mDirLoss1;
    }

    private void setRankDange1(String mRankDange1) {
        mForm.mRankDange1 = mRankDange1;
    }

    /**
     * Second group. It has the same eleven setters as the first group, each writing the form field
     * with suffix 2.
     */
    private void setHapYear2(String mHapYear2) {
        mForm.mHapYear2 = mHapYear2;
    }

    private void setDoomNum2(String mDoomNum2) {
        mForm.mDoomNum2 = mDoomNum2;
    }

    private void setLossAnimal2(String mLossAnimal2) {
        mForm.mLossAnimal2 = mLossAnimal2;
    }

    private void setComRuinHouse2(String mComRuinHouse2) {
        mForm.mComRuinHouse2 = mComRuinHouse2;
    }

    private void setHalfRuinHouse2(String mHalfRuinHouse2) {
        mForm.mHalfRuinHouse2 = mHalfRuinHouse2;
    }

    private void setComRuinFarm2(String mComRuinFarm2) {
        mForm.mComRuinFarm2 = mComRuinFarm2;
    }

    private void setHalfRuinFarm2(String mHalfRuinFarm2) {
        mForm.mHalfRuinFarm2 = mHalfRuinFarm2;
    }

    private void setDesRoad2(String mDesRoad2) {
        mForm.mDesRoad2 = mDesRoad2;
    }

    private void setDesBridge2(String mDesBridge2) {
        mForm.mDesBridge2 = mDesBridge2;
    }

    private void setDirLoss2(String mDirLoss2) {
        mForm.mDirLoss2 = mDirLoss2;
    }

    private void setRankDange2(String mRankDange2) {
        mForm.mRankDange2 = mRankDange2;
    }

    private void setHapYear3(String mHapYear3) {
        mForm.mHapYear3 = mHapYear3;
    }

    private void setDoomNum3(String mDoomNum3) {
        mForm.mDoomNum3 = mDoomNum3;
    }

    private void setLossAnimal3(String mLossAnimal3) {
        mForm.mLossAnimal3 = mLossAnimal3;
    }

    private void setComRuinHouse3(String mComRuinHouse3) {
        mForm.mComRuinHouse3 = mComRuinHouse3;
    }

    private void setHalfRuinHouse3(String mHalfRuinHouse3) {
        mForm.mHalfRuinHouse3 = mHalfRuinHouse3;
    }

    private void setComRuinFarm3(String mComRuinFarm3) {
        mForm.mComRuinFarm3 = mComRuinFarm3;
    }

    private void setHalfRuinFarm3(String mHalfRuinFarm3) {
        mForm.mHalfRuinFarm3 = mHalfRuinFarm3;
    }

    private void setDesRoad3(String mDesRoad3) {
        mForm.mDesRoad3 = mDesRoad3;
    }

    private void setDesBridge3(String mDesBridge3) {
        mForm.mDesBridge3 = mDesBridge3;
    }

    private void setDirLoss3(String mDirLoss3) {
        mForm.mDirLoss3 = mDirLoss3;
    }

    private void setRankDange3(String mRankDange3) {
        mForm.mRankDange3 = mRankDange3;
    }

    /**
     * Fourth group. It follows the same pattern as the others, each setter writing the form field
     * with suffix 4.
     */
    private void setHapYear4(String mHapYear4) {
        mForm.mHapYear4 = mHapYear4;
    }

    private void setDoomNum4(String mDoomNum4) {
        mForm.mDoomNum4 = mDoomNum4;
    }

    private void setLossAnimal4(String mLossAnimal4) {
        mForm.mLossAnimal4 = mLossAnimal4;
    }

    private void setComRuinHouse4(String mComRuinHouse4) {
        mForm.mComRuinHouse4 = mComRuinHouse4;
    }

    private void setHalfRuinHouse4(String mHalfRuinHouse4) {
        mForm.mHalfRuinHouse4 = mHalfRuinHouse4;
    }

    private void setComRuinFarm4(String mComRuinFarm4) {
        mForm.mComRuinFarm4 = mComRuinFarm4;
    }

    private void setHalfRuinFarm4(String mHalfRuinFarm4) {
        mForm.mHalfRuinFarm4 = mHalfRuinFarm4;
    }

    private void setDesRoad4(String mDesRoad4) {
        mForm.mDesRoad4 = mDesRoad4;
    }

    private void setDesBridge4(String mDesBridge4) {
        mForm.mDesBridge4 = mDesBridge4;
    }

    private void setDirLoss4(String mDirLoss4) {
        mForm.mDirLoss4 = mDirLoss4;
    }

    private void setRankDange4(String mRankDange4) {
        mForm.mRankDange4 = mRankDange4;
    }

    private void setHapYear5(String mHapYear5) {
        mForm.mHapYear5 = mHapYear5;
    }

    private void setDoomNum5(String mDoomNum5) {
        mForm.mDoomNum5 = mDoomNum5;
    }

    private void setLossAnimal5(String mLossAnimal5) {
        mForm.mLossAnimal5 = mLossAnimal5;
    }

    private void setComRuinHouse5(String mComRuinHouse5) {
        mForm.mComRuinHouse5 = mComRuinHouse5;
    }

    private void setHalfRuinHouse5(String mHalfRuinHouse5) {
        mForm.mHalfRuinHouse5 = mHalfRuinHouse5;
    }

    private void setComRuinFarm5(String mComRuinFarm5) {
        mForm.mComRuinFarm5 = mComRuinFarm5;
    }

    private void setHalfRuinFarm5(String mHalfRuinFarm5) {
        mForm.mHalfRuinFarm5 = mHalfRuinFarm5;
    }

    private void setDesRoad5(String mDesRoad5) {
        mForm.mDesRoad5 = mDesRoad5;
    }

    private void setDesBridge5(String mDesBridge5) {
        mForm.mDesBridge5 = mDesBridge5;
    }

    private void setDirLoss5(String mDirLoss5) {
        mForm.mDirLoss5 = mDirLoss5;
    }

    private void setRankDange5(String mRankDange5) {
        mForm.mRankDange5 = mRankDange5;
    }

    /**
     * The unnumbered setters start here, in the same order as the unnumbered widgets.
     */
    private void setBreakRate(String mBreakRate) {
        mForm.mBreakRate = mBreakRate;
    }

    private void setTypeDbf(String mTypeDbf) {
        mForm.mTypeDbf = mTypeDbf;
    }

    private void setSquareDbf(String mSquareDbf) {
        mForm.mSquareDbf = mSquareDbf;
    }

    private void setRankDbf(String mRankDbf) {
        mForm.mRankDbf = mRankDbf;
    }

    private void setPlaceDbf(String mPlaceDbf) {
        mForm.mPlaceDbf = mPlaceDbf;
    }

    private void setBadGeo(String mBadGeo) {
        mForm.mBadGeo = mBadGeo;
    }

    private void setLengRat(String mLengRat) {
        mForm.mLengRat = mLengRat;
    }

    private void setSector(String mSector) {
        mForm.mSector = mSector;
    }

    private void setVerSlope(String mVerSlope) {
        mForm.mVerSlope = mVerSlope;
    }

    private void setNewStruEffect(String mNewStruEffect) {
        mForm.mNewStruEffect = mNewStruEffect;
    }

    private void setVegeCov(String mVegeCov) {
        mForm.mVegeCov = mVegeCov;
    }

    private void setRushVaria(String mRushVaria) {
        mForm.mRushVaria = mRushVaria;
    }

    private void setRocFactor(String mRocFactor) {
        mForm.mRocFactor = mRocFactor;
    }

    private void setResLoose(String mResLoose) {
        mForm.mResLoose = mResLoose;
    }

    private void setHillSlope(String mHillSlope) {
        mForm.mHillSlope = mHillSlope;
    }

    private void setCrossSection(String mCrossSection) {
        mForm.mCrossSection = mCrossSection;
    }

    private void setAvgThickLoose(String mAvgThickLoose) {
        mForm.mAvgThickLoose = mAvgThickLoose;
    }

    private void setAreaDrain(String mAreaDrain) {
        mForm.mAreaDrain = mAreaDrain;
    }

    private void setRelHeiDif(String mRelHeiDif) {
        mForm.mRelHeiDif = mRelHeiDif;
    }

    private void setBloExtent(String mBloExtent) {
        mForm.mBloExtent = mBloExtent;
    }

    private void setEasExtent(String mEasExtent) {
        mForm.mEasExtent = mEasExtent;
    }

    private void setDevStage(String mDevStage) {
        mForm.mDevStage = mDevStage;
    }

    private void setTyDbf(String mTyDbf) {
        mForm.mTyDbf = mTyDbf;
    }

    private void setThObject(String mThObject) {
        mForm.mThObject = mThObject;
    }

    private void setThrBelong(String mThrBelong) {
        mForm.mThrBelong = mThrBelong;
    }

    /**
     * Writes the unnumbered mRankDange, which is independent of the five numbered values.
     */
    private void setRankDange(String mRankDange) {
        mForm.mRankDange = mRankDange;
    }

    private void setSugMonitor(String mSugMonitor) {
        mForm.mSugMonitor = mSugMonitor;
    }

    private void setSugPrevent(String mSugPrevent) {
        mForm.mSugPrevent = mSugPrevent;
    }

    /**
     * The listener target for mFidldNO. That widget is always disabled, but whatever text changes
     * it reports are still stored here.
     */
    private void setFidldNO(String mFidldNO) {
        mForm.mFidldNO = mFidldNO;
    }

    /**
     * Returns the live form: null before showForm runs, and afterwards the object chosen in
     * onCreate. Because it is protected and getSerializableForm calls it, a subclass that
     * overrides it also changes what the base class receives.
     */
    protected DisasterSurveyForm.DebrisFlowForm getDebrisFlowForm() {
        return mForm;
    }


    /**
     * The three menu callbacks only delegate to BaseFormActivity. Menu contents and item handling,
     * including whatever the up arrow enabled in onCreate does, therefore come from the base class
     * or the platform.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns whatever the base returns, so whether an item counts as handled is decided entirely
     * there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left to the base, which decides any per-state menu changes such as those tied to editing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Enables or disables every widget from the inherited canEdit flag, with mFidldNO as the
     * single exception. canEdit is read once, when this method runs. If canEdit changes later,
     * this must be called again for the screen to follow, and only after bindViews has assigned
     * all the widgets.
     */
    @Override
    protected void setEditable() {
        // The 131 widgets from here through mFidldNO's predecessor all take canEdit unchanged. For
        // example, canEdit false makes every input read-only while showForm still fills in its
        // text.
        mDbfAcultio.setViewEnable(canEdit);
        mMaxEle.setViewEnable(canEdit);
        mMinEle.setViewEnable(canEdit);
        mWaterName.setViewEnable(canEdit);
        mMriverName.setViewEnable(canEdit);
        mDbfLocation.setViewEnable(canEdit);
        mDisDitch.setViewEnable(canEdit);
        mDirFlow.setViewEnable(canEdit);
        mTyPower.setViewEnable(canEdit);
        mBoulderA.setViewEnable(canEdit);
        mBoulderB.setViewEnable(canEdit);
        mBoulderC.setViewEnable(canEdit);
        mSupWay.setViewEnable(canEdit);
        mSupLoca.setViewEnable(canEdit);
        mYeaMaxRainf.setViewEnable(canEdit);
        mYeaAvgRainf.setViewEnable(canEdit);
        mDayMaxRainf.setViewEnable(canEdit);
        mDayAvgRainf.setViewEnable(canEdit);
        mHouMaxRainf.setViewEnable(canEdit);
        mHouAvgRainf.setViewEnable(canEdit);
        mTenMaxRainf.setViewEnable(canEdit);
        mTenAvgRainf.setViewEnable(canEdit);
        mIntegrity.setViewEnable(canEdit);
        mFanVaria.setViewEnable(canEdit);
        mDevTrend.setViewEnable(canEdit);
        mFanLength.setViewEnable(canEdit);
        mFanWidth.setViewEnable(canEdit);
        mAngSpread.setViewEnable(canEdit);
        mExtruRive.setViewEnable(canEdit);
        mGeoStruct.setViewEnable(canEdit);
        mEaqIntensity.setViewEnable(canEdit);
        mDoLansl.setViewEnable(canEdit);
        mScaleLandsl.setViewEnable(canEdit);
        mDoAbstain.setViewEnable(canEdit);
        mScaleAbstain.setViewEnable(canEdit);
        mDoAccumul.setViewEnable(canEdit);
        mScaleAccumul.setViewEnable(canEdit);
        mForest.setViewEnable(canEdit);
        mShrub.setViewEnable(canEdit);
        mGrass.setViewEnable(canEdit);
        mGentleLand.setViewEnable(canEdit);
        mWasteLand.setViewEnable(canEdit);
        mSteepLand.setViewEnable(canEdit);
        mBuildLand.setViewEnable(canEdit);
        mElseLand.setViewEnable(canEdit);
        mNowPrevent.setViewEnable(canEdit);
        mMonitor.setViewEnable(canEdit);
        mObjectHarm.setViewEnable(canEdit);
        // The numbered groups follow canEdit just like the plain fields. No group is enabled or
        // disabled on its own.
        mHapYear1.setViewEnable(canEdit);
        mDoomNum1.setViewEnable(canEdit);
        mLossAnimal1.setViewEnable(canEdit);
        mComRuinHouse1.setViewEnable(canEdit);
        mHalfRuinHouse1.setViewEnable(canEdit);
        mComRuinFarm1.setViewEnable(canEdit);
        mHalfRuinFarm1.setViewEnable(canEdit);
        mDesRoad1.setViewEnable(canEdit);
        mDesBridge1.setViewEnable(canEdit);
        mDirLoss1.setViewEnable(canEdit);
        mRankDange1.setViewEnable(canEdit);
        mHapYear2.setViewEnable(canEdit);
        mDoomNum2.setViewEnable(canEdit);
        mLossAnimal2.setViewEnable(canEdit);
        mComRuinHouse2.setViewEnable(canEdit);
        mHalfRuinHouse2.setViewEnable(canEdit);
        mComRuinFarm2.setViewEnable(canEdit);
        mHalfRuinFarm2.setViewEnable(canEdit);
        mDesRoad2.setViewEnable(canEdit);
        mDesBridge2.setViewEnable(canEdit);
        mDirLoss2.setViewEnable(canEdit);
        mRankDange2.setViewEnable(canEdit);
        mHapYear3.setViewEnable(canEdit);
        mDoomNum3.setViewEnable(canEdit);
        mLossAnimal3.setViewEnable(canEdit);
        mComRuinHouse3.setViewEnable(canEdit);
        mHalfRuinHouse3.setViewEnable(canEdit);
        mComRuinFarm3.setViewEnable(canEdit);
        mHalfRuinFarm3.setViewEnable(canEdit);
        mDesRoad3.setViewEnable(canEdit);
        mDesBridge3.setViewEnable(canEdit);
        mDirLoss3.setViewEnable(canEdit);
        mRankDange3.setViewEnable(canEdit);
        mHapYear4.setViewEnable(canEdit);
        mDoomNum4.setViewEnable(canEdit);
        mLossAnimal4.setViewEnable(canEdit);
        mComRuinHouse4.setViewEnable(canEdit);
        mHalfRuinHouse4.setViewEnable(canEdit);
        mComRuinFarm4.setViewEnable(canEdit);
        mHalfRuinFarm4.setViewEnable(canEdit);
        mDesRoad4.setViewEnable(canEdit);
        mDesBridge4.setViewEnable(canEdit);
        mDirLoss4.setViewEnable(canEdit);
        mRankDange4.setViewEnable(canEdit);
        mHapYear5.setViewEnable(canEdit);
        mDoomNum5.setViewEnable(canEdit);
        mLossAnimal5.setViewEnable(canEdit);
        mComRuinHouse5.setViewEnable(canEdit);
        mHalfRuinHouse5.setViewEnable(canEdit);
        mComRuinFarm5.setViewEnable(canEdit);
        mHalfRuinFarm5.setViewEnable(canEdit);
        mDesRoad5.setViewEnable(canEdit);
        mDesBridge5.setViewEnable(canEdit);
        mDirLoss5.setViewEnable(canEdit);
        mRankDange5.setViewEnable(canEdit);
        mBreakRate.setViewEnable(canEdit);
        mTypeDbf.setViewEnable(canEdit);
        mSquareDbf.setViewEnable(canEdit);
        mRankDbf.setViewEnable(canEdit);
        mPlaceDbf.setViewEnable(canEdit);
        mBadGeo.setViewEnable(canEdit);
        mLengRat.setViewEnable(canEdit);
        mSector.setViewEnable(canEdit);
        mVerSlope.setViewEnable(canEdit);
        mNewStruEffect.setViewEnable(canEdit);
        mVegeCov.setViewEnable(canEdit);
        mRushVaria.setViewEnable(canEdit);
        mRocFactor.setViewEnable(canEdit);
        mResLoose.setViewEnable(canEdit);
        mHillSlope.setViewEnable(canEdit);
        mCrossSection.setViewEnable(canEdit);
        mAvgThickLoose.setViewEnable(canEdit);
        mAreaDrain.setViewEnable(canEdit);
        mRelHeiDif.setViewEnable(canEdit);
        mBloExtent.setViewEnable(canEdit);
        mEasExtent.setViewEnable(canEdit);
        mDevStage.setViewEnable(canEdit);
        mTyDbf.setViewEnable(canEdit);
        mThObject.setViewEnable(canEdit);
        mThrBelong.setViewEnable(canEdit);
        mRankDange.setViewEnable(canEdit);
        mSugMonitor.setViewEnable(canEdit);
        mSugPrevent.setViewEnable(canEdit);
        // Always false, so this widget stays read-only even when canEdit is true. Its value can
        // still be shown by showForm and stored by setFidldNO.
        mFidldNO.setViewEnable(false);
    }


}
