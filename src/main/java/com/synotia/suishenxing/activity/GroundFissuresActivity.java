/*
 * Shows one screen of text inputs for a ground-fissure survey form and keeps a form object in step
 * with what is typed. A caller starts it through open, which puts the form and two flags into the
 * launch intent. onCreate takes the form from that intent, or makes a blank one, binds every
 * input, then copies the form's strings into the inputs. After that, each input's text-change
 * listener calls a one-line setter that writes the new text into the shared currentForm, and
 * getFormData hands that same object to the base class. updateViewEnable enables or disables the
 * inputs from the inherited editable flag and keeps FidldNO disabled in every mode. Adding an item
 * means touching five places in this class (field, lookup and listener, load line, setter, enable
 * line), plus a layout id and a form member with the same name.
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
 * Extends BaseFormActivity, which supplies the editable field read in updateViewEnable and
 * declares the getFormData and updateViewEnable hooks that are overridden below. The
 * loading-dialog and menu methods at the end only forward to it.
 */
public class GroundFissuresActivity extends BaseFormActivity {
    /**
     * Builds the launch intent and starts this screen for a result, so the caller's result
     * callback later receives the same requestCode. A null form is left out of the intent rather
     * than stored as null, and onCreate then starts from a blank form. For example, open(a, null,
     * true, false, 7) shows every input empty and is started with request code 7, while a non-null
     * form fills the inputs from its members.
     */
    public static void open(Activity activity, DisasterSurveyForm.GroundFissuresForm form, boolean canEdit, boolean isEditing, int requestCode) {
        Intent intent = new Intent(activity, GroundFissuresActivity.class);
        if (form != null) {
            // The form travels as a Serializable extra, so everything the form object holds must
            // be serializable when the intent is delivered.
            intent.putExtra("KEY_FORM", form);
        }
        // Both flags are written on every call, even when form is null. This class reads back only
        // KEY_FORM, and the editable state it applies comes from the inherited editable field, not
        // from these extras directly.
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        // Uses startActivityForResult rather than startActivity, so a result can be delivered
        // under requestCode. With a negative code, no result is delivered.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads a form from any intent that carries it under KEY_FORM, the same key that open writes.
     * Callers must null-check the result, because a null intent and an intent without the extra
     * both give null.
     */
    public static DisasterSurveyForm.GroundFissuresForm getForm(Intent intent) {
        if (intent != null) {
            // The cast is unchecked at compile time. A different Serializable type stored under
            // KEY_FORM would make this line throw ClassCastException instead of returning null.
            return (DisasterSurveyForm.GroundFissuresForm) intent.getSerializableExtra("KEY_FORM");
        }
        // Reached only for a null intent. A non-null intent without the extra returns null from
        // the line above.
        return null;
    }

    /**
     * The single form object that every setter writes into and that getFormData returns. It is
     * null until loadForm runs, so no setter may fire before then. onCreate keeps that order by
     * calling loadForm right after bindViews, and it always passes loadForm a non-null form.
     */
    private DisasterSurveyForm.GroundFissuresForm currentForm;

    /**
     * Order matters here. setContentView must come first so the lookups in bindViews find the
     * inputs, and bindViews must come before loadForm because loadForm writes into the bound
     * fields. The form always comes from the launch intent: savedInstanceState goes only to super,
     * so a recreated activity fills its inputs again from the intent's form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating this layout is what provides every id looked up in bindViews. A layout without
        // one of those ids makes bindViews fail on the first listener call for that input.
        setContentView(R.layout.activity_groundfissures);
        // The same key and cast as getForm, applied to this activity's own launch intent. It
        // yields null when open was given a null form.
        DisasterSurveyForm.GroundFissuresForm form = (DisasterSurveyForm.GroundFissuresForm) getIntent().getSerializableExtra("KEY_FORM");
        // A missing form becomes a fresh blank one, so loadForm always receives an object and
        // currentForm is set for the rest of the screen's life. A blank form's members show as
        // empty inputs through the isEmpty check in loadForm.
        if (null == form) {
            form = new DisasterSurveyForm.GroundFissuresForm();
        }
        // Registers the listeners and applies the enable state before any text is loaded.
        // updateViewEnable runs inside this call, so the inputs already have their enabled or
        // disabled state when loadForm fills them.
        bindViews();
        // Assigns currentForm and then copies every member into its input. After this call, typing
        // in any input changes the matching member of this exact form object.
        loadForm(form);
    }

    /**
     * 界面表单
     */
    public FormInputField mSinForm1;
    /**
     * The inputs fall into blocks. The first three are sets of thirteen items with suffixes 1, 2
     * and 3 (Sin, Dir, Tre, Dip, Len, Wid, Dep, Rank, Nat, Dis, Fil, Yea, Do). The rest are single
     * items grouped by a shared stem such as Crack, Cave, Pum, DoFault and WatSou. Each field's
     * name without the leading m is its layout id and its setter suffix, and the form member has
     * exactly the field's name, which keeps the copy lines and setters aligned.
     */
    public FormInputField mDirSinForm1;
    public FormInputField mTreSinForm1;
    public FormInputField mDipSinForm1;
    public FormInputField mLenSinForm1;
    public FormInputField mWidSinForm1;
    public FormInputField mDepSinForm1;
    public FormInputField mRankSinForm1;
    public FormInputField mNatSinForm1;
    public FormInputField mDisSinForm1;
    public FormInputField mFilSinForm1;
    public FormInputField mYeaSinForm1;
    public FormInputField mDoSinForm1;
    /**
     * Set 2 repeats set 1 item for item. Its fields feed only the form's members ending in 2, so
     * the three sets never share storage.
     */
    public FormInputField mSinForm2;
    public FormInputField mDirSinForm2;
    public FormInputField mTreSinForm2;
    public FormInputField mDipSinForm2;
    public FormInputField mLenSinForm2;
    public FormInputField mWidSinForm2;
    public FormInputField mDepSinForm2;
    public FormInputField mRankSinForm2;
    public FormInputField mNatSinForm2;
    public FormInputField mDisSinForm2;
    public FormInputField mFilSinForm2;
    public FormInputField mYeaSinForm2;
    public FormInputField mDoSinForm2;
    /**
     * Set 3 is the last numbered set. A fourth would need new form members, new layout ids and an
     * entry in each of the five places that handle inputs in this class.
     */
    public FormInputField mSinForm3;
    public FormInputField mDirSinForm3;
    public FormInputField mTreSinForm3;
    public FormInputField mDipSinForm3;
    public FormInputField mLenSinForm3;
    public FormInputField mWidSinForm3;
    public FormInputField mDepSinForm3;
    public FormInputField mRankSinForm3;
    public FormInputField mNatSinForm3;
    public FormInputField mDisSinForm3;
    public FormInputField mFilSinForm3;
    public FormInputField mYeaSinForm3;
    public FormInputField mDoSinForm3;
    /**
     * The single items start here. The ones that still come in pairs, such as GoCraFra1/GoCraFra2
     * and GoMainFra1/GoMainFra2, are two separate groups of three inputs, each stored in its own
     * members.
     */
    public FormInputField mGroSeamNum;
    public FormInputField mAreaCrack;
    public FormInputField mDisCrack;
    public FormInputField mShpCrack;
    public FormInputField mParTenCrack;
    public FormInputField mParDipCrack;
    public FormInputField mParStepDir;
    public FormInputField mOblTenCrack;
    public FormInputField mOblDipCrack;
    public FormInputField mOblStepDir;
    public FormInputField mLonRingLoc;
    public FormInputField mLatRingLoc;
    /**
     * Max and min are separate inputs backed by separate strings. No ordering between them is
     * checked in this class, so a min above its max is kept as entered.
     */
    public FormInputField mLenCrackMax;
    public FormInputField mLenCrackMin;
    public FormInputField mWidCrackMax;
    public FormInputField mWidCrackMin;
    public FormInputField mDepCrackMax;
    public FormInputField mDepCrackMin;
    /**
     * Year-like items are plain text inputs like all the others. Nothing here parses them or
     * compares one year with another.
     */
    public FormInputField mOriYear;
    public FormInputField mLadYear;
    public FormInputField mLadCutYear;
    public FormInputField mCutYear;
    public FormInputField mNowDev;
    public FormInputField mRankScale;
    public FormInputField mTyCause;
    public FormInputField mLandCrack;
    public FormInputField mGoRelaCrack;
    public FormInputField mAgeTopSeam;
    public FormInputField mThiTopSeam;
    public FormInputField mAgeCraSoil;
    public FormInputField mThiCraSoil;
    public FormInputField mTimCraUnBed;
    public FormInputField mLitCraUnBed;
    public FormInputField mTimCrack;
    public FormInputField mLitCrack;
    public FormInputField mThiSweShr;
    public FormInputField mSweShr;
    public FormInputField mWaSweShr;
    public FormInputField mGoCraFra1;
    public FormInputField mTenCraFra1;
    public FormInputField mDipCraFra1;
    public FormInputField mGoCraFra2;
    public FormInputField mTenCraFra2;
    public FormInputField mDipCraFra2;
    public FormInputField mTenFraRock;
    public FormInputField mDipFraRock;
    public FormInputField mNewFraSoil;
    public FormInputField mNewTenSoil;
    public FormInputField mNewDipSoil;
    public FormInputField mGoMainFra1;
    public FormInputField mTenMainFra1;
    public FormInputField mDipMainFra1;
    public FormInputField mGoMainFra2;
    public FormInputField mTenMainFra2;
    public FormInputField mDipMainFra2;
    public FormInputField mNewSweFra;
    public FormInputField mNewSweTen;
    public FormInputField mNewSweDip;
    public FormInputField mFacPow;
    public FormInputField mDepCave;
    public FormInputField mScaCave;
    public FormInputField mLonCave;
    public FormInputField mWidCave;
    public FormInputField mHighCave;
    public FormInputField mPosRelCave;
    public FormInputField mYeaExcCave;
    public FormInputField mWayExcCave;
    public FormInputField mStrExcCave;
    public FormInputField mPumGwater;
    public FormInputField mPumDep;
    public FormInputField mPumWatel;
    public FormInputField mPumVol;
    public FormInputField mDayPumVol;
    public FormInputField mPumRelLoc;
    public FormInputField mYeaStaPum;
    public FormInputField mYeaStoPum;
    public FormInputField mStaPum;
    public FormInputField mEaqIntensity;
    public FormInputField mYeaEap;
    public FormInputField mDoFault;
    public FormInputField mLocDoFault;
    public FormInputField mTenDoFault;
    public FormInputField mDipDoFault;
    public FormInputField mLonDoFault;
    public FormInputField mNatDoFault;
    public FormInputField mYeaDoFault;
    public FormInputField mRatDoFault;
    public FormInputField mDisDoFault;
    public FormInputField mActWatSou;
    public FormInputField mYeaWatSou;
    public FormInputField mQuaWatSou;
    public FormInputField mUloExc;
    public FormInputField mDwVarelse;
    public FormInputField mTyWatSou;
    public FormInputField mYeaWatSouExc;
    public FormInputField mWayWatSouExc;
    public FormInputField mDepWatSouExc;
    public FormInputField mStopTraf;
    public FormInputField mHourStopTraf;
    public FormInputField mDirLoss;
    public FormInputField mCraDevPre;
    public FormInputField mHidTraf;
    public FormInputField mThrBelong;
    public FormInputField mRankDange;
    public FormInputField mMeaPrevent;
    /**
     * The only input that updateViewEnable never enables. It is still loaded, listened to and
     * written through setFidldNO like every other field.
     */
    public FormInputField mFidldNO;

    /**
     * 绑定VIEW
     */
    private void bindViews() {
        // findViewById infers FormInputField from the field's type. If the layout lacks the id, it
        // returns null and the next line throws NullPointerException, so layout and code must stay
        // in step. Each listener only forwards the new text to the setter with the same suffix.
        // The lambdas capture just this, so they read currentForm when they fire, not when they
        // are bound.
        mSinForm1 = findViewById(R.id.SinForm1);
        mSinForm1.setOnTextChangedListener(s -> {
            setSinForm1(s);
        });
        mDirSinForm1 = findViewById(R.id.DirSinForm1);
        mDirSinForm1.setOnTextChangedListener(s -> {
            setDirSinForm1(s);
        });
        mTreSinForm1 = findViewById(R.id.TreSinForm1);
        mTreSinForm1.setOnTextChangedListener(s -> {
            setTreSinForm1(s);
        });
        mDipSinForm1 = findViewById(R.id.DipSinForm1);
        mDipSinForm1.setOnTextChangedListener(s -> {
            setDipSinForm1(s);
        });
        mLenSinForm1 = findViewById(R.id.LenSinForm1);
        mLenSinForm1.setOnTextChangedListener(s -> {
            setLenSinForm1(s);
        });
        mWidSinForm1 = findViewById(R.id.WidSinForm1);
        mWidSinForm1.setOnTextChangedListener(s -> {
            setWidSinForm1(s);
        });
        mDepSinForm1 = findViewById(R.id.DepSinForm1);
        mDepSinForm1.setOnTextChangedListener(s -> {
            setDepSinForm1(s);
        });
        mRankSinForm1 = findViewById(R.id.RankSinForm1);
        mRankSinForm1.setOnTextChangedListener(s -> {
            setRankSinForm1(s);
        });
        mNatSinForm1 = findViewById(R.id.NatSinForm1);
        mNatSinForm1.setOnTextChangedListener(s -> {
            setNatSinForm1(s);
        });
        mDisSinForm1 = findViewById(R.id.DisSinForm1);
        mDisSinForm1.setOnTextChangedListener(s -> {
            setDisSinForm1(s);
        });
        mFilSinForm1 = findViewById(R.id.FilSinForm1);
        mFilSinForm1.setOnTextChangedListener(s -> {
            setFilSinForm1(s);
        });
        mYeaSinForm1 = findViewById(R.id.YeaSinForm1);
        mYeaSinForm1.setOnTextChangedListener(s -> {
            setYeaSinForm1(s);
        });
        mDoSinForm1 = findViewById(R.id.DoSinForm1);
        mDoSinForm1.setOnTextChangedListener(s -> {
            setDoSinForm1(s);
        });
        // Set 2's listeners call only the set 2 setters, so text typed here never reaches the
        // members of set 1 or set 3.
        mSinForm2 = findViewById(R.id.SinForm2);
        mSinForm2.setOnTextChangedListener(s -> {
            setSinForm2(s);
        });
        mDirSinForm2 = findViewById(R.id.DirSinForm2);
        mDirSinForm2.setOnTextChangedListener(s -> {
            setDirSinForm2(s);
        });
        mTreSinForm2 = findViewById(R.id.TreSinForm2);
        mTreSinForm2.setOnTextChangedListener(s -> {
            setTreSinForm2(s);
        });
        mDipSinForm2 = findViewById(R.id.DipSinForm2);
        mDipSinForm2.setOnTextChangedListener(s -> {
            setDipSinForm2(s);
        });
        mLenSinForm2 = findViewById(R.id.LenSinForm2);
        mLenSinForm2.setOnTextChangedListener(s -> {
            setLenSinForm2(s);
        });
        mWidSinForm2 = findViewById(R.id.WidSinForm2);
        mWidSinForm2.setOnTextChangedListener(s -> {
            setWidSinForm2(s);
        });
        mDepSinForm2 = findViewById(R.id.DepSinForm2);
        mDepSinForm2.setOnTextChangedListener(s -> {
            setDepSinForm2(s);
        });
        mRankSinForm2 = findViewById(R.id.RankSinForm2);
        mRankSinForm2.setOnTextChangedListener(s -> {
            setRankSinForm2(s);
        });
        mNatSinForm2 = findViewById(R.id.NatSinForm2);
        mNatSinForm2.setOnTextChangedListener(s -> {
            setNatSinForm2(s);
        });
        mDisSinForm2 = findViewById(R.id.DisSinForm2);
        mDisSinForm2.setOnTextChangedListener(s -> {
            setDisSinForm2(s);
        });
        mFilSinForm2 = findViewById(R.id.FilSinForm2);
        mFilSinForm2.setOnTextChangedListener(s -> {
            setFilSinForm2(s);
        });
        mYeaSinForm2 = findViewById(R.id.YeaSinForm2);
        mYeaSinForm2.setOnTextChangedListener(s -> {
            setYeaSinForm2(s);
        });
        mDoSinForm2 = findViewById(R.id.DoSinForm2);
        mDoSinForm2.setOnTextChangedListener(s -> {
            setDoSinForm2(s);
        });
        // Set 3 is bound exactly like sets 1 and 2. A typo that pointed a set 3 listener at a set
        // 2 setter would silently store the text in the wrong member, since every setter takes the
        // same String parameter.
        mSinForm3 = findViewById(R.id.SinForm3);
        mSinForm3.setOnTextChangedListener(s -> {
            setSinForm3(s);
        });
        mDirSinForm3 = findViewById(R.id.DirSinForm3);
        mDirSinForm3.setOnTextChangedListener(s -> {
            setDirSinForm3(s);
        });
        mTreSinForm3 = findViewById(R.id.TreSinForm3);
        mTreSinForm3.setOnTextChangedListener(s -> {
            setTreSinForm3(s);
        });
        mDipSinForm3 = findViewById(R.id.DipSinForm3);
        mDipSinForm3.setOnTextChangedListener(s -> {
            setDipSinForm3(s);
        });
        mLenSinForm3 = findViewById(R.id.LenSinForm3);
        mLenSinForm3.setOnTextChangedListener(s -> {
            setLenSinForm3(s);
        });
        mWidSinForm3 = findViewById(R.id.WidSinForm3);
        mWidSinForm3.setOnTextChangedListener(s -> {
            setWidSinForm3(s);
        });
        mDepSinForm3 = findViewById(R.id.DepSinForm3);
        mDepSinForm3.setOnTextChangedListener(s -> {
            setDepSinForm3(s);
        });
        mRankSinForm3 = findViewById(R.id.RankSinForm3);
        mRankSinForm3.setOnTextChangedListener(s -> {
            setRankSinForm3(s);
        });
        mNatSinForm3 = findViewById(R.id.NatSinForm3);
        mNatSinForm3.setOnTextChangedListener(s -> {
            setNatSinForm3(s);
        });
        mDisSinForm3 = findViewById(R.id.DisSinForm3);
        mDisSinForm3.setOnTextChangedListener(s -> {
            setDisSinForm3(s);
        });
        mFilSinForm3 = findViewById(R.id.FilSinForm3);
        mFilSinForm3.setOnTextChangedListener(s -> {
            setFilSinForm3(s);
        });
        mYeaSinForm3 = findViewById(R.id.YeaSinForm3);
        mYeaSinForm3.setOnTextChangedListener(s -> {
            setYeaSinForm3(s);
        });
        mDoSinForm3 = findViewById(R.id.DoSinForm3);
        mDoSinForm3.setOnTextChangedListener(s -> {
            setDoSinForm3(s);
        });
        // Single items begin here with the same lookup-then-listener pairing. The order of these
        // pairs does not matter, because each pair touches only its own field, id and setter.
        mGroSeamNum = findViewById(R.id.GroSeamNum);
        mGroSeamNum.setOnTextChangedListener(s -> {
            setGroSeamNum(s);
        });
        mAreaCrack = findViewById(R.id.AreaCrack);
        mAreaCrack.setOnTextChangedListener(s -> {
            setAreaCrack(s);
        });
        mDisCrack = findViewById(R.id.DisCrack);
        mDisCrack.setOnTextChangedListener(s -> {
            setDisCrack(s);
        });
        mShpCrack = findViewById(R.id.ShpCrack);
        mShpCrack.setOnTextChangedListener(s -> {
            setShpCrack(s);
        });
        mParTenCrack = findViewById(R.id.ParTenCrack);
        mParTenCrack.setOnTextChangedListener(s -> {
            setParTenCrack(s);
        });
        mParDipCrack = findViewById(R.id.ParDipCrack);
        mParDipCrack.setOnTextChangedListener(s -> {
            setParDipCrack(s);
        });
        mParStepDir = findViewById(R.id.ParStepDir);
        mParStepDir.setOnTextChangedListener(s -> {
            setParStepDir(s);
        });
        mOblTenCrack = findViewById(R.id.OblTenCrack);
        mOblTenCrack.setOnTextChangedListener(s -> {
            setOblTenCrack(s);
        });
        mOblDipCrack = findViewById(R.id.OblDipCrack);
        mOblDipCrack.setOnTextChangedListener(s -> {
            setOblDipCrack(s);
        });
        mOblStepDir = findViewById(R.id.OblStepDir);
        mOblStepDir.setOnTextChangedListener(s -> {
            setOblStepDir(s);
        });
        mLonRingLoc = findViewById(R.id.LonRingLoc);
        mLonRingLoc.setOnTextChangedListener(s -> {
            setLonRingLoc(s);
        });
        mLatRingLoc = findViewById(R.id.LatRingLoc);
        mLatRingLoc.setOnTextChangedListener(s -> {
            setLatRingLoc(s);
        });
        // Each max/min input has its own listener, so changing the max neither recomputes nor
        // clamps the min, and the reverse holds too.
        mLenCrackMax = findViewById(R.id.LenCrackMax);
        mLenCrackMax.setOnTextChangedListener(s -> {
            setLenCrackMax(s);
        });
        mLenCrackMin = findViewById(R.id.LenCrackMin);
        mLenCrackMin.setOnTextChangedListener(s -> {
            setLenCrackMin(s);
        });
        mWidCrackMax = findViewById(R.id.WidCrackMax);
        mWidCrackMax.setOnTextChangedListener(s -> {
            setWidCrackMax(s);
        });
        mWidCrackMin = findViewById(R.id.WidCrackMin);
        mWidCrackMin.setOnTextChangedListener(s -> {
            setWidCrackMin(s);
        });
        mDepCrackMax = findViewById(R.id.DepCrackMax);
        mDepCrackMax.setOnTextChangedListener(s -> {
            setDepCrackMax(s);
        });
        mDepCrackMin = findViewById(R.id.DepCrackMin);
        mDepCrackMin.setOnTextChangedListener(s -> {
            setDepCrackMin(s);
        });
        mOriYear = findViewById(R.id.OriYear);
        mOriYear.setOnTextChangedListener(s -> {
            setOriYear(s);
        });
        mLadYear = findViewById(R.id.LadYear);
        mLadYear.setOnTextChangedListener(s -> {
            setLadYear(s);
        });
        mLadCutYear = findViewById(R.id.LadCutYear);
        mLadCutYear.setOnTextChangedListener(s -> {
            setLadCutYear(s);
        });
        mCutYear = findViewById(R.id.CutYear);
        mCutYear.setOnTextChangedListener(s -> {
            setCutYear(s);
        });
        mNowDev = findViewById(R.id.NowDev);
        mNowDev.setOnTextChangedListener(s -> {
            setNowDev(s);
        });
        mRankScale = findViewById(R.id.RankScale);
        mRankScale.setOnTextChangedListener(s -> {
            setRankScale(s);
        });
        mTyCause = findViewById(R.id.TyCause);
        mTyCause.setOnTextChangedListener(s -> {
            setTyCause(s);
        });
        mLandCrack = findViewById(R.id.LandCrack);
        mLandCrack.setOnTextChangedListener(s -> {
            setLandCrack(s);
        });
        mGoRelaCrack = findViewById(R.id.GoRelaCrack);
        mGoRelaCrack.setOnTextChangedListener(s -> {
            setGoRelaCrack(s);
        });
        mAgeTopSeam = findViewById(R.id.AgeTopSeam);
        mAgeTopSeam.setOnTextChangedListener(s -> {
            setAgeTopSeam(s);
        });
        mThiTopSeam = findViewById(R.id.ThiTopSeam);
        mThiTopSeam.setOnTextChangedListener(s -> {
            setThiTopSeam(s);
        });
        mAgeCraSoil = findViewById(R.id.AgeCraSoil);
        mAgeCraSoil.setOnTextChangedListener(s -> {
            setAgeCraSoil(s);
        });
        mThiCraSoil = findViewById(R.id.ThiCraSoil);
        mThiCraSoil.setOnTextChangedListener(s -> {
            setThiCraSoil(s);
        });
        mTimCraUnBed = findViewById(R.id.TimCraUnBed);
        mTimCraUnBed.setOnTextChangedListener(s -> {
            setTimCraUnBed(s);
        });
        mLitCraUnBed = findViewById(R.id.LitCraUnBed);
        mLitCraUnBed.setOnTextChangedListener(s -> {
            setLitCraUnBed(s);
        });
        mTimCrack = findViewById(R.id.TimCrack);
        mTimCrack.setOnTextChangedListener(s -> {
            setTimCrack(s);
        });
        mLitCrack = findViewById(R.id.LitCrack);
        mLitCrack.setOnTextChangedListener(s -> {
            setLitCrack(s);
        });
        mThiSweShr = findViewById(R.id.ThiSweShr);
        mThiSweShr.setOnTextChangedListener(s -> {
            setThiSweShr(s);
        });
        mSweShr = findViewById(R.id.SweShr);
        mSweShr.setOnTextChangedListener(s -> {
            setSweShr(s);
        });
        mWaSweShr = findViewById(R.id.WaSweShr);
        mWaSweShr.setOnTextChangedListener(s -> {
            setWaSweShr(s);
        });
        // The two numbered groups here (GoCraFra1 and GoCraFra2, each with Ten and Dip companions)
        // are bound separately. Filling one group leaves the other group's members untouched.
        mGoCraFra1 = findViewById(R.id.GoCraFra1);
        mGoCraFra1.setOnTextChangedListener(s -> {
            setGoCraFra1(s);
        });
        mTenCraFra1 = findViewById(R.id.TenCraFra1);
        mTenCraFra1.setOnTextChangedListener(s -> {
            setTenCraFra1(s);
        });
        mDipCraFra1 = findViewById(R.id.DipCraFra1);
        mDipCraFra1.setOnTextChangedListener(s -> {
            setDipCraFra1(s);
        });
        mGoCraFra2 = findViewById(R.id.GoCraFra2);
        mGoCraFra2.setOnTextChangedListener(s -> {
            setGoCraFra2(s);
        });
        mTenCraFra2 = findViewById(R.id.TenCraFra2);
        mTenCraFra2.setOnTextChangedListener(s -> {
            setTenCraFra2(s);
        });
        mDipCraFra2 = findViewById(R.id.DipCraFra2);
        mDipCraFra2.setOnTextChangedListener(s -> {
            setDipCraFra2(s);
        });
        mTenFraRock = findViewById(R.id.TenFraRock);
        mTenFraRock.setOnTextChangedListener(s -> {
            setTenFraRock(s);
        });
        mDipFraRock = findViewById(R.id.DipFraRock);
        mDipFraRock.setOnTextChangedListener(s -> {
            setDipFraRock(s);
        });
        mNewFraSoil = findViewById(R.id.NewFraSoil);
        mNewFraSoil.setOnTextChangedListener(s -> {
            setNewFraSoil(s);
        });
        mNewTenSoil = findViewById(R.id.NewTenSoil);
        mNewTenSoil.setOnTextChangedListener(s -> {
            setNewTenSoil(s);
        });
        mNewDipSoil = findViewById(R.id.NewDipSoil);
        mNewDipSoil.setOnTextChangedListener(s -> {
            setNewDipSoil(s);
        });
        mGoMainFra1 = findViewById(R.id.GoMainFra1);
        mGoMainFra1.setOnTextChangedListener(s -> {
            setGoMainFra1(s);
        });
        mTenMainFra1 = findViewById(R.id.TenMainFra1);
        mTenMainFra1.setOnTextChangedListener(s -> {
            setTenMainFra1(s);
        });
        mDipMainFra1 = findViewById(R.id.DipMainFra1);
        mDipMainFra1.setOnTextChangedListener(s -> {
            setDipMainFra1(s);
        });
        mGoMainFra2 = findViewById(R.id.GoMainFra2);
        mGoMainFra2.setOnTextChangedListener(s -> {
            setGoMainFra2(s);
        });
        mTenMainFra2 = findViewById(R.id.TenMainFra2);
        mTenMainFra2.setOnTextChangedListener(s -> {
            setTenMainFra2(s);
        });
        mDipMainFra2 = findViewById(R.id.DipMainFra2);
        mDipMainFra2.setOnTextChangedListener(s -> {
            setDipMainFra2(s);
        });
        mNewSweFra = findViewById(R.id.NewSweFra);
        mNewSweFra.setOnTextChangedListener(s -> {
            setNewSweFra(s);
        });
        mNewSweTen = findViewById(R.id.NewSweTen);
        mNewSweTen.setOnTextChangedListener(s -> {
            setNewSweTen(s);
        });
        mNewSweDip = findViewById(R.id.NewSweDip);
        mNewSweDip.setOnTextChangedListener(s -> {
            setNewSweDip(s);
        });
        // The Cave, Pum, DoFault and WatSou blocks that follow are wired identically. Each block
        // is just a run of independent inputs, with no listener reading another input's value.
        mFacPow = findViewById(R.id.FacPow);
        mFacPow.setOnTextChangedListener(s -> {
            setFacPow(s);
        });
        mDepCave = findViewById(R.id.DepCave);
        mDepCave.setOnTextChangedListener(s -> {
            setDepCave(s);
        });
        mScaCave = findViewById(R.id.ScaCave);
        mScaCave.setOnTextChangedListener(s -> {
            setScaCave(s);
        });
        mLonCave = findViewById(R.id.LonCave);
        mLonCave.setOnTextChangedListener(s -> {
            setLonCave(s);
        });
        mWidCave = findViewById(R.id.WidCave);
        mWidCave.setOnTextChangedListener(s -> {
            setWidCave(s);
        });
        mHighCave = findViewById(R.id.HighCave);
        mHighCave.setOnTextChangedListener(s -> {
            setHighCave(s);
        });
        mPosRelCave = findViewById(R.id.PosRelCave);
        mPosRelCave.setOnTextChangedListener(s -> {
            setPosRelCave(s);
        });
        mYeaExcCave = findViewById(R.id.YeaExcCave);
        mYeaExcCave.setOnTextChangedListener(s -> {
            setYeaExcCave(s);
        });
        mWayExcCave = findViewById(R.id.WayExcCave);
        mWayExcCave.setOnTextChangedListener(s -> {
            setWayExcCave(s);
        });
        mStrExcCave = findViewById(R.id.StrExcCave);
        mStrExcCave.setOnTextChangedListener(s -> {
            setStrExcCave(s);
        });
        mPumGwater = findViewById(R.id.PumGwater);
        mPumGwater.setOnTextChangedListener(s -> {
            setPumGwater(s);
        });
        mPumDep = findViewById(R.id.PumDep);
        mPumDep.setOnTextChangedListener(s -> {
            setPumDep(s);
        });
        mPumWatel = findViewById(R.id.PumWatel);
        mPumWatel.setOnTextChangedListener(s -> {
            setPumWatel(s);
        });
        mPumVol = findViewById(R.id.PumVol);
        mPumVol.setOnTextChangedListener(s -> {
            setPumVol(s);
        });
        mDayPumVol = findViewById(R.id.DayPumVol);
        mDayPumVol.setOnTextChangedListener(s -> {
            setDayPumVol(s);
        });
        mPumRelLoc = findViewById(R.id.PumRelLoc);
        mPumRelLoc.setOnTextChangedListener(s -> {
            setPumRelLoc(s);
        });
        mYeaStaPum = findViewById(R.id.YeaStaPum);
        mYeaStaPum.setOnTextChangedListener(s -> {
            setYeaStaPum(s);
        });
        mYeaStoPum = findViewById(R.id.YeaStoPum);
        mYeaStoPum.setOnTextChangedListener(s -> {
            setYeaStoPum(s);
        });
        mStaPum = findViewById(R.id.StaPum);
        mStaPum.setOnTextChangedListener(s -> {
            setStaPum(s);
        });
        mEaqIntensity = findViewById(R.id.EaqIntensity);
        mEaqIntensity.setOnTextChangedListener(s -> {
            setEaqIntensity(s);
        });
        mYeaEap = findViewById(R.id.YeaEap);
        mYeaEap.setOnTextChangedListener(s -> {
            setYeaEap(s);
        });
        mDoFault = findViewById(R.id.DoFault);
        mDoFault.setOnTextChangedListener(s -> {
            setDoFault(s);
        });
        mLocDoFault = findViewById(R.id.LocDoFault);
        mLocDoFault.setOnTextChangedListener(s -> {
            setLocDoFault(s);
        });
        mTenDoFault = findViewById(R.id.TenDoFault);
        mTenDoFault.setOnTextChangedListener(s -> {
            setTenDoFault(s);
        });
        mDipDoFault = findViewById(R.id.DipDoFault);
        mDipDoFault.setOnTextChangedListener(s -> {
            setDipDoFault(s);
        });
        mLonDoFault = findViewById(R.id.LonDoFault);
        mLonDoFault.setOnTextChangedListener(s -> {
            setLonDoFault(s);
        });
        mNatDoFault = findViewById(R.id.NatDoFault);
        mNatDoFault.setOnTextChangedListener(s -> {
            setNatDoFault(s);
        });
        mYeaDoFault = findViewById(R.id.YeaDoFault);
        mYeaDoFault.setOnTextChangedListener(s -> {
            setYeaDoFault(s);
        });
        mRatDoFault = findViewById(R.id.RatDoFault);
        mRatDoFault.setOnTextChangedListener(s -> {
            setRatDoFault(s);
        });
        mDisDoFault = findViewById(R.id.DisDoFault);
        mDisDoFault.setOnTextChangedListener(s -> {
            setDisDoFault(s);
        });
        mActWatSou = findViewById(R.id.ActWatSou);
        mActWatSou.setOnTextChangedListener(s -> {
            setActWatSou(s);
        });
        mYeaWatSou = findViewById(R.id.YeaWatSou);
        mYeaWatSou.setOnTextChangedListener(s -> {
            setYeaWatSou(s);
        });
        mQuaWatSou = findViewById(R.id.QuaWatSou);
        mQuaWatSou.setOnTextChangedListener(s -> {
            setQuaWatSou(s);
        });
        mUloExc = findViewById(R.id.UloExc);
        mUloExc.setOnTextChangedListener(s -> {
            setUloExc(s);
        });
        mDwVarelse = findViewById(R.id.DwVarelse);
        mDwVarelse.setOnTextChangedListener(s -> {
            setDwVarelse(s);
        });
        mTyWatSou = findViewById(R.id.TyWatSou);
        mTyWatSou.setOnTextChangedListener(s -> {
            setTyWatSou(s);
        });
        mYeaWatSouExc = findViewById(R.id.YeaWatSouExc);
        mYeaWatSouExc.setOnTextChangedListener(s -> {
            setYeaWatSouExc(s);
        });
        mWayWatSouExc = findViewById(R.id.WayWatSouExc);
        mWayWatSouExc.setOnTextChangedListener(s -> {
            setWayWatSouExc(s);
        });
        mDepWatSouExc = findViewById(R.id.DepWatSouExc);
        mDepWatSouExc.setOnTextChangedListener(s -> {
            setDepWatSouExc(s);
        });
        mStopTraf = findViewById(R.id.StopTraf);
        mStopTraf.setOnTextChangedListener(s -> {
            setStopTraf(s);
        });
        mHourStopTraf = findViewById(R.id.HourStopTraf);
        mHourStopTraf.setOnTextChangedListener(s -> {
            setHourStopTraf(s);
        });
        mDirLoss = findViewById(R.id.DirLoss);
        mDirLoss.setOnTextChangedListener(s -> {
            setDirLoss(s);
        });
        mCraDevPre = findViewById(R.id.CraDevPre);
        mCraDevPre.setOnTextChangedListener(s -> {
            setCraDevPre(s);
        });
        mHidTraf = findViewById(R.id.HidTraf);
        mHidTraf.setOnTextChangedListener(s -> {
            setHidTraf(s);
        });
        mThrBelong = findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener(s -> {
            setThrBelong(s);
        });
        mRankDange = findViewById(R.id.RankDange);
        mRankDange.setOnTextChangedListener(s -> {
            setRankDange(s);
        });
        mMeaPrevent = findViewById(R.id.MeaPrevent);
        mMeaPrevent.setOnTextChangedListener(s -> {
            setMeaPrevent(s);
        });
        // FidldNO gets a listener like the rest. updateViewEnable disables its input but does not
        // remove this listener.
        mFidldNO = findViewById(R.id.FidldNO);
        mFidldNO.setOnTextChangedListener(s -> {
            setFidldNO(s);
        });
        // Must stay after every lookup above, because updateViewEnable calls setViewEnable on each
        // field and would hit a null field if it ran earlier. It applies whatever value the
        // inherited editable field holds at this moment.
        updateViewEnable();
    }

    /**
     * 加载表单
     *
     * @param form
     */
    private void loadForm(DisasterSurveyForm.GroundFissuresForm form) {
        // Null guard that returns before currentForm is assigned, leaving the inputs and
        // currentForm as they were. From onCreate it never triggers, because onCreate swaps a null
        // form for a blank one first.
        if (form == null) {
            return;
        }
        // currentForm is set before the first setText below. If FormInputField notifies its
        // listener on setText, the setters already have a form to write into and store the value
        // just loaded. Under that same condition, a member that held null would come back as an
        // empty string.
        currentForm = form;
        // TextUtils.isEmpty treats null and "" alike, so setText always receives a non-null
        // string. A member holding null or "" shows an empty input, while a member holding "12.5"
        // shows 12.5 unchanged. Every following line applies the same rule to one member.
        mSinForm1.setText(TextUtils.isEmpty(form.mSinForm1) ? "" : form.mSinForm1);
        mDirSinForm1.setText(TextUtils.isEmpty(form.mDirSinForm1) ? "" : form.mDirSinForm1);
        mTreSinForm1.setText(TextUtils.isEmpty(form.mTreSinForm1) ? "" : form.mTreSinForm1);
        mDipSinForm1.setText(TextUtils.isEmpty(form.mDipSinForm1) ? "" : form.mDipSinForm1);
        mLenSinForm1.setText(TextUtils.isEmpty(form.mLenSinForm1) ? "" : form.mLenSinForm1);
        mWidSinForm1.setText(TextUtils.isEmpty(form.mWidSinForm1) ? "" : form.mWidSinForm1);
        mDepSinForm1.setText(TextUtils.isEmpty(form.mDepSinForm1) ? "" : form.mDepSinForm1);
        mRankSinForm1.setText(TextUtils.isEmpty(form.mRankSinForm1) ? "" : form.mRankSinForm1);
        mNatSinForm1.setText(TextUtils.isEmpty(form.mNatSinForm1) ? "" : form.mNatSinForm1);
        mDisSinForm1.setText(TextUtils.isEmpty(form.mDisSinForm1) ? "" : form.mDisSinForm1);
        mFilSinForm1.setText(TextUtils.isEmpty(form.mFilSinForm1) ? "" : form.mFilSinForm1);
        mYeaSinForm1.setText(TextUtils.isEmpty(form.mYeaSinForm1) ? "" : form.mYeaSinForm1);
        mDoSinForm1.setText(TextUtils.isEmpty(form.mDoSinForm1) ? "" : form.mDoSinForm1);
        // Set 2 is copied member by member into the set 2 inputs. A mismatched pairing here would
        // show one member's value in another item's input without any error.
        mSinForm2.setText(TextUtils.isEmpty(form.mSinForm2) ? "" : form.mSinForm2);
        mDirSinForm2.setText(TextUtils.isEmpty(form.mDirSinForm2) ? "" : form.mDirSinForm2);
        mTreSinForm2.setText(TextUtils.isEmpty(form.mTreSinForm2) ? "" : form.mTreSinForm2);
        mDipSinForm2.setText(TextUtils.isEmpty(form.mDipSinForm2) ? "" : form.mDipSinForm2);
        mLenSinForm2.setText(TextUtils.isEmpty(form.mLenSinForm2) ? "" : form.mLenSinForm2);
        mWidSinForm2.setText(TextUtils.isEmpty(form.mWidSinForm2) ? "" : form.mWidSinForm2);
        mDepSinForm2.setText(TextUtils.isEmpty(form.mDepSinForm2) ? "" : form.mDepSinForm2);
        mRankSinForm2.setText(TextUtils.isEmpty(form.mRankSinForm2) ? "" : form.mRankSinForm2);
        mNatSinForm2.setText(TextUtils.isEmpty(form.mNatSinForm2) ? "" : form.mNatSinForm2);
        mDisSinForm2.setText(TextUtils.isEmpty(form.mDisSinForm2) ? "" : form.mDisSinForm2);
        mFilSinForm2.setText(TextUtils.isEmpty(form.mFilSinForm2) ? "" : form.mFilSinForm2);
        mYeaSinForm2.setText(TextUtils.isEmpty(form.mYeaSinForm2) ? "" : form.mYeaSinForm2);
        mDoSinForm2.setText(TextUtils.isEmpty(form.mDoSinForm2) ? "" : form.mDoSinForm2);
        // Set 3 is copied the same way. Because the copy runs in one pass with no early exit, a
        // form with set 3 empty still clears any text those inputs held.
        mSinForm3.setText(TextUtils.isEmpty(form.mSinForm3) ? "" : form.mSinForm3);
        mDirSinForm3.setText(TextUtils.isEmpty(form.mDirSinForm3) ? "" : form.mDirSinForm3);
        mTreSinForm3.setText(TextUtils.isEmpty(form.mTreSinForm3) ? "" : form.mTreSinForm3);
        mDipSinForm3.setText(TextUtils.isEmpty(form.mDipSinForm3) ? "" : form.mDipSinForm3);
        mLenSinForm3.setText(TextUtils.isEmpty(form.mLenSinForm3) ? "" : form.mLenSinForm3);
        mWidSinForm3.setText(TextUtils.isEmpty(form.mWidSinForm3) ? "" : form.mWidSinForm3);
        mDepSinForm3.setText(TextUtils.isEmpty(form.mDepSinForm3) ? "" : form.mDepSinForm3);
        mRankSinForm3.setText(TextUtils.isEmpty(form.mRankSinForm3) ? "" : form.mRankSinForm3);
        mNatSinForm3.setText(TextUtils.isEmpty(form.mNatSinForm3) ? "" : form.mNatSinForm3);
        mDisSinForm3.setText(TextUtils.isEmpty(form.mDisSinForm3) ? "" : form.mDisSinForm3);
        mFilSinForm3.setText(TextUtils.isEmpty(form.mFilSinForm3) ? "" : form.mFilSinForm3);
        mYeaSinForm3.setText(TextUtils.isEmpty(form.mYeaSinForm3) ? "" : form.mYeaSinForm3);
        mDoSinForm3.setText(TextUtils.isEmpty(form.mDoSinForm3) ? "" : form.mDoSinForm3);
        // The single items follow. Their order here does not matter, since each line reads one
        // member and writes one input independently of the rest.
        mGroSeamNum.setText(TextUtils.isEmpty(form.mGroSeamNum) ? "" : form.mGroSeamNum);
        mAreaCrack.setText(TextUtils.isEmpty(form.mAreaCrack) ? "" : form.mAreaCrack);
        mDisCrack.setText(TextUtils.isEmpty(form.mDisCrack) ? "" : form.mDisCrack);
        mShpCrack.setText(TextUtils.isEmpty(form.mShpCrack) ? "" : form.mShpCrack);
        mParTenCrack.setText(TextUtils.isEmpty(form.mParTenCrack) ? "" : form.mParTenCrack);
        mParDipCrack.setText(TextUtils.isEmpty(form.mParDipCrack) ? "" : form.mParDipCrack);
        mParStepDir.setText(TextUtils.isEmpty(form.mParStepDir) ? "" : form.mParStepDir);
        mOblTenCrack.setText(TextUtils.isEmpty(form.mOblTenCrack) ? "" : form.mOblTenCrack);
        mOblDipCrack.setText(TextUtils.isEmpty(form.mOblDipCrack) ? "" : form.mOblDipCrack);
        mOblStepDir.setText(TextUtils.isEmpty(form.mOblStepDir) ? "" : form.mOblStepDir);
        mLonRingLoc.setText(TextUtils.isEmpty(form.mLonRingLoc) ? "" : form.mLonRingLoc);
        mLatRingLoc.setText(TextUtils.isEmpty(form.mLatRingLoc) ? "" : form.mLatRingLoc);
        // Max and min are copied as stored, with no swap or reconciliation. For example, a stored
        // max of "3" and min of "5" are shown as 3 and 5.
        mLenCrackMax.setText(TextUtils.isEmpty(form.mLenCrackMax) ? "" : form.mLenCrackMax);
        mLenCrackMin.setText(TextUtils.isEmpty(form.mLenCrackMin) ? "" : form.mLenCrackMin);
        mWidCrackMax.setText(TextUtils.isEmpty(form.mWidCrackMax) ? "" : form.mWidCrackMax);
        mWidCrackMin.setText(TextUtils.isEmpty(form.mWidCrackMin) ? "" : form.mWidCrackMin);
        mDepCrackMax.setText(TextUtils.isEmpty(form.mDepCrackMax) ? "" : form.mDepCrackMax);
        mDepCrackMin.setText(TextUtils.isEmpty(form.mDepCrackMin) ? "" : form.mDepCrackMin);
        // Years are shown as stored text. A value like "unknown" appears exactly as saved, since
        // nothing converts it to a number.
        mOriYear.setText(TextUtils.isEmpty(form.mOriYear) ? "" : form.mOriYear);
        mLadYear.setText(TextUtils.isEmpty(form.mLadYear) ? "" : form.mLadYear);
        mLadCutYear.setText(TextUtils.isEmpty(form.mLadCutYear) ? "" : form.mLadCutYear);
        mCutYear.setText(TextUtils.isEmpty(form.mCutYear) ? "" : form.mCutYear);
        mNowDev.setText(TextUtils.isEmpty(form.mNowDev) ? "" : form.mNowDev);
        mRankScale.setText(TextUtils.isEmpty(form.mRankScale) ? "" : form.mRankScale);
        mTyCause.setText(TextUtils.isEmpty(form.mTyCause) ? "" : form.mTyCause);
        mLandCrack.setText(TextUtils.isEmpty(form.mLandCrack) ? "" : form.mLandCrack);
        mGoRelaCrack.setText(TextUtils.isEmpty(form.mGoRelaCrack) ? "" : form.mGoRelaCrack);
        mAgeTopSeam.setText(TextUtils.isEmpty(form.mAgeTopSeam) ? "" : form.mAgeTopSeam);
        mThiTopSeam.setText(TextUtils.isEmpty(form.mThiTopSeam) ? "" : form.mThiTopSeam);
        mAgeCraSoil.setText(TextUtils.isEmpty(form.mAgeCraSoil) ? "" : form.mAgeCraSoil);
        mThiCraSoil.setText(TextUtils.isEmpty(form.mThiCraSoil) ? "" : form.mThiCraSoil);
        mTimCraUnBed.setText(TextUtils.isEmpty(form.mTimCraUnBed) ? "" : form.mTimCraUnBed);
        mLitCraUnBed.setText(TextUtils.isEmpty(form.mLitCraUnBed) ? "" : form.mLitCraUnBed);
        mTimCrack.setText(TextUtils.isEmpty(form.mTimCrack) ? "" : form.mTimCrack);
        mLitCrack.setText(TextUtils.isEmpty(form.mLitCrack) ? "" : form.mLitCrack);
        mThiSweShr.setText(TextUtils.isEmpty(form.mThiSweShr) ? "" : form.mThiSweShr);
        mSweShr.setText(TextUtils.isEmpty(form.mSweShr) ? "" : form.mSweShr);
        mWaSweShr.setText(TextUtils.isEmpty(form.mWaSweShr) ? "" : form.mWaSweShr);
        // The two GoCraFra groups and, further down, the two GoMainFra groups are copied into
        // distinct inputs. A form with only group 1 filled shows group 2 empty.
        mGoCraFra1.setText(TextUtils.isEmpty(form.mGoCraFra1) ? "" : form.mGoCraFra1);
        mTenCraFra1.setText(TextUtils.isEmpty(form.mTenCraFra1) ? "" : form.mTenCraFra1);
        mDipCraFra1.setText(TextUtils.isEmpty(form.mDipCraFra1) ? "" : form.mDipCraFra1);
        mGoCraFra2.setText(TextUtils.isEmpty(form.mGoCraFra2) ? "" : form.mGoCraFra2);
        mTenCraFra2.setText(TextUtils.isEmpty(form.mTenCraFra2) ? "" : form.mTenCraFra2);
        mDipCraFra2.setText(TextUtils.isEmpty(form.mDipCraFra2) ? "" : form.mDipCraFra2);
        mTenFraRock.setText(TextUtils.isEmpty(form.mTenFraRock) ? "" : form.mTenFraRock);
        mDipFraRock.setText(TextUtils.isEmpty(form.mDipFraRock) ? "" : form.mDipFraRock);
        mNewFraSoil.setText(TextUtils.isEmpty(form.mNewFraSoil) ? "" : form.mNewFraSoil);
        mNewTenSoil.setText(TextUtils.isEmpty(form.mNewTenSoil) ? "" : form.mNewTenSoil);
        mNewDipSoil.setText(TextUtils.isEmpty(form.mNewDipSoil) ? "" : form.mNewDipSoil);
        mGoMainFra1.setText(TextUtils.isEmpty(form.mGoMainFra1) ? "" : form.mGoMainFra1);
        mTenMainFra1.setText(TextUtils.isEmpty(form.mTenMainFra1) ? "" : form.mTenMainFra1);
        mDipMainFra1.setText(TextUtils.isEmpty(form.mDipMainFra1) ? "" : form.mDipMainFra1);
        mGoMainFra2.setText(TextUtils.isEmpty(form.mGoMainFra2) ? "" : form.mGoMainFra2);
        mTenMainFra2.setText(TextUtils.isEmpty(form.mTenMainFra2) ? "" : form.mTenMainFra2);
        mDipMainFra2.setText(TextUtils.isEmpty(form.mDipMainFra2) ? "" : form.mDipMainFra2);
        mNewSweFra.setText(TextUtils.isEmpty(form.mNewSweFra) ? "" : form.mNewSweFra);
        mNewSweTen.setText(TextUtils.isEmpty(form.mNewSweTen) ? "" : form.mNewSweTen);
        mNewSweDip.setText(TextUtils.isEmpty(form.mNewSweDip) ? "" : form.mNewSweDip);
        // The remaining blocks (Cave, Pum, the single earthquake items, DoFault, WatSou and the
        // traffic and loss items) follow the same one-member-to-one-input copy. Empty members
        // always clear their inputs rather than leaving earlier text in place.
        mFacPow.setText(TextUtils.isEmpty(form.mFacPow) ? "" : form.mFacPow);
        mDepCave.setText(TextUtils.isEmpty(form.mDepCave) ? "" : form.mDepCave);
        mScaCave.setText(TextUtils.isEmpty(form.mScaCave) ? "" : form.mScaCave);
        mLonCave.setText(TextUtils.isEmpty(form.mLonCave) ? "" : form.mLonCave);
        mWidCave.setText(TextUtils.isEmpty(form.mWidCave) ? "" : form.mWidCave);
        mHighCave.setText(TextUtils.isEmpty(form.mHighCave) ? "" : form.mHighCave);
        mPosRelCave.setText(TextUtils.isEmpty(form.mPosRelCave) ? "" : form.mPosRelCave);
        mYeaExcCave.setText(TextUtils.isEmpty(form.mYeaExcCave) ? "" : form.mYeaExcCave);
        mWayExcCave.setText(TextUtils.isEmpty(form.mWayExcCave) ? "" : form.mWayExcCave);
        mStrExcCave.setText(TextUtils.isEmpty(form.mStrExcCave) ? "" : form.mStrExcCave);
        mPumGwater.setText(TextUtils.isEmpty(form.mPumGwater) ? "" : form.mPumGwater);
        mPumDep.setText(TextUtils.isEmpty(form.mPumDep) ? "" : form.mPumDep);
        mPumWatel.setText(TextUtils.isEmpty(form.mPumWatel) ? "" : form.mPumWatel);
        mPumVol.setText(TextUtils.isEmpty(form.mPumVol) ? "" : form.mPumVol);
        mDayPumVol.setText(TextUtils.isEmpty(form.mDayPumVol) ? "" : form.mDayPumVol);
        mPumRelLoc.setText(TextUtils.isEmpty(form.mPumRelLoc) ? "" : form.mPumRelLoc);
        mYeaStaPum.setText(TextUtils.isEmpty(form.mYeaStaPum) ? "" : form.mYeaStaPum);
        mYeaStoPum.setText(TextUtils.isEmpty(form.mYeaStoPum) ? "" : form.mYeaStoPum);
        mStaPum.setText(TextUtils.isEmpty(form.mStaPum) ? "" : form.mStaPum);
        mEaqIntensity.setText(TextUtils.isEmpty(form.mEaqIntensity) ? "" : form.mEaqIntensity);
        mYeaEap.setText(TextUtils.isEmpty(form.mYeaEap) ? "" : form.mYeaEap);
        mDoFault.setText(TextUtils.isEmpty(form.mDoFault) ? "" : form.mDoFault);
        mLocDoFault.setText(TextUtils.isEmpty(form.mLocDoFault) ? "" : form.mLocDoFault);
        mTenDoFault.setText(TextUtils.isEmpty(form.mTenDoFault) ? "" : form.mTenDoFault);
        mDipDoFault.setText(TextUtils.isEmpty(form.mDipDoFault) ? "" : form.mDipDoFault);
        mLonDoFault.setText(TextUtils.isEmpty(form.mLonDoFault) ? "" : form.mLonDoFault);
        mNatDoFault.setText(TextUtils.isEmpty(form.mNatDoFault) ? "" : form.mNatDoFault);
        mYeaDoFault.setText(TextUtils.isEmpty(form.mYeaDoFault) ? "" : form.mYeaDoFault);
        mRatDoFault.setText(TextUtils.isEmpty(form.mRatDoFault) ? "" : form.mRatDoFault);
        mDisDoFault.setText(TextUtils.isEmpty(form.mDisDoFault) ? "" : form.mDisDoFault);
        mActWatSou.setText(TextUtils.isEmpty(form.mActWatSou) ? "" : form.mActWatSou);
        mYeaWatSou.setText(TextUtils.isEmpty(form.mYeaWatSou) ? "" : form.mYeaWatSou);
        mQuaWatSou.setText(TextUtils.isEmpty(form.mQuaWatSou) ? "" : form.mQuaWatSou);
        mUloExc.setText(TextUtils.isEmpty(form.mUloExc) ? "" : form.mUloExc);
        mDwVarelse.setText(TextUtils.isEmpty(form.mDwVarelse) ? "" : form.mDwVarelse);
        mTyWatSou.setText(TextUtils.isEmpty(form.mTyWatSou) ? "" : form.mTyWatSou);
        mYeaWatSouExc.setText(TextUtils.isEmpty(form.mYeaWatSouExc) ? "" : form.mYeaWatSouExc);
        mWayWatSouExc.setText(TextUtils.isEmpty(form.mWayWatSouExc) ? "" : form.mWayWatSouExc);
        mDepWatSouExc.setText(TextUtils.isEmpty(form.mDepWatSouExc) ? "" : form.mDepWatSouExc);
        mStopTraf.setText(TextUtils.isEmpty(form.mStopTraf) ? "" : form.mStopTraf);
        mHourStopTraf.setText(TextUtils.isEmpty(form.mHourStopTraf) ? "" : form.mHourStopTraf);
        mDirLoss.setText(TextUtils.isEmpty(form.mDirLoss) ? "" : form.mDirLoss);
        mCraDevPre.setText(TextUtils.isEmpty(form.mCraDevPre) ? "" : form.mCraDevPre);
        mHidTraf.setText(TextUtils.isEmpty(form.mHidTraf) ? "" : form.mHidTraf);
        mThrBelong.setText(TextUtils.isEmpty(form.mThrBelong) ? "" : form.mThrBelong);
        mRankDange.setText(TextUtils.isEmpty(form.mRankDange) ? "" : form.mRankDange);
        mMeaPrevent.setText(TextUtils.isEmpty(form.mMeaPrevent) ? "" : form.mMeaPrevent);
        // FidldNO is filled like every other member, so a stored number is visible even though
        // updateViewEnable keeps its input disabled.
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO) ? "" : form.mFidldNO);
    }

    /**
     * 表单赋值
     *
     * @param s
     */
    private void setSinForm1(String s) {
        // Every setter stores the text exactly as given: no trimming, parsing or range check, so a
        // year or measure accepts any string, including "". Each assumes currentForm is non-null,
        // which holds once loadForm has run. The setters are private and called within this class
        // only from the listeners in bindViews, so typing is the only path here that changes the
        // form after loading.
        currentForm.mSinForm1 = s;
    }

    private void setDirSinForm1(String s) {
        currentForm.mDirSinForm1 = s;
    }

    private void setTreSinForm1(String s) {
        currentForm.mTreSinForm1 = s;
    }

    private void setDipSinForm1(String s) {
        currentForm.mDipSinForm1 = s;
    }

    private void setLenSinForm1(String s) {
        currentForm.mLenSinForm1 = s;
    }

    private void setWidSinForm1(String s) {
        currentForm.mWidSinForm1 = s;
    }

    private void setDepSinForm1(String s) {
        currentForm.mDepSinForm1 = s;
    }

    private void setRankSinForm1(String s) {
        currentForm.mRankSinForm1 = s;
    }

    private void setNatSinForm1(String s) {
        currentForm.mNatSinForm1 = s;
    }

    private void setDisSinForm1(String s) {
        currentForm.mDisSinForm1 = s;
    }

    private void setFilSinForm1(String s) {
        currentForm.mFilSinForm1 = s;
    }

    private void setYeaSinForm1(String s) {
        currentForm.mYeaSinForm1 = s;
    }

    private void setDoSinForm1(String s) {
        currentForm.mDoSinForm1 = s;
    }

    /**
     * Set 2 setters each write one member ending in 2 and nothing else. Clearing a set 2 input
     * changes only that member and leaves the matching set 1 and set 3 members intact.
     */
    private void setSinForm2(String s) {
        currentForm.mSinForm2 = s;
    }

    private void setDirSinForm2(String s) {
        currentForm.mDirSinForm2 = s;
    }

    private void setTreSinForm2(String s) {
        currentForm.mTreSinForm2 = s;
    }

    private void setDipSinForm2(String s) {
        currentForm.mDipSinForm2 = s;
    }

    private void setLenSinForm2(String s) {
        currentForm.mLenSinForm2 = s;
    }

    private void setWidSinForm2(String s) {
        currentForm.mWidSinForm2 = s;
    }

    private void setDepSinForm2(String s) {
        currentForm.mDepSinForm2 = s;
    }

    private void setRankSinForm2(String s) {
        currentForm.mRankSinForm2 = s;
    }

    private void setNatSinForm2(String s) {
        currentForm.mNatSinForm2 = s;
    }

    private void setDisSinForm2(String s) {
        currentForm.mDisSinForm2 = s;
    }

    private void setFilSinForm2(String s) {
        currentForm.mFilSinForm2 = s;
    }

    private void setYeaSinForm2(String s) {
        currentForm.mYeaSinForm2 = s;
    }

    private void setDoSinForm2(String s) {
        currentForm.mDoSinForm2 = s;
    }

    /**
     * Set 3 setters behave like the others: last write wins. For example, typing "1" then "12"
     * leaves "12", since each change overwrites the member instead of appending.
     */
    private void setSinForm3(String s) {
        currentForm.mSinForm3 = s;
    }

    private void setDirSinForm3(String s) {
        currentForm.mDirSinForm3 = s;
    }

    private void setTreSinForm3(String s) {
        currentForm.mTreSinForm3 = s;
    }

    private void setDipSinForm3(String s) {
        currentForm.mDipSinForm3 = s;
    }

    private void setLenSinForm3(String s) {
        currentForm.mLenSinForm3 = s;
    }

    private void setWidSinForm3(String s) {
        currentForm.mWidSinForm3 = s;
    }

    private void setDepSinForm3(String s) {
        currentForm.mDepSinForm3 = s;
    }

    private void setRankSinForm3(String s) {
        currentForm.mRankSinForm3 = s;
    }

    private void setNatSinForm3(String s) {
        currentForm.mNatSinForm3 = s;
    }

    private void setDisSinForm3(String s) {
        currentForm.mDisSinForm3 = s;
    }

    private void setFilSinForm3(String s) {
        currentForm.mFilSinForm3 = s;
    }

    private void setYeaSinForm3(String s) {
        currentForm.mYeaSinForm3 = s;
    }

    private void setDoSinForm3(String s) {
        currentForm.mDoSinForm3 = s;
    }

    /**
     * Single-item setters start here. None of them reads any other member, so no setter can depend
     * on another being called first.
     */
    private void setGroSeamNum(String s) {
        currentForm.mGroSeamNum = s;
    }

    private void setAreaCrack(String s) {
        currentForm.mAreaCrack = s;
    }

    private void setDisCrack(String s) {
        currentForm.mDisCrack = s;
    }

    private void setShpCrack(String s) {
        currentForm.mShpCrack = s;
    }

    private void setParTenCrack(String s) {
        currentForm.mParTenCrack = s;
    }

    private void setParDipCrack(String s) {
        currentForm.mParDipCrack = s;
    }

    private void setParStepDir(String s) {
        currentForm.mParStepDir = s;
    }

    private void setOblTenCrack(String s) {
        currentForm.mOblTenCrack = s;
    }

    private void setOblDipCrack(String s) {
        currentForm.mOblDipCrack = s;
    }

    private void setOblStepDir(String s) {
        currentForm.mOblStepDir = s;
    }

    private void setLonRingLoc(String s) {
        currentForm.mLonRingLoc = s;
    }

    private void setLatRingLoc(String s) {
        currentForm.mLatRingLoc = s;
    }

    /**
     * The max and min setters store their strings independently. Entering "5" as the min after "3"
     * as the max keeps both as typed.
     */
    private void setLenCrackMax(String s) {
        currentForm.mLenCrackMax = s;
    }

    private void setLenCrackMin(String s) {
        currentForm.mLenCrackMin = s;
    }

    private void setWidCrackMax(String s) {
        currentForm.mWidCrackMax = s;
    }

    private void setWidCrackMin(String s) {
        currentForm.mWidCrackMin = s;
    }

    private void setDepCrackMax(String s) {
        currentForm.mDepCrackMax = s;
    }

    private void setDepCrackMin(String s) {
        currentForm.mDepCrackMin = s;
    }

    /**
     * Year setters keep the raw text. Nothing checks that it is numeric or that one year comes
     * before another, such as a start year against a stop year.
     */
    private void setOriYear(String s) {
        currentForm.mOriYear = s;
    }

    private void setLadYear(String s) {
        currentForm.mLadYear = s;
    }

    private void setLadCutYear(String s) {
        currentForm.mLadCutYear = s;
    }

    private void setCutYear(String s) {
        currentForm.mCutYear = s;
    }

    private void setNowDev(String s) {
        currentForm.mNowDev = s;
    }

    private void setRankScale(String s) {
        currentForm.mRankScale = s;
    }

    private void setTyCause(String s) {
        currentForm.mTyCause = s;
    }

    private void setLandCrack(String s) {
        currentForm.mLandCrack = s;
    }

    private void setGoRelaCrack(String s) {
        currentForm.mGoRelaCrack = s;
    }

    private void setAgeTopSeam(String s) {
        currentForm.mAgeTopSeam = s;
    }

    private void setThiTopSeam(String s) {
        currentForm.mThiTopSeam = s;
    }

    private void setAgeCraSoil(String s) {
        currentForm.mAgeCraSoil = s;
    }

    private void setThiCraSoil(String s) {
        currentForm.mThiCraSoil = s;
    }

    private void setTimCraUnBed(String s) {
        currentForm.mTimCraUnBed = s;
    }

    private void setLitCraUnBed(String s) {
        currentForm.mLitCraUnBed = s;
    }

    private void setTimCrack(String s) {
        currentForm.mTimCrack = s;
    }

    private void setLitCrack(String s) {
        currentForm.mLitCrack = s;
    }

    private void setThiSweShr(String s) {
        currentForm.mThiSweShr = s;
    }

    private void setSweShr(String s) {
        currentForm.mSweShr = s;
    }

    private void setWaSweShr(String s) {
        currentForm.mWaSweShr = s;
    }

    /**
     * Group 1 and group 2 of GoCraFra and their Ten/Dip companions write separate members. Which
     * group is filled first has no effect on the other.
     */
    private void setGoCraFra1(String s) {
        currentForm.mGoCraFra1 = s;
    }

    private void setTenCraFra1(String s) {
        currentForm.mTenCraFra1 = s;
    }

    private void setDipCraFra1(String s) {
        currentForm.mDipCraFra1 = s;
    }

    private void setGoCraFra2(String s) {
        currentForm.mGoCraFra2 = s;
    }

    private void setTenCraFra2(String s) {
        currentForm.mTenCraFra2 = s;
    }

    private void setDipCraFra2(String s) {
        currentForm.mDipCraFra2 = s;
    }

    private void setTenFraRock(String s) {
        currentForm.mTenFraRock = s;
    }

    private void setDipFraRock(String s) {
        currentForm.mDipFraRock = s;
    }

    private void setNewFraSoil(String s) {
        currentForm.mNewFraSoil = s;
    }

    private void setNewTenSoil(String s) {
        currentForm.mNewTenSoil = s;
    }

    private void setNewDipSoil(String s) {
        currentForm.mNewDipSoil = s;
    }

    /**
     * The GoMainFra groups follow the same split as the GoCraFra groups. Each of the six setters
     * touches exactly one member.
     */
    private void setGoMainFra1(String s) {
        currentForm.mGoMainFra1 = s;
    }

    private void setTenMainFra1(String s) {
        currentForm.mTenMainFra1 = s;
    }

    private void setDipMainFra1(String s) {
        currentForm.mDipMainFra1 = s;
    }

    private void setGoMainFra2(String s) {
        currentForm.mGoMainFra2 = s;
    }

    private void setTenMainFra2(String s) {
        currentForm.mTenMainFra2 = s;
    }

    private void setDipMainFra2(String s) {
        currentForm.mDipMainFra2 = s;
    }

    private void setNewSweFra(String s) {
        currentForm.mNewSweFra = s;
    }

    private void setNewSweTen(String s) {
        currentForm.mNewSweTen = s;
    }

    private void setNewSweDip(String s) {
        currentForm.mNewSweDip = s;
    }

    private void setFacPow(String s) {
        currentForm.mFacPow = s;
    }

    /**
     * Cave setters store each dimension as its own string. Any arithmetic on length, width and
     * height would have to parse these strings first, because nothing here does.
     */
    private void setDepCave(String s) {
        currentForm.mDepCave = s;
    }

    private void setScaCave(String s) {
        currentForm.mScaCave = s;
    }

    private void setLonCave(String s) {
        currentForm.mLonCave = s;
    }

    private void setWidCave(String s) {
        currentForm.mWidCave = s;
    }

    private void setHighCave(String s) {
        currentForm.mHighCave = s;
    }

    private void setPosRelCave(String s) {
        currentForm.mPosRelCave = s;
    }

    private void setYeaExcCave(String s) {
        currentForm.mYeaExcCave = s;
    }

    private void setWayExcCave(String s) {
        currentForm.mWayExcCave = s;
    }

    private void setStrExcCave(String s) {
        currentForm.mStrExcCave = s;
    }

    /**
     * Pump setters store volume, depth and years as text. A value such as "1,200" is stored with
     * its comma, since nothing normalizes it.
     */
    private void setPumGwater(String s) {
        currentForm.mPumGwater = s;
    }

    private void setPumDep(String s) {
        currentForm.mPumDep = s;
    }

    private void setPumWatel(String s) {
        currentForm.mPumWatel = s;
    }

    private void setPumVol(String s) {
        currentForm.mPumVol = s;
    }

    private void setDayPumVol(String s) {
        currentForm.mDayPumVol = s;
    }

    private void setPumRelLoc(String s) {
        currentForm.mPumRelLoc = s;
    }

    private void setYeaStaPum(String s) {
        currentForm.mYeaStaPum = s;
    }

    private void setYeaStoPum(String s) {
        currentForm.mYeaStoPum = s;
    }

    private void setStaPum(String s) {
        currentForm.mStaPum = s;
    }

    private void setEaqIntensity(String s) {
        currentForm.mEaqIntensity = s;
    }

    private void setYeaEap(String s) {
        currentForm.mYeaEap = s;
    }

    /**
     * DoFault setters follow the same pattern. The DoFault and LocDoFault members are independent,
     * so clearing one leaves the other as it was.
     */
    private void setDoFault(String s) {
        currentForm.mDoFault = s;
    }

    private void setLocDoFault(String s) {
        currentForm.mLocDoFault = s;
    }

    private void setTenDoFault(String s) {
        currentForm.mTenDoFault = s;
    }

    private void setDipDoFault(String s) {
        currentForm.mDipDoFault = s;
    }

    private void setLonDoFault(String s) {
        currentForm.mLonDoFault = s;
    }

    private void setNatDoFault(String s) {
        currentForm.mNatDoFault = s;
    }

    private void setYeaDoFault(String s) {
        currentForm.mYeaDoFault = s;
    }

    private void setRatDoFault(String s) {
        currentForm.mRatDoFault = s;
    }

    private void setDisDoFault(String s) {
        currentForm.mDisDoFault = s;
    }

    /**
     * The WatSou and WatSouExc setters write distinct members even though their names overlap.
     * Reusing one setter for both inputs would merge two separate items into one member.
     */
    private void setActWatSou(String s) {
        currentForm.mActWatSou = s;
    }

    private void setYeaWatSou(String s) {
        currentForm.mYeaWatSou = s;
    }

    private void setQuaWatSou(String s) {
        currentForm.mQuaWatSou = s;
    }

    private void setUloExc(String s) {
        currentForm.mUloExc = s;
    }

    private void setDwVarelse(String s) {
        currentForm.mDwVarelse = s;
    }

    private void setTyWatSou(String s) {
        currentForm.mTyWatSou = s;
    }

    private void setYeaWatSouExc(String s) {
        currentForm.mYeaWatSouExc = s;
    }

    private void setWayWatSouExc(String s) {
        currentForm.mWayWatSouExc = s;
    }

    private void setDepWatSouExc(String s) {
        currentForm.mDepWatSouExc = s;
    }

    /**
     * The traffic, loss and prevention setters are the last ordinary ones. Like all the rest, each
     * takes effect right away on currentForm, with no pending copy to commit.
     */
    private void setStopTraf(String s) {
        currentForm.mStopTraf = s;
    }

    private void setHourStopTraf(String s) {
        currentForm.mHourStopTraf = s;
    }

    private void setDirLoss(String s) {
        currentForm.mDirLoss = s;
    }

    private void setCraDevPre(String s) {
        currentForm.mCraDevPre = s;
    }

    private void setHidTraf(String s) {
        currentForm.mHidTraf = s;
    }

    private void setThrBelong(String s) {
        currentForm.mThrBelong = s;
    }

    private void setRankDange(String s) {
        currentForm.mRankDange = s;
    }

    private void setMeaPrevent(String s) {
        currentForm.mMeaPrevent = s;
    }

    /**
     * Follows the same pattern as the other setters. The fixed false in updateViewEnable only
     * disables the FidldNO input; it does not detach this setter.
     */
    private void setFidldNO(String s) {
        currentForm.mFidldNO = s;
    }

    /**
     * Returns the live form object, not a copy, so any change the caller makes and any later
     * typing act on the same instance. It is null only if loadForm has not run yet.
     */
    protected DisasterSurveyForm.GroundFissuresForm getCurrentForm() {
        return currentForm;
    }

    /**
     * The base class reads this screen's data through this hook. Because it returns currentForm
     * itself, the value includes every change typed up to the moment of the call and keeps
     * changing while the screen stays open.
     */
    @Override
    protected Serializable getFormData() {
        return getCurrentForm();
    }

    /**
     * 按编辑状态设置各字段是否可编辑，编号字段始终不可编辑
     */
    @Override
    protected void updateViewEnable() {
        // Applies the inherited editable flag to every input in one pass, so a single flag governs
        // the whole screen. It dereferences each field, so it must not run before bindViews has
        // assigned them. Because it is an override, any call through the base type runs this list.
        // For example, editable == false disables every input, and editable == true enables all of
        // them except FidldNO.
        mSinForm1.setViewEnable(editable);
        mDirSinForm1.setViewEnable(editable);
        mTreSinForm1.setViewEnable(editable);
        mDipSinForm1.setViewEnable(editable);
        mLenSinForm1.setViewEnable(editable);
        mWidSinForm1.setViewEnable(editable);
        mDepSinForm1.setViewEnable(editable);
        mRankSinForm1.setViewEnable(editable);
        mNatSinForm1.setViewEnable(editable);
        mDisSinForm1.setViewEnable(editable);
        mFilSinForm1.setViewEnable(editable);
        mYeaSinForm1.setViewEnable(editable);
        mDoSinForm1.setViewEnable(editable);
        // Sets 2 and 3 follow the same flag as set 1. No input's enabled state depends on another
        // input's value or on what the form holds.
        mSinForm2.setViewEnable(editable);
        mDirSinForm2.setViewEnable(editable);
        mTreSinForm2.setViewEnable(editable);
        mDipSinForm2.setViewEnable(editable);
        mLenSinForm2.setViewEnable(editable);
        mWidSinForm2.setViewEnable(editable);
        mDepSinForm2.setViewEnable(editable);
        mRankSinForm2.setViewEnable(editable);
        mNatSinForm2.setViewEnable(editable);
        mDisSinForm2.setViewEnable(editable);
        mFilSinForm2.setViewEnable(editable);
        mYeaSinForm2.setViewEnable(editable);
        mDoSinForm2.setViewEnable(editable);
        mSinForm3.setViewEnable(editable);
        mDirSinForm3.setViewEnable(editable);
        mTreSinForm3.setViewEnable(editable);
        mDipSinForm3.setViewEnable(editable);
        mLenSinForm3.setViewEnable(editable);
        mWidSinForm3.setViewEnable(editable);
        mDepSinForm3.setViewEnable(editable);
        mRankSinForm3.setViewEnable(editable);
        mNatSinForm3.setViewEnable(editable);
        mDisSinForm3.setViewEnable(editable);
        mFilSinForm3.setViewEnable(editable);
        mYeaSinForm3.setViewEnable(editable);
        mDoSinForm3.setViewEnable(editable);
        // The single items get the same flag in the same order as bindViews. The order here has no
        // effect, since each call touches only its own input.
        mGroSeamNum.setViewEnable(editable);
        mAreaCrack.setViewEnable(editable);
        mDisCrack.setViewEnable(editable);
        mShpCrack.setViewEnable(editable);
        mParTenCrack.setViewEnable(editable);
        mParDipCrack.setViewEnable(editable);
        mParStepDir.setViewEnable(editable);
        mOblTenCrack.setViewEnable(editable);
        mOblDipCrack.setViewEnable(editable);
        mOblStepDir.setViewEnable(editable);
        mLonRingLoc.setViewEnable(editable);
        mLatRingLoc.setViewEnable(editable);
        mLenCrackMax.setViewEnable(editable);
        mLenCrackMin.setViewEnable(editable);
        mWidCrackMax.setViewEnable(editable);
        mWidCrackMin.setViewEnable(editable);
        mDepCrackMax.setViewEnable(editable);
        mDepCrackMin.setViewEnable(editable);
        mOriYear.setViewEnable(editable);
        mLadYear.setViewEnable(editable);
        mLadCutYear.setViewEnable(editable);
        mCutYear.setViewEnable(editable);
        mNowDev.setViewEnable(editable);
        mRankScale.setViewEnable(editable);
        mTyCause.setViewEnable(editable);
        mLandCrack.setViewEnable(editable);
        mGoRelaCrack.setViewEnable(editable);
        mAgeTopSeam.setViewEnable(editable);
        mThiTopSeam.setViewEnable(editable);
        mAgeCraSoil.setViewEnable(editable);
        mThiCraSoil.setViewEnable(editable);
        mTimCraUnBed.setViewEnable(editable);
        mLitCraUnBed.setViewEnable(editable);
        mTimCrack.setViewEnable(editable);
        mLitCrack.setViewEnable(editable);
        mThiSweShr.setViewEnable(editable);
        mSweShr.setViewEnable(editable);
        mWaSweShr.setViewEnable(editable);
        mGoCraFra1.setViewEnable(editable);
        mTenCraFra1.setViewEnable(editable);
        mDipCraFra1.setViewEnable(editable);
        mGoCraFra2.setViewEnable(editable);
        mTenCraFra2.setViewEnable(editable);
        mDipCraFra2.setViewEnable(editable);
        mTenFraRock.setViewEnable(editable);
        mDipFraRock.setViewEnable(editable);
        mNewFraSoil.setViewEnable(editable);
        mNewTenSoil.setViewEnable(editable);
        mNewDipSoil.setViewEnable(editable);
        mGoMainFra1.setViewEnable(editable);
        mTenMainFra1.setViewEnable(editable);
        mDipMainFra1.setViewEnable(editable);
        mGoMainFra2.setViewEnable(editable);
        mTenMainFra2.setViewEnable(editable);
        mDipMainFra2.setViewEnable(editable);
        mNewSweFra.setViewEnable(editable);
        mNewSweTen.setViewEnable(editable);
        mNewSweDip.setViewEnable(editable);
        mFacPow.setViewEnable(editable);
        mDepCave.setViewEnable(editable);
        mScaCave.setViewEnable(editable);
        mLonCave.setViewEnable(editable);
        mWidCave.setViewEnable(editable);
        mHighCave.setViewEnable(editable);
        mPosRelCave.setViewEnable(editable);
        mYeaExcCave.setViewEnable(editable);
        mWayExcCave.setViewEnable(editable);
        mStrExcCave.setViewEnable(editable);
        mPumGwater.setViewEnable(editable);
        mPumDep.setViewEnable(editable);
        mPumWatel.setViewEnable(editable);
        mPumVol.setViewEnable(editable);
        mDayPumVol.setViewEnable(editable);
        mPumRelLoc.setViewEnable(editable);
        mYeaStaPum.setViewEnable(editable);
        mYeaStoPum.setViewEnable(editable);
        mStaPum.setViewEnable(editable);
        mEaqIntensity.setViewEnable(editable);
        mYeaEap.setViewEnable(editable);
        // The DoFault, WatSou and traffic blocks are enabled or disabled together with everything
        // else. There is no per-block switch, so making one block read-only would need its own
        // flag.
        mDoFault.setViewEnable(editable);
        mLocDoFault.setViewEnable(editable);
        mTenDoFault.setViewEnable(editable);
        mDipDoFault.setViewEnable(editable);
        mLonDoFault.setViewEnable(editable);
        mNatDoFault.setViewEnable(editable);
        mYeaDoFault.setViewEnable(editable);
        mRatDoFault.setViewEnable(editable);
        mDisDoFault.setViewEnable(editable);
        mActWatSou.setViewEnable(editable);
        mYeaWatSou.setViewEnable(editable);
        mQuaWatSou.setViewEnable(editable);
        mUloExc.setViewEnable(editable);
        mDwVarelse.setViewEnable(editable);
        mTyWatSou.setViewEnable(editable);
        mYeaWatSouExc.setViewEnable(editable);
        mWayWatSouExc.setViewEnable(editable);
        mDepWatSouExc.setViewEnable(editable);
        mStopTraf.setViewEnable(editable);
        mHourStopTraf.setViewEnable(editable);
        mDirLoss.setViewEnable(editable);
        mCraDevPre.setViewEnable(editable);
        mHidTraf.setViewEnable(editable);
        mThrBelong.setViewEnable(editable);
        mRankDange.setViewEnable(editable);
        // The last input that follows editable. Everything above this line changes with the mode;
        // the line below does not.
        mMeaPrevent.setViewEnable(editable);
        // Passes false rather than editable, so the FidldNO input stays disabled in every mode.
        // Its value can still change in the form through loadForm's setText or through code
        // holding the object from getCurrentForm.
        mFidldNO.setViewEnable(false);
    }

    /**
     * Pure delegation to the superclass, like the four overrides after it. Loading dialogs and the
     * options menu behave exactly as the superclass chain defines them.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns whatever the superclass returns, so the menu's items and whether it is shown
        // come entirely from that chain.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handled by the superclass chain. This screen adds no handling of its
        // own.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns the superclass result unchanged, so menu item state before display is also set
        // up there.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showLoadingDialog(Context context) {
        // Passes the given context straight through, so showing the dialog here behaves the same
        // as in any other BaseFormActivity screen.
        super.showLoadingDialog(context);
    }

}
