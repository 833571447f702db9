/*
 * Holds one row of survey statistics: a region, call, emergency, non-emergency and peril counts,
 * survey casualty, evacuation, vehicle and person figures, direct economic loss, a description,
 * counts by type and an update time. All scalar values are Strings passed through untouched,
 * except that getDesc repairs one damaged character sequence on read. Every field has package
 * access, so code in other packages must use the getters and setters, while SurveyStatisticsList,
 * in this package, writes fields directly.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so changing the field set changes the one Java serialization
 * computes by default.
 */
public class SurveyStatistics implements Serializable {
    String region;
    String receiveCallNum;
    String emergencyNum;
    String nonEmergencyNum;
    String perilNum;
    String surveyDoomNum;
    String surveyHurtNum;
    String surveyOutOfDangerNum;
    String surveyMissNum;
    String surveyEvacuationNum;
    String surveyPersonNum;
    String surveyRideNum;
    String surveyDirEcoLossNum;
    String desc;
    /**
     * get on a missing key returns null, which throws NullPointerException if unboxed to int.
     */
    Map<String, Integer> types;

    String updateTime;

    public String getDesc() {
        // Rebuilds 确认 where the character after 确 arrived as three U+FFFD replacement characters.
        // Other damaged text is returned unchanged, and a desc never set stays null.
        return desc == null ? null : desc.replace("确\uFFFD\uFFFD\uFFFD", "确认");
    }

    public String getEmergencyNum() {
        return emergencyNum;
    }

    public String getNonEmergencyNum() {
        return nonEmergencyNum;
    }

    public String getPerilNum() {
        return perilNum;
    }

    public String getReceiveCallNum() {
        return receiveCallNum;
    }

    public String getRegion() {
        return region;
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
     * Returns the stored map itself, so changes through it alter this bean.
     */
    public Map<String, Integer> getTypes() {
        return types;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores desc as given; the repair in getDesc happens only on read, so the field keeps any
     * replacement characters and code reading it directly sees them.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmergencyNum(String emergencyNum) {
        this.emergencyNum = emergencyNum;
    }

    public void setNonEmergencyNum(String nonEmergencyNum) {
        this.nonEmergencyNum = nonEmergencyNum;
    }

    public void setPerilNum(String perilNum) {
        this.perilNum = perilNum;
    }

    public void setReceiveCallNum(String receiveCallNum) {
        this.receiveCallNum = receiveCallNum;
    }

    public void setRegion(String region) {
        this.region = region;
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

    public void setTypes(Map<String, Integer> types) {
        this.types = types;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
