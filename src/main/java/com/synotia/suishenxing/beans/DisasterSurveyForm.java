/*
 * Holds one geological-hazard field survey record, with fields shared by every hazard on the outer
 * object and one nested form for each of eight hazard types. setFidldNO writes the system number
 * onto the record and all eight nested forms, and it is the only code in this class that creates a
 * missing nested form. valid() collects prompts for three required fields, and validLatLng()
 * converts the inherited coordinates through CoordinateUtils before testing them. Every class here
 * implements Serializable without a serialVersionUID, so Java derives the ID from each class's
 * shape, and any field rename, addition or removal stops older serialized records from being read.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.util.CoordinateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地灾调查表
 */

public class DisasterSurveyForm extends LocationInfo implements Serializable{

    /**
     * Kept private so that writes go through setFidldNO, which also copies the value into the
     * nested forms; the one-argument constructor sets it without that copy. It starts as "", which
     * valid() reports until a value is set.
     */
    private String mFidldNO = "";//系统编号
    /**
     * Required: valid() reports it when it is null or "".
     */
    public String mUniNO = "";//野外编号
    public String mName = "";//名称
    public String mHapYear = "";//发生年
    public String mHapHour = "";//发生时
    /**
     * The third field that valid() requires. Its value does not decide which nested form exists,
     * because setFidldNO creates all eight whatever type is chosen.
     */
    public String mTxt0TypeDisaster = "";//灾害类型
    public String mScaleDisaster = "";

    /**
     * The people counts below are numbers held as text and start at "0", so an untouched form
     * reads as zero rather than blank. Nothing in this class parses them or rejects negative or
     * non-numeric entries.
     */
    public String mDoomNum = "0" ;//死亡人数
    public String mMissNum = "0";//失踪人数
    public String mHurtNum = "0";//受伤人数
    /**
     * Unlike the counts around it, this starts as "" rather than "0".
     */
    public String mHuMInfo = "";
    public String mEvcPerson = "0";//撤离人数
    public String mEvcNum = "0";//抢救人数
    public String mOutOfDangerNum = "0";//转出危险人数
    public String mThNum = "0";//威胁人数

    /**
     * Loss, house and building figures also start at "0" as text, while the grade in mRankDisaster
     * starts as "".
     */
    public String mDirEcoLoss = "0";//直接财产损失
    public String mRankDisaster = "";//灾情等级
    public String mDamHouse = "0";//毁坏房屋
    public String mDamBuild = "0";//毁坏建筑
    public String mThHouse = "0";//威胁房屋
    public String mThBuild = "0";//威胁建筑

    public String mLevDanger = "";//危害规模
    public String mNatFactor = "";//自然因素
    public String mHumFactor = "";//人为因素
    public String mReachDevel = "";//发育程度

    public String mThObject = "";//威胁对象
    /**
     * Starts as "", unlike mDirEcoLoss, which starts at "0". A blank estimate therefore stays
     * distinct from a zero one.
     */
    public String mHidEcoLoss = "";//预计经济损失(万元)

    public String mBasSitua = "";//基本情况
    public String mDamOb = "";//破坏损失情况
    public String mSurDep = "";//调查过程

    public String mCompetentUnit = "";//主管单位
    /**
     * mRideTime starts at "1" and mPersonTime at "0"; this class never reads or checks either.
     */
    public String mRideTime = "1";
    public String mPersonTime = "0";
    public String mEmgMea = "";//应急措施
    public String mEmgSug = "";//其他措施或建议
    /**
     * Created eagerly so that a newly built record can take entries without a null check. A
     * deserialized record keeps whatever list was written, and entries are stored without any
     * format check.
     */
    public List<String> mGetPhos = new ArrayList<>();//获得图片

    /**
     * Created eagerly like mGetPhos. The list may hold any number of entries, including none,
     * because valid() does not require any.
     */
    public List<String> mSurPerSigns = new ArrayList<>();//调查人员签名
    public String mSurPer = "";//调查人员
    public String mRecord = "";//记录人签名
    public String mVerify = "";//审查人签名
    /**
     * The date strings here and below are stored as given; this class enforces no format and never
     * compares them.
     */
    public String mFilTime = "";//填报日期

    public String mUpdateTime = "";//更新日期
    public String mSubmitTime = "";//提交日期

    /**
     * Defaults to 0. This class never reads or sets it, so its values are assigned by callers.
     */
    public int mStatus;//状态
    /**
     * Has no initializer, so it is null on a new record, unlike the other outer strings, which
     * start as "" or a digit.
     */
    public String mApprovalStatus ;//审批状态

    /**
     * The eight nested forms have no initializer and stay null after either constructor.
     * setFidldNO creates each missing one, or callers assign them directly, and all eight can
     * exist together.
     */
    public LandSlideForm mLandSlideForm;//滑坡
    public DebrisFlowForm mDebrisFlowForm;//泥石流
    public CollapseForm mCollapseForm;//崩塌
    public LandSubsidenceForm mLandSubsidenceForm;//地面沉降
    public GroundFissuresForm mGroundFissuresForm;//地裂缝
    public SurfaceCollapseForm mSurfaceCollapseForm;//地面塌陷
    public UnstableSlopeForm mUnstableSlopeForm;//不稳定斜坡
    public OtherDisasterForm mOtherDisasterForm;//其他灾害


    /**
     * Leaves mFidldNO as "" and every nested form null.
     */
    public DisasterSurveyForm(){

    }
    /**
     * Sets only the system number. Unlike setFidldNO, it neither creates nor updates the nested
     * forms, so they stay null.
     */
    public DisasterSurveyForm(String fid){
        this.mFidldNO = fid;
    }

    public String getFidldNO() {
        return mFidldNO;
    }

    /**
     * Keeps one system number on the record and on all eight nested forms. Each form is handled
     * separately: a null form is created carrying the number, and an existing form only has its
     * mFidldNO overwritten, so its other fields survive. For example, with mCollapseForm holding
     * "A" and mLandSlideForm null, setFidldNO("B") keeps the collapse data with number "B" and
     * builds LandSlideForm("B"). A null argument is stored on all nine objects, because nothing
     * checks it.
     */
    public void setFidldNO(String fidldNO) {
        mFidldNO = fidldNO;
        if (mCollapseForm == null) mCollapseForm = new CollapseForm(fidldNO);
        else mCollapseForm.mFidldNO = fidldNO;
        if (mLandSubsidenceForm==null) mLandSubsidenceForm = new LandSubsidenceForm(fidldNO);
        else mLandSubsidenceForm.mFidldNO = fidldNO;
        if (mGroundFissuresForm == null) mGroundFissuresForm = new GroundFissuresForm(fidldNO);
        else mGroundFissuresForm.mFidldNO = fidldNO;
        if (mLandSlideForm == null) mLandSlideForm = new LandSlideForm(fidldNO);
        else mLandSlideForm.mFidldNO = fidldNO;
        if (mDebrisFlowForm==null) mDebrisFlowForm = new DebrisFlowForm(fidldNO);
        else mDebrisFlowForm.mFidldNO = fidldNO;
        if (mSurfaceCollapseForm==null) mSurfaceCollapseForm = new SurfaceCollapseForm(fidldNO);
        else mSurfaceCollapseForm.mFidldNO = fidldNO;
        if (mUnstableSlopeForm==null) mUnstableSlopeForm = new UnstableSlopeForm(fidldNO);
        else mUnstableSlopeForm.mFidldNO = fidldNO;
        if (mOtherDisasterForm==null) mOtherDisasterForm = new OtherDisasterForm(fidldNO);
        else mOtherDisasterForm.mFidldNO = fidldNO;
    }

    /**
     * Returns "" when the record passes, or else one newline-ended prompt per missing field, in
     * the order system number, field number, hazard type. TextUtils.isEmpty treats both null and
     * "" as missing but accepts whitespace-only text. Example: with only mUniNO and
     * mTxt0TypeDisaster empty, the result has two lines, the field-number prompt and then the
     * hazard-type prompt. Callers tell success from failure by whether the result is empty.
     */
    public String valid(){
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(mFidldNO)){
            stringBuilder.append("请输入系统编号\n");
        }
        if (TextUtils.isEmpty(mUniNO)){
            stringBuilder.append("请输入野外编号\n");
        }
        if (TextUtils.isEmpty(mTxt0TypeDisaster)){
            stringBuilder.append("请选择灾害类型\n");
        }
        // A non-empty buffer means at least one prompt was added, and its text is returned as
        // built.
        if (!TextUtils.isEmpty(stringBuilder.toString())){
            return stringBuilder.toString();
        }else {
            return "";
        }
    }

    /**
     * Converts the inherited mLatitude and mLongitude to an AMap LatLng through CoordinateUtils
     * with the given Context, and accepts the point only when both converted values are strictly
     * above zero. The test is made on the converted point, not on the raw fields. Example: a
     * converted point of (30.5, 114.3) passes, while (0, 0) fails, as does any point with a
     * negative latitude or longitude.
     */
    public boolean validLatLng(Context context){
        LatLng latLng = CoordinateUtils.toAmapLatLng(context, mLatitude, mLongitude);
        if (latLng.latitude>0 && latLng.longitude>0){
            return true;
        }
        return false;
    }




    /**
     * 滑坡调查表
     */
    public static class LandSlideForm implements Serializable{
        /**
         * Public so that the outer setFidldNO can overwrite it directly. Every field in this
         * class, this one included, has no initializer and starts as null rather than "", so code
         * that reads these fields must handle null.
         */
        public String mFidldNO;
        public String mTrebed;
        public String mlitBed;
        public String mEaqIntensity;
        public String mPHyFactor;
        public String mLandFactor;
        public String mIndFactor;
        public String mLeadFactor;
        public String mAgeLansl;
        public String mAgeBed;
        public String mVoLandslide;
        public String mNatLansl;
        public String mRankDange;
        public String mThickLansl;
        public String mWidthLansl;
        public String mAreaSlopelansl;
        public String mCapEleLansl;
        public String mToeElelansl;
        public String mTyStrpSlope;
        public String mGeoFactor;
        public String mHumFactor;
        public String mFreCollapse;
        public String mBLoSlope;
        public String mDegSlope;
        public String mOriDegSlope;
        public String mHeiSlope;
        public String mOriHeiSlope;
        public String mSecForm;
        public String mTyLansl;
        public String mLitSlope;
        public String mStrSlope;
        public String mMicLandform;
        public String mDisBuildTop;
        public String mDisBuildBottom;
        public String mFlatForm;
        public String mWidSlope;
        public String mHarmelse;
        public String mRelPosRiver;
        public String mRuinRoad;
        public String mRuinCanal;
        public String mOriSecSlope;
        public String mSlopeLansl;
        public String mReachDevel;
        public String mThrBelong;
        public String mStrPlace;
        public String mFormSurface;
        public String mSugPrevent;
        public String mSugMonitor;
        public String mDirSlope;
        public String mTySlope;
        public String mRocLayer;
        public String mDipLayer;
        public String mTyGwater;
        public String mOutGwater;

        public String mFraRockNum;
        public String mTraSlipSoil;
        public String mCompactSoil;
        public String mSlopeBottomlanduse;
        public String mSlopeToplanduse;
        public String mTySupGwater;
        public String mFloLevel;
        public String mDayMaxRainf;
        public String mAveRainf;
        public String mGravel;
        public String mAgeLayer;
        public String mCurStable;
        public String mDeform;
        public String mDepGwater;
        public String mDepSurface;
        /**
         * mDipConSlistr, mTreConSliStr and mTyConSliStr each run from 1 to 4, while mDipConstr and
         * mTreConStr run only from 1 to 3. These declarations fix the number of slots.
         */
        public String mDipConSlistr1;
        public String mDipConSlistr2;
        public String mDipConSlistr3;
        public String mDipConSlistr4;
        public String mDipConstr1;
        public String mDipConstr2;
        public String mDipConstr3;
        public String mDipSurface;
        public String mDipbed;
        public String mDirSlopelansl;
        /**
         * The Fea, Par and Yea fields come in sets that share a suffix from 1 to 8, with one field
         * of each prefix per suffix. Only the names link them, and nothing checks that a set is
         * filled consistently.
         */
        public String mFeaBuiMor7;
        public String mFeaCutCrack2;
        public String mFeaGroSet4;
        public String mFeaGroUpl3;
        public String mFeaPelDown5;
        public String mFeaPulCrack1;
        public String mFeaTreeSkew6;
        public String mFeaWatSep8;
        public String mFutTen;
        public String mHouMaxRainf;
        public String mLengLansl;
        public String mLowLevel;
        public String mNameSlipSoil;
        public String mParBuiMor7;
        public String mParCutCrack2;
        public String mParGroSet4;
        public String mParGroUpl3;
        public String mParPelDown5;
        public String mParPulCrack1;
        public String mParTreeSkew6;
        public String mParWatSep8;
        public String mSoilName;
        public String mThickSurface;
        public String mTreConSliStr1;
        public String mTreConSliStr2;
        public String mTreConSliStr3;
        public String mTreConSliStr4;
        public String mTreConStr1;
        public String mTreConStr2;
        public String mTreConStr3;
        public String mTreLayer;
        public String mTreSurface;
        public String mTyConSliStr1;
        public String mTyConSliStr2;
        public String mTyConSliStr3;
        public String mTyConSliStr4;
        public String mYeaBuiMor7;
        public String mYeaCutCrack2;
        public String mYeaGroSet4;
        public String mYeaGroUpl3;
        public String mYeaPelDown5;
        public String mYeaPulCrack1;
        public String mYeaTreeSkew6;
        public String mYeaWatSep8;

        /**
         * Leaves every field null, mFidldNO included; the outer setFidldNO uses the one-argument
         * constructor instead.
         */
        public LandSlideForm(){

        }
        /**
         * Used by the outer setFidldNO to build a missing landslide form that already carries the
         * record's system number.
         */
        public LandSlideForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * Debris-flow form. Every field has no initializer and starts as null.
     */
    public static class DebrisFlowForm implements Serializable{
        /**
         * Public so that the outer setFidldNO can overwrite it when the record's number changes.
         */
        public String mFidldNO;
        public String mTyDbf;
        public String mThrBelong;
        public String mTyPower;
        public String mSupLoca;
        public String mBadGeo;
        public String mBuildLand;
        public String mSector;
        public String mEaqIntensity;
        public String mAreaDrain;
        public String mSquareDbf;
        public String mVerSlope;
        public String mTypeDbf;
        public String mRelHeiDif;
        public String mLengRat;
        public String mFanLength;
        public String mFanWidth;
        public String mFanVaria;
        public String mCrossSection;
        public String mYeaMaxRainf;
        public String mMaxEle;
        public String mMinEle;
        public String mRankDbf;
        public String mDayMaxRainf;
        public String mHouMaxRainf;
        public String mTenMaxRainf;
        /**
         * Five event slots use suffixes 1 to 5. Each slot has mHapYear, mDoomNum, mDesRoad,
         * mDesBridge, mComRuinHouse, mComRuinFarm, mHalfRuinHouse, mHalfRuinFarm, mLossAnimal,
         * mDirLoss and mRankDange under that suffix. Slot 1 also has mDbfLocation and slot 2 has
         * mDbfAcultio, so the slots are not uniform. The unsuffixed mRankDange further down is
         * separate from these five.
         */
        public String mHapYear1;
        public String mDbfLocation;
        public String mDoomNum1;
        public String mDesRoad1;
        public String mDesBridge1;
        public String mComRuinHouse1;
        public String mComRuinFarm1;
        public String mHalfRuinHouse1;
        public String mHalfRuinFarm1;
        public String mLossAnimal1;
        public String mDirLoss1;
        public String mRankDange1;
        public String mHapYear2;
        public String mDbfAcultio;
        public String mDoomNum2;
        public String mDesRoad2;
        public String mDesBridge2;
        public String mComRuinHouse2;
        public String mComRuinFarm2;
        public String mHalfRuinHouse2;
        public String mHalfRuinFarm2;
        public String mLossAnimal2;
        public String mDirLoss2;
        public String mRankDange2;
        public String mHapYear3;
        public String mDoomNum3;
        public String mDesRoad3;
        public String mDesBridge3;
        public String mComRuinHouse3;
        public String mComRuinFarm3;
        public String mHalfRuinHouse3;
        public String mHalfRuinFarm3;
        public String mLossAnimal3;
        public String mDirLoss3;
        public String mRankDange3;
        public String mHapYear4;
        public String mDoomNum4;
        public String mDesRoad4;
        public String mDesBridge4;
        public String mComRuinHouse4;
        public String mComRuinFarm4;
        public String mHalfRuinHouse4;
        public String mHalfRuinFarm4;
        public String mLossAnimal4;
        public String mDirLoss4;
        public String mRankDange4;
        public String mHapYear5;
        public String mDoomNum5;
        public String mDesRoad5;
        public String mDesBridge5;
        public String mComRuinHouse5;
        public String mComRuinFarm5;
        public String mHalfRuinHouse5;
        public String mHalfRuinFarm5;
        public String mLossAnimal5;
        public String mDirLoss5;
        public String mRankDange5;
        public String mBoulderA;
        public String mBoulderB;
        public String mBoulderC;
        public String mForest;
        public String mMriverName;
        public String mWaterName;
        public String mGeoStruct;
        public String mAngSpread;
        public String mAvgThickLoose;
        public String mBloExtent;
        public String mBreakRate;
        public String mDayAvgRainf;
        public String mDevStage;
        public String mDevTrend;
        public String mDirFlow;
        public String mDisDitch;
        public String mDoAbstain;
        public String mDoAccumul;
        public String mDoLansl;
        public String mEasExtent;
        public String mElseLand;
        public String mExtruRive;
        public String mGentleLand;
        public String mGrass;
        public String mHillSlope;
        public String mHouAvgRainf;
        public String mIntegrity;
        public String mMonitor;
        public String mNewStruEffect;
        public String mNowPrevent;
        public String mObjectHarm;
        public String mPlaceDbf;
        public String mRankDange;
        public String mResLoose;
        public String mRocFactor;
        public String mRushVaria;
        public String mScaleAbstain;
        public String mScaleAccumul;
        public String mScaleLandsl;
        public String mShrub;
        public String mSteepLand;
        public String mSugMonitor;
        public String mSugPrevent;
        public String mSupWay;
        public String mTenAvgRainf;
        public String mThObject;
        public String mVegeCov;
        public String mWasteLand;
        public String mYeaAvgRainf;

        public DebrisFlowForm(){

        }
        /**
         * Built by the outer setFidldNO when the debris-flow form is missing.
         */
        public DebrisFlowForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * Collapse form. It shares many field names with LandSlideForm but is a separate class, and
     * every field starts as null.
     */
    public static class CollapseForm implements Serializable{
        public String mFidldNO;
        public String mVoCollapse;
        public String mWidCollapse;
        public String mThickness;
        public String mRankScale;
        public String mRankDange;
        public String mScale;
        public String mNameDeform1;
        public String mTyCollapse;
        public String mTyGwater;
        public String mOutGwater;
        public String mVolBody;
        public String mLengBody;
        public String mThickBody;
        public String mWidthBody;
        public String mSlopeBody;
        public String mSlopeBottomlanduse;
        public String mSlopeToplanduse;
        public String mStabBody;
        /**
         * Slope angle and height are held as min/max string pairs; nothing checks that either
         * value parses as a number or that min is not above max.
         */
        public String mDegSlopemin;
        public String mDegSlopemax;
        public String mHeiSlopemin;
        public String mHeiSlopemax;
        public String mLitUnBed;
        public String mRocLayer;
        public String mDipLayer;
        public String mDipUnBed;
        public String mFraRockNum;
        public String mConsSoil;
        public String mDepUnBed;
        public String mTimUnBed;
        public String mTyStrpRock;
        public String mTreLayer;
        public String mTreUnBed;
        /**
         * Numbered slots 1 to 3: mTyConStr, mDipConstr, mLenConstr, mDisConstr and mTreConStr each
         * have three fields, and the last two groups are declared further down.
         */
        public String mTyConStr1;
        public String mTyConStr2;
        public String mTyConStr3;
        public String mDipConstr1;
        public String mDipConstr2;
        public String mDipConstr3;
        public String mLenConstr1;
        public String mLenConstr2;
        public String mLenConstr3;
        public String mTySlope;
        public String mTyStrSlope;
        public String mMicLandform;
        public String mDisBuildTop;
        public String mDisBuildBottom;
        public String mReachDevel;
        public String mEaqIntensity;
        public String mAveRainf;
        public String mDayMaxRainf;
        public String mFutTen;
        public String mFloLevel;
        /**
         * The Par, Yea and Fea fields form sets with suffixes 1 to 8, as in LandSlideForm, and
         * only the names connect each set.
         */
        public String mParCutCrack2;
        public String mLowLevel;
        public String mIndLoss;
        public String mIndDisLoss;
        public String mHarmelse;
        public String mParBuiMor7;
        public String mParGroSet4;
        public String mParGroUpl3;
        public String mParPelDown5;
        public String mParPulCrack1;
        public String mParTreeSkew6;
        public String mParWatSep8;
        public String mYeaCutCrack2;
        public String mYeaBuiMor7;
        public String mYeaGroSet4;
        public String mYeaGroUpl3;
        public String mYeaPelDown5;
        public String mYeaPulCrack1;
        public String mYeaTreeSkew6;
        public String mYeaWatSep8;
        public String mFeaCutCrack2;
        public String mFeaBuiMor7;
        public String mFeaGroSet4;
        public String mFeaGroUpl3;
        public String mFeaPelDown5;
        public String mFeaPulCrack1;
        public String mFeaTreeSkew6;
        public String mFeaWatSep8;
        public String mLocCollapse;
        public String mFreCollapse;
        /**
         * mCurStable, mMayUnstable and mFutTen each have a twin with suffix 1 (mFutTen1 is further
         * down). The twin is a separate field, and nothing keeps it in step with the unsuffixed
         * one.
         */
        public String mCurStable;
        public String mCurStable1;
        public String mMayUnstable;
        public String mMayUnstable1;
        public String mSugMonitor;
        public String mPicRock;
        public String mAgeLayer;
        public String mCompactSoil;
        public String mDepFulWea;
        public String mDepGwater;
        public String mDepUloFra;
        public String mDirSlope;
        public String mDirSlopeBody;
        public String mDisConstr1;
        public String mDisConstr2;
        public String mDisConstr3;
        public String mFormBody;
        public String mFutTen1;
        public String mHouMaxRainf;
        public String mRelPosRiver;
        public String mRuinCanal;
        public String mRuinRoad;
        public String mSloFooEle;
        public String mSloTopEle;
        public String mSoilName;
        public String mStrPlace;
        public String mSugPrevent;
        public String mThiRock;
        public String mThrBelong;
        public String mTreConStr1;
        public String mTreConStr2;
        public String mTreConStr3;
        public String mTySupGwater;
        public String mWidSlope;

        public CollapseForm(){

        }
        /**
         * Built by the outer setFidldNO when the collapse form is missing.
         */
        public CollapseForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * Land-subsidence form. Every field starts as null, including those with descriptive comments.
     */
    public static class LandSubsidenceForm implements Serializable{
        public String mFidldNO;

        public String mAreSet;//面积
        public String mThickness;//厚度
        public String mTySet;//形态
        public String mOvTotSet;//总沉降量
        public String mIndSet;//差异沉降
        public String mTySetArea;//类型
        public String mStructure;//结构
        public String mRatSet;//沉降速率
        public String mLawSpaVar;//空间变换规律
        public String mLawVar;//时间变换规律
        public String mNowSet;//现状
        public String mTenDev;//发展趋势
        public String mDepthGwater;//地下水
        public String mThrObject;//威胁对象
        public String mThrBelong;//隶属单位

        /**
         * mLatLocSet and mLonLocSet are free strings. validLatLng checks only the outer record's
         * inherited coordinates and never reads these.
         */
        public String mLatLocSet;
        public String mLonLocSet;
        public String mCenLocSet;
        public String mLandForm;
        public String mFeaWatGeo;
        public String mMinSetFloor;
        public String mFouCovRock;
        public String mDoGeoStru;
        public String mYeaAvgSet;
        public String mYeaExpGW;
        public String mYeaRanWatle;
        public String mYeaSup;
        public String mMinHarm;
        public String mMeaGovern;
        public String mElseInfo;

        public LandSubsidenceForm(){

        }
        /**
         * Built by the outer setFidldNO when the land-subsidence form is missing.
         */
        public LandSubsidenceForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * Ground-fissure form. Every field starts as null.
     */
    public static class GroundFissuresForm implements Serializable{
        public String mFidldNO;

        public String mHidTraf;
        public String mYeaDoFault;
        public String mNatDoFault;
        public String mLocDoFault;
        public String mTenDoFault;
        /**
         * Two numbered slots each for mGoMainFra, mDipMainFra and mTenMainFra, and likewise for
         * mGoCraFra, mDipCraFra and mTenCraFra; the Ten pairs are declared further down.
         */
        public String mGoMainFra1;
        public String mDipMainFra1;
        public String mGoMainFra2;
        public String mDipMainFra2;
        public String mTyCause;
        public String mPumDep;
        public String mPumVol;
        /**
         * Crack width and depth are min/max string pairs, and crack length follows the same
         * pattern further down. Nothing compares the two ends of a pair.
         */
        public String mWidCrackMin;
        public String mWidCrackMax;
        public String mDepCrackMin;
        public String mDepCrackMax;
        public String mOblStepDir;
        public String mOblTenCrack;
        public String mOblDipCrack;
        public String mParStepDir;
        public String mParTenCrack;
        public String mParDipCrack;
        public String mLitCrack;
        public String mGoCraFra1;
        public String mDipCraFra1;
        public String mGoCraFra2;
        public String mDipCraFra2;
        public String mGroSeamNum;
        public String mOriYear;
        public String mAgeTopSeam;
        public String mThiTopSeam;
        public String mThiSweShr;
        public String mSweShr;
        public String mTimCrack;
        public String mLitCraUnBed;
        public String mUloExc;
        public String mLandCrack;
        public String mNowDev;
        public String mWaSweShr;
        public String mEaqIntensity;
        public String mAgeCraSoil;
        public String mThiCraSoil;
        public String mCraDevPre;
        public String mTenCraFra1;
        public String mTenCraFra2;
        public String mNewSweDip;
        public String mNewSweFra;
        public String mNewSweTen;
        /**
         * Three groups with suffixes 1 to 3: mSinForm, mNatSinForm, mTreSinForm, mLenSinForm,
         * mWidSinForm, mDepSinForm, mDoSinForm, mDirSinForm, mDipSinForm and mRankSinForm are
         * declared here, and mYeaSinForm, mDisSinForm and mFilSinForm come later.
         */
        public String mSinForm1;
        public String mNatSinForm1;
        public String mTreSinForm1;
        public String mLenSinForm1;
        public String mWidSinForm1;
        public String mDepSinForm1;
        public String mDoSinForm1;
        public String mDirSinForm1;
        public String mDipSinForm1;
        public String mRankSinForm1;
        public String mSinForm2;
        public String mTreSinForm2;
        public String mNatSinForm2;
        public String mLenSinForm2;
        public String mWidSinForm2;
        public String mDepSinForm2;
        public String mDoSinForm2;
        public String mDirSinForm2;
        public String mDipSinForm2;
        public String mRankSinForm2;
        public String mSinForm3;
        public String mTreSinForm3;
        public String mNatSinForm3;
        public String mLenSinForm3;
        public String mWidSinForm3;
        public String mDepSinForm3;
        public String mDoSinForm3;
        public String mDirSinForm3;
        public String mDipSinForm3;
        public String mRankSinForm3;
        public String mShpCrack;
        public String mDisCrack;
        public String mTyWatSou;
        public String mAreaCrack;
        public String mPumRelLoc;
        public String mPumGwater;
        public String mPumWatel;
        public String mLenCrackMin;
        public String mLenCrackMax;
        public String mDayPumVol;
        public String mRatDoFault;
        public String mMeaPrevent;
        public String mStaPum;
        public String mHourStopTraf;
        public String mStopTraf;
        public String mStrExcCave;
        public String mWayExcCave;
        public String mYeaEap;
        public String mYeaSinForm1;
        public String mYeaSinForm2;
        public String mYeaSinForm3;
        public String mYeaExcCave;
        public String mDisDoFault;
        public String mDirLoss;
        public String mPosRelCave;
        public String mScaCave;
        /**
         * Stored as a plain string, like mLonRingLoc; no coordinate check in this class applies to
         * it.
         */
        public String mLatRingLoc;
        public String mDipFraRock;
        public String mDwVarelse;
        public String mCutYear;
        public String mRankDange;
        public String mLadYear;
        public String mLadCutYear;
        public String mActWatSou;
        public String mRankScale;
        public String mFacPow;
        public String mLonCave;
        public String mHighCave;
        public String mLonRingLoc;
        public String mYeaStaPum;
        public String mNewFraSoil;
        public String mNewTenSoil;
        public String mNewDipSoil;
        public String mTenMainFra1;
        public String mTenMainFra2;
        public String mYeaStoPum;
        public String mDepCave;
        public String mDepWatSouExc;
        public String mDipDoFault;
        public String mDisSinForm1;
        public String mDisSinForm2;
        public String mDisSinForm3;
        public String mDoFault;
        public String mFilSinForm1;
        public String mFilSinForm2;
        public String mFilSinForm3;
        public String mGoRelaCrack;
        public String mLonDoFault;
        public String mQuaWatSou;
        public String mTenFraRock;
        public String mThrBelong;
        public String mTimCraUnBed;
        public String mWayWatSouExc;
        public String mWidCave;
        public String mYeaWatSou;
        public String mYeaWatSouExc;

        public GroundFissuresForm(){

        }
        /**
         * Built by the outer setFidldNO when the ground-fissure form is missing.
         */
        public GroundFissuresForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * Ground-collapse form. Every field starts as null.
     */
    public static class SurfaceCollapseForm implements Serializable{
        public String mFidldNO;

        public String mTyCause;
        /**
         * mDeepWater and mChaWater each take three slots, suffixed 1 to 3.
         */
        public String mDeepWater1;
        public String mDeepWater2;
        public String mDeepWater3;
        public String mChaWater1;
        public String mChaWater2;
        public String mChaWater3;
        /**
         * Three event times are split into one string per unit, suffixed 1 to 3. Year, month,
         * minute and second are declared here, along with mHapHour2 and mHapHour3, while mHapHour1
         * and all three mHapDay fields come further down. Nothing combines them into a date or
         * validates them.
         */
        public String mHapYear1;
        public String mHapMonth1;
        public String mHapMinute1;
        public String mHapSecond1;
        public String mHapYear2;
        public String mHapMonth2;
        public String mHapHour2;
        public String mHapMinute2;
        public String mHapSecond2;
        public String mHapYear3;
        public String mHapMonth3;
        public String mHapHour3;
        public String mHapMinute3;
        public String mHapSecond3;
        public String mDepthKar;
        /**
         * Three groups with suffixes 1 to 3, each with mSinForm, mNatSinForm, mTreSinForm,
         * mLenSinForm, mWidSinForm, mDepSinForm, mDirSinForm and mDipSinForm. Unlike
         * GroundFissuresForm, there are no mDoSinForm or mRankSinForm fields.
         */
        public String mSinForm1;
        public String mNatSinForm1;
        public String mTreSinForm1;
        public String mLenSinForm1;
        public String mWidSinForm1;
        public String mDepSinForm1;
        public String mDirSinForm1;
        public String mDipSinForm1;
        public String mSinForm2;
        public String mNatSinForm2;
        public String mTreSinForm2;
        public String mLenSinForm2;
        public String mWidSinForm2;
        public String mDepSinForm2;
        public String mDirSinForm2;
        public String mDipSinForm2;
        public String mSinForm3;
        public String mNatSinForm3;
        public String mTreSinForm3;
        public String mLenSinForm3;
        public String mWidSinForm3;
        public String mDepSinForm3;
        public String mDirSinForm3;
        public String mDipSinForm3;
        public String mIndKarPower;
        public String mKarFracture;
        public String mSitKarGrow;
        public String mKarAgeLayer;
        public String mKarTreLayer;
        public String mKarRocLayer;
        public String mKarDipLayer;
        public String mTimCaveUnBed;
        public String mLitCaveUnBed;
        public String mIndTopPower;
        public String mAgeTopSoil;
        public String mNatTopSoil;
        public String mThiTopSoil;
        public String mAgeTopRock;
        public String mNatTopRock;
        public String mThiTopRock;
        public String mArePit;
        public String mNumPit;
        /**
         * Three pit slots, each with mRankPit, mDepthPit, mDirLongPit, mScalePit, mShpPit, mDevPit
         * and mAreDeformPit under the same suffix. Depth and calibre ranges are held separately as
         * max/min strings.
         */
        public String mRankPit1;
        public String mRankPit2;
        public String mRankPit3;
        public String mMaxPitDep;
        public String mMinPitDep;
        public String mMaxPitCal;
        public String mMinPitCal;
        public String mDepthPit1;
        public String mDepthPit2;
        public String mDepthPit3;
        public String mDirLongPit1;
        public String mDirLongPit2;
        public String mDirLongPit3;
        public String mScalePit1;
        public String mScalePit2;
        public String mScalePit3;
        public String mShpPit1;
        public String mShpPit2;
        public String mShpPit3;
        public String mDevPit1;
        public String mDevPit2;
        public String mDevPit3;
        public String mAreDeformPit1;
        public String mAreDeformPit2;
        public String mAreDeformPit3;
        public String mPotNewPit;
        public String mAppNewPit;
        public String mAreNewPit;
        public String mPotRuField;
        /**
         * Keep this field name's exact spelling. Under default Java serialization, renaming a
         * field changes the derived serialVersionUID and drops the old field's data.
         */
        public String mPOtRuBuild;
        public String mExpPit;
        public String mWayTopExp;
        public String mScaTopExp;
        public String mRepTopExp;
        public String mForTopExp;
        public String mAdmTopExp;
        public String mSpeTopExp;
        public String mYeaTopExp;
        public String mThiTopExp;
        public String mMetTopExp;
        public String mDepTopExp;
        public String mDepCaveGwater;
        public String mCaveIndFactor;
        public String mDepTopGwater;
        public String mDraGwater;
        public String mInrGwater;
        public String mSugPrevent;
        public String mRankDange;
        public String mThrBelong;
        public String mThrObject;
        public String mLandKarst;
        public String mExtKarGrow;
        public String mBurThing;
        public String mAreaCollapse;
        public String mBigWater;
        public String mCdWater;
        public String mDayWoutWell;//井
        public String mOriYear;//发生时间
        /**
         * Crack depth, width and length are held max-first as string pairs, with length further
         * down. Nothing checks their order or numeric form.
         */
        public String mDepCrackMax;
        public String mDepCrackMin;
        public String mWidCrackMax;
        public String mWidCrackMin;
        public String mDeeWell;
        public String mCutRiver;
        public String mCutOff;
        public String mCutWell;
        public String mCutYear;
        public String mDisRiver;//距河道距离
        public String mDisWell;//方位距井距离
        public String mDirWell;//方位距井方位
        public String mDirRiver;//距河道方位
        public String mHarObject;
        public String mCaveSinNat;
        public String mCaveSinThi;
        public String mCaveDouloNat;
        public String mCaveDouloThi;
        public String mCaveDouUpNat;
        public String mCaveDouUpThi;
        public String mDisLoss;//地带破坏或损失
        public String mRivLeVaria;//河流水位变化
        public String mRivTyVar;//河流涨落变化类型
        public String mDirArray;//阵列
        public String mHarmelse;
        public String mStepDir; //陡坎方位
        public String mAreaCrack;
        public String mDamBuild;
        public String mDamField;
        public String mDepthGwater;
        public String mDipCrack;
        public String mDisCrack;
        public String mFloWelLos;
        public String mGroSeamNum;
        public String mHapDay1;
        public String mHapDay2;
        public String mHapDay3;
        public String mHapHour1;
        public String mLadCutYear;
        public String mLadYear;
        public String mLenCrackMax;
        public String mLenCrackMin;
        public String mMeaPrevent;
        public String mShpArray;
        public String mShpCrack;
        public String mStiDev;
        public String mStopPhone;
        public String mStopRail;
        public String mStopRoad;
        public String mStopTraf;
        public String mStopWay;
        public String mTenCrack;
        public String mThiTopOre;

        public SurfaceCollapseForm(){

        }
        /**
         * Built by the outer setFidldNO when the ground-collapse form is missing.
         */
        public SurfaceCollapseForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * Unstable-slope form. Every field starts as null.
     */
    public static class UnstableSlopeForm implements Serializable{
        public String mFidldNO;

        public String mHarmelse;
        public String mRelPosRiver;
        public String mRuinRoad;
        public String mRuinCanal;
        public String mSloTopEle;
        public String mSloFooEle;
        /**
         * Single maximum values only; unlike CollapseForm, there are no matching minimum fields.
         */
        public String mMaxHeiSlope;
        public String mMaxWidSlope;
        public String mMaxLenSlope;
        public String mMaxThickness;
        public String mRocLayer;//岩层结构
        public String mThiRock;//岩层厚度
        public String mDipLayer;//岩层倾角
        public String mTreLayer;//岩层组
        public String mTypeSlope;//边坡类型
        public String mLitUnBed;//岩土结构
        public String mAgeLayer;//岩土年代
        public String mDipUnBed;//岩土倾角
        public String mEaqIntensity;
        public String mCompactSoil;//土层密实度
        public String mUseLand;//土地利用现状
        public String mStrPlace;
        public String mThrBelong;
        public String mSugPrevent;
        public String mTyStrpRock;//岩体结构类型
        public String mRankDange;//危险程度
        public String mSugMonitor;
        public String mMicLandform;
        public String mTyStrSlope;
        public String mFutTen;
        public String mHouMaxRainf;
        public String mLowLevel;
        /**
         * The Par, Yea and Fea fields again form sets with suffixes 1 to 8, linked only by name.
         */
        public String mParCutCrack2;
        public String mParBuiMor7;
        public String mParGroSet4;
        public String mParGroUpl3;
        public String mParPelDown5;
        public String mParPulCrack1;//地表裂缝
        public String mParTreeSkew6;
        public String mParWatSep8;
        public String mYeaCutCrack2;
        public String mYeaBuiMor7;
        public String mYeaGroSet4;
        public String mYeaGroUpl3;
        public String mYeaPelDown5;
        public String mYeaPulCrack1;
        public String mYeaTreeSkew6;
        public String mYeaWatSep8;
        public String mFeaCutCrack2;
        public String mFeaBuiMor7;
        public String mFeaGroSet4;
        public String mFeaGroUpl3;
        public String mFeaPelDown5;
        public String mFeaPulCrack1;
        public String mFeaTreeSkew6;
        public String mFeaWatSep8;
        public String mDayMaxRainf;
        public String mCurStable;
        public String mFloLevel;
        public String mDepUloFra;
        public String mDepGwater;
        public String mOutGwater;
        /**
         * Numbered slots 1 to 3 for mTyConStr, mDipConstr, mDisConstr, mLenConstr and mTreConStr,
         * with three fields in each group.
         */
        public String mTyConStr1;
        public String mTyConStr2;
        public String mTyConStr3;
        public String mDipConstr1;
        public String mDipConstr2;
        public String mDipConstr3;
        public String mDisConstr1;
        public String mDisConstr2;
        public String mDisConstr3;
        public String mLenConstr1;
        public String mLenConstr2;
        public String mLenConstr3;
        public String mTreConStr1;//构造带组
        public String mTreConStr2;//构造带组
        public String mTreConStr3;//构造带组
        public String mTySupGwater;
        public String mTyGwater;
        public String mAveRainf;
        public String mConsSoil;
        public String mDegSlope;
        public String mDepFulWea;
        public String mDepUnBed;
        public String mDirSlope;
        public String mFraRockNum;
        public String mMayUnstable;
        public String mPicRock;
        public String mSecForSlope;
        public String mSoilName;
        public String mTimUnBed;
        public String mTreUnBed;

        public UnstableSlopeForm(){

        }
        /**
         * Built by the outer setFidldNO when the unstable-slope form is missing.
         */
        public UnstableSlopeForm(String fid){
            this.mFidldNO = fid;
        }
    }
    /**
     * The smallest nested form: a system number and one free-text field, both null on a new
     * instance until setFidldNO or a caller fills them.
     */
    public static class OtherDisasterForm implements Serializable{
        public String mFidldNO;

        public String mBasDescribe;//基本情况

        public OtherDisasterForm(){

        }
        /**
         * Built by the outer setFidldNO when this form is missing, so the form always carries the
         * record's system number from the start.
         */
        public OtherDisasterForm(String fid){
            this.mFidldNO = fid;
        }
    }
}
