/*
 * Holds one patrol record as public string fields plus two string lists, and checks it with
 * valid() before use. Callers fill it through the setters or the public fields, then call valid();
 * an empty result means every required item is present. Gson maps the signature list from the JSON
 * key named on its annotation, and Serializable lets the whole record be passed as one object.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public, so code can skip the setters. The ride and person counts start as "1" and
 * "0", which already pass the checks in valid(). The time, problem, inspection, measures and
 * update-time fields are never checked.
 */
public class PatrolRecord implements Serializable {
    /**
     * 风险点编号 fidld
     */
    public String mFidldNO;

    /**
     * 巡查时间 filTime
     */
    public String mFilTime;

    /**
     * 发现问题 problem
     */
    public String mProblem;

    /**
     * 巡查情况 inspect
     */
    public String mInspect;

    /**
     * 巡查对策及建议 measures
     */
    public String mMeasures;

    /**
     * 巡查照片 getPhos
     */
    public List<String> mGetPhos = new ArrayList<>();

    /**
     * 巡查人员签名 getSurPerSigns
     */
    @SerializedName("mGetSurPerSigns")
    public List<String> mSurPerSigns = new ArrayList<>();

    /**
     * 巡查人员 renyuan
     */
    public String mRenyuan;

    /**
     * 系统编号 recordId
     */
    public String mRecordId;

    /**
     * 车次 rideTime
     */
    public String mRideTime = "1";

    /**
     * 人次 personTime
     */
    public String mPersonTime = "0";
    
    /**
     * 更新时间    updateTime
     */
    public String mUpdateTime;

    /**
     * 校验数据有效性
     * @return 所有错误提示，以换行分隔；数据有效时为空字符串
     */
    public String valid(){
        // Each failed check appends one prompt ending in a newline, so every missing item is
        // reported together, in field order, instead of stopping at the first.
        StringBuilder builder = new StringBuilder();
        // TextUtils.isEmpty is true for null or a zero-length string; a string of spaces passes.
        if(TextUtils.isEmpty(mFidldNO)){
            builder.append("请输入风险点编号\n");
        }
        if(TextUtils.isEmpty(mRecordId)){
            builder.append("请输入系统编号\n");
        }
        if(TextUtils.isEmpty(mRideTime)){
            builder.append("请输入车次\n");
        }
        if(TextUtils.isEmpty(mPersonTime)){
            builder.append("请输入人次\n");
        }
        // A list set to null through setGetPhos is treated like an empty one rather than throwing.
        if(mGetPhos == null || mGetPhos.isEmpty()){
            builder.append("请提交相关巡查相片\n");
        }
        if(mSurPerSigns == null || mSurPerSigns.isEmpty()){
            builder.append("请提交相关巡查人员签名\n");
        }
        if(TextUtils.isEmpty(mRenyuan)){
            builder.append("请输入巡查人员姓名\n");
        }

        // Drops the trailing newline of the last prompt: with only mRecordId empty, the builder
        // holds one prompt plus a newline, and the result is that prompt alone.
        if(!TextUtils.isEmpty(builder.toString())){
            return builder.toString().substring(0,builder.length() - 1);
        }
        return "";
    }

    public String getFidldNO() {
        return mFidldNO;
    }

    public void setFidldNO(String fidldNO) {
        mFidldNO = fidldNO;
    }

    public String getFilTime() {
        return mFilTime;
    }

    public void setFilTime(String filTime) {
        mFilTime = filTime;
    }

    public String getProblem() {
        return mProblem;
    }

    public void setProblem(String problem) {
        mProblem = problem;
    }

    public String getInspect() {
        return mInspect;
    }

    public void setInspect(String inspect) {
        mInspect = inspect;
    }

    public String getMeasures() {
        return mMeasures;
    }

    public void setMeasures(String measures) {
        mMeasures = measures;
    }

    public List<String> getGetPhos() {
        return mGetPhos;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here and in
     * valid().
     */
    public void setGetPhos(List<String> getPhos) {
        mGetPhos = getPhos;
    }

    public List<String> getSurPerSigns() {
        return mSurPerSigns;
    }

    public void setSurPerSigns(List<String> surPerSigns) {
        mSurPerSigns = surPerSigns;
    }

    public String getRenyuan() {
        return mRenyuan;
    }

    public void setRenyuan(String renyuan) {
        mRenyuan = renyuan;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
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

    public void setPersonTime(String personTime) {
        mPersonTime = personTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }
}
