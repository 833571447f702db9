/*
 * Holds a risk point record, with its position and area fields coming from LocationInfo, and
 * checks that it is complete before submission. valid() returns every prompt for a missing field
 * joined by line breaks, or an empty string when the form is complete.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RiskDetailForm extends LocationInfo implements Serializable {
    public int mStatus;
    private String mFidldNO = "";
    /**
     * The constructor sets these same defaults again. mThNum and mHidEcoLoss start as "0", so
     * valid() accepts them unless a caller clears them.
     */
    public String mCustomId = "", mName = "", mType = "", mTypeName = "",mBasSitua = "",mThObject = "", mThNum = "0",mHidEcoLoss = "0",
            mDepartment = "", mSurDep = "",mSurTel = "", mSurDep2 = "",mSurTel2 = "", mOrganization = "",
            mPossibilityAnalysis = "", mSeriousnessAnalysis  = "",mRiskLevel  = "",mEmgMea  = "", mFilTime  = "",mUpdateTime  = "";
    /**
     * After construction mApprovalStatus stays null and mStatus stays 0, and valid() checks
     * neither.
     */
    public String mApprovalStatus;
    public List<String> mGetPhos;

    public RiskDetailForm() {
        mFidldNO = "";
        mCustomId = "";
        mName = "";
        mType = "";
        mTypeName = "";
        mBasSitua = "";
        mThObject = "";
        mThNum = "0";
        mHidEcoLoss = "0";
        mDepartment = "";
        mSurDep = "";
        mSurTel = "";
        mSurDep2 = "";
        mSurTel2 = "";
        mOrganization = "";
        mPossibilityAnalysis = "";
        mSeriousnessAnalysis = "";
        mRiskLevel = "";
        mEmgMea = "";
        mFilTime = "";
        mUpdateTime = "";
        // mGetPhos is created only here, so a new form fails valid() with the photo prompt until
        // at least one entry is added.
        mGetPhos = new ArrayList<>();
    }

    public String valid() {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(mFidldNO)) {
            builder.append("请输入系统编号\n");
        }
        if (TextUtils.isEmpty(mCustomId)) {
            builder.append("请输入风险点编号\n");
        }
        // mLongitude, mLatitude, mProvince, mCity and mRegion are inherited; a missing coordinate,
        // or any missing area name, gives one combined prompt.
        if (TextUtils.isEmpty(mLongitude) || TextUtils.isEmpty(mLatitude)) {
            builder.append("请输入位置信息\n");
        }
        if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity) || TextUtils.isEmpty(mRegion)) {
            builder.append("请输入省、市、区\n");
        }
        if (TextUtils.isEmpty(mType)) {
            builder.append("请输入分类名称\n");
        }
        if (TextUtils.isEmpty(mTypeName)) {
            builder.append("请输入具体名称\n");
        }
        if (TextUtils.isEmpty(mThNum)) {
            builder.append("请输入威胁人数\n");
        }
        if (TextUtils.isEmpty(mHidEcoLoss)) {
            builder.append("请输入潜在经济损失\n");
        }
        if (TextUtils.isEmpty(mPossibilityAnalysis)) {
            builder.append("请输入可能性分析\n");
        }
        if (TextUtils.isEmpty(mSeriousnessAnalysis)) {
            builder.append("请输入严重性分析\n");
        }
        if (TextUtils.isEmpty(mRiskLevel)) {
            builder.append("请输入风险等级\n");
        }
        if (mGetPhos == null || mGetPhos.isEmpty()) {
            builder.append("请提交照片\n");
        }
        // Each prompt ends in a newline, so cutting the last character leaves the prompts
        // separated by single newlines; with only mFidldNO and the photos missing, the result is
        // "请输入系统编号", a newline, then "请提交照片".
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString().substring(0,builder.length() -1);
        }
        return "";
    }

    /**
     * mFidldNO is the only private text field, so code outside this class reads and writes it
     * through these two methods.
     */
    public String getFidldNO() {
        return mFidldNO;
    }

    public void setFidldNO(String mFidldNO) {
        this.mFidldNO = mFidldNO;
    }
}
