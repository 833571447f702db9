/*
 * Holds one disaster-record entry for a risk point, as public string and list fields with paired
 * getters and setters. Count fields start at "0", the vehicle-trip count starts at "1", and both
 * attachment lists start empty. `valid` checks the required fields and returns the messages to
 * show, with an empty string meaning the record can be submitted. The class is `Serializable`, and
 * Gson reads the signature list under an alternate JSON key.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public and also reachable through accessors, so callers may bypass the setters.
 * The evacuation and out-of-danger counts have no default and are null on a new record.
 */
public class DisasterRecord implements Serializable {


    /**
     * 灾情记录编号
     */
    public String mRecordId;

    /**
     * 风险点编号
     */
    public String mFidldNO;
    /**
     * 灾害类型
     */
    public String mDisasterType;
    /**
     * 填报时间
     */
    public String mFilTime;

    /**
     * 更新时间
     */
    public String mUpdateTime;


    /**
     * 经济损失
     */
    public String mEconomicLosses = "0";

    /**
     * 本次调查记录的死亡人数
     */
    public String mDoomNum = "0";

    /**
     * 本次调查记录的失联人数
     */
    public String mMissNum = "0";

    /**
     * 本次调查记录的受伤人数
     */
    public String mHurtNum = "0";

    /**
     * 本次调查记录的撤离人数
     */
    public String mEvacuationNum;

    /**
     * 本次调查记录的脱离危险人数
     */
    public String mOutOfDangerNum;

    /**
     * 灾害情况
     */
    public String mSitua;

    /**
     * 灾害情况简述
     */
    public String mReason;

    /**
     * 相关灾情相片
     */
    public List<String> mGetPhos = new ArrayList<>();

    /**
     * 相关调查人员签名
     */
    @SerializedName("mGetSurPerSigns")
    public List<String> mSurPerSigns = new ArrayList<>();

    /**
     * 本次调查记录的参与车次数量
     */
    public String mRideTime = "1";

    /**
     * 本次调查记录的参与人次数量
     */
    public String mPersonTime = "0";

    /**
     * 本次调查记录的灾情等级
     */
    public String mScale;

    /**
     * 调查人员
     */
    public String mSurPer;


    public String getDisasterType() {
        return mDisasterType;
    }

    public void setDisasterType(String disasterType) {
        mDisasterType = disasterType;
    }

    public String getMissNum() {
        return mMissNum;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setMissNum(String missNum) {
        mMissNum = missNum;
    }

    public String getFidldNO() {
        return mFidldNO;
    }

    public void setFidldNO(String fidldNO) {
        mFidldNO = fidldNO;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }

    public String getEconomicLosses() {
        return mEconomicLosses;
    }

    public void setEconomicLosses(String economicLosses) {
        mEconomicLosses = economicLosses;
    }

    public String getDoomNum() {
        return mDoomNum;
    }

    public void setDoomNum(String doomNum) {
        mDoomNum = doomNum;
    }

    public String getHurtNum() {
        return mHurtNum;
    }

    public void setHurtNum(String hurtNum) {
        mHurtNum = hurtNum;
    }

    public String getEvacuationNum() {
        return mEvacuationNum;
    }

    public void setEvacuationNum(String evacuationNum) {
        mEvacuationNum = evacuationNum;
    }

    public String getOutOfDangerNum() {
        return mOutOfDangerNum;
    }

    public void setOutOfDangerNum(String outOfDangerNum) {
        mOutOfDangerNum = outOfDangerNum;
    }

    public String getSitua() {
        return mSitua;
    }

    public void setSitua(String situa) {
        mSitua = situa;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public List<String> getGetPhos() {
        return mGetPhos;
    }

    /**
     * Stores the caller's list reference directly; a null list is accepted here and reported as
     * missing by `valid`.
     */
    public void setGetPhos(List<String> getPhos) {
        mGetPhos = getPhos;
    }

    public List<String> getSurPerSigns() {
        return mSurPerSigns;
    }

    /**
     * Same as the photo list: the reference is kept as given, and null counts as no signatures.
     */
    public void setSurPerSigns(List<String> surPerSigns) {
        mSurPerSigns = surPerSigns;
    }

    public String getRideTime() {
        return mRideTime;
    }

    public void setRideTime(String rideTime) {
        mRideTime = rideTime;
    }

    public String getPersonTime() {
        return mPersonTime;
    }

    public String getScale() {
        return mScale;
    }

    public void setScale(String scale) {
        mScale = scale;
    }

    public void setPersonTime(String personTime) {
        mPersonTime = personTime;
    }

    public String getSurPer() {
        return mSurPer;
    }

    public void setSurPer(String surPer) {
        mSurPer = surPer;
    }

    public String getFilTime() {
        return mFilTime;
    }

    public void setFilTime(String filTime) {
        mFilTime = filTime;
    }

    /**
     * Builds one prompt line per missing required field, in a fixed order. An empty text field or
     * an empty or null list counts as missing. The economic loss, situation, reason, scale, type
     * and filing time are not checked.
     */
    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(mFidldNO)) {
            sb.append("请输入风险点编号\n");
        }
        if (TextUtils.isEmpty(mRecordId)) {
            sb.append("请输入系统编号\n");
        }
        if (TextUtils.isEmpty(mDoomNum)) {
            sb.append("请输入死亡人数\n");
        }
        if (TextUtils.isEmpty(mMissNum)) {
            sb.append("请输入失踪人数\n");
        }
        if (TextUtils.isEmpty(mHurtNum)) {
            sb.append("请输入受伤人数\n");
        }
        // Because these two counts have no default, a freshly created record always fails on them
        // until they are set.
        if (TextUtils.isEmpty(mEvacuationNum)) {
            sb.append("请输入撤离人数\n");
        }
        if (TextUtils.isEmpty(mOutOfDangerNum)) {
            sb.append("请输入脱险人数\n");
        }
        if (TextUtils.isEmpty(mRideTime)) {
            sb.append("请输入车次\n");
        }
        if (TextUtils.isEmpty(mPersonTime)) {
            sb.append("请输入人次\n");
        }
        if (TextUtils.isEmpty(mSurPer)) {
            sb.append("请输入调查人员\n");
        }
        // Lists are checked for both null and emptiness, since the setters can replace the default
        // empty lists with null.
        if (mGetPhos == null || mGetPhos.isEmpty()) {
            sb.append("请提交相关灾情相片\n");
        }
        if (mSurPerSigns == null || mSurPerSigns.isEmpty()) {
            sb.append("请提交相关调查人员签名\n");
        }

        // Every message ends in "\n", so the last character is dropped. For example, with only the
        // surveyor missing and no photos, the result is "请输入调查人员\n请提交相关灾情相片"; with nothing
        // missing, it returns "".
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString().substring(0, sb.length() - 1);
        } else {
            return "";
        }

    }

}
