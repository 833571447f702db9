/*
 * Holds one row of report statistics as text fields on top of the daily report form, and checks
 * that the required ones are filled in. Callers fill the fields through the setters, or directly
 * from within this package, and then call valid(). Its Pair carries either true with an empty
 * message, or false with one prompt that names every missing field. No field is parsed or
 * converted anywhere here, so any text, including text that is not a number, passes as long as it
 * is neither null nor empty.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import androidx.core.util.Pair;

/**
 * Extends DailyReportForm, which supplies the message count and watchman count fields that valid()
 * checks alongside the fields declared here.
 */
public class ReportStatistics extends DailyReportForm {

    /**
     * Every figure is a String, and all of them start as null; the fields have package access, so
     * other classes in this package can read and write them without the accessors.
     */
    String surveyRideNum;// 车次
    String surveyPersonNum;// 人次
    String hiddenPointNum;// 隐患点个数
    String nonEmergencyNum;// 非地灾宗数
    String emergencyNum;// 地灾宗数
    String surveyEvacuationNum;// 撤离人数
    /**
     * This field and the four after it have no note, and valid() never looks at them, so they may
     * stay null on a form that passes.
     */
    String receiveCallNum;
    String peopleNum;
    String perilNum;
    String rideNum;
    String hiddenPersonNum;
    /**
     * valid() checks none of the patrol, survey outcome or major hidden point fields from here on,
     * so a form can pass with all of them null.
     */
    String hiddenPatrolNum;// 巡查次数
    String hiddenRideNum;// 巡查车次
    String surveyDoomNum;// 调查死亡人数
    String surveyMissNum;// 调查失踪人数
    String surveyHurtNum;// 调查受伤人数
    String surveyOutOfDangerNum;// 调查脱险人数
    String surveyDirEcoLossNum;// 调查直接经济损失
    String hugeHiddenPointNum;// 重大隐患点个数
    String hugeHiddenPointPepleNum;//重大隐患点威胁人数
    String hugeHiddenPointEcoLossNum;// 重大隐患点潜在经济损失

    /**
     * The hiddenHappen group is likewise unchecked by valid(), and its values only move in and out
     * through the accessors.
     */
    String hiddenHappenNum;//隐患点发灾次数
    String hiddenHappenRideNum;    // 隐患点发灾车次
    String hiddenHappenPersonNum; // 隐患点发灾人次
    String hiddenHappenDoomNum;    // 隐患点发灾死亡人数
    String hiddenHappenMissNum; // 隐患点发灾失踪人数
    String hiddenHappenHurtNum; // 隐患点发灾受伤人数
    String hiddenHappenEvacuationNum;    // 隐患点发灾撤离人数
    String hiddenHappenOutOfDangerNum;     // 隐患点发灾脱险人数
    String hiddenHappenEcoLossNum;        // 隐患点发灾直接经济损失


    /**
     * Replaces the superclass check with one over eight fields: six declared here plus the
     * inherited message count and watchman count.
     */
    @Override
    public Pair<Boolean, String> valid() {
        Pair<Boolean, String> ret = new Pair<>(true, "");
        // Each missing field adds its label and a trailing 、 separator, in the fixed order below,
        // so the prompt lists fields in that order.
        StringBuilder builder = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike as missing, while a string of spaces counts
        // as filled.
        if (TextUtils.isEmpty(surveyRideNum)) {
            builder.append("车次、");
        }
        if (TextUtils.isEmpty(surveyPersonNum)) {
            builder.append("人次、");
        }
        if (TextUtils.isEmpty(hiddenPointNum)) {
            builder.append("隐患点个数、");
        }
        if (TextUtils.isEmpty(nonEmergencyNum)) {
            builder.append("非地灾宗数、");
        }
        if (TextUtils.isEmpty(emergencyNum)) {
            builder.append("地灾宗数、");
        }
        if (TextUtils.isEmpty(surveyEvacuationNum)) {
            builder.append("撤离人数、");
        }
        // msgNum and watchmanNum are not declared in this class but inherited, so renaming them in
        // the superclass breaks this check.
        if (TextUtils.isEmpty(msgNum)) {
            builder.append("预警短信数、");
        }
        if (TextUtils.isEmpty(watchmanNum)) {
            builder.append("值守人员数、");
        }
        // The prompt is built only when something is missing: the prefix goes in front and the
        // trailing separator is dropped. Example: with surveyRideNum and msgNum empty the builder
        // holds "车次、预警短信数、", which becomes "请输入车次、预警短信数", and the result is Pair(false, that
        // text).
        if (builder.length() > 0) {
            builder.insert(0, "请输入");
            // The length check above guarantees at least one label and separator, so this removes
            // the final 、 and never a label character.
            builder.deleteCharAt(builder.length() - 1);
            ret = new Pair<>(false, builder.toString());
        }
        // With nothing missing, ret is still the initial Pair(true, "").
        return ret;

    }


    /**
     * The accessors below neither trim, convert nor validate; a value set through them is only
     * checked when valid() runs, and only for the eight fields it covers.
     */
    public String getEmergencyNum() {
        return emergencyNum;
    }

    public String getHiddenHappenDoomNum() {
        return hiddenHappenDoomNum;
    }

    public String getHiddenHappenEcoLossNum() {
        return hiddenHappenEcoLossNum;
    }

    public String getHiddenHappenEvacuationNum() {
        return hiddenHappenEvacuationNum;
    }

    public String getHiddenHappenHurtNum() {
        return hiddenHappenHurtNum;
    }

    public String getHiddenHappenMissNum() {
        return hiddenHappenMissNum;
    }

    public String getHiddenHappenNum() {
        return hiddenHappenNum;
    }

    public String getHiddenHappenOutOfDangerNum() {
        return hiddenHappenOutOfDangerNum;
    }

    public String getHiddenHappenPersonNum() {
        return hiddenHappenPersonNum;
    }

    public String getHiddenHappenRideNum() {
        return hiddenHappenRideNum;
    }

    public String getHiddenPatrolNum() {
        return hiddenPatrolNum;
    }

    public String getHiddenPersonNum() {
        return hiddenPersonNum;
    }

    public String getHiddenPointNum() {
        return hiddenPointNum;
    }

    public String getHiddenRideNum() {
        return hiddenRideNum;
    }

    public String getHugeHiddenPointEcoLossNum() {
        return hugeHiddenPointEcoLossNum;
    }

    public String getHugeHiddenPointNum() {
        return hugeHiddenPointNum;
    }

    public String getHugeHiddenPointPepleNum() {
        return hugeHiddenPointPepleNum;
    }

    public String getNonEmergencyNum() {
        return nonEmergencyNum;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public String getPerilNum() {
        return perilNum;
    }

    public String getReceiveCallNum() {
        return receiveCallNum;
    }

    public String getRideNum() {
        return rideNum;
    }

    public String getSurveyDirEcoLossNum() {
        return surveyDirEcoLossNum;
    }

    public String getSurveyDoomNum() {
        return surveyDoomNum;
    }

    public String getSurveyEvacuationNum() {
        return surveyEvacuationNum;
    }

    public String getSurveyHurtNum() {
        return surveyHurtNum;
    }

    public String getSurveyMissNum() {
        return surveyMissNum;
    }

    public String getSurveyOutOfDangerNum() {
        return surveyOutOfDangerNum;
    }

    public String getSurveyPersonNum() {
        return surveyPersonNum;
    }

    public String getSurveyRideNum() {
        return surveyRideNum;
    }

    /**
     * Setters store the value as given, null included, so setting a required field to null or ""
     * makes valid() report it.
     */
    public void setEmergencyNum(String emergencyNum) {
        this.emergencyNum = emergencyNum;
    }

    public void setHiddenHappenDoomNum(String hiddenHappenDoomNum) {
        this.hiddenHappenDoomNum = hiddenHappenDoomNum;
    }

    public void setHiddenHappenEcoLossNum(String hiddenHappenEcoLossNum) {
        this.hiddenHappenEcoLossNum = hiddenHappenEcoLossNum;
    }

    public void setHiddenHappenEvacuationNum(String hiddenHappenEvacuationNum) {
        this.hiddenHappenEvacuationNum = hiddenHappenEvacuationNum;
    }

    public void setHiddenHappenHurtNum(String hiddenHappenHurtNum) {
        this.hiddenHappenHurtNum = hiddenHappenHurtNum;
    }

    public void setHiddenHappenMissNum(String hiddenHappenMissNum) {
        this.hiddenHappenMissNum = hiddenHappenMissNum;
    }

    public void setHiddenHappenNum(String hiddenHappenNum) {
        this.hiddenHappenNum = hiddenHappenNum;
    }

    public void setHiddenHappenOutOfDangerNum(String hiddenHappenOutOfDangerNum) {
        this.hiddenHappenOutOfDangerNum = hiddenHappenOutOfDangerNum;
    }

    public void setHiddenHappenPersonNum(String hiddenHappenPersonNum) {
        this.hiddenHappenPersonNum = hiddenHappenPersonNum;
    }

    public void setHiddenHappenRideNum(String hiddenHappenRideNum) {
        this.hiddenHappenRideNum = hiddenHappenRideNum;
    }

    public void setHiddenPatrolNum(String hiddenPatrolNum) {
        this.hiddenPatrolNum = hiddenPatrolNum;
    }

    public void setHiddenPersonNum(String hiddenPersonNum) {
        this.hiddenPersonNum = hiddenPersonNum;
    }

    public void setHiddenPointNum(String hiddenPointNum) {
        this.hiddenPointNum = hiddenPointNum;
    }

    public void setHiddenRideNum(String hiddenRideNum) {
        this.hiddenRideNum = hiddenRideNum;
    }

    public void setHugeHiddenPointEcoLossNum(String hugeHiddenPointEcoLossNum) {
        this.hugeHiddenPointEcoLossNum = hugeHiddenPointEcoLossNum;
    }

    public void setHugeHiddenPointNum(String hugeHiddenPointNum) {
        this.hugeHiddenPointNum = hugeHiddenPointNum;
    }

    public void setHugeHiddenPointPepleNum(String hugeHiddenPointPepleNum) {
        this.hugeHiddenPointPepleNum = hugeHiddenPointPepleNum;
    }

    public void setNonEmergencyNum(String nonEmergencyNum) {
        this.nonEmergencyNum = nonEmergencyNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPerilNum(String perilNum) {
        this.perilNum = perilNum;
    }

    public void setReceiveCallNum(String receiveCallNum) {
        this.receiveCallNum = receiveCallNum;
    }

    public void setRideNum(String rideNum) {
        this.rideNum = rideNum;
    }

    public void setSurveyDirEcoLossNum(String surveyDirEcoLossNum) {
        this.surveyDirEcoLossNum = surveyDirEcoLossNum;
    }

    public void setSurveyDoomNum(String surveyDoomNum) {
        this.surveyDoomNum = surveyDoomNum;
    }

    public void setSurveyEvacuationNum(String surveyEvacuationNum) {
        this.surveyEvacuationNum = surveyEvacuationNum;
    }

    public void setSurveyHurtNum(String surveyHurtNum) {
        this.surveyHurtNum = surveyHurtNum;
    }

    public void setSurveyMissNum(String surveyMissNum) {
        this.surveyMissNum = surveyMissNum;
    }

    public void setSurveyOutOfDangerNum(String surveyOutOfDangerNum) {
        this.surveyOutOfDangerNum = surveyOutOfDangerNum;
    }

    public void setSurveyPersonNum(String surveyPersonNum) {
        this.surveyPersonNum = surveyPersonNum;
    }

    public void setSurveyRideNum(String surveyRideNum) {
        this.surveyRideNum = surveyRideNum;
    }
}
