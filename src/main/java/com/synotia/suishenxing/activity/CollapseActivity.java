/*
 * Shows a collapse and landslide survey form as a screen of text inputs and keeps one
 * DisasterSurveyForm.CollapseForm object in step with them. A caller starts it through open, which
 * puts an optional form and two flags into an Intent. onCreate inflates the layout, takes the form
 * from that Intent or makes a blank one, then runs bindViews and fillForm in that order. bindViews
 * looks up each input, attaches a listener that writes the input's text into collapseForm through
 * a matching private setter, and applies editability through updateViewsEnable. fillForm copies
 * the form's strings into the inputs, getSerializableForm hands the same edited object to the
 * inherited form logic, and getForm reads a form back out of an Intent.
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
 * 崩塌滑坡专业表
 */

public class CollapseActivity extends BaseFormActivity {
    /**
     * Supplies the form that the inherited code works with. It returns the live collapseForm
     * object rather than a snapshot, so every edit the input listeners have already written is in
     * it. Before fillForm has run in onCreate, collapseForm is still null and so is the result.
     */
    @Override
    protected Serializable getSerializableForm() {
        return getCollapseForm();
    }

    /**
     * This override only forwards to the inherited version with the same argument. Together with
     * the four pass-through overrides that follow it, it behaves exactly as if it were not
     * declared, so none of them adds behaviour to this screen.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * Returns whatever the inherited menu setup returns. Under the Android contract, that boolean
     * decides whether the options menu is shown at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Passes each selected menu item to the inherited handler unchanged. Its boolean result tells
     * Android whether the selection was consumed or should propagate further.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Android calls this before the options menu is displayed. Here it only returns the inherited
     * decision and does not change any items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The given context is handed on as is, so the dialog is shown against whatever context the
     * caller supplies, not necessarily this activity.
     */
    @Override
    public void showLoadingDialog(Context context) {
        super.showLoadingDialog(context);
    }

    /**
     * Starts this screen for a result. form may be null, in which case no KEY_FORM extra is
     * written and onCreate falls back to a blank CollapseForm. canEdit is stored under KEY_CANEDIT
     * and merge under KEY_EDITING, and neither key is read in this class, so anything that needs
     * the merge flag must look it up by KEY_EDITING. operCode becomes the request code and comes
     * back to the calling activity's onActivityResult.
     */
    public static void open(Activity activity,
                            DisasterSurveyForm.CollapseForm form,
                            boolean canEdit,
                            boolean merge,
                            int operCode) {
        Intent intent = new Intent(activity, CollapseActivity.class);
        // Leaving the extra out for a null form means getSerializableExtra later returns null for
        // KEY_FORM. onCreate turns that case into a new empty form instead of failing at the cast.
        if (form != null) {
            // The form travels as a Serializable extra, so CollapseForm has to stay Serializable.
            // The same KEY_FORM string is read back in onCreate and in getForm, and renaming it in
            // one place only would make the form disappear on arrival.
            intent.putExtra("KEY_FORM", form);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", merge);
        // activity must be an Activity rather than a plain Context because startActivityForResult
        // is what routes the result back to it together with operCode.
        activity.startActivityForResult(intent, operCode);
    }

    /**
     * Reads a CollapseForm from the given Intent under the same KEY_FORM key that open writes. It
     * returns null when the Intent itself is null or carries no such extra. An extra of a
     * different Serializable type under that key would throw ClassCastException at the cast rather
     * than return null.
     */
    public static DisasterSurveyForm.CollapseForm getForm(Intent intent) {
        DisasterSurveyForm.CollapseForm form = null;
        if (intent != null) {
            form = ((DisasterSurveyForm.CollapseForm) intent.getSerializableExtra("KEY_FORM"));
        }
        return form;
    }

    //滑坡TyCollapse
    public FormInputField mTySlope;
    //崩塌/滑坡分类代码
    public FormInputField mTyCollapse;
    //最大高度
    public FormInputField mHeiSlopemax;
    //削坡体高度
    public FormInputField mHeiSlopemin;
    //削坡体宽度
    public FormInputField mWidSlope;
    //主滑方向倾角
    public FormInputField mDegSlopemax;
    //削坡倾角
    public FormInputField mDegSlopemin;
    //削坡坡向
    public FormInputField mDirSlope;
    //坡脚高程
    public FormInputField mSloFooEle;
    //微地貌
    public FormInputField mMicLandform;
    //岩性
    public FormInputField mRocLayer;
    //泥岩夹层
    public FormInputField mTreLayer;
    //产状
    public FormInputField mDipLayer;
    //碎块石含量
    public FormInputField mFraRockNum;
    //结构面类型
    public FormInputField mTyStrSlope;
    //土石名称
    public FormInputField mSoilName;
    //密实情况
    public FormInputField mCompactSoil;
    //下伏基岩
    public FormInputField mLitUnBed;
    //上边坡土地使用情况
    public FormInputField mSlopeToplanduse;
    //下边坡土地使用情况
    public FormInputField mSlopeBottomlanduse;
    //上边坡建筑物破坏情况
    public FormInputField mDisBuildTop;
    //下边坡建筑物破坏情况
    public FormInputField mDisBuildBottom;
    //隐患位置
    public FormInputField mLocCollapse;
    //宽度
    public FormInputField mWidCollapse;
    //是否存在再次滑移可能
    public FormInputField mMayUnstable;
    //目前稳定性状态
    public FormInputField mCurStable;
    //长度
    public FormInputField mLengBody;
    //宽度
    public FormInputField mWidthBody;
    //厚度
    public FormInputField mThickBody;
    //体积
    public FormInputField mVolBody;
    //平均坡度
    public FormInputField mSlopeBody;
    //主滑方向
    public FormInputField mDirSlopeBody;
    //规模等级
    public FormInputField mRankScale;
    //形态
    public FormInputField mFormBody;
    //稳定性状态
    public FormInputField mStabBody;
    //是否存在再次滑移可能
    public FormInputField mMayUnstable1;
    //目前稳定性状态
    public FormInputField mCurStable1;
    //影响范围
    public FormInputField mReachDevel;
    //受威胁人数
    public FormInputField mIndDisLoss;
    //隐患所在地
    public FormInputField mThrBelong;
    //危害等级
    public FormInputField mRankDange;
    //监测建议
    public FormInputField mSugMonitor;
    //防治建议
    public FormInputField mSugPrevent;
    //调查表编号
    public FormInputField mFidldNO;
    //类型
    public FormInputField mTreConStr1;
    //产状
    public FormInputField mDipConstr1;
    //类型
    public FormInputField mTreConStr2;
    //产状
    public FormInputField mDipConstr2;
    //类型
    public FormInputField mTreConStr3;
    //产状
    public FormInputField mDipConstr3;
    //类型
    public FormInputField mTyConStr1;
    //长度
    public FormInputField mLenConstr1;
    //距上边界距离
    public FormInputField mDisConstr1;
    //类型
    public FormInputField mTyConStr2;
    //长度
    public FormInputField mLenConstr2;
    //距上边界距离
    public FormInputField mDisConstr2;
    //类型
    public FormInputField mTyConStr3;
    //长度
    public FormInputField mLenConstr3;
    //距上边界距离
    public FormInputField mDisConstr3;
    //下覆盖软岩厚度
    public FormInputField mDepFulWea;
    //下伏破碎岩石厚度
    public FormInputField mDepUloFra;
    //土石可分性
    public FormInputField mConsSoil;
    //岩层风化程度
    public FormInputField mAgeLayer;
    //公路破坏
    public FormInputField mRuinRoad;
    //沟渠破坏
    public FormInputField mRuinCanal;
    //对公路的危害
    public FormInputField mHarmelse;
    //是否频繁的发生小规模崩塌
    public FormInputField mFreCollapse;
    //崩塌发生的季节性(月份)
    public FormInputField mStrPlace;
    //地震烈度
    public FormInputField mEaqIntensity;
    //切坡后有否变形
    public FormInputField mNameDeform1;
    //脉冲性裂缝存在
    public FormInputField mParPulCrack1;
    //犁式裂缝存在
    public FormInputField mFeaPulCrack1;
    //钟摆式裂缝存在
    public FormInputField mYeaPulCrack1;
    //平行裂缝存在
    public FormInputField mParCutCrack2;
    //羽状主张裂缝存在
    public FormInputField mFeaCutCrack2;
    //雁行式裂缝存在
    public FormInputField mYeaCutCrack2;
    //前缘坡角附近突起
    public FormInputField mParGroUpl3;
    //前缘海参角突起
    public FormInputField mFeaGroUpl3;
    //中前部突起
    public FormInputField mYeaGroUpl3;
    //前缘坍塌存在
    public FormInputField mParGroSet4;
    //前缘坍塌存在
    public FormInputField mFeaGroSet4;
    //中后部凹槽存在
    public FormInputField mYeaGroSet4;
    //台阶状错落存在
    public FormInputField mParPelDown5;
    //双齿束状错落存在
    public FormInputField mFeaPelDown5;
    //剪刀型错落存在
    public FormInputField mYeaPelDown5;
    //前倾树状存在
    public FormInputField mParTreeSkew6;
    //东倒西歪树状存在
    public FormInputField mFeaTreeSkew6;
    //马刀树状存在
    public FormInputField mYeaTreeSkew6;
    //前倾建筑物存在
    public FormInputField mParBuiMor7;
    //裂开建筑物存在
    public FormInputField mFeaBuiMor7;
    //弯曲建筑物存在
    public FormInputField mYeaBuiMor7;
    //前倾分水岭存在
    public FormInputField mParWatSep8;
    //裂开分水岭存在
    public FormInputField mFeaWatSep8;
    //弯曲分水岭存在
    public FormInputField mYeaWatSep8;
    //地下水化情况
    public FormInputField mTyGwater;
    //平均降雨量
    public FormInputField mAveRainf;
    //日最大降雨
    public FormInputField mDayMaxRainf;
    //小时最大
    public FormInputField mHouMaxRainf;
    //历史洪水
    public FormInputField mFloLevel;
    //枯水位
    public FormInputField mLowLevel;
    //坡脚相对
    public FormInputField mRelPosRiver;
    //岩石厚度
    public FormInputField mThiRock;
    //岩石性状
    public FormInputField mPicRock;
    //时代
    public FormInputField mTimUnBed;
    //岩性
    public FormInputField mTreUnBed;
    //产状
    public FormInputField mDipUnBed;
    //厚度
    public FormInputField mDepUnBed;
    //岩体结构类型
    public FormInputField mTyStrpRock;
    //坡顶高程
    public FormInputField mSloTopEle;
    //水平抗拉强度
    public FormInputField mFutTen;
    //水位离地深
    public FormInputField mDepGwater;
    //坡面渗出水量
    public FormInputField mOutGwater;
    //地下水补给类型
    public FormInputField mTySupGwater;
    //体积大小
    public FormInputField mVoCollapse;
    //坡的厚度
    public FormInputField mThickness;
    //坡高
    public FormInputField mScale;
    //抗拉强度
    public FormInputField mFutTen1;
    //潜在威胁人数
    public FormInputField mIndLoss;

    /**
     * The one form object this screen edits. fillForm assigns it, and the setters then change its
     * public fields in place, so it reflects the inputs at any moment. It stays null until
     * fillForm runs, and a setter called before then would throw NullPointerException.
     */
    private DisasterSurveyForm.CollapseForm collapseForm;

    /**
     * Returns the live object, not a copy. Anything a caller changes on it lands in the same
     * object the input listeners write to, but the inputs themselves are not refreshed by such a
     * change.
     */
    protected DisasterSurveyForm.CollapseForm getCollapseForm() {
        return collapseForm;
    }

    /**
     * The setup order matters: layout, then the incoming form, then view binding, then filling.
     * Each step depends on the one before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews. findViewById only searches the inflated content view, so
        // without this layout every lookup would return null and the first listener call would
        // throw.
        setContentView(R.layout.activity_collapse);
        // Reads the form passed by open. If the caller passed null, no extra exists and this
        // yields null. A Serializable of another type stored under KEY_FORM would throw
        // ClassCastException here.
        DisasterSurveyForm.CollapseForm form = (DisasterSurveyForm.CollapseForm) getIntent()
                .getSerializableExtra("KEY_FORM");
        // A null form becomes a blank CollapseForm, so the rest of the screen can assume a
        // non-null object. Its fields start out null, and fillForm shows each of them as an empty
        // input.
        if (form == null) {
            form = new DisasterSurveyForm.CollapseForm();
        }
        // bindViews has to run before fillForm. fillForm calls setText on the FormInputField
        // references that bindViews assigns, so the reverse order would dereference null fields.
        bindViews();
        // Only after this call is collapseForm set, which is what the setters reached from the
        // listeners rely on.
        fillForm(form);
    }

    /**
     * Makes form the edited object and copies each of its string fields into the input of the same
     * name. Each value goes through TextUtils.isEmpty, which is true for both null and a
     * zero-length string, so a null field is shown as "" and a value such as "12.5" appears
     * unchanged. The null guard returns before collapseForm is assigned; onCreate never passes
     * null because it substitutes a blank form.
     */
    private void fillForm(DisasterSurveyForm.CollapseForm form) {
        if (null == form) {
            return;
        }
        // Assigned before any setText call because the listeners from bindViews write through
        // collapseForm. If an input reports this programmatic text change, the target object
        // already exists and receives the same value instead of throwing.
        collapseForm = form;
        //滑坡TyCollapse
        mTySlope.setText(TextUtils.isEmpty(form.mTySlope) ? "" : form.mTySlope);
        //崩塌 / 滑坡分类代码
        mTyCollapse.setText(TextUtils.isEmpty(form.mTyCollapse) ? "" : form.mTyCollapse);
        //最大高度
        mHeiSlopemax.setText(TextUtils.isEmpty(form.mHeiSlopemax) ? "" : form.mHeiSlopemax);
        //削坡体高度
        mHeiSlopemin.setText(TextUtils.isEmpty(form.mHeiSlopemin) ? "" : form.mHeiSlopemin);
        //削坡体宽度
        mWidSlope.setText(TextUtils.isEmpty(form.mWidSlope) ? "" : form.mWidSlope);
        //主滑方向倾角
        mDegSlopemax.setText(TextUtils.isEmpty(form.mDegSlopemax) ? "" : form.mDegSlopemax);
        //削坡倾角
        mDegSlopemin.setText(TextUtils.isEmpty(form.mDegSlopemin) ? "" : form.mDegSlopemin);
        //削坡坡向
        mDirSlope.setText(TextUtils.isEmpty(form.mDirSlope) ? "" : form.mDirSlope);
        //坡脚高程
        mSloFooEle.setText(TextUtils.isEmpty(form.mSloFooEle) ? "" : form.mSloFooEle);
        //微地貌
        mMicLandform.setText(TextUtils.isEmpty(form.mMicLandform) ? "" : form.mMicLandform);
        //岩性
        mRocLayer.setText(TextUtils.isEmpty(form.mRocLayer) ? "" : form.mRocLayer);
        //泥岩夹层
        mTreLayer.setText(TextUtils.isEmpty(form.mTreLayer) ? "" : form.mTreLayer);
        //产状
        mDipLayer.setText(TextUtils.isEmpty(form.mDipLayer) ? "" : form.mDipLayer);
        //碎块石含量
        mFraRockNum.setText(TextUtils.isEmpty(form.mFraRockNum) ? "" : form.mFraRockNum);
        //结构面类型
        mTyStrSlope.setText(TextUtils.isEmpty(form.mTyStrSlope) ? "" : form.mTyStrSlope);
        //土石名称
        mSoilName.setText(TextUtils.isEmpty(form.mSoilName) ? "" : form.mSoilName);
        //密实情况
        mCompactSoil.setText(TextUtils.isEmpty(form.mCompactSoil) ? "" : form.mCompactSoil);
        //下伏基岩
        mLitUnBed.setText(TextUtils.isEmpty(form.mLitUnBed) ? "" : form.mLitUnBed);
        //上边坡土地使用情况
        mSlopeToplanduse.setText(TextUtils.isEmpty(form.mSlopeToplanduse) ? "" : form.mSlopeToplanduse);
        //下边坡土地使用情况
        mSlopeBottomlanduse.setText(TextUtils.isEmpty(form.mSlopeBottomlanduse) ? "" : form.mSlopeBottomlanduse);
        //上边坡建筑物破坏情况
        mDisBuildTop.setText(TextUtils.isEmpty(form.mDisBuildTop) ? "" : form.mDisBuildTop);
        //下边坡建筑物破坏情况
        mDisBuildBottom.setText(TextUtils.isEmpty(form.mDisBuildBottom) ? "" : form.mDisBuildBottom);
        //隐患位置
        mLocCollapse.setText(TextUtils.isEmpty(form.mLocCollapse) ? "" : form.mLocCollapse);
        //宽度
        mWidCollapse.setText(TextUtils.isEmpty(form.mWidCollapse) ? "" : form.mWidCollapse);
        //是否存在再次滑移可能
        mMayUnstable.setText(TextUtils.isEmpty(form.mMayUnstable) ? "" : form.mMayUnstable);
        //目前稳定性状态
        mCurStable.setText(TextUtils.isEmpty(form.mCurStable) ? "" : form.mCurStable);
        //长度
        mLengBody.setText(TextUtils.isEmpty(form.mLengBody) ? "" : form.mLengBody);
        //宽度
        mWidthBody.setText(TextUtils.isEmpty(form.mWidthBody) ? "" : form.mWidthBody);
        //厚度
        mThickBody.setText(TextUtils.isEmpty(form.mThickBody) ? "" : form.mThickBody);
        //体积
        mVolBody.setText(TextUtils.isEmpty(form.mVolBody) ? "" : form.mVolBody);
        //平均坡度
        mSlopeBody.setText(TextUtils.isEmpty(form.mSlopeBody) ? "" : form.mSlopeBody);
        //主滑方向
        mDirSlopeBody.setText(TextUtils.isEmpty(form.mDirSlopeBody) ? "" : form.mDirSlopeBody);
        //规模等级
        mRankScale.setText(TextUtils.isEmpty(form.mRankScale) ? "" : form.mRankScale);
        //形态
        mFormBody.setText(TextUtils.isEmpty(form.mFormBody) ? "" : form.mFormBody);
        //稳定性状态
        mStabBody.setText(TextUtils.isEmpty(form.mStabBody) ? "" : form.mStabBody);
        //是否存在再次滑移可能
        mMayUnstable1.setText(TextUtils.isEmpty(form.mMayUnstable1) ? "" : form.mMayUnstable1);
        //目前稳定性状态
        mCurStable1.setText(TextUtils.isEmpty(form.mCurStable1) ? "" : form.mCurStable1);
        //影响范围
        mReachDevel.setText(TextUtils.isEmpty(form.mReachDevel) ? "" : form.mReachDevel);
        //受威胁人数
        mIndDisLoss.setText(TextUtils.isEmpty(form.mIndDisLoss) ? "" : form.mIndDisLoss);
        //隐患所在地
        mThrBelong.setText(TextUtils.isEmpty(form.mThrBelong) ? "" : form.mThrBelong);
        //危害等级
        mRankDange.setText(TextUtils.isEmpty(form.mRankDange) ? "" : form.mRankDange);
        //监测建议
        mSugMonitor.setText(TextUtils.isEmpty(form.mSugMonitor) ? "" : form.mSugMonitor);
        //防治建议
        mSugPrevent.setText(TextUtils.isEmpty(form.mSugPrevent) ? "" : form.mSugPrevent);
        //调查表编号
        mFidldNO.setText(TextUtils.isEmpty(form.mFidldNO) ? "" : form.mFidldNO);
        //类型
        mTreConStr1.setText(TextUtils.isEmpty(form.mTreConStr1) ? "" : form.mTreConStr1);
        //产状
        mDipConstr1.setText(TextUtils.isEmpty(form.mDipConstr1) ? "" : form.mDipConstr1);
        //类型
        mTreConStr2.setText(TextUtils.isEmpty(form.mTreConStr2) ? "" : form.mTreConStr2);
        //产状
        mDipConstr2.setText(TextUtils.isEmpty(form.mDipConstr2) ? "" : form.mDipConstr2);
        //类型
        mTreConStr3.setText(TextUtils.isEmpty(form.mTreConStr3) ? "" : form.mTreConStr3);
        //产状
        mDipConstr3.setText(TextUtils.isEmpty(form.mDipConstr3) ? "" : form.mDipConstr3);
        //类型
        mTyConStr1.setText(TextUtils.isEmpty(form.mTyConStr1) ? "" : form.mTyConStr1);
        //长度
        mLenConstr1.setText(TextUtils.isEmpty(form.mLenConstr1) ? "" : form.mLenConstr1);
        //距上边界距离
        mDisConstr1.setText(TextUtils.isEmpty(form.mDisConstr1) ? "" : form.mDisConstr1);
        //类型
        mTyConStr2.setText(TextUtils.isEmpty(form.mTyConStr2) ? "" : form.mTyConStr2);
        //长度
        mLenConstr2.setText(TextUtils.isEmpty(form.mLenConstr2) ? "" : form.mLenConstr2);
        //距上边界距离
        mDisConstr2.setText(TextUtils.isEmpty(form.mDisConstr2) ? "" : form.mDisConstr2);
        //类型
        mTyConStr3.setText(TextUtils.isEmpty(form.mTyConStr3) ? "" : form.mTyConStr3);
        //长度
        mLenConstr3.setText(TextUtils.isEmpty(form.mLenConstr3) ? "" : form.mLenConstr3);
        //距上边界距离
        mDisConstr3.setText(TextUtils.isEmpty(form.mDisConstr3) ? "" : form.mDisConstr3);
        //下覆盖软岩厚度
        mDepFulWea.setText(TextUtils.isEmpty(form.mDepFulWea) ? "" : form.mDepFulWea);
        //下覆盖破碎岩石厚度
        mDepUloFra.setText(TextUtils.isEmpty(form.mDepUloFra) ? "" : form.mDepUloFra);
        //土石可分性
        mConsSoil.setText(TextUtils.isEmpty(form.mConsSoil) ? "" : form.mConsSoil);
        //岩层风化程度
        mAgeLayer.setText(TextUtils.isEmpty(form.mAgeLayer) ? "" : form.mAgeLayer);
        //公路破坏
        mRuinRoad.setText(TextUtils.isEmpty(form.mRuinRoad) ? "" : form.mRuinRoad);
        //沟渠破坏
        mRuinCanal.setText(TextUtils.isEmpty(form.mRuinCanal) ? "" : form.mRuinCanal);
        //对公路的危害
        mHarmelse.setText(TextUtils.isEmpty(form.mHarmelse) ? "" : form.mHarmelse);
        //是否频繁的发生小规模崩塌
        mFreCollapse.setText(TextUtils.isEmpty(form.mFreCollapse) ? "" : form.mFreCollapse);
        //崩塌发生的季节性
        mStrPlace.setText(TextUtils.isEmpty(form.mStrPlace) ? "" : form.mStrPlace);
        //地震烈度
        mEaqIntensity.setText(TextUtils.isEmpty(form.mEaqIntensity) ? "" : form.mEaqIntensity);
        //切坡后有无变形
        mNameDeform1.setText(TextUtils.isEmpty(form.mNameDeform1) ? "" : form.mNameDeform1);
        //脉冲性裂缝存在
        mParPulCrack1.setText(TextUtils.isEmpty(form.mParPulCrack1) ? "" : form.mParPulCrack1);
        //犁式裂缝存在
        mFeaPulCrack1.setText(TextUtils.isEmpty(form.mFeaPulCrack1) ? "" : form.mFeaPulCrack1);
        //钟摆式裂缝存在
        mYeaPulCrack1.setText(TextUtils.isEmpty(form.mYeaPulCrack1) ? "" : form.mYeaPulCrack1);
        //平行裂缝存在
        mParCutCrack2.setText(TextUtils.isEmpty(form.mParCutCrack2) ? "" : form.mParCutCrack2);
        //羽状主张裂缝存在
        mFeaCutCrack2.setText(TextUtils.isEmpty(form.mFeaCutCrack2) ? "" : form.mFeaCutCrack2);
        //雁行式裂缝存在
        mYeaCutCrack2.setText(TextUtils.isEmpty(form.mYeaCutCrack2) ? "" : form.mYeaCutCrack2);
        //前缘坡角附近突起
        mParGroUpl3.setText(TextUtils.isEmpty(form.mParGroUpl3) ? "" : form.mParGroUpl3);
        //前缘坡角附近突起
        mFeaGroUpl3.setText(TextUtils.isEmpty(form.mFeaGroUpl3) ? "" : form.mFeaGroUpl3);
        //中前部凸起
        mYeaGroUpl3.setText(TextUtils.isEmpty(form.mYeaGroUpl3) ? "" : form.mYeaGroUpl3);
        //前缘坍塌
        mParGroSet4.setText(TextUtils.isEmpty(form.mParGroSet4) ? "" : form.mParGroSet4);
        //前缘坍塌
        mFeaGroSet4.setText(TextUtils.isEmpty(form.mFeaGroSet4) ? "" : form.mFeaGroSet4);
        //中后部凹槽
        mYeaGroSet4.setText(TextUtils.isEmpty(form.mYeaGroSet4) ? "" : form.mYeaGroSet4);
        //台阶状错落存在
        mParPelDown5.setText(TextUtils.isEmpty(form.mParPelDown5) ? "" : form.mParPelDown5);
        //双齿束状错落存在
        mFeaPelDown5.setText(TextUtils.isEmpty(form.mFeaPelDown5) ? "" : form.mFeaPelDown5);
        //剪刀状错落存在
        mYeaPelDown5.setText(TextUtils.isEmpty(form.mYeaPelDown5) ? "" : form.mYeaPelDown5);
        //前倾树状存在
        mParTreeSkew6.setText(TextUtils.isEmpty(form.mParTreeSkew6) ? "" : form.mParTreeSkew6);
        //东倒西歪树状存在
        mFeaTreeSkew6.setText(TextUtils.isEmpty(form.mFeaTreeSkew6) ? "" : form.mFeaTreeSkew6);
        //马刀树状存在
        mYeaTreeSkew6.setText(TextUtils.isEmpty(form.mYeaTreeSkew6) ? "" : form.mYeaTreeSkew6);
        //前倾建筑物存在
        mParBuiMor7.setText(TextUtils.isEmpty(form.mParBuiMor7) ? "" : form.mParBuiMor7);
        //裂缝建筑物存在
        mFeaBuiMor7.setText(TextUtils.isEmpty(form.mFeaBuiMor7) ? "" : form.mFeaBuiMor7);
        //弯曲建筑物存在
        mYeaBuiMor7.setText(TextUtils.isEmpty(form.mYeaBuiMor7) ? "" : form.mYeaBuiMor7);
        //前倾分水岭存在
        mParWatSep8.setText(TextUtils.isEmpty(form.mParWatSep8) ? "" : form.mParWatSep8);
        //裂开分水岭存在
        mFeaWatSep8.setText(TextUtils.isEmpty(form.mFeaWatSep8) ? "" : form.mFeaWatSep8);
        //弯曲分水岭存在
        mYeaWatSep8.setText(TextUtils.isEmpty(form.mYeaWatSep8) ? "" : form.mYeaWatSep8);
        //地下水化情况
        mTyGwater.setText(TextUtils.isEmpty(form.mTyGwater) ? "" : form.mTyGwater);
        //平均降雨量
        mAveRainf.setText(TextUtils.isEmpty(form.mAveRainf) ? "" : form.mAveRainf);
        //日最大降雨量
        mDayMaxRainf.setText(TextUtils.isEmpty(form.mDayMaxRainf) ? "" : form.mDayMaxRainf);
        //小时最大
        mHouMaxRainf.setText(TextUtils.isEmpty(form.mHouMaxRainf) ? "" : form.mHouMaxRainf);
        //历史洪水位
        mFloLevel.setText(TextUtils.isEmpty(form.mFloLevel) ? "" : form.mFloLevel);
        //枯水位
        mLowLevel.setText(TextUtils.isEmpty(form.mLowLevel) ? "" : form.mLowLevel);
        //与坡脚相对位置
        mRelPosRiver.setText(TextUtils.isEmpty(form.mRelPosRiver) ? "" : form.mRelPosRiver);
        //岩石厚度
        mThiRock.setText(TextUtils.isEmpty(form.mThiRock) ? "" : form.mThiRock);
        //岩石性状
        mPicRock.setText(TextUtils.isEmpty(form.mPicRock) ? "" : form.mPicRock);
        //时代
        mTimUnBed.setText(TextUtils.isEmpty(form.mTimUnBed) ? "" : form.mTimUnBed);
        //岩性
        mTreUnBed.setText(TextUtils.isEmpty(form.mTreUnBed) ? "" : form.mTreUnBed);
        //产状
        mDipUnBed.setText(TextUtils.isEmpty(form.mDipUnBed) ? "" : form.mDipUnBed);
        //厚度
        mDepUnBed.setText(TextUtils.isEmpty(form.mDepUnBed) ? "" : form.mDepUnBed);
        //岩体结构类型
        mTyStrpRock.setText(TextUtils.isEmpty(form.mTyStrpRock) ? "" : form.mTyStrpRock);
        //坡顶高程
        mSloTopEle.setText(TextUtils.isEmpty(form.mSloTopEle) ? "" : form.mSloTopEle);
        //水平抗拉强度
        mFutTen.setText(TextUtils.isEmpty(form.mFutTen) ? "" : form.mFutTen);
        //水位离地深
        mDepGwater.setText(TextUtils.isEmpty(form.mDepGwater) ? "" : form.mDepGwater);
        //坡面渗出水量
        mOutGwater.setText(TextUtils.isEmpty(form.mOutGwater) ? "" : form.mOutGwater);
        //地下水补给类型
        mTySupGwater.setText(TextUtils.isEmpty(form.mTySupGwater) ? "" : form.mTySupGwater);
        //体积大小
        mVoCollapse.setText(TextUtils.isEmpty(form.mVoCollapse) ? "" : form.mVoCollapse);
        //坡的厚度
        mThickness.setText(TextUtils.isEmpty(form.mThickness) ? "" : form.mThickness);
        //坡高
        mScale.setText(TextUtils.isEmpty(form.mScale) ? "" : form.mScale);
        //抗拉强度
        mFutTen1.setText(TextUtils.isEmpty(form.mFutTen1) ? "" : form.mFutTen1);
        //潜在威胁人数
        mIndLoss.setText(TextUtils.isEmpty(form.mIndLoss) ? "" : form.mIndLoss);
    }

    /**
     * Looks up each FormInputField and attaches a listener. Every entry follows one naming chain:
     * activity field mX, layout id R.id.X, private setter setX, form field mX. A mismatch anywhere
     * in that chain still compiles but stores the value under the wrong form field. A new input
     * needs five matching edits: the field declaration, this method, a setter, fillForm and
     * updateViewsEnable.
     */
    private void bindViews() {
        // Each lambda below captures this reference, which is the same instance as this. The
        // listeners therefore keep the activity reachable for as long as the inputs hold them.
        CollapseActivity activity = CollapseActivity.this;
        //滑坡TyCollapse
        mTySlope = (FormInputField) findViewById(R.id.TySlope);
        // The callback passes the reported text s straight to the setter with no trimming or
        // parsing. Even inputs labelled as heights or angles are kept as strings in the form.
        mTySlope.setOnTextChangedListener(s -> activity.setTySlope(s));
        //崩塌/滑坡分类代码
        mTyCollapse = (FormInputField) findViewById(R.id.TyCollapse);
        // Like every listener here, this one reaches collapseForm through its setter, so it must
        // not fire before fillForm has assigned that field.
        mTyCollapse.setOnTextChangedListener(s -> activity.setTyCollapse(s));
        //最大高度
        mHeiSlopemax = (FormInputField) findViewById(R.id.HeiSlopemax);
        // R.id values come from every layout in the app. An id that exists only in some other
        // layout still compiles, but findViewById returns null here and the next line throws
        // NullPointerException at startup.
        mHeiSlopemax.setOnTextChangedListener(s -> activity.setHeiSlopemax(s));
        //削坡体高度
        mHeiSlopemin = (FormInputField) findViewById(R.id.HeiSlopemin);
        mHeiSlopemin.setOnTextChangedListener(s -> activity.setHeiSlopemin(s));
        //削坡体宽度
        mWidSlope = (FormInputField) findViewById(R.id.WidSlope);
        mWidSlope.setOnTextChangedListener(s -> activity.setWidSlope(s));
        //主滑方向倾角
        mDegSlopemax = (FormInputField) findViewById(R.id.DegSlopemax);
        mDegSlopemax.setOnTextChangedListener(s -> activity.setDegSlopemax(s));
        //削坡倾角
        mDegSlopemin = (FormInputField) findViewById(R.id.DegSlopemin);
        mDegSlopemin.setOnTextChangedListener(s -> activity.setDegSlopemin(s));
        //削坡坡向
        mDirSlope = (FormInputField) findViewById(R.id.DirSlope);
        mDirSlope.setOnTextChangedListener(s -> activity.setDirSlope(s));
        //坡脚高程
        mSloFooEle = (FormInputField) findViewById(R.id.SloFooEle);
        mSloFooEle.setOnTextChangedListener(s -> activity.setSloFooEle(s));
        //微地貌
        mMicLandform = (FormInputField) findViewById(R.id.MicLandform);
        mMicLandform.setOnTextChangedListener(s -> activity.setMicLandform(s));
        //岩性
        mRocLayer = (FormInputField) findViewById(R.id.RocLayer);
        // The cast assumes the view under this id is a FormInputField. If the layout declared
        // another view type for RocLayer, onCreate would fail with ClassCastException.
        mRocLayer.setOnTextChangedListener(s -> activity.setRocLayer(s));
        //泥岩夹层
        mTreLayer = (FormInputField) findViewById(R.id.TreLayer);
        mTreLayer.setOnTextChangedListener(s -> activity.setTreLayer(s));
        //产状
        mDipLayer = (FormInputField) findViewById(R.id.DipLayer);
        mDipLayer.setOnTextChangedListener(s -> activity.setDipLayer(s));
        //碎块石含量
        mFraRockNum = (FormInputField) findViewById(R.id.FraRockNum);
        mFraRockNum.setOnTextChangedListener(s -> activity.setFraRockNum(s));
        //结构面类型
        mTyStrSlope = (FormInputField) findViewById(R.id.TyStrSlope);
        mTyStrSlope.setOnTextChangedListener(s -> activity.setTyStrSlope(s));
        //土石名称
        mSoilName = (FormInputField) findViewById(R.id.SoilName);
        mSoilName.setOnTextChangedListener(s -> activity.setSoilName(s));
        //密实情况
        mCompactSoil = (FormInputField) findViewById(R.id.CompactSoil);
        mCompactSoil.setOnTextChangedListener(s -> activity.setCompactSoil(s));
        //下伏基岩
        mLitUnBed = (FormInputField) findViewById(R.id.LitUnBed);
        mLitUnBed.setOnTextChangedListener(s -> activity.setLitUnBed(s));
        //上边坡土地使用情况
        mSlopeToplanduse = (FormInputField) findViewById(R.id.SlopeToplanduse);
        mSlopeToplanduse.setOnTextChangedListener(s -> activity.setSlopeToplanduse(s));
        //下边坡土地使用情况
        mSlopeBottomlanduse = (FormInputField) findViewById(R.id.SlopeBottomlanduse);
        mSlopeBottomlanduse.setOnTextChangedListener(s -> activity.setSlopeBottomlanduse(s));
        //上边坡建筑物破坏情况
        mDisBuildTop = (FormInputField) findViewById(R.id.DisBuildTop);
        mDisBuildTop.setOnTextChangedListener(s -> activity.setDisBuildTop(s));
        //下边坡建筑物破坏情况
        mDisBuildBottom = (FormInputField) findViewById(R.id.DisBuildBottom);
        mDisBuildBottom.setOnTextChangedListener(s -> activity.setDisBuildBottom(s));
        //隐患位置
        mLocCollapse = (FormInputField) findViewById(R.id.LocCollapse);
        mLocCollapse.setOnTextChangedListener(s -> activity.setLocCollapse(s));
        //宽度
        mWidCollapse = (FormInputField) findViewById(R.id.WidCollapse);
        mWidCollapse.setOnTextChangedListener(s -> activity.setWidCollapse(s));
        //是否存在再次滑移可能
        mMayUnstable = (FormInputField) findViewById(R.id.MayUnstable);
        mMayUnstable.setOnTextChangedListener(s -> activity.setMayUnstable(s));
        //目前稳定性状态
        mCurStable = (FormInputField) findViewById(R.id.CurStable);
        mCurStable.setOnTextChangedListener(s -> activity.setCurStable(s));
        //长度
        mLengBody = (FormInputField) findViewById(R.id.LengBody);
        // This screen computes no value from another. The volume input further down is stored as
        // typed and is not derived from the length, width and thickness entered here.
        mLengBody.setOnTextChangedListener(s -> activity.setLengBody(s));
        //宽度
        mWidthBody = (FormInputField) findViewById(R.id.WidthBody);
        mWidthBody.setOnTextChangedListener(s -> activity.setWidthBody(s));
        //厚度
        mThickBody = (FormInputField) findViewById(R.id.ThickBody);
        mThickBody.setOnTextChangedListener(s -> activity.setThickBody(s));
        //体积
        mVolBody = (FormInputField) findViewById(R.id.VolBody);
        mVolBody.setOnTextChangedListener(s -> activity.setVolBody(s));
        //平均坡度
        mSlopeBody = (FormInputField) findViewById(R.id.SlopeBody);
        mSlopeBody.setOnTextChangedListener(s -> activity.setSlopeBody(s));
        //主滑方向
        mDirSlopeBody = (FormInputField) findViewById(R.id.DirSlopeBody);
        mDirSlopeBody.setOnTextChangedListener(s -> activity.setDirSlopeBody(s));
        //规模等级
        mRankScale = (FormInputField) findViewById(R.id.RankScale);
        mRankScale.setOnTextChangedListener(s -> activity.setRankScale(s));
        //形态
        mFormBody = (FormInputField) findViewById(R.id.FormBody);
        mFormBody.setOnTextChangedListener(s -> activity.setFormBody(s));
        //稳定性状态
        mStabBody = (FormInputField) findViewById(R.id.StabBody);
        mStabBody.setOnTextChangedListener(s -> activity.setStabBody(s));
        //是否存在再次滑移可能
        mMayUnstable1 = (FormInputField) findViewById(R.id.MayUnstable1);
        // The suffixed MayUnstable1 and CurStable1 inputs have their own ids, setters and form
        // fields, separate from MayUnstable and CurStable. The two sets can hold different
        // answers.
        mMayUnstable1.setOnTextChangedListener(s -> activity.setMayUnstable1(s));
        //目前稳定性状态
        mCurStable1 = (FormInputField) findViewById(R.id.CurStable1);
        mCurStable1.setOnTextChangedListener(s -> activity.setCurStable1(s));
        //影响范围
        mReachDevel = (FormInputField) findViewById(R.id.ReachDevel);
        mReachDevel.setOnTextChangedListener(s -> activity.setReachDevel(s));
        //受威胁人数
        mIndDisLoss = (FormInputField) findViewById(R.id.IndDisLoss);
        mIndDisLoss.setOnTextChangedListener(s -> activity.setIndDisLoss(s));
        //隐患所在地
        mThrBelong = (FormInputField) findViewById(R.id.ThrBelong);
        mThrBelong.setOnTextChangedListener(s -> activity.setThrBelong(s));
        //危害等级
        mRankDange = (FormInputField) findViewById(R.id.RankDange);
        mRankDange.setOnTextChangedListener(s -> activity.setRankDange(s));
        //监测建议
        mSugMonitor = (FormInputField) findViewById(R.id.SugMonitor);
        mSugMonitor.setOnTextChangedListener(s -> activity.setSugMonitor(s));
        //防治建议
        mSugPrevent = (FormInputField) findViewById(R.id.SugPrevent);
        mSugPrevent.setOnTextChangedListener(s -> activity.setSugPrevent(s));
        //调查表编号
        mFidldNO = (FormInputField) findViewById(R.id.FidldNO);
        // A listener is attached here too, although updateViewsEnable passes false to this input
        // whatever editable is. Its content normally arrives from fillForm, and the spelling
        // FidldNO must match across the id, the setter and the form field.
        mFidldNO.setOnTextChangedListener(s -> activity.setFidldNO(s));
        //类型
        mTreConStr1 = (FormInputField) findViewById(R.id.TreConStr1);
        // The three numbered sets, TreConStr and DipConstr 1 to 3 followed by TyConStr, LenConstr
        // and DisConstr 1 to 3, are plain parallel inputs. Nothing here loops over them or checks
        // that a lower-numbered set is filled before a higher one.
        mTreConStr1.setOnTextChangedListener(s -> activity.setTreConStr1(s));
        //产状
        mDipConstr1 = (FormInputField) findViewById(R.id.DipConstr1);
        mDipConstr1.setOnTextChangedListener(s -> activity.setDipConstr1(s));
        //类型
        mTreConStr2 = (FormInputField) findViewById(R.id.TreConStr2);
        mTreConStr2.setOnTextChangedListener(s -> activity.setTreConStr2(s));
        //产状
        mDipConstr2 = (FormInputField) findViewById(R.id.DipConstr2);
        mDipConstr2.setOnTextChangedListener(s -> activity.setDipConstr2(s));
        //类型
        mTreConStr3 = (FormInputField) findViewById(R.id.TreConStr3);
        mTreConStr3.setOnTextChangedListener(s -> activity.setTreConStr3(s));
        //产状
        mDipConstr3 = (FormInputField) findViewById(R.id.DipConstr3);
        mDipConstr3.setOnTextChangedListener(s -> activity.setDipConstr3(s));
        //类型
        mTyConStr1 = (FormInputField) findViewById(R.id.TyConStr1);
        // This is the second numbered family: type, length and distance for slots 1 to 3, each
        // wired individually. A change to one slot is not carried over to the other two.
        mTyConStr1.setOnTextChangedListener(s -> activity.setTyConStr1(s));
        //长度
        mLenConstr1 = (FormInputField) findViewById(R.id.LenConstr1);
        mLenConstr1.setOnTextChangedListener(s -> activity.setLenConstr1(s));
        //距上边界距离
        mDisConstr1 = (FormInputField) findViewById(R.id.DisConstr1);
        mDisConstr1.setOnTextChangedListener(s -> activity.setDisConstr1(s));
        //类型
        mTyConStr2 = (FormInputField) findViewById(R.id.TyConStr2);
        mTyConStr2.setOnTextChangedListener(s -> activity.setTyConStr2(s));
        //长度
        mLenConstr2 = (FormInputField) findViewById(R.id.LenConstr2);
        mLenConstr2.setOnTextChangedListener(s -> activity.setLenConstr2(s));
        //距上边界距离
        mDisConstr2 = (FormInputField) findViewById(R.id.DisConstr2);
        mDisConstr2.setOnTextChangedListener(s -> activity.setDisConstr2(s));
        //类型
        mTyConStr3 = (FormInputField) findViewById(R.id.TyConStr3);
        mTyConStr3.setOnTextChangedListener(s -> activity.setTyConStr3(s));
        //长度
        mLenConstr3 = (FormInputField) findViewById(R.id.LenConstr3);
        mLenConstr3.setOnTextChangedListener(s -> activity.setLenConstr3(s));
        //距上边界距离
        mDisConstr3 = (FormInputField) findViewById(R.id.DisConstr3);
        // This is the last of the numbered slot inputs. A fourth slot would need its own field,
        // id, setter and entries in fillForm and updateViewsEnable.
        mDisConstr3.setOnTextChangedListener(s -> activity.setDisConstr3(s));
        //下覆盖软岩厚度
        mDepFulWea = (FormInputField) findViewById(R.id.DepFulWea);
        // DepFulWea and DepUloFra are independent inputs. No relation between the two thicknesses
        // is checked here.
        mDepFulWea.setOnTextChangedListener(s -> activity.setDepFulWea(s));
        //下覆盖破碎岩石厚度
        mDepUloFra = (FormInputField) findViewById(R.id.DepUloFra);
        mDepUloFra.setOnTextChangedListener(s -> activity.setDepUloFra(s));
        //土石可分性
        mConsSoil = (FormInputField) findViewById(R.id.ConsSoil);
        mConsSoil.setOnTextChangedListener(s -> activity.setConsSoil(s));
        //岩层风化程度
        mAgeLayer = (FormInputField) findViewById(R.id.AgeLayer);
        mAgeLayer.setOnTextChangedListener(s -> activity.setAgeLayer(s));
        //公路破坏
        mRuinRoad = (FormInputField) findViewById(R.id.RuinRoad);
        mRuinRoad.setOnTextChangedListener(s -> activity.setRuinRoad(s));
        //沟渠破坏
        mRuinCanal = (FormInputField) findViewById(R.id.RuinCanal);
        mRuinCanal.setOnTextChangedListener(s -> activity.setRuinCanal(s));
        //对公路的危害
        mHarmelse = (FormInputField) findViewById(R.id.Harmelse);
        mHarmelse.setOnTextChangedListener(s -> activity.setHarmelse(s));
        //是否频繁的发生小规模崩塌
        mFreCollapse = (FormInputField) findViewById(R.id.FreCollapse);
        mFreCollapse.setOnTextChangedListener(s -> activity.setFreCollapse(s));
        //崩塌发生的季节性
        mStrPlace = (FormInputField) findViewById(R.id.StrPlace);
        mStrPlace.setOnTextChangedListener(s -> activity.setStrPlace(s));
        //地震烈度
        mEaqIntensity = (FormInputField) findViewById(R.id.EaqIntensity);
        // The intensity is stored as free text, like every other value on this screen, and no
        // range is enforced before it reaches the form.
        mEaqIntensity.setOnTextChangedListener(s -> activity.setEaqIntensity(s));
        //切坡后有无变形
        mNameDeform1 = (FormInputField) findViewById(R.id.NameDeform1);
        mNameDeform1.setOnTextChangedListener(s -> activity.setNameDeform1(s));
        //脉冲性裂缝存在
        mParPulCrack1 = (FormInputField) findViewById(R.id.ParPulCrack1);
        // The eight numbered groups from PulCrack1 to WatSep8 each have three separate inputs with
        // Par, Fea and Yea prefixes, 24 in all. Each writes its own form field, and nothing keeps
        // the three within a group mutually exclusive.
        mParPulCrack1.setOnTextChangedListener(s -> activity.setParPulCrack1(s));
        //犁式裂缝存在
        mFeaPulCrack1 = (FormInputField) findViewById(R.id.FeaPulCrack1);
        mFeaPulCrack1.setOnTextChangedListener(s -> activity.setFeaPulCrack1(s));
        //钟摆式裂缝存在
        mYeaPulCrack1 = (FormInputField) findViewById(R.id.YeaPulCrack1);
        mYeaPulCrack1.setOnTextChangedListener(s -> activity.setYeaPulCrack1(s));
        //平行裂缝存在
        mParCutCrack2 = (FormInputField) findViewById(R.id.ParCutCrack2);
        mParCutCrack2.setOnTextChangedListener(s -> activity.setParCutCrack2(s));
        //羽状主张裂缝存在
        mFeaCutCrack2 = (FormInputField) findViewById(R.id.FeaCutCrack2);
        mFeaCutCrack2.setOnTextChangedListener(s -> activity.setFeaCutCrack2(s));
        //雁行式裂缝存在
        mYeaCutCrack2 = (FormInputField) findViewById(R.id.YeaCutCrack2);
        mYeaCutCrack2.setOnTextChangedListener(s -> activity.setYeaCutCrack2(s));
        //前缘坡角附近突起
        mParGroUpl3 = (FormInputField) findViewById(R.id.ParGroUpl3);
        // The label above this line is shared with the next input, but the ids and form fields
        // differ. The field name, not the label, tells the two values apart.
        mParGroUpl3.setOnTextChangedListener(s -> activity.setParGroUpl3(s));
        //前缘坡角附近突起
        mFeaGroUpl3 = (FormInputField) findViewById(R.id.FeaGroUpl3);
        mFeaGroUpl3.setOnTextChangedListener(s -> activity.setFeaGroUpl3(s));
        //中前部突起
        mYeaGroUpl3 = (FormInputField) findViewById(R.id.YeaGroUpl3);
        mYeaGroUpl3.setOnTextChangedListener(s -> activity.setYeaGroUpl3(s));
        //前缘坍塌存在
        mParGroSet4 = (FormInputField) findViewById(R.id.ParGroSet4);
        // ParGroSet4 and FeaGroSet4 also carry the same label while writing separate fields.
        // Matching them to the layout relies only on the ids.
        mParGroSet4.setOnTextChangedListener(s -> activity.setParGroSet4(s));
        //前缘坍塌存在
        mFeaGroSet4 = (FormInputField) findViewById(R.id.FeaGroSet4);
        mFeaGroSet4.setOnTextChangedListener(s -> activity.setFeaGroSet4(s));
        //中后部凹槽存在
        mYeaGroSet4 = (FormInputField) findViewById(R.id.YeaGroSet4);
        mYeaGroSet4.setOnTextChangedListener(s -> activity.setYeaGroSet4(s));
        //台阶状错落存在
        mParPelDown5 = (FormInputField) findViewById(R.id.ParPelDown5);
        mParPelDown5.setOnTextChangedListener(s -> activity.setParPelDown5(s));
        //双齿束状错落存在
        mFeaPelDown5 = (FormInputField) findViewById(R.id.FeaPelDown5);
        mFeaPelDown5.setOnTextChangedListener(s -> activity.setFeaPelDown5(s));
        //剪刀型错落存在
        mYeaPelDown5 = (FormInputField) findViewById(R.id.YeaPelDown5);
        mYeaPelDown5.setOnTextChangedListener(s -> activity.setYeaPelDown5(s));
        //前倾树状存在
        mParTreeSkew6 = (FormInputField) findViewById(R.id.ParTreeSkew6);
        // The tree trio follows the same Par, Fea, Yea pattern as the crack groups above, with one
        // id, setter and form field each.
        mParTreeSkew6.setOnTextChangedListener(s -> activity.setParTreeSkew6(s));
        //东倒西歪树状存在
        mFeaTreeSkew6 = (FormInputField) findViewById(R.id.FeaTreeSkew6);
        mFeaTreeSkew6.setOnTextChangedListener(s -> activity.setFeaTreeSkew6(s));
        //马刀树状存在
        mYeaTreeSkew6 = (FormInputField) findViewById(R.id.YeaTreeSkew6);
        mYeaTreeSkew6.setOnTextChangedListener(s -> activity.setYeaTreeSkew6(s));
        //前倾建筑物存在
        mParBuiMor7 = (FormInputField) findViewById(R.id.ParBuiMor7);
        mParBuiMor7.setOnTextChangedListener(s -> activity.setParBuiMor7(s));
        //裂开建筑物存在
        mFeaBuiMor7 = (FormInputField) findViewById(R.id.FeaBuiMor7);
        mFeaBuiMor7.setOnTextChangedListener(s -> activity.setFeaBuiMor7(s));
        //弯曲建筑物存在
        mYeaBuiMor7 = (FormInputField) findViewById(R.id.YeaBuiMor7);
        mYeaBuiMor7.setOnTextChangedListener(s -> activity.setYeaBuiMor7(s));
        //前倾分水岭存在
        mParWatSep8 = (FormInputField) findViewById(R.id.ParWatSep8);
        mParWatSep8.setOnTextChangedListener(s -> activity.setParWatSep8(s));
        //裂开分水岭存在
        mFeaWatSep8 = (FormInputField) findViewById(R.id.FeaWatSep8);
        mFeaWatSep8.setOnTextChangedListener(s -> activity.setFeaWatSep8(s));
        //弯曲分水岭存在
        mYeaWatSep8 = (FormInputField) findViewById(R.id.YeaWatSep8);
        mYeaWatSep8.setOnTextChangedListener(s -> activity.setYeaWatSep8(s));
        //地下水化情况
        mTyGwater = (FormInputField) findViewById(R.id.TyGwater);
        // From here to the end, the groundwater, rainfall, water-level and bedrock inputs are
        // stored as strings in exactly the same way. No unit conversion happens anywhere on this
        // screen.
        mTyGwater.setOnTextChangedListener(s -> activity.setTyGwater(s));
        //平均降雨量
        mAveRainf = (FormInputField) findViewById(R.id.AveRainf);
        mAveRainf.setOnTextChangedListener(s -> activity.setAveRainf(s));
        //日最大降雨
        mDayMaxRainf = (FormInputField) findViewById(R.id.DayMaxRainf);
        mDayMaxRainf.setOnTextChangedListener(s -> activity.setDayMaxRainf(s));
        //小时最大
        mHouMaxRainf = (FormInputField) findViewById(R.id.HouMaxRainf);
        mHouMaxRainf.setOnTextChangedListener(s -> activity.setHouMaxRainf(s));
        //历史洪水
        mFloLevel = (FormInputField) findViewById(R.id.FloLevel);
        mFloLevel.setOnTextChangedListener(s -> activity.setFloLevel(s));
        //枯水位
        mLowLevel = (FormInputField) findViewById(R.id.LowLevel);
        mLowLevel.setOnTextChangedListener(s -> activity.setLowLevel(s));
        //坡脚相对
        mRelPosRiver = (FormInputField) findViewById(R.id.RelPosRiver);
        mRelPosRiver.setOnTextChangedListener(s -> activity.setRelPosRiver(s));
        //岩石厚度
        mThiRock = (FormInputField) findViewById(R.id.ThiRock);
        mThiRock.setOnTextChangedListener(s -> activity.setThiRock(s));
        //岩石性状
        mPicRock = (FormInputField) findViewById(R.id.PicRock);
        mPicRock.setOnTextChangedListener(s -> activity.setPicRock(s));
        //时代
        mTimUnBed = (FormInputField) findViewById(R.id.TimUnBed);
        // The UnBed inputs TimUnBed, TreUnBed, DipUnBed and DepUnBed sit alongside LitUnBed from
        // the first block. Each has its own form field, so the screen keeps both the single
        // bedrock entry and the detailed ones.
        mTimUnBed.setOnTextChangedListener(s -> activity.setTimUnBed(s));
        //岩性
        mTreUnBed = (FormInputField) findViewById(R.id.TreUnBed);
        mTreUnBed.setOnTextChangedListener(s -> activity.setTreUnBed(s));
        //产状
        mDipUnBed = (FormInputField) findViewById(R.id.DipUnBed);
        mDipUnBed.setOnTextChangedListener(s -> activity.setDipUnBed(s));
        //厚度
        mDepUnBed = (FormInputField) findViewById(R.id.DepUnBed);
        mDepUnBed.setOnTextChangedListener(s -> activity.setDepUnBed(s));
        //岩体结构类型
        mTyStrpRock = (FormInputField) findViewById(R.id.TyStrpRock);
        mTyStrpRock.setOnTextChangedListener(s -> activity.setTyStrpRock(s));
        //坡顶高程
        mSloTopEle = (FormInputField) findViewById(R.id.SloTopEle);
        mSloTopEle.setOnTextChangedListener(s -> activity.setSloTopEle(s));
        //水平抗拉强度
        mFutTen = (FormInputField) findViewById(R.id.FutTen);
        // FutTen and FutTen1 are two separate inputs with separate form fields. Editing one never
        // changes the other.
        mFutTen.setOnTextChangedListener(s -> activity.setFutTen(s));
        //水位离地深
        mDepGwater = (FormInputField) findViewById(R.id.DepGwater);
        mDepGwater.setOnTextChangedListener(s -> activity.setDepGwater(s));
        //坡面渗出水量
        mOutGwater = (FormInputField) findViewById(R.id.OutGwater);
        mOutGwater.setOnTextChangedListener(s -> activity.setOutGwater(s));
        //地下水补给类型
        mTySupGwater = (FormInputField) findViewById(R.id.TySupGwater);
        mTySupGwater.setOnTextChangedListener(s -> activity.setTySupGwater(s));
        //体积大小
        mVoCollapse = (FormInputField) findViewById(R.id.VoCollapse);
        // VoCollapse is a volume input distinct from VolBody above. Both are saved independently,
        // and neither is derived from the other.
        mVoCollapse.setOnTextChangedListener(s -> activity.setVoCollapse(s));
        //坡的厚度
        mThickness = (FormInputField) findViewById(R.id.Thickness);
        mThickness.setOnTextChangedListener(s -> activity.setThickness(s));
        //坡高
        mScale = (FormInputField) findViewById(R.id.Scale);
        mScale.setOnTextChangedListener(s -> activity.setScale(s));
        //抗拉强度
        mFutTen1 = (FormInputField) findViewById(R.id.FutTen1);
        mFutTen1.setOnTextChangedListener(s -> activity.setFutTen1(s));
        //潜在威胁人数
        mIndLoss = (FormInputField) findViewById(R.id.IndLoss);
        // After this line every FormInputField field has been assigned, which the call below
        // depends on.
        mIndLoss.setOnTextChangedListener(s -> activity.setIndLoss(s));

        // Called last because it dereferences every input field. Placed earlier, it would meet
        // unassigned fields and throw NullPointerException. It applies the editable value as it
        // stands at this point in onCreate.
        updateViewsEnable();

    }

    /**
     * Each setter assigns the reported string straight into the matching public field of
     * collapseForm. There is no validation, and whatever string arrives is stored as is, including
     * an empty one.
     */
    private void setTySlope(String mTySlope) {
        collapseForm.mTySlope = mTySlope;
    }

    /**
     * The parameter shadows this activity's FormInputField field of the same name. The
     * collapseForm qualifier is what makes the assignment reach the form; the bare name on the
     * left would only reassign the local parameter.
     */
    private void setTyCollapse(String mTyCollapse) {
        collapseForm.mTyCollapse = mTyCollapse;
    }

    private void setHeiSlopemax(String mHeiSlopemax) {
        collapseForm.mHeiSlopemax = mHeiSlopemax;
    }

    private void setHeiSlopemin(String mHeiSlopemin) {
        collapseForm.mHeiSlopemin = mHeiSlopemin;
    }

    private void setWidSlope(String mWidSlope) {
        collapseForm.mWidSlope = mWidSlope;
    }

    private void setDegSlopemax(String mDegSlopemax) {
        collapseForm.mDegSlopemax = mDegSlopemax;
    }

    private void setDegSlopemin(String mDegSlopemin) {
        collapseForm.mDegSlopemin = mDegSlopemin;
    }

    private void setDirSlope(String mDirSlope) {
        collapseForm.mDirSlope = mDirSlope;
    }

    private void setSloFooEle(String mSloFooEle) {
        collapseForm.mSloFooEle = mSloFooEle;
    }

    private void setMicLandform(String mMicLandform) {
        collapseForm.mMicLandform = mMicLandform;
    }

    private void setRocLayer(String mRocLayer) {
        collapseForm.mRocLayer = mRocLayer;
    }

    private void setTreLayer(String mTreLayer) {
        collapseForm.mTreLayer = mTreLayer;
    }

    /**
     * The label 产状 appears on several inputs, but each setter writes a distinct form field. Code
     * that reads the form must go by field name such as mDipLayer, not by label.
     */
    private void setDipLayer(String mDipLayer) {
        collapseForm.mDipLayer = mDipLayer;
    }

    private void setFraRockNum(String mFraRockNum) {
        collapseForm.mFraRockNum = mFraRockNum;
    }

    private void setTyStrSlope(String mTyStrSlope) {
        collapseForm.mTyStrSlope = mTyStrSlope;
    }

    private void setSoilName(String mSoilName) {
        collapseForm.mSoilName = mSoilName;
    }

    private void setCompactSoil(String mCompactSoil) {
        collapseForm.mCompactSoil = mCompactSoil;
    }

    private void setLitUnBed(String mLitUnBed) {
        collapseForm.mLitUnBed = mLitUnBed;
    }

    private void setSlopeToplanduse(String mSlopeToplanduse) {
        collapseForm.mSlopeToplanduse = mSlopeToplanduse;
    }

    private void setSlopeBottomlanduse(String mSlopeBottomlanduse) {
        collapseForm.mSlopeBottomlanduse = mSlopeBottomlanduse;
    }

    private void setDisBuildTop(String mDisBuildTop) {
        collapseForm.mDisBuildTop = mDisBuildTop;
    }

    private void setDisBuildBottom(String mDisBuildBottom) {
        collapseForm.mDisBuildBottom = mDisBuildBottom;
    }

    private void setLocCollapse(String mLocCollapse) {
        collapseForm.mLocCollapse = mLocCollapse;
    }

    private void setWidCollapse(String mWidCollapse) {
        collapseForm.mWidCollapse = mWidCollapse;
    }

    /**
     * This writes mMayUnstable; the suffixed twin setMayUnstable1 writes mMayUnstable1. Swapping
     * the two lambdas in bindViews would cross the answers without any error.
     */
    private void setMayUnstable(String mMayUnstable) {
        collapseForm.mMayUnstable = mMayUnstable;
    }

    private void setCurStable(String mCurStable) {
        collapseForm.mCurStable = mCurStable;
    }

    private void setLengBody(String mLengBody) {
        collapseForm.mLengBody = mLengBody;
    }

    private void setWidthBody(String mWidthBody) {
        collapseForm.mWidthBody = mWidthBody;
    }

    private void setThickBody(String mThickBody) {
        collapseForm.mThickBody = mThickBody;
    }

    private void setVolBody(String mVolBody) {
        collapseForm.mVolBody = mVolBody;
    }

    private void setSlopeBody(String mSlopeBody) {
        collapseForm.mSlopeBody = mSlopeBody;
    }

    private void setDirSlopeBody(String mDirSlopeBody) {
        collapseForm.mDirSlopeBody = mDirSlopeBody;
    }

    private void setRankScale(String mRankScale) {
        collapseForm.mRankScale = mRankScale;
    }

    private void setFormBody(String mFormBody) {
        collapseForm.mFormBody = mFormBody;
    }

    private void setStabBody(String mStabBody) {
        collapseForm.mStabBody = mStabBody;
    }

    /**
     * This setter serves only the second stability pair and is independent of setMayUnstable. The
     * form keeps both values side by side.
     */
    private void setMayUnstable1(String mMayUnstable1) {
        collapseForm.mMayUnstable1 = mMayUnstable1;
    }

    private void setCurStable1(String mCurStable1) {
        collapseForm.mCurStable1 = mCurStable1;
    }

    private void setReachDevel(String mReachDevel) {
        collapseForm.mReachDevel = mReachDevel;
    }

    private void setIndDisLoss(String mIndDisLoss) {
        collapseForm.mIndDisLoss = mIndDisLoss;
    }

    private void setThrBelong(String mThrBelong) {
        collapseForm.mThrBelong = mThrBelong;
    }

    private void setRankDange(String mRankDange) {
        collapseForm.mRankDange = mRankDange;
    }

    private void setSugMonitor(String mSugMonitor) {
        collapseForm.mSugMonitor = mSugMonitor;
    }

    private void setSugPrevent(String mSugPrevent) {
        collapseForm.mSugPrevent = mSugPrevent;
    }

    /**
     * It is reached only if the FidldNO input reports a change. Because updateViewsEnable always
     * disables that input, edits from the user are not expected, though the setter itself imposes
     * no such rule.
     */
    private void setFidldNO(String mFidldNO) {
        collapseForm.mFidldNO = mFidldNO;
    }

    /**
     * The slot-numbered setters from here to setDisConstr3 each target exactly one slot's field.
     * The digit in the method name must match the digit in the form field.
     */
    private void setTreConStr1(String mTreConStr1) {
        collapseForm.mTreConStr1 = mTreConStr1;
    }

    private void setDipConstr1(String mDipConstr1) {
        collapseForm.mDipConstr1 = mDipConstr1;
    }

    private void setTreConStr2(String mTreConStr2) {
        collapseForm.mTreConStr2 = mTreConStr2;
    }

    private void setDipConstr2(String mDipConstr2) {
        collapseForm.mDipConstr2 = mDipConstr2;
    }

    private void setTreConStr3(String mTreConStr3) {
        collapseForm.mTreConStr3 = mTreConStr3;
    }

    private void setDipConstr3(String mDipConstr3) {
        collapseForm.mDipConstr3 = mDipConstr3;
    }

    /**
     * The second numbered family starts here. The TyConStr setters are separate from the TreConStr
     * setters above despite the similar names and both being labelled 类型.
     */
    private void setTyConStr1(String mTyConStr1) {
        collapseForm.mTyConStr1 = mTyConStr1;
    }

    private void setLenConstr1(String mLenConstr1) {
        collapseForm.mLenConstr1 = mLenConstr1;
    }

    private void setDisConstr1(String mDisConstr1) {
        collapseForm.mDisConstr1 = mDisConstr1;
    }

    private void setTyConStr2(String mTyConStr2) {
        collapseForm.mTyConStr2 = mTyConStr2;
    }

    private void setLenConstr2(String mLenConstr2) {
        collapseForm.mLenConstr2 = mLenConstr2;
    }

    private void setDisConstr2(String mDisConstr2) {
        collapseForm.mDisConstr2 = mDisConstr2;
    }

    private void setTyConStr3(String mTyConStr3) {
        collapseForm.mTyConStr3 = mTyConStr3;
    }

    private void setLenConstr3(String mLenConstr3) {
        collapseForm.mLenConstr3 = mLenConstr3;
    }

    /**
     * This is the last slot setter. Slot 3's distance lands in mDisConstr3 and nowhere else.
     */
    private void setDisConstr3(String mDisConstr3) {
        collapseForm.mDisConstr3 = mDisConstr3;
    }

    private void setDepFulWea(String mDepFulWea) {
        collapseForm.mDepFulWea = mDepFulWea;
    }

    private void setDepUloFra(String mDepUloFra) {
        collapseForm.mDepUloFra = mDepUloFra;
    }

    private void setConsSoil(String mConsSoil) {
        collapseForm.mConsSoil = mConsSoil;
    }

    private void setAgeLayer(String mAgeLayer) {
        collapseForm.mAgeLayer = mAgeLayer;
    }

    private void setRuinRoad(String mRuinRoad) {
        collapseForm.mRuinRoad = mRuinRoad;
    }

    private void setRuinCanal(String mRuinCanal) {
        collapseForm.mRuinCanal = mRuinCanal;
    }

    private void setHarmelse(String mHarmelse) {
        collapseForm.mHarmelse = mHarmelse;
    }

    private void setFreCollapse(String mFreCollapse) {
        collapseForm.mFreCollapse = mFreCollapse;
    }

    private void setStrPlace(String mStrPlace) {
        collapseForm.mStrPlace = mStrPlace;
    }

    private void setEaqIntensity(String mEaqIntensity) {
        collapseForm.mEaqIntensity = mEaqIntensity;
    }

    /**
     * Stores the deformation answer as the raw string from its input. Any meaning given to
     * particular values is left to whoever reads the form.
     */
    private void setNameDeform1(String mNameDeform1) {
        collapseForm.mNameDeform1 = mNameDeform1;
    }

    /**
     * The 24 Par, Fea and Yea setters that follow are one-to-one with the inputs bound in
     * bindViews. Each writes a single field, and none clears or updates its siblings in the same
     * group.
     */
    private void setParPulCrack1(String mParPulCrack1) {
        collapseForm.mParPulCrack1 = mParPulCrack1;
    }

    private void setFeaPulCrack1(String mFeaPulCrack1) {
        collapseForm.mFeaPulCrack1 = mFeaPulCrack1;
    }

    private void setYeaPulCrack1(String mYeaPulCrack1) {
        collapseForm.mYeaPulCrack1 = mYeaPulCrack1;
    }

    private void setParCutCrack2(String mParCutCrack2) {
        collapseForm.mParCutCrack2 = mParCutCrack2;
    }

    private void setFeaCutCrack2(String mFeaCutCrack2) {
        collapseForm.mFeaCutCrack2 = mFeaCutCrack2;
    }

    private void setYeaCutCrack2(String mYeaCutCrack2) {
        collapseForm.mYeaCutCrack2 = mYeaCutCrack2;
    }

    private void setParGroUpl3(String mParGroUpl3) {
        collapseForm.mParGroUpl3 = mParGroUpl3;
    }

    private void setFeaGroUpl3(String mFeaGroUpl3) {
        collapseForm.mFeaGroUpl3 = mFeaGroUpl3;
    }

    private void setYeaGroUpl3(String mYeaGroUpl3) {
        collapseForm.mYeaGroUpl3 = mYeaGroUpl3;
    }

    /**
     * As with its input, this setter and setFeaGroSet4 write different fields, so the form can
     * record both values even though their labels match.
     */
    private void setParGroSet4(String mParGroSet4) {
        collapseForm.mParGroSet4 = mParGroSet4;
    }

    private void setFeaGroSet4(String mFeaGroSet4) {
        collapseForm.mFeaGroSet4 = mFeaGroSet4;
    }

    private void setYeaGroSet4(String mYeaGroSet4) {
        collapseForm.mYeaGroSet4 = mYeaGroSet4;
    }

    private void setParPelDown5(String mParPelDown5) {
        collapseForm.mParPelDown5 = mParPelDown5;
    }

    private void setFeaPelDown5(String mFeaPelDown5) {
        collapseForm.mFeaPelDown5 = mFeaPelDown5;
    }

    private void setYeaPelDown5(String mYeaPelDown5) {
        collapseForm.mYeaPelDown5 = mYeaPelDown5;
    }

    private void setParTreeSkew6(String mParTreeSkew6) {
        collapseForm.mParTreeSkew6 = mParTreeSkew6;
    }

    private void setFeaTreeSkew6(String mFeaTreeSkew6) {
        collapseForm.mFeaTreeSkew6 = mFeaTreeSkew6;
    }

    private void setYeaTreeSkew6(String mYeaTreeSkew6) {
        collapseForm.mYeaTreeSkew6 = mYeaTreeSkew6;
    }

    private void setParBuiMor7(String mParBuiMor7) {
        collapseForm.mParBuiMor7 = mParBuiMor7;
    }

    private void setFeaBuiMor7(String mFeaBuiMor7) {
        collapseForm.mFeaBuiMor7 = mFeaBuiMor7;
    }

    private void setYeaBuiMor7(String mYeaBuiMor7) {
        collapseForm.mYeaBuiMor7 = mYeaBuiMor7;
    }

    private void setParWatSep8(String mParWatSep8) {
        collapseForm.mParWatSep8 = mParWatSep8;
    }

    private void setFeaWatSep8(String mFeaWatSep8) {
        collapseForm.mFeaWatSep8 = mFeaWatSep8;
    }

    private void setYeaWatSep8(String mYeaWatSep8) {
        collapseForm.mYeaWatSep8 = mYeaWatSep8;
    }

    /**
     * The groundwater and rainfall setters from here store text unchanged, so a value such as
     * "120" remains a string in the form and is never turned into a number here.
     */
    private void setTyGwater(String mTyGwater) {
        collapseForm.mTyGwater = mTyGwater;
    }

    private void setAveRainf(String mAveRainf) {
        collapseForm.mAveRainf = mAveRainf;
    }

    private void setDayMaxRainf(String mDayMaxRainf) {
        collapseForm.mDayMaxRainf = mDayMaxRainf;
    }

    private void setHouMaxRainf(String mHouMaxRainf) {
        collapseForm.mHouMaxRainf = mHouMaxRainf;
    }

    private void setFloLevel(String mFloLevel) {
        collapseForm.mFloLevel = mFloLevel;
    }

    private void setLowLevel(String mLowLevel) {
        collapseForm.mLowLevel = mLowLevel;
    }

    private void setRelPosRiver(String mRelPosRiver) {
        collapseForm.mRelPosRiver = mRelPosRiver;
    }

    private void setThiRock(String mThiRock) {
        collapseForm.mThiRock = mThiRock;
    }

    private void setPicRock(String mPicRock) {
        collapseForm.mPicRock = mPicRock;
    }

    private void setTimUnBed(String mTimUnBed) {
        collapseForm.mTimUnBed = mTimUnBed;
    }

    private void setTreUnBed(String mTreUnBed) {
        collapseForm.mTreUnBed = mTreUnBed;
    }

    private void setDipUnBed(String mDipUnBed) {
        collapseForm.mDipUnBed = mDipUnBed;
    }

    private void setDepUnBed(String mDepUnBed) {
        collapseForm.mDepUnBed = mDepUnBed;
    }

    private void setTyStrpRock(String mTyStrpRock) {
        collapseForm.mTyStrpRock = mTyStrpRock;
    }

    private void setSloTopEle(String mSloTopEle) {
        collapseForm.mSloTopEle = mSloTopEle;
    }

    /**
     * This writes mFutTen, while setFutTen1 writes mFutTen1. Both fields can hold values at the
     * same time.
     */
    private void setFutTen(String mFutTen) {
        collapseForm.mFutTen = mFutTen;
    }

    private void setDepGwater(String mDepGwater) {
        collapseForm.mDepGwater = mDepGwater;
    }

    private void setOutGwater(String mOutGwater) {
        collapseForm.mOutGwater = mOutGwater;
    }

    private void setTySupGwater(String mTySupGwater) {
        collapseForm.mTySupGwater = mTySupGwater;
    }

    private void setVoCollapse(String mVoCollapse) {
        collapseForm.mVoCollapse = mVoCollapse;
    }

    private void setThickness(String mThickness) {
        collapseForm.mThickness = mThickness;
    }

    private void setScale(String mScale) {
        collapseForm.mScale = mScale;
    }

    /**
     * mFutTen1 is kept independent of mFutTen, so each keeps only what its own input last
     * reported.
     */
    private void setFutTen1(String mFutTen1) {
        collapseForm.mFutTen1 = mFutTen1;
    }

    /**
     * This is the last setter. Like the others, it assumes collapseForm was set by fillForm before
     * the IndLoss input reports its first change.
     */
    private void setIndLoss(String mIndLoss) {
        collapseForm.mIndLoss = mIndLoss;
    }


    /**
     * Applies the inherited editable flag to each input except mFidldNO, which is passed false
     * unconditionally and so stays read-only even in edit mode. It reads every field that
     * bindViews assigns, so a call before bindViews finishes would throw NullPointerException.
     * Because it is an override, a call made through the base type runs this version.
     */
    @Override
    protected void updateViewsEnable() {
        //滑坡TyCollapse
        mTySlope.setViewEnable(editable);
        //崩塌 / 滑坡分类代码
        mTyCollapse.setViewEnable(editable);
        //最大高度
        mHeiSlopemax.setViewEnable(editable);
        //削坡体高度
        mHeiSlopemin.setViewEnable(editable);
        //削坡体宽度
        mWidSlope.setViewEnable(editable);
        //主滑方向倾角
        mDegSlopemax.setViewEnable(editable);
        //削坡倾角
        mDegSlopemin.setViewEnable(editable);
        //削坡坡向
        mDirSlope.setViewEnable(editable);
        //坡脚高程
        mSloFooEle.setViewEnable(editable);
        //微地貌
        mMicLandform.setViewEnable(editable);
        //岩性
        mRocLayer.setViewEnable(editable);
        //泥岩夹层
        mTreLayer.setViewEnable(editable);
        //产状
        mDipLayer.setViewEnable(editable);
        //碎块石含量
        mFraRockNum.setViewEnable(editable);
        //结构面类型
        mTyStrSlope.setViewEnable(editable);
        //土石名称
        mSoilName.setViewEnable(editable);
        //密实情况
        mCompactSoil.setViewEnable(editable);
        //下伏基岩
        mLitUnBed.setViewEnable(editable);
        //上边坡土地使用情况
        mSlopeToplanduse.setViewEnable(editable);
        //下边坡土地使用情况
        mSlopeBottomlanduse.setViewEnable(editable);
        //上边坡建筑物破坏情况
        mDisBuildTop.setViewEnable(editable);
        //下边坡建筑物破坏情况
        mDisBuildBottom.setViewEnable(editable);
        //隐患位置
        mLocCollapse.setViewEnable(editable);
        //宽度
        mWidCollapse.setViewEnable(editable);
        //是否存在再次滑移可能
        mMayUnstable.setViewEnable(editable);
        //目前稳定性状态
        mCurStable.setViewEnable(editable);
        //长度
        mLengBody.setViewEnable(editable);
        //宽度
        mWidthBody.setViewEnable(editable);
        //厚度
        mThickBody.setViewEnable(editable);
        //体积
        mVolBody.setViewEnable(editable);
        //平均坡度
        mSlopeBody.setViewEnable(editable);
        //主滑方向
        mDirSlopeBody.setViewEnable(editable);
        //规模等级
        mRankScale.setViewEnable(editable);
        //形态
        mFormBody.setViewEnable(editable);
        //稳定性状态
        mStabBody.setViewEnable(editable);
        //是否存在再次滑移可能
        mMayUnstable1.setViewEnable(editable);
        //目前稳定性状态
        mCurStable1.setViewEnable(editable);
        //影响范围
        mReachDevel.setViewEnable(editable);
        //受威胁人数
        mIndDisLoss.setViewEnable(editable);
        //隐患所在地
        mThrBelong.setViewEnable(editable);
        //危害等级
        mRankDange.setViewEnable(editable);
        //监测建议
        mSugMonitor.setViewEnable(editable);
        //防治建议
        mSugPrevent.setViewEnable(editable);
        //调查表编号
        mFidldNO.setViewEnable(false);
        //类型
        mTreConStr1.setViewEnable(editable);
        //产状
        mDipConstr1.setViewEnable(editable);
        //类型
        mTreConStr2.setViewEnable(editable);
        //产状
        mDipConstr2.setViewEnable(editable);
        //类型
        mTreConStr3.setViewEnable(editable);
        //产状
        mDipConstr3.setViewEnable(editable);
        //类型
        mTyConStr1.setViewEnable(editable);
        //长度
        mLenConstr1.setViewEnable(editable);
        //距上边界距离
        mDisConstr1.setViewEnable(editable);
        //类型
        mTyConStr2.setViewEnable(editable);
        //长度
        mLenConstr2.setViewEnable(editable);
        //距上边界距离
        mDisConstr2.setViewEnable(editable);
        //类型
        mTyConStr3.setViewEnable(editable);
        //长度
        mLenConstr3.setViewEnable(editable);
        //距上边界距离
        mDisConstr3.setViewEnable(editable);
        //下覆盖软岩厚度
        mDepFulWea.setViewEnable(editable);
        //下覆盖破碎岩石厚度
        mDepUloFra.setViewEnable(editable);
        //土石可分性
        mConsSoil.setViewEnable(editable);
        //岩层风化程度
        mAgeLayer.setViewEnable(editable);
        //公路破坏
        mRuinRoad.setViewEnable(editable);
        //沟渠破坏
        mRuinCanal.setViewEnable(editable);
        //对公路的危害
        mHarmelse.setViewEnable(editable);
        //是否频繁的发生小规模崩塌
        mFreCollapse.setViewEnable(editable);
        //崩塌发生的季节性
        mStrPlace.setViewEnable(editable);
        //地震烈度
        mEaqIntensity.setViewEnable(editable);
        //切坡后有无变形
        mNameDeform1.setViewEnable(editable);
        //脉冲性裂缝存在
        mParPulCrack1.setViewEnable(editable);
        //犁式裂缝存在
        mFeaPulCrack1.setViewEnable(editable);
        //钟摆式裂缝存在
        mYeaPulCrack1.setViewEnable(editable);
        //平行裂缝存在
        mParCutCrack2.setViewEnable(editable);
        //羽状主张裂缝存在
        mFeaCutCrack2.setViewEnable(editable);
        //雁行式裂缝存在
        mYeaCutCrack2.setViewEnable(editable);
        //前缘坡角附近突起
        mParGroUpl3.setViewEnable(editable);
        //前缘坡角附近突起
        mFeaGroUpl3.setViewEnable(editable);
        //中前部突起
        mYeaGroUpl3.setViewEnable(editable);
        //前缘坍塌存在
        mParGroSet4.setViewEnable(editable);
        //前缘坍塌存在
        mFeaGroSet4.setViewEnable(editable);
        //中后部凹槽存在
        mYeaGroSet4.setViewEnable(editable);
        //台阶状错落存在
        mParPelDown5.setViewEnable(editable);
        //双齿束状错落存在
        mFeaPelDown5.setViewEnable(editable);
        //剪刀型错落存在
        mYeaPelDown5.setViewEnable(editable);
        //前倾树状存在
        mParTreeSkew6.setViewEnable(editable);
        //东倒西歪树状存在
        mFeaTreeSkew6.setViewEnable(editable);
        //马刀树状存在
        mYeaTreeSkew6.setViewEnable(editable);
        //前倾建筑物存在
        mParBuiMor7.setViewEnable(editable);
        //裂开建筑物存在
        mFeaBuiMor7.setViewEnable(editable);
        //弯曲建筑物存在
        mYeaBuiMor7.setViewEnable(editable);
        //前倾分水岭存在
        mParWatSep8.setViewEnable(editable);
        //裂开分水岭存在
        mFeaWatSep8.setViewEnable(editable);
        //弯曲分水岭存在
        mYeaWatSep8.setViewEnable(editable);
        //地下水化情况
        mTyGwater.setViewEnable(editable);
        //平均降雨量
        mAveRainf.setViewEnable(editable);
        //日最大降雨
        mDayMaxRainf.setViewEnable(editable);
        //小时最大
        mHouMaxRainf.setViewEnable(editable);
        //历史洪水
        mFloLevel.setViewEnable(editable);
        //枯水位
        mLowLevel.setViewEnable(editable);
        //坡脚相对
        mRelPosRiver.setViewEnable(editable);
        //岩石厚度
        mThiRock.setViewEnable(editable);
        //岩石性状
        mPicRock.setViewEnable(editable);
        //时代
        mTimUnBed.setViewEnable(editable);
        //岩性
        mTreUnBed.setViewEnable(editable);
        //产状
        mDipUnBed.setViewEnable(editable);
        //厚度
        mDepUnBed.setViewEnable(editable);
        //岩体结构类型
        mTyStrpRock.setViewEnable(editable);
        //坡顶高程
        mSloTopEle.setViewEnable(editable);
        //水平抗拉强度
        mFutTen.setViewEnable(editable);
        //水位离地深
        mDepGwater.setViewEnable(editable);
        //坡面渗出水量
        mOutGwater.setViewEnable(editable);
        //地下水补给类型
        mTySupGwater.setViewEnable(editable);
        //体积大小
        mVoCollapse.setViewEnable(editable);
        //坡的厚度
        mThickness.setViewEnable(editable);
        //坡高
        mScale.setViewEnable(editable);
        //抗拉强度
        mFutTen1.setViewEnable(editable);
        //潜在威胁人数
        mIndLoss.setViewEnable(editable);
    }
}
