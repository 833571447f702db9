/*
 * Shows one UnstableSlopeForm record as a screen of text and option fields and keeps that record
 * in step with what the user enters. A caller starts it through open(), which packs the form and
 * two edit flags into an Intent. onCreate reads the form back (or makes an empty one), looks up
 * the views in bindViews and then copies the record into them in populateForm. From then on, each
 * text change or option pick is written straight into the same form object by a small private
 * setter, so getCurrentForm and getSavedForm return the live, edited record. Editability is
 * applied to the views together by setFieldsEditable using the base class flag editable, except
 * mFidldNO, which it always disables.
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
import com.kw.forminput.view.FormOptionField;

import java.io.Serializable;

/**
 * 不稳定边坡Activity类
 */

public class UnstableSlopeActivity extends BaseFormActivity {

    /**
     * The record being edited, shared by the view listeners, the setters and getSavedForm. It
     * stays null until populateForm assigns it, and every setter below dereferences it, so no
     * setter may run before populateForm.
     */
    private DisasterSurveyForm.UnstableSlopeForm form;


    /**
     * Hands the base class the very object the listeners mutate, with no copy made, so whatever is
     * read from it includes all edits up to that moment. It returns null only if asked before
     * populateForm has run.
     */
    @Override
    protected Serializable getSavedForm() {
        return getCurrentForm();
    }

    /**
     * Delegates to the base class unchanged and adds no behaviour of its own, like the other
     * dialog and menu overrides that follow.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * Passes menu creation straight to the base class, so the menu this screen shows is whatever
     * the base class builds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Menu clicks, including the Up arrow enabled in onCreate, are handled entirely by the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * No per-item menu changes are made here; the base class result is returned as is.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pure delegation; any extra behaviour for showing the loading dialog on this screen would go
     * here.
     */
    @Override
    public void showLoadingDialog(Context context) {
        super.showLoadingDialog(context);
    }

    // 表单控件
    public FormOptionField mTypeSlope;
    /**
     * The view fields are public and are assigned only in bindViews, so they are null until
     * onCreate reaches that call. FormInputField views hold free text passed through a text
     * listener. FormOptionField views report a chosen key or code through the callbacks registered
     * at the end of bindViews.
     */
    public FormInputField mSloFooEle;
    public FormOptionField mMicLandform;
    public FormOptionField mUseLand;
    public FormInputField mMaxHeiSlope;
    public FormInputField mMaxLenSlope;
    public FormInputField mMaxWidSlope;
    public FormInputField mDegSlope;
    public FormInputField mDirSlope;
    public FormOptionField mSecForSlope;
    public FormOptionField mRocLayer;
    public FormInputField mTreLayer;
    public FormInputField mDipLayer;
    public FormInputField mFraRockNum;
    public FormOptionField mTyStrSlope;
    public FormOptionField mSoilName;
    public FormOptionField mCompactSoil;
    public FormOptionField mLitUnBed;
    public FormInputField mDepUnBed;
    public FormInputField mMayUnstable;
    public FormInputField mThrBelong;
    public FormInputField mRankDange;
    public FormOptionField mSugMonitor;
    public FormOptionField mSugPrevent;
    public FormInputField mFidldNO;
    public FormOptionField mTyConStr1;
    public FormInputField mTreConStr1;
    public FormInputField mDipConstr1;
    public FormInputField mLenConstr1;
    public FormInputField mDisConstr1;
    public FormOptionField mTyConStr2;
    public FormInputField mTreConStr2;
    public FormInputField mDipConstr2;
    public FormInputField mLenConstr2;
    public FormInputField mDisConstr2;
    public FormOptionField mTyConStr3;
    public FormInputField mTreConStr3;
    public FormInputField mDipConstr3;
    public FormInputField mLenConstr3;
    public FormInputField mDisConstr3;
    public FormInputField mDepFulWea;
    public FormInputField mDepUloFra;
    public FormOptionField mConsSoil;
    public FormOptionField mTimUnBed;
    public FormInputField mTreUnBed;
    public FormInputField mDipUnBed;
    public FormInputField mDepGwater;
    public FormOptionField mOutGwater;
    public FormOptionField mTySupGwater;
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
    public FormOptionField mAgeLayer;
    public FormInputField mStrPlace;
    public FormOptionField mEaqIntensity;
    public FormOptionField mTyGwater;
    public FormInputField mAveRainf;
    public FormInputField mDayMaxRainf;
    public FormInputField mHouMaxRainf;
    public FormInputField mFloLevel;
    public FormInputField mLowLevel;
    public FormOptionField mRelPosRiver;
    public FormInputField mMaxThickness;
    public FormInputField mThiRock;
    public FormOptionField mTyStrpRock;
    public FormInputField mPicRock;
    public FormOptionField mCurStable;
    public FormOptionField mFutTen;
    public FormInputField mRuinRoad;
    public FormInputField mRuinCanal;
    public FormInputField mHarmelse;
    public FormInputField mSloTopEle;

    /**
     * 打开页面
     */
    public static void open(Activity activity, DisasterSurveyForm.UnstableSlopeForm form,  boolean canEdit, boolean isEditing, int reqCode) {
        // The form extra is added only when a form is given. With null, onCreate finds no KEY_FORM
        // extra and starts a new empty UnstableSlopeForm, so passing null opens a blank record.
        Intent intent = new Intent(activity, UnstableSlopeActivity.class);
        if (form != null) {
            intent.putExtra("KEY_FORM", form);
        }
        // Both booleans are always written, even when false. Nothing in this class reads
        // KEY_CANEDIT or KEY_EDITING back.
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        // Started for a result so the caller can pick the edited record up in onActivityResult
        // with getForm. getForm expects the returned Intent to carry the form under the same
        // KEY_FORM key used here.
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 获取表单数据
     */
    public static DisasterSurveyForm.UnstableSlopeForm getForm(Intent data) {
        // A null result Intent gives null. In Android this is what arrives when the screen closed
        // without setting result data, so callers must handle a null return.
        if (data != null) {
            // getSerializableExtra yields null when KEY_FORM is absent, so this also returns null
            // then. A value of another type stored under that key would make the cast throw
            // ClassCastException.
            return (DisasterSurveyForm.UnstableSlopeForm)data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before bindViews runs, because findViewById only searches the
        // content view set here. Without it, every lookup would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unstableslope);
        // getSupportActionBar returns null when the theme supplies no action bar, so this line
        // relies on the theme providing one. The Up arrow it enables is handled through
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //初始化数据
        DisasterSurveyForm.UnstableSlopeForm form= (DisasterSurveyForm.UnstableSlopeForm)getIntent().getSerializableExtra("KEY_FORM");
        // A missing extra, as when open() got a null form, yields a fresh empty record. That way
        // the setters always have an object to write into.
        if (form==null){
            form=new DisasterSurveyForm.UnstableSlopeForm();
        }

        // bindViews has to run before populateForm. It assigns the view fields that populateForm
        // calls setText and setOptionValue on, and in the other order those calls would throw
        // NullPointerException.
        bindViews();

        // After this call the views show the record, and the field form points at the same object
        // that was in the Intent.
        populateForm(form);


    }

    private void populateForm(DisasterSurveyForm.UnstableSlopeForm newForm) {
        // Ignoring null leaves both the current form and the views untouched. onCreate never
        // passes null here, because it replaces a missing extra with a new record first.
        if (newForm == null) {
            return;
        }

        // The field is assigned before any setText call. If a text-changed listener fires while
        // values are loaded, the setter writes into this new record rather than a null or stale
        // one. From here on, form and newForm name the same object, so mixing them below changes
        // nothing.
        this.form = newForm;

        // Option fields are restored through the base class helper setOptionValue with the stored
        // key or code. The text fields between them use setText directly.
        setOptionValue(mTypeSlope,form.mTypeSlope);
        // TextUtils.isEmpty is true for both null and "", so a null value is shown as an empty
        // field. For example, a record with mSloFooEle == null leads to setText(""), and "12"
        // leads to setText("12").
        mSloFooEle.setText(TextUtils.isEmpty(newForm.mSloFooEle) ? "" : newForm.mSloFooEle);
        setOptionValue(mMicLandform,form.mMicLandform);
        setOptionValue(mUseLand,form.mUseLand);
        mMaxHeiSlope.setText(TextUtils.isEmpty(newForm.mMaxHeiSlope) ? "" : newForm.mMaxHeiSlope);
        mMaxLenSlope.setText(TextUtils.isEmpty(newForm.mMaxLenSlope) ? "" : newForm.mMaxLenSlope);
        mMaxWidSlope.setText(TextUtils.isEmpty(newForm.mMaxWidSlope) ? "" : newForm.mMaxWidSlope);
        mDegSlope.setText(TextUtils.isEmpty(newForm.mDegSlope) ? "" : newForm.mDegSlope);
        mDirSlope.setText(TextUtils.isEmpty(newForm.mDirSlope) ? "" : newForm.mDirSlope);
        setOptionValue(mSecForSlope,form.mSecForSlope);
        setOptionValue(mRocLayer,form.mRocLayer);
        mTreLayer.setText(TextUtils.isEmpty(newForm.mTreLayer) ? "" : newForm.mTreLayer);
        mDipLayer.setText(TextUtils.isEmpty(newForm.mDipLayer) ? "" : newForm.mDipLayer);
        mFraRockNum.setText(TextUtils.isEmpty(newForm.mFraRockNum) ? "" : newForm.mFraRockNum);
        setOptionValue(mTyStrSlope,form.mTyStrSlope);
        setOptionValue(mSoilName,form.mSoilName);
        setOptionValue(mCompactSoil,form.mCompactSoil);
        setOptionValue(mLitUnBed,form.mLitUnBed);
        mDepUnBed.setText(TextUtils.isEmpty(newForm.mDepUnBed) ? "" : newForm.mDepUnBed);
        mMayUnstable.setText(TextUtils.isEmpty(newForm.mMayUnstable) ? "" : newForm.mMayUnstable);
        mThrBelong.setText(TextUtils.isEmpty(newForm.mThrBelong) ? "" : newForm.mThrBelong);
        mRankDange.setText(TextUtils.isEmpty(newForm.mRankDange) ? "" : newForm.mRankDange);
        setOptionValue(mSugMonitor,form.mSugMonitor);
        setOptionValue(mSugPrevent,form.mSugPrevent);
        mFidldNO.setText(TextUtils.isEmpty(newForm.mFidldNO) ? "" : newForm.mFidldNO);
        // Each of the three groups suffixed 1, 2 and 3 is one option field followed by four text
        // fields. The groups have the same shape in bindViews and setFieldsEditable.
        setOptionValue(mTyConStr1,form.mTyConStr1);
        mTreConStr1.setText(TextUtils.isEmpty(newForm.mTreConStr1) ? "" : newForm.mTreConStr1);
        mDipConstr1.setText(TextUtils.isEmpty(newForm.mDipConstr1) ? "" : newForm.mDipConstr1);
        mLenConstr1.setText(TextUtils.isEmpty(newForm.mLenConstr1) ? "" : newForm.mLenConstr1);
        mDisConstr1.setText(TextUtils.isEmpty(newForm.mDisConstr1) ? "" : newForm.mDisConstr1);
        setOptionValue(mTyConStr2,form.mTyConStr2);
        mTreConStr2.setText(TextUtils.isEmpty(newForm.mTreConStr2) ? "" : newForm.mTreConStr2);
        mDipConstr2.setText(TextUtils.isEmpty(newForm.mDipConstr2) ? "" : newForm.mDipConstr2);
        mLenConstr2.setText(TextUtils.isEmpty(newForm.mLenConstr2) ? "" : newForm.mLenConstr2);
        mDisConstr2.setText(TextUtils.isEmpty(newForm.mDisConstr2) ? "" : newForm.mDisConstr2);
        setOptionValue(mTyConStr3,form.mTyConStr3);
        mTreConStr3.setText(TextUtils.isEmpty(newForm.mTreConStr3) ? "" : newForm.mTreConStr3);
        mDipConstr3.setText(TextUtils.isEmpty(newForm.mDipConstr3) ? "" : newForm.mDipConstr3);
        mLenConstr3.setText(TextUtils.isEmpty(newForm.mLenConstr3) ? "" : newForm.mLenConstr3);
        mDisConstr3.setText(TextUtils.isEmpty(newForm.mDisConstr3) ? "" : newForm.mDisConstr3);
        mDepFulWea.setText(TextUtils.isEmpty(newForm.mDepFulWea) ? "" : newForm.mDepFulWea);
        mDepUloFra.setText(TextUtils.isEmpty(newForm.mDepUloFra) ? "" : newForm.mDepUloFra);
        setOptionValue(mConsSoil,form.mConsSoil);
        setOptionValue(mTimUnBed,form.mTimUnBed);
        mTreUnBed.setText(TextUtils.isEmpty(newForm.mTreUnBed) ? "" : newForm.mTreUnBed);
        mDipUnBed.setText(TextUtils.isEmpty(newForm.mDipUnBed) ? "" : newForm.mDipUnBed);
        mDepGwater.setText(TextUtils.isEmpty(newForm.mDepGwater) ? "" : newForm.mDepGwater);
        setOptionValue(mOutGwater,form.mOutGwater);
        setOptionValue(mTySupGwater,form.mTySupGwater);
        // Eight numbered groups follow, suffixes 1 to 8, each of three text fields prefixed Par,
        // Fea and Yea. All of them are plain text restored the same way, with no option list.
        mParPulCrack1.setText(TextUtils.isEmpty(newForm.mParPulCrack1) ? "" : newForm.mParPulCrack1);
        mFeaPulCrack1.setText(TextUtils.isEmpty(newForm.mFeaPulCrack1) ? "" : newForm.mFeaPulCrack1);
        mYeaPulCrack1.setText(TextUtils.isEmpty(newForm.mYeaPulCrack1) ? "" : newForm.mYeaPulCrack1);
        mParCutCrack2.setText(TextUtils.isEmpty(newForm.mParCutCrack2) ? "" : newForm.mParCutCrack2);
        mFeaCutCrack2.setText(TextUtils.isEmpty(newForm.mFeaCutCrack2) ? "" : newForm.mFeaCutCrack2);
        mYeaCutCrack2.setText(TextUtils.isEmpty(newForm.mYeaCutCrack2) ? "" : newForm.mYeaCutCrack2);
        mParGroUpl3.setText(TextUtils.isEmpty(newForm.mParGroUpl3) ? "" : newForm.mParGroUpl3);
        mFeaGroUpl3.setText(TextUtils.isEmpty(newForm.mFeaGroUpl3) ? "" : newForm.mFeaGroUpl3);
        mYeaGroUpl3.setText(TextUtils.isEmpty(newForm.mYeaGroUpl3) ? "" : newForm.mYeaGroUpl3);
        mParGroSet4.setText(TextUtils.isEmpty(newForm.mParGroSet4) ? "" : newForm.mParGroSet4);
        mFeaGroSet4.setText(TextUtils.isEmpty(newForm.mFeaGroSet4) ? "" : newForm.mFeaGroSet4);
        mYeaGroSet4.setText(TextUtils.isEmpty(newForm.mYeaGroSet4) ? "" : newForm.mYeaGroSet4);
        mParPelDown5.setText(TextUtils.isEmpty(newForm.mParPelDown5) ? "" : newForm.mParPelDown5);
        mFeaPelDown5.setText(TextUtils.isEmpty(newForm.mFeaPelDown5) ? "" : newForm.mFeaPelDown5);
        mYeaPelDown5.setText(TextUtils.isEmpty(newForm.mYeaPelDown5) ? "" : newForm.mYeaPelDown5);
        mParTreeSkew6.setText(TextUtils.isEmpty(newForm.mParTreeSkew6) ? "" : newForm.mParTreeSkew6);
        mFeaTreeSkew6.setText(TextUtils.isEmpty(newForm.mFeaTreeSkew6) ? "" : newForm.mFeaTreeSkew6);
        mYeaTreeSkew6.setText(TextUtils.isEmpty(newForm.mYeaTreeSkew6) ? "" : newForm.mYeaTreeSkew6);
        mParBuiMor7.setText(TextUtils.isEmpty(newForm.mParBuiMor7) ? "" : newForm.mParBuiMor7);
        mFeaBuiMor7.setText(TextUtils.isEmpty(newForm.mFeaBuiMor7) ? "" : newForm.mFeaBuiMor7);
        mYeaBuiMor7.setText(TextUtils.isEmpty(newForm.mYeaBuiMor7) ? "" : newForm.mYeaBuiMor7);
        mParWatSep8.setText(TextUtils.isEmpty(newForm.mParWatSep8) ? "" : newForm.mParWatSep8);
        mFeaWatSep8.setText(TextUtils.isEmpty(newForm.mFeaWatSep8) ? "" : newForm.mFeaWatSep8);
        mYeaWatSep8.setText(TextUtils.isEmpty(newForm.mYeaWatSep8) ? "" : newForm.mYeaWatSep8);
        // Option and text fields are interleaved in the order of the view declarations. The order
        // carries no meaning, since each line reads and writes a different field.
        setOptionValue(mAgeLayer,form.mAgeLayer);
        mStrPlace.setText(TextUtils.isEmpty(newForm.mStrPlace) ? "" : newForm.mStrPlace);
        setOptionValue(mEaqIntensity,form.mEaqIntensity);
        setOptionValue(mTyGwater,form.mTyGwater);
        mAveRainf.setText(TextUtils.isEmpty(newForm.mAveRainf) ? "" : newForm.mAveRainf);
        mDayMaxRainf.setText(TextUtils.isEmpty(newForm.mDayMaxRainf) ? "" : newForm.mDayMaxRainf);
        mHouMaxRainf.setText(TextUtils.isEmpty(newForm.mHouMaxRainf) ? "" : newForm.mHouMaxRainf);
        mFloLevel.setText(TextUtils.isEmpty(newForm.mFloLevel) ? "" : newForm.mFloLevel);
        mLowLevel.setText(TextUtils.isEmpty(newForm.mLowLevel) ? "" : newForm.mLowLevel);
        setOptionValue(mRelPosRiver,form.mRelPosRiver);
        mMaxThickness.setText(TextUtils.isEmpty(newForm.mMaxThickness) ? "" : newForm.mMaxThickness);
        mThiRock.setText(TextUtils.isEmpty(newForm.mThiRock) ? "" : newForm.mThiRock);
        setOptionValue(mTyStrpRock,form.mTyStrpRock);
        mPicRock.setText(TextUtils.isEmpty(newForm.mPicRock) ? "" : newForm.mPicRock);
        setOptionValue(mCurStable,form.mCurStable);
        setOptionValue(mFutTen,form.mFutTen);
        mRuinRoad.setText(TextUtils.isEmpty(newForm.mRuinRoad) ? "" : newForm.mRuinRoad);
        mRuinCanal.setText(TextUtils.isEmpty(newForm.mRuinCanal) ? "" : newForm.mRuinCanal);
        mHarmelse.setText(TextUtils.isEmpty(newForm.mHarmelse) ? "" : newForm.mHarmelse);
        // This is the last value restored. A new field in the form class needs a matching line
        // here, a lookup and listener in bindViews and a line in setFieldsEditable. Otherwise its
        // stored value will not be shown and edits to it will not be stored.
        mSloTopEle.setText(TextUtils.isEmpty(newForm.mSloTopEle) ? "" : newForm.mSloTopEle);

    }
    private void bindViews() {

        // Each findViewById result is cast to the type its field declares, so the layout element
        // with that id must be of that class or the cast throws ClassCastException. Option fields
        // get no text listener here; their changes arrive through the bind calls at the end of
        // this method.
        mTypeSlope = (FormOptionField) findViewById(R.id.TypeSlope);
        mSloFooEle = (FormInputField) findViewById(R.id.SloFooEle);
        // Each text listener forwards the string it receives to a setter that stores it in form
        // unchanged, with no trimming, parsing or range check. The setters dereference form, which
        // populateForm sets only after this method returns, so a listener firing during bindViews
        // would throw NullPointerException.
        mSloFooEle.setOnTextChangedListener( old -> setSloFooEle(old));
        mMicLandform = (FormOptionField) findViewById(R.id.MicLandform);
        mUseLand = (FormOptionField) findViewById(R.id.UseLand);
        mMaxHeiSlope = (FormInputField) findViewById(R.id.MaxHeiSlope);
        mMaxHeiSlope.setOnTextChangedListener( old -> setMaxHeiSlope(old));
        mMaxLenSlope = (FormInputField) findViewById(R.id.MaxLenSlope);
        mMaxLenSlope.setOnTextChangedListener( old -> setMaxLenSlope(old));
        mMaxWidSlope = (FormInputField) findViewById(R.id.MaxWidSlope);
        mMaxWidSlope.setOnTextChangedListener( old -> setMaxWidSlope(old));
        mDegSlope = (FormInputField) findViewById(R.id.DegSlope);
        // Numeric-looking values such as this one are kept as whatever string the listener
        // delivers. Nothing on this screen converts or validates them.
        mDegSlope.setOnTextChangedListener( old -> setDegSlope(old));
        mDirSlope = (FormInputField) findViewById(R.id.DirSlope);
        mDirSlope.setOnTextChangedListener( old -> setDirSlope(old));
        mSecForSlope = (FormOptionField) findViewById(R.id.SecForSlope);
        mRocLayer = (FormOptionField) findViewById(R.id.RocLayer);
        mTreLayer = (FormInputField) findViewById(R.id.TreLayer);
        mTreLayer.setOnTextChangedListener( old -> setTreLayer(old));
        mDipLayer = (FormInputField) findViewById(R.id.DipLayer);
        mDipLayer.setOnTextChangedListener( old -> setDipLayer(old));
        mFraRockNum = (FormInputField) findViewById(R.id.FraRockNum);
        mFraRockNum.setOnTextChangedListener( old -> setFraRockNum(old));
        mTyStrSlope = (FormOptionField) findViewById(R.id.TyStrSlope);
        mSoilName = (FormOptionField) findViewById(R.id.SoilName);
        mCompactSoil = (FormOptionField) findViewById(R.id.CompactSoil);
        mLitUnBed = (FormOptionField) findViewById(R.id.LitUnBed);
        mDepUnBed = (FormInputField) findViewById(R.id.DepUnBed);
        mDepUnBed.setOnTextChangedListener( old -> setDepUnBed(old));
        mMayUnstable = (FormInputField) findViewById(R.id.MayUnstable);
        mMayUnstable.setOnTextChangedListener( old -> setMayUnstable(old));
        mThrBelong = (FormInputField) findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener( old -> setThrBelong(old));
        mRankDange = (FormInputField) findViewById(R.id.RankDange);
        mRankDange.setOnTextChangedListener( old -> setRankDange(old));
        mSugMonitor = (FormOptionField) findViewById(R.id.SugMonitor);
        mSugPrevent = (FormOptionField) findViewById(R.id.SugPrevent);
        // mFidldNO is wired like the other text fields, but setFieldsEditable disables it whatever
        // editable holds. Its stored value therefore normally comes from the record passed in.
        mFidldNO = (FormInputField) findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener( old -> setFidldNO(old));
        // Group 1 starts here: the option field is only looked up now and gets its callback from
        // bindCodeOptions further down, while the four text fields get listeners at once.
        mTyConStr1 = (FormOptionField) findViewById(R.id.TyConStr1);
        mTreConStr1 = (FormInputField) findViewById(R.id.TreConStr1);
        mTreConStr1.setOnTextChangedListener( old -> setTreConStr1(old));
        mDipConstr1 = (FormInputField) findViewById(R.id.DipConstr1);
        mDipConstr1.setOnTextChangedListener( old -> setDipConstr1(old));
        mLenConstr1 = (FormInputField) findViewById(R.id.LenConstr1);
        mLenConstr1.setOnTextChangedListener( old -> setLenConstr1(old));
        mDisConstr1 = (FormInputField) findViewById(R.id.DisConstr1);
        mDisConstr1.setOnTextChangedListener( old -> setDisConstr1(old));
        mTyConStr2 = (FormOptionField) findViewById(R.id.TyConStr2);
        mTreConStr2 = (FormInputField) findViewById(R.id.TreConStr2);
        mTreConStr2.setOnTextChangedListener( old -> setTreConStr2(old));
        mDipConstr2 = (FormInputField) findViewById(R.id.DipConstr2);
        mDipConstr2.setOnTextChangedListener( old -> setDipConstr2(old));
        mLenConstr2 = (FormInputField) findViewById(R.id.LenConstr2);
        mLenConstr2.setOnTextChangedListener( old -> setLenConstr2(old));
        mDisConstr2 = (FormInputField) findViewById(R.id.DisConstr2);
        mDisConstr2.setOnTextChangedListener( old -> setDisConstr2(old));
        mTyConStr3 = (FormOptionField) findViewById(R.id.TyConStr3);
        mTreConStr3 = (FormInputField) findViewById(R.id.TreConStr3);
        mTreConStr3.setOnTextChangedListener( old -> setTreConStr3(old));
        mDipConstr3 = (FormInputField) findViewById(R.id.DipConstr3);
        mDipConstr3.setOnTextChangedListener( old -> setDipConstr3(old));
        mLenConstr3 = (FormInputField) findViewById(R.id.LenConstr3);
        mLenConstr3.setOnTextChangedListener( old -> setLenConstr3(old));
        mDisConstr3 = (FormInputField) findViewById(R.id.DisConstr3);
        mDisConstr3.setOnTextChangedListener( old -> setDisConstr3(old));
        mDepFulWea = (FormInputField) findViewById(R.id.DepFulWea);
        mDepFulWea.setOnTextChangedListener( old -> setDepFulWea(old));
        mDepUloFra = (FormInputField) findViewById(R.id.DepUloFra);
        mDepUloFra.setOnTextChangedListener( old -> setDepUloFra(old));
        mConsSoil = (FormOptionField) findViewById(R.id.ConsSoil);
        mTimUnBed = (FormOptionField) findViewById(R.id.TimUnBed);
        mTreUnBed = (FormInputField) findViewById(R.id.TreUnBed);
        mTreUnBed.setOnTextChangedListener( old -> setTreUnBed(old));
        mDipUnBed = (FormInputField) findViewById(R.id.DipUnBed);
        mDipUnBed.setOnTextChangedListener( old -> setDipUnBed(old));
        mDepGwater = (FormInputField) findViewById(R.id.DepGwater);
        mDepGwater.setOnTextChangedListener( old -> setDepGwater(old));
        mOutGwater = (FormOptionField) findViewById(R.id.OutGwater);
        mTySupGwater = (FormOptionField) findViewById(R.id.TySupGwater);
        // The eight Par/Fea/Yea groups are wired one view at a time. Each view has its own setter,
        // so a listener only ever touches its own field of form.
        mParPulCrack1 = (FormInputField) findViewById(R.id.ParPulCrack1);
        mParPulCrack1.setOnTextChangedListener( old -> setParPulCrack1(old));
        mFeaPulCrack1 = (FormInputField) findViewById(R.id.FeaPulCrack1);
        mFeaPulCrack1.setOnTextChangedListener( old -> setFeaPulCrack1(old));
        mYeaPulCrack1 = (FormInputField) findViewById(R.id.YeaPulCrack1);
        mYeaPulCrack1.setOnTextChangedListener( old -> setYeaPulCrack1(old));
        mParCutCrack2 = (FormInputField) findViewById(R.id.ParCutCrack2);
        mParCutCrack2.setOnTextChangedListener( old -> setParCutCrack2(old));
        mFeaCutCrack2 = (FormInputField) findViewById(R.id.FeaCutCrack2);
        mFeaCutCrack2.setOnTextChangedListener( old -> setFeaCutCrack2(old));
        mYeaCutCrack2 = (FormInputField) findViewById(R.id.YeaCutCrack2);
        mYeaCutCrack2.setOnTextChangedListener( old -> setYeaCutCrack2(old));
        mParGroUpl3 = (FormInputField) findViewById(R.id.ParGroUpl3);
        mParGroUpl3.setOnTextChangedListener( old -> setParGroUpl3(old));
        mFeaGroUpl3 = (FormInputField) findViewById(R.id.FeaGroUpl3);
        mFeaGroUpl3.setOnTextChangedListener( old -> setFeaGroUpl3(old));
        mYeaGroUpl3 = (FormInputField) findViewById(R.id.YeaGroUpl3);
        mYeaGroUpl3.setOnTextChangedListener( old -> setYeaGroUpl3(old));
        mParGroSet4 = (FormInputField) findViewById(R.id.ParGroSet4);
        mParGroSet4.setOnTextChangedListener( old -> setParGroSet4(old));
        mFeaGroSet4 = (FormInputField) findViewById(R.id.FeaGroSet4);
        mFeaGroSet4.setOnTextChangedListener( old -> setFeaGroSet4(old));
        mYeaGroSet4 = (FormInputField) findViewById(R.id.YeaGroSet4);
        mYeaGroSet4.setOnTextChangedListener( old -> setYeaGroSet4(old));
        mParPelDown5 = (FormInputField) findViewById(R.id.ParPelDown5);
        mParPelDown5.setOnTextChangedListener( old -> setParPelDown5(old));
        mFeaPelDown5 = (FormInputField) findViewById(R.id.FeaPelDown5);
        mFeaPelDown5.setOnTextChangedListener( old -> setFeaPelDown5(old));
        mYeaPelDown5 = (FormInputField) findViewById(R.id.YeaPelDown5);
        mYeaPelDown5.setOnTextChangedListener( old -> setYeaPelDown5(old));
        mParTreeSkew6 = (FormInputField) findViewById(R.id.ParTreeSkew6);
        mParTreeSkew6.setOnTextChangedListener( old -> setParTreeSkew6(old));
        mFeaTreeSkew6 = (FormInputField) findViewById(R.id.FeaTreeSkew6);
        mFeaTreeSkew6.setOnTextChangedListener( old -> setFeaTreeSkew6(old));
        mYeaTreeSkew6 = (FormInputField) findViewById(R.id.YeaTreeSkew6);
        mYeaTreeSkew6.setOnTextChangedListener( old -> setYeaTreeSkew6(old));
        mParBuiMor7 = (FormInputField) findViewById(R.id.ParBuiMor7);
        mParBuiMor7.setOnTextChangedListener( old -> setParBuiMor7(old));
        mFeaBuiMor7 = (FormInputField) findViewById(R.id.FeaBuiMor7);
        mFeaBuiMor7.setOnTextChangedListener( old -> setFeaBuiMor7(old));
        mYeaBuiMor7 = (FormInputField) findViewById(R.id.YeaBuiMor7);
        mYeaBuiMor7.setOnTextChangedListener( old -> setYeaBuiMor7(old));
        mParWatSep8 = (FormInputField) findViewById(R.id.ParWatSep8);
        mParWatSep8.setOnTextChangedListener( old -> setParWatSep8(old));
        mFeaWatSep8 = (FormInputField) findViewById(R.id.FeaWatSep8);
        mFeaWatSep8.setOnTextChangedListener( old -> setFeaWatSep8(old));
        mYeaWatSep8 = (FormInputField) findViewById(R.id.YeaWatSep8);
        mYeaWatSep8.setOnTextChangedListener( old -> setYeaWatSep8(old));
        mAgeLayer = (FormOptionField) findViewById(R.id.AgeLayer);
        mStrPlace = (FormInputField) findViewById(R.id.StrPlace);
        mStrPlace.setOnTextChangedListener( old -> setStrPlace(old));
        mEaqIntensity = (FormOptionField) findViewById(R.id.EaqIntensity);
        mTyGwater = (FormOptionField) findViewById(R.id.TyGwater);
        mAveRainf = (FormInputField) findViewById(R.id.AveRainf);
        mAveRainf.setOnTextChangedListener( old -> setAveRainf(old));
        mDayMaxRainf = (FormInputField) findViewById(R.id.DayMaxRainf);
        mDayMaxRainf.setOnTextChangedListener( old -> setDayMaxRainf(old));
        mHouMaxRainf = (FormInputField) findViewById(R.id.HouMaxRainf);
        mHouMaxRainf.setOnTextChangedListener( old -> setHouMaxRainf(old));
        mFloLevel = (FormInputField) findViewById(R.id.FloLevel);
        mFloLevel.setOnTextChangedListener( old -> setFloLevel(old));
        mLowLevel = (FormInputField) findViewById(R.id.LowLevel);
        mLowLevel.setOnTextChangedListener( old -> setLowLevel(old));
        mRelPosRiver = (FormOptionField) findViewById(R.id.RelPosRiver);
        mMaxThickness = (FormInputField) findViewById(R.id.MaxThickness);
        mMaxThickness.setOnTextChangedListener( old -> setMaxThickness(old));
        mThiRock = (FormInputField) findViewById(R.id.ThiRock);
        mThiRock.setOnTextChangedListener( old -> setThiRock(old));
        mTyStrpRock = (FormOptionField) findViewById(R.id.TyStrpRock);
        mPicRock = (FormInputField) findViewById(R.id.PicRock);
        mPicRock.setOnTextChangedListener( old -> setPicRock(old));
        mCurStable = (FormOptionField) findViewById(R.id.CurStable);
        mFutTen = (FormOptionField) findViewById(R.id.FutTen);
        mRuinRoad = (FormInputField) findViewById(R.id.RuinRoad);
        mRuinRoad.setOnTextChangedListener( old -> setRuinRoad(old));
        mRuinCanal = (FormInputField) findViewById(R.id.RuinCanal);
        mRuinCanal.setOnTextChangedListener( old -> setRuinCanal(old));
        mHarmelse = (FormInputField) findViewById(R.id.Harmelse);
        mHarmelse.setOnTextChangedListener( old -> setHarmelse(old));
        mSloTopEle = (FormInputField) findViewById(R.id.SloTopEle);
        mSloTopEle.setOnTextChangedListener( old -> setSloTopEle(old));

        // bindKeyOptions ties six option fields to option lists taken from the base class. Each
        // callback receives the chosen key and stores it in form, which is the value populateForm
        // hands back to setOptionValue on the next load.
        bindKeyOptions(mUseLand,useLandOptions,(String key)->setUseLand(key));
        bindKeyOptions(mSoilName,soilNameOptions,(String key)->setSoilName(key));
        bindKeyOptions(mSugPrevent,sugPreventOptions,(String key)->setSugPrevent(key));
        bindKeyOptions(mTimUnBed,timUnBedOptions,(String key)->setTimUnBed(key));
        bindKeyOptions(mTyGwater,tyGwaterOptions,(String key)->setTyGwater(key));
        bindKeyOptions(mRelPosRiver,relPosRiverOptions,(String key)->setRelPosRiver(key));
        // The remaining option fields go through bindCodeOptions, whose callback is given a code
        // rather than a key. Both kinds are stored as plain Strings, so the form field does not
        // record which variant produced its value.
        bindCodeOptions(mTypeSlope,typeSlopeOptions,(String code)->setTypeSlope(code));
        bindCodeOptions(mMicLandform,micLandformOptions,(String code)->setMicLandform(code));
        bindCodeOptions(mSecForSlope,secForSlopeOptions,(String code)->setSecForSlope(code));
        bindCodeOptions(mRocLayer,rocLayerOptions,(String code)->setRocLayer(code));
        bindCodeOptions(mTyStrSlope,tyStrSlopeOptions,(String code)->setTyStrSlope(code));
        bindCodeOptions(mCompactSoil,compactSoilOptions,(String code)->setCompactSoil(code));
        bindCodeOptions(mLitUnBed,litUnBedOptions,(String code)->setLitUnBed(code));
        bindCodeOptions(mSugMonitor,sugMonitorOptions,(String code)->setSugMonitor(code));
        bindCodeOptions(mTyConStr1,tyConStr1Options,(String code)->setTyConStr1(code));
        bindCodeOptions(mTyConStr2,tyConStr2Options,(String code)->setTyConStr2(code));
        bindCodeOptions(mTyConStr3,tyConStr3Options,(String code)->setTyConStr3(code));
        bindCodeOptions(mConsSoil,consSoilOptions,(String code)->setConsSoil(code));
        bindCodeOptions(mOutGwater,outGwaterOptions,(String code)->setOutGwater(code));
        bindCodeOptions(mTySupGwater,tySupGwaterOptions,(String code)->setTySupGwater(code));
        bindCodeOptions(mAgeLayer,ageLayerOptions,(String code)->setAgeLayer(code));
        bindCodeOptions(mEaqIntensity,eaqIntensityOptions,(String code)->setEaqIntensity(code));
        bindCodeOptions(mTyStrpRock,tyStrpRockOptions,(String code)->setTyStrpRock(code));
        bindCodeOptions(mCurStable,curStableOptions,(String code)->setCurStable(code));
        bindCodeOptions(mFutTen,futTenOptions,(String code)->setFutTen(code));
        // Editability is applied last, after all views are assigned, because setFieldsEditable
        // calls setViewEnable on each of them and would throw on one still null. This also means
        // views are enabled or disabled before populateForm has filled them.
        setFieldsEditable();

    }

    /**
     * Text setters from here on copy the received string into form unchanged. A null or empty
     * string is stored as is, and populateForm later shows either one as an empty field.
     */
    private void setSloFooEle(String mSloFooEle){
        this.form.mSloFooEle=mSloFooEle;
    }

    private void setMaxHeiSlope(String mMaxHeiSlope){
        this.form.mMaxHeiSlope=mMaxHeiSlope;
    }

    private void setMaxLenSlope(String mMaxLenSlope){
        this.form.mMaxLenSlope=mMaxLenSlope;
    }

    private void setMaxWidSlope(String mMaxWidSlope){
        this.form.mMaxWidSlope=mMaxWidSlope;
    }

    private void setDegSlope(String mDegSlope){
        this.form.mDegSlope=mDegSlope;
    }

    private void setDirSlope(String mDirSlope){
        this.form.mDirSlope=mDirSlope;
    }

    /**
     * Like the others, this runs on each text change, so form mirrors the view without any
     * explicit save step.
     */
    private void setTreLayer(String mTreLayer){
        this.form.mTreLayer=mTreLayer;
    }

    private void setDipLayer(String mDipLayer){
        this.form.mDipLayer=mDipLayer;
    }

    private void setFraRockNum(String mFraRockNum){
        this.form.mFraRockNum=mFraRockNum;
    }

    private void setDepUnBed(String mDepUnBed){
        this.form.mDepUnBed=mDepUnBed;
    }

    private void setMayUnstable(String mMayUnstable){
        this.form.mMayUnstable=mMayUnstable;
    }

    private void setThrBelong(String mThrBelong){
        this.form.mThrBelong=mThrBelong;
    }

    private void setRankDange(String mRankDange){
        this.form.mRankDange=mRankDange;
    }

    /**
     * Stored like the other text values, although the view that feeds it is disabled by
     * setFieldsEditable.
     */
    private void setFidldNO(String mFidldNO){
        this.form.mFidldNO=mFidldNO;
    }

    /**
     * The three constr groups each map onto their own form fields. Swapping a suffix in any of
     * these setters would move a value into the wrong group without any error.
     */
    private void setTreConStr1(String mTreConStr1){
        this.form.mTreConStr1=mTreConStr1;
    }

    private void setDipConstr1(String mDipConstr1){
        this.form.mDipConstr1=mDipConstr1;
    }

    private void setLenConstr1(String mLenConstr1){
        this.form.mLenConstr1=mLenConstr1;
    }

    private void setDisConstr1(String mDisConstr1){
        this.form.mDisConstr1=mDisConstr1;
    }

    private void setTreConStr2(String mTreConStr2){
        this.form.mTreConStr2=mTreConStr2;
    }

    private void setDipConstr2(String mDipConstr2){
        this.form.mDipConstr2=mDipConstr2;
    }

    private void setLenConstr2(String mLenConstr2){
        this.form.mLenConstr2=mLenConstr2;
    }

    private void setDisConstr2(String mDisConstr2){
        this.form.mDisConstr2=mDisConstr2;
    }

    private void setTreConStr3(String mTreConStr3){
        this.form.mTreConStr3=mTreConStr3;
    }

    private void setDipConstr3(String mDipConstr3){
        this.form.mDipConstr3=mDipConstr3;
    }

    private void setLenConstr3(String mLenConstr3){
        this.form.mLenConstr3=mLenConstr3;
    }

    private void setDisConstr3(String mDisConstr3){
        this.form.mDisConstr3=mDisConstr3;
    }

    /**
     * Precondition shared by all these setters: populateForm must already have set form, which
     * onCreate guarantees before the user can type.
     */
    private void setDepFulWea(String mDepFulWea){
        this.form.mDepFulWea=mDepFulWea;
    }

    private void setDepUloFra(String mDepUloFra){
        this.form.mDepUloFra=mDepUloFra;
    }

    private void setTreUnBed(String mTreUnBed){
        this.form.mTreUnBed=mTreUnBed;
    }

    private void setDipUnBed(String mDipUnBed){
        this.form.mDipUnBed=mDipUnBed;
    }

    private void setDepGwater(String mDepGwater){
        this.form.mDepGwater=mDepGwater;
    }

    /**
     * These are the setters for the eight Par/Fea/Yea groups. Each writes exactly one field of
     * form and nothing else.
     */
    private void setParPulCrack1(String mParPulCrack1){
        this.form.mParPulCrack1=mParPulCrack1;
    }

    private void setFeaPulCrack1(String mFeaPulCrack1){
        this.form.mFeaPulCrack1=mFeaPulCrack1;
    }

    private void setYeaPulCrack1(String mYeaPulCrack1){
        this.form.mYeaPulCrack1=mYeaPulCrack1;
    }

    private void setParCutCrack2(String mParCutCrack2){
        this.form.mParCutCrack2=mParCutCrack2;
    }

    private void setFeaCutCrack2(String mFeaCutCrack2){
        this.form.mFeaCutCrack2=mFeaCutCrack2;
    }

    private void setYeaCutCrack2(String mYeaCutCrack2){
        this.form.mYeaCutCrack2=mYeaCutCrack2;
    }

    private void setParGroUpl3(String mParGroUpl3){
        this.form.mParGroUpl3=mParGroUpl3;
    }

    private void setFeaGroUpl3(String mFeaGroUpl3){
        this.form.mFeaGroUpl3=mFeaGroUpl3;
    }

    private void setYeaGroUpl3(String mYeaGroUpl3){
        this.form.mYeaGroUpl3=mYeaGroUpl3;
    }

    private void setParGroSet4(String mParGroSet4){
        this.form.mParGroSet4=mParGroSet4;
    }

    private void setFeaGroSet4(String mFeaGroSet4){
        this.form.mFeaGroSet4=mFeaGroSet4;
    }

    private void setYeaGroSet4(String mYeaGroSet4){
        this.form.mYeaGroSet4=mYeaGroSet4;
    }

    private void setParPelDown5(String mParPelDown5){
        this.form.mParPelDown5=mParPelDown5;
    }

    private void setFeaPelDown5(String mFeaPelDown5){
        this.form.mFeaPelDown5=mFeaPelDown5;
    }

    private void setYeaPelDown5(String mYeaPelDown5){
        this.form.mYeaPelDown5=mYeaPelDown5;
    }

    private void setParTreeSkew6(String mParTreeSkew6){
        this.form.mParTreeSkew6=mParTreeSkew6;
    }

    private void setFeaTreeSkew6(String mFeaTreeSkew6){
        this.form.mFeaTreeSkew6=mFeaTreeSkew6;
    }

    private void setYeaTreeSkew6(String mYeaTreeSkew6){
        this.form.mYeaTreeSkew6=mYeaTreeSkew6;
    }

    private void setParBuiMor7(String mParBuiMor7){
        this.form.mParBuiMor7=mParBuiMor7;
    }

    private void setFeaBuiMor7(String mFeaBuiMor7){
        this.form.mFeaBuiMor7=mFeaBuiMor7;
    }

    private void setYeaBuiMor7(String mYeaBuiMor7){
        this.form.mYeaBuiMor7=mYeaBuiMor7;
    }

    private void setParWatSep8(String mParWatSep8){
        this.form.mParWatSep8=mParWatSep8;
    }

    private void setFeaWatSep8(String mFeaWatSep8){
        this.form.mFeaWatSep8=mFeaWatSep8;
    }

    private void setYeaWatSep8(String mYeaWatSep8){
        this.form.mYeaWatSep8=mYeaWatSep8;
    }

    private void setStrPlace(String mStrPlace){
        this.form.mStrPlace=mStrPlace;
    }

    /**
     * The values from here on are kept as text as well; nothing on this screen parses them, so
     * anything that needs a number must convert the stored string itself.
     */
    private void setAveRainf(String mAveRainf){
        this.form.mAveRainf=mAveRainf;
    }

    private void setDayMaxRainf(String mDayMaxRainf){
        this.form.mDayMaxRainf=mDayMaxRainf;
    }

    private void setHouMaxRainf(String mHouMaxRainf){
        this.form.mHouMaxRainf=mHouMaxRainf;
    }

    private void setFloLevel(String mFloLevel){
        this.form.mFloLevel=mFloLevel;
    }

    private void setLowLevel(String mLowLevel){
        this.form.mLowLevel=mLowLevel;
    }

    private void setMaxThickness(String mMaxThickness){
        this.form.mMaxThickness=mMaxThickness;
    }

    private void setThiRock(String mThiRock){
        this.form.mThiRock=mThiRock;
    }

    private void setPicRock(String mPicRock){
        this.form.mPicRock=mPicRock;
    }

    private void setRuinRoad(String mRuinRoad){
        this.form.mRuinRoad=mRuinRoad;
    }

    private void setRuinCanal(String mRuinCanal){
        this.form.mRuinCanal=mRuinCanal;
    }

    private void setHarmelse(String mHarmelse){
        this.form.mHarmelse=mHarmelse;
    }

    /**
     * This is the last text setter. Every text listener registered in bindViews has a matching
     * method above.
     */
    private void setSloTopEle(String mSloTopEle){
        this.form.mSloTopEle=mSloTopEle;
    }

    /**
     * Key setters begin here. Each receives the key picked through bindKeyOptions for its field
     * and stores it without checking it against the option list.
     */
    private void setUseLand(String key) {
        form.mUseLand = key;
    }

    /**
     * These setters use form without this, which refers to the same field as the this.form written
     * by the other setters.
     */
    private void setSoilName(String key){
        form.mSoilName=key;
    }

    private void setSugPrevent(String key){
        form.mSugPrevent=key;
    }

    private void setTimUnBed(String key){
        form.mTimUnBed=key;
    }

    private void setTyGwater(String key){
        form.mTyGwater=key;
    }

    private void setRelPosRiver(String key){
        form.mRelPosRiver=key;
    }

    /**
     * Code setters begin here. Each receives the code picked through bindCodeOptions and differs
     * from the others only in which field of form it writes.
     */
    private void setTypeSlope(String code) {
        form.mTypeSlope=code;
    }

    private void setMicLandform(String code){
        this.form.mMicLandform=code;
    }

    private void setSecForSlope(String code){
        this.form.mSecForSlope=code;
    }

    private void setRocLayer(String code){
        this.form.mRocLayer=code;
    }

    private void setTyStrSlope(String code){
        this.form.mTyStrSlope=code;
    }

    private void setCompactSoil(String code){
        this.form.mCompactSoil=code;
    }

    private void setLitUnBed(String code){
        this.form.mLitUnBed=code;
    }

    private void setSugMonitor(String code){
        this.form.mSugMonitor=code;
    }

    /**
     * The three TyConStr setters feed the option field of the matching numbered group restored in
     * populateForm.
     */
    private void setTyConStr1(String code){
        this.form.mTyConStr1=code;
    }

    private void setTyConStr2(String code){
        this.form.mTyConStr2=code;
    }

    private void setTyConStr3(String code){
        this.form.mTyConStr3=code;
    }

    private void setConsSoil(String code){
        this.form.mConsSoil=code;
    }

    private void setOutGwater(String code){
        this.form.mOutGwater=code;
    }

    private void setTySupGwater(String code){
        this.form.mTySupGwater=code;
    }

    /**
     * Like every option setter, this overwrites the previous choice, so only the latest pick is
     * kept.
     */
    private void setAgeLayer(String code){
        this.form.mAgeLayer=code;
    }

    private void setEaqIntensity(String code){
        this.form.mEaqIntensity=code;
    }

    private void setTyStrpRock(String code){
        this.form.mTyStrpRock=code;
    }

    private void setCurStable(String code){
        this.form.mCurStable=code;
    }

    private void setFutTen(String code){
        this.form.mFutTen=code;
    }

    /**
     * Returns the live object rather than a copy, so a caller that mutates it changes what this
     * screen holds. It is null only before populateForm runs, which onCreate always reaches.
     */
    protected DisasterSurveyForm.UnstableSlopeForm getCurrentForm() {
        return this.form;
    }

    @Override
    protected void setFieldsEditable() {
       // Every view follows the base class flag editable except mFidldNO. Because bindViews calls
       // this method, it first runs before populateForm, while the views are still empty.
       mTypeSlope.setViewEnable(editable);
       mSloFooEle.setViewEnable(editable);
       mMicLandform.setViewEnable(editable);
       mUseLand.setViewEnable(editable);
       mMaxHeiSlope.setViewEnable(editable);
       mMaxLenSlope.setViewEnable(editable);
       mMaxWidSlope.setViewEnable(editable);
       mDegSlope.setViewEnable(editable);
       mDirSlope.setViewEnable(editable);
       mSecForSlope.setViewEnable(editable);
       mRocLayer.setViewEnable(editable);
       mTreLayer.setViewEnable(editable);
       mDipLayer.setViewEnable(editable);
       mFraRockNum.setViewEnable(editable);
       mTyStrSlope.setViewEnable(editable);
       mSoilName.setViewEnable(editable);
       mCompactSoil.setViewEnable(editable);
       mLitUnBed.setViewEnable(editable);
       mDepUnBed.setViewEnable(editable);
       mMayUnstable.setViewEnable(editable);
       mThrBelong.setViewEnable(editable);
       mRankDange.setViewEnable(editable);
       mSugMonitor.setViewEnable(editable);
       mSugPrevent.setViewEnable(editable);
       // mFidldNO is passed false even when editable is true, so it stays read-only in every mode.
       mFidldNO.setViewEnable(false);
       mTyConStr1.setViewEnable(editable);
       mTreConStr1.setViewEnable(editable);
       mDipConstr1.setViewEnable(editable);
       mLenConstr1.setViewEnable(editable);
       mDisConstr1.setViewEnable(editable);
       mTyConStr2.setViewEnable(editable);
       mTreConStr2.setViewEnable(editable);
       mDipConstr2.setViewEnable(editable);
       mLenConstr2.setViewEnable(editable);
       mDisConstr2.setViewEnable(editable);
       mTyConStr3.setViewEnable(editable);
       mTreConStr3.setViewEnable(editable);
       mDipConstr3.setViewEnable(editable);
       mLenConstr3.setViewEnable(editable);
       mDisConstr3.setViewEnable(editable);
       mDepFulWea.setViewEnable(editable);
       mDepUloFra.setViewEnable(editable);
       mConsSoil.setViewEnable(editable);
       mTimUnBed.setViewEnable(editable);
       mTreUnBed.setViewEnable(editable);
       mDipUnBed.setViewEnable(editable);
       mDepGwater.setViewEnable(editable);
       mOutGwater.setViewEnable(editable);
       mTySupGwater.setViewEnable(editable);
       mParPulCrack1.setViewEnable(editable);
       mFeaPulCrack1.setViewEnable(editable);
       mYeaPulCrack1.setViewEnable(editable);
       mParCutCrack2.setViewEnable(editable);
       mFeaCutCrack2.setViewEnable(editable);
       mYeaCutCrack2.setViewEnable(editable);
       mParGroUpl3.setViewEnable(editable);
       mFeaGroUpl3.setViewEnable(editable);
       mYeaGroUpl3.setViewEnable(editable);
       mParGroSet4.setViewEnable(editable);
       mFeaGroSet4.setViewEnable(editable);
       mYeaGroSet4.setViewEnable(editable);
       mParPelDown5.setViewEnable(editable);
       mFeaPelDown5.setViewEnable(editable);
       mYeaPelDown5.setViewEnable(editable);
       mParTreeSkew6.setViewEnable(editable);
       mFeaTreeSkew6.setViewEnable(editable);
       mYeaTreeSkew6.setViewEnable(editable);
       mParBuiMor7.setViewEnable(editable);
       mFeaBuiMor7.setViewEnable(editable);
       mYeaBuiMor7.setViewEnable(editable);
       mParWatSep8.setViewEnable(editable);
       mFeaWatSep8.setViewEnable(editable);
       mYeaWatSep8.setViewEnable(editable);
       // The remaining lines apply the same flag one view at a time. There is no loop, so each new
       // view has to be listed by hand.
       mAgeLayer.setViewEnable(editable);
       mStrPlace.setViewEnable(editable);
       mEaqIntensity.setViewEnable(editable);
       mTyGwater.setViewEnable(editable);
       mAveRainf.setViewEnable(editable);
       mDayMaxRainf.setViewEnable(editable);
       mHouMaxRainf.setViewEnable(editable);
       mFloLevel.setViewEnable(editable);
       mLowLevel.setViewEnable(editable);
       mRelPosRiver.setViewEnable(editable);
       mMaxThickness.setViewEnable(editable);
       mThiRock.setViewEnable(editable);
       mTyStrpRock.setViewEnable(editable);
       mPicRock.setViewEnable(editable);
       mCurStable.setViewEnable(editable);
       mFutTen.setViewEnable(editable);
       mRuinRoad.setViewEnable(editable);
       mRuinCanal.setViewEnable(editable);
       mHarmelse.setViewEnable(editable);
       // A view added to the layout and to bindViews needs a line here too, or its enabled state
       // will not follow editable.
       mSloTopEle.setViewEnable(editable);
    }
}
