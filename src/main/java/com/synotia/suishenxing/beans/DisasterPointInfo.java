/*
 * Holds one disaster point's survey form, built from a server `DzDisasterSurveyDTO` and extended
 * with cancellation details. The constructor copies each DTO field into the inherited form fields.
 * Numeric values become strings, and a missing number becomes "0". Dates are reformatted into
 * separate date and time strings, and attachment objects are reduced to their URL lists.
 * `calcScalDisaster` then reads two of those string fields back to recompute the disaster scale in
 * place.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;

import java.util.ArrayList;
import java.util.List;

public class DisasterPointInfo extends DisasterSurveyForm {

    /**
     * 被废弃原因
     */
    public String mCancelReason;
    /**
     * 被废弃类型
     */
    public String mCancelType;
    /**
     * Cancellation time and ratification time are kept as plain strings; nothing in this class
     * sets or parses them.
     */
    public String mCancelTime;

    public String mRatifyTime;

    /**
     * URL or path lists for the cancellation attachments; neither constructor fills them, so they
     * stay null until assigned.
     */
    public List<String> mCancelPhotos;
    public List<String> mCancelFiles;

    /**
     * 其他需废弃原因：
     */
    public String mCancelRemarks;


    /**
     * Recomputes `mScaleDisaster` from the threatened count and the hidden economic loss, and
     * reports whether the stored scale changed. A `true` result means the caller holds a new
     * value; a previously null scale also yields `true`.
     */
    public boolean calcScalDisaster() {
        int th_num = 0;
        double economicLoss = 0;
        try {
            // A null or non-numeric `mThNum` throws and is swallowed here, so it counts as 0
            // threatened people.
            th_num = Integer.parseInt(mThNum);
        } catch (Exception e) {

        }

        try {
            // `parseDouble` throws on null as well as on bad text; either way the loss falls back
            // to 0.
            economicLoss = Double.parseDouble(mHidEcoLoss);
        } catch (Exception e) {
        }

        int threatTier, lossTier;
        // Each measure maps to a tier 0 to 3, and the larger tier wins. For example, 150
        // threatened gives tier 2 (100 to 999) and a loss of 600 gives tier 1 (500 to 4999), so
        // the scale is tier 2.
        threatTier = th_num < 10 ? 0 : (th_num < 100 ? 1 : (th_num < 1000 ? 2 : 3));
        lossTier = economicLoss < 500 ? 0 : (economicLoss < 5000 ? 1 : (economicLoss < 10000 ? 2 : 3));
        // scaleTier is always 0 to 3, so every case below sets scale and it is never left empty.
        int scaleTier = Math.max(threatTier, lossTier);
        String scale = "";
        switch (scaleTier) {
            case 0:
                scale = "小";
                break;
            case 1:
                scale = "中";
                break;
            case 2:
                scale = "大";
                break;
            case 3:
                scale = "特大";
                break;
        }
        // The comparison runs before the overwrite so the old value can still be checked.
        boolean isEqual = scale.equals(mScaleDisaster);
        mScaleDisaster = scale;
        return !isEqual;

    }


    /**
     * Maps every DTO field into the form. Nullable numeric DTO values become "0" when absent,
     * while text fields are copied as they are, null included.
     */
    public DisasterPointInfo(DzDisasterSurveyDTO disaster) {
        setFidldNO(disaster.getFidldNo());
        mUniNO = disaster.getUniNo();
        mName = disaster.getName();
        // The happen time is parsed once and split into a date string and a time string. A parse
        // failure is only logged, which leaves both fields at their inherited values.
        if (!TextUtils.isEmpty(disaster.getHappenTime())) {
            long time;
            try {
                time = DateUtils.parseTime(disaster.getHappenTime());
                mHapYear = DateUtils.format("yyyy年MM月dd日", time);
                mHapHour = DateUtils.format("HH时mm分", time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTxt0TypeDisaster = disaster.getTypeDisaster();
        mScaleDisaster = disaster.getScaleDisaster();
        mDoomNum = disaster.getDoomNum() == null ? "0" : disaster.getDoomNum() + "";
        mMissNum = disaster.getMissNum() == null ? "0" : disaster.getMissNum() + "";
        mHurtNum = disaster.getHurtNum() == null ? "0" : disaster.getHurtNum() + "";
        mHuMInfo = disaster.getHuMinfo();
        mEvcPerson = disaster.getEvcPerson() == null ? "0" : disaster.getEvcPerson() + "";
        mEvcNum = disaster.getEvcNum() == null ? "0" : disaster.getEvcNum() + "";
        mOutOfDangerNum = disaster.getOutOfDangerNum() == null ? "0" : disaster.getOutOfDangerNum() + "";
        mThNum = disaster.getThNum() == null ? "0" : disaster.getThNum() + "";
        mDirEcoLoss = disaster.getDirEcoLoss() == null ? "0" : disaster.getDirEcoLoss() + "";
        mRankDisaster = disaster.getRankDisaster() == null ? "0" : disaster.getRankDisaster() + "";
        mDamHouse = disaster.getDamHouse() == null ? "0" : disaster.getDamHouse() + "";
        mDamBuild = disaster.getDamBuild() == null ? "0" : disaster.getDamBuild() + "";
        mThHouse = disaster.getThHouse() == null ? "0" : disaster.getThHouse() + "";
        mThBuild = disaster.getThBuild() == null ? "0" : disaster.getThBuild() + "";
        mLevDanger = disaster.getLevDanger();
        mNatFactor = disaster.getNatFactor();
        mHumFactor = disaster.getHumFactor();
        mReachDevel = disaster.getReachDevel();
        mThObject = disaster.getThObject();
        mHidEcoLoss = disaster.getHidEcoLoss() == null ? "0" : disaster.getHidEcoLoss() + "";
        mBasSitua = disaster.getBasSitua();
        mDamOb = disaster.getDamOb();
        mSurDep = disaster.getSurDep();
        mCompetentUnit = disaster.getCompetentUnit();
        mRideTime = disaster.getRideTime() == null ? "0" : disaster.getRideTime() + "";
        mPersonTime = disaster.getPersonTime() == null ? "0" : disaster.getPersonTime() + "";
        mEmgMea = disaster.getEmgMea();
        mEmgSug = disaster.getEmgSug();
        // Photos and signatures are replaced only when the DTO has at least one entry; an empty or
        // null DTO list keeps whatever the superclass set.
        if (disaster.getGetPhos() != null && disaster.getGetPhos().size() > 0) {
            List<String> files = new ArrayList<>();
            for (int i = 0; i < disaster.getGetPhos().size(); i++) {
                files.add(disaster.getGetPhos().get(i).getUrl());
            }
            mGetPhos = files;
        }
        if (disaster.getSurPerSigns() != null && disaster.getSurPerSigns().size() > 0) {
            List<String> files = new ArrayList<>();
            for (int i = 0; i < disaster.getSurPerSigns().size(); i++) {
                files.add(disaster.getSurPerSigns().get(i).getUrl());
            }
            mSurPerSigns = files;
        }
        mSurPer = disaster.getSurPer();
        mRecord = disaster.getRecord();
        mVerify = disaster.getVerify();
        // Both the filing time and the submit time take the DTO's submit time.
        mFilTime = disaster.getSubmitTime();
        mUpdateTime = disaster.getLastUpdateTime();
        mSubmitTime = disaster.getSubmitTime();
        // Unlike the numeric fields, a missing approval status stays null rather than "0".
        mApprovalStatus = disaster.getApprovalStatus() == null ? null : disaster.getApprovalStatus() + "";

        // Any non-zero share flag maps to status 10; null or 0 maps to 0.
        mStatus = disaster.getIsShared() == null || disaster.getIsShared() == 0 ? 0 : 10;

        mProvince = disaster.getProvince();
        mCity = disaster.getCity();
        mRegion = disaster.getRegion();
        mStreet = disaster.getStreet();
        mGeoLocation = disaster.getGeoLocation();
        mLongitude = disaster.getLongitude() == null ? "0" : disaster.getLongitude() + "";
        mLatitude = disaster.getLatitude() == null ? "0" : disaster.getLatitude() + "";
        mRightAngleX = disaster.getRightAngleX() == null ? "0" : disaster.getRightAngleX() + "";
        mRightAngleY = disaster.getRightAngleY() == null ? "0" : disaster.getRightAngleY() + "";

        // The display title mirrors the point's name.
        title = disaster.getName();
    }

    /**
     * Leaves every field at its inherited default, so the cancellation lists remain null.
     */
    public DisasterPointInfo() {
        super();
    }
}
