/*
 * Holds one row of risk-point statistics as plain data: a region with overall totals, disaster,
 * patrol and huge-risk-point figures, five scale counts, free text, an update time and three maps
 * of counts keyed by string. All scalar fields are Strings, so nothing here parses, checks or sums
 * values, and whatever text a caller or deserializer stores comes back unchanged. Every field has
 * a getter and setter that only read or write it, and most fields are public as well, so code may
 * bypass the accessors.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable with no declared serialVersionUID, so Java serialization computes one from the
 * class shape; adding, removing or retyping a field can make data written earlier fail to
 * deserialize.
 */
public class RiskStatistics implements Serializable {
    /**
     * Count-like values are Strings, so null, an empty string and "0" are distinct states, and any
     * comparison or sum needs parsing by the caller.
     */
    public String region;
    public String count;
    public String peopleCount;
    public String economicLosses;

    public String typeCount;
    /**
     * Values are boxed Integers; get on a missing key returns null, which throws
     * NullPointerException if unboxed to int.
     */
    public Map<String, Integer> typeList;

    /**
     * Each of these nine values is set independently; nothing here ties one to another.
     */
    public String disasterCount;
    public String disasterEconomicLosses;
    public String disasterDoomCount;
    public String disasterMissCount;
    public String disasterOutOfDangerCount;
    public String disasterHurtCount;
    public String disasterEvacuationCount;
    public String disasterPersonCount;
    public String disasterRideCount;

    public String patrolPersonCount;
    public String patrolCount;
    public String patrolRideCount;

    /**
     * Kept apart from count, peopleCount and economicLosses above; no code here derives either
     * group from the other.
     */
    public String hugeRiskPointCount;
    public String hugeRiskPointPeopleCount;
    public String hugeRiskPointEconomicLosses;

    /**
     * These five have package access, unlike the public fields, so RiskStatisticsList can reach
     * them directly while code in other packages must use their getters and setters.
     */
    String noneScaleNum;
    String smallScaleNum;
    String middleScaleNum;
    String largeScaleNum;
    String hugeScaleNum;

    /**
     * A bare RiskStatistics leaves both null; RiskStatisticsList sets desc to an empty string and
     * fills updateTime in its constructor.
     */
    public String desc;
    public String updateTime;

    public Map<String, Integer> riskLevelList;
    /**
     * Two-level map: an outer string key leads to an inner map of counts. Serializing this bean
     * works only if the stored map implementations and their contents are serializable, as
     * HashMap, String and Integer are.
     */
    public Map<String, Map<String, Integer>> subTypeList;

    public String getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisasterCount() {
        return disasterCount;
    }

    public String getDisasterDoomCount() {
        return disasterDoomCount;
    }

    public String getDisasterEconomicLosses() {
        return disasterEconomicLosses;
    }

    public String getDisasterEvacuationCount() {
        return disasterEvacuationCount;
    }

    public String getDisasterHurtCount() {
        return disasterHurtCount;
    }

    public String getDisasterMissCount() {
        return disasterMissCount;
    }

    public String getDisasterOutOfDangerCount() {
        return disasterOutOfDangerCount;
    }

    public String getDisasterPersonCount() {
        return disasterPersonCount;
    }

    public String getDisasterRideCount() {
        return disasterRideCount;
    }

    public String getEconomicLosses() {
        return economicLosses;
    }

    public String getHugeRiskPointCount() {
        return hugeRiskPointCount;
    }

    public String getHugeRiskPointEconomicLosses() {
        return hugeRiskPointEconomicLosses;
    }

    public String getHugeRiskPointPeopleCount() {
        return hugeRiskPointPeopleCount;
    }

    /**
     * Public access to a package-private field; outside this package the scale counts are
     * reachable only through these accessors.
     */
    public String getHugeScaleNum() {
        return hugeScaleNum;
    }

    public String getLargeScaleNum() {
        return largeScaleNum;
    }

    public String getMiddleScaleNum() {
        return middleScaleNum;
    }

    public String getNoneScaleNum() {
        return noneScaleNum;
    }

    public String getPatrolCount() {
        return patrolCount;
    }

    public String getPatrolPersonCount() {
        return patrolPersonCount;
    }

    public String getPatrolRideCount() {
        return patrolRideCount;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the stored map itself, not a copy, so changes through the result alter this bean;
     * null until a map is set.
     */
    public Map<String, Integer> getRiskLevelList() {
        return riskLevelList;
    }

    public String getSmallScaleNum() {
        return smallScaleNum;
    }

    public Map<String, Map<String, Integer>> getSubTypeList() {
        return subTypeList;
    }

    public String getTypeCount() {
        return typeCount;
    }

    public Map<String, Integer> getTypeList() {
        return typeList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisasterCount(String disasterCount) {
        this.disasterCount = disasterCount;
    }

    public void setDisasterDoomCount(String disasterDoomCount) {
        this.disasterDoomCount = disasterDoomCount;
    }

    public void setDisasterEconomicLosses(String disasterEconomicLosses) {
        this.disasterEconomicLosses = disasterEconomicLosses;
    }

    public void setDisasterEvacuationCount(String disasterEvacuationCount) {
        this.disasterEvacuationCount = disasterEvacuationCount;
    }

    public void setDisasterHurtCount(String disasterHurtCount) {
        this.disasterHurtCount = disasterHurtCount;
    }

    public void setDisasterMissCount(String disasterMissCount) {
        this.disasterMissCount = disasterMissCount;
    }

    public void setDisasterOutOfDangerCount(String disasterOutOfDangerCount) {
        this.disasterOutOfDangerCount = disasterOutOfDangerCount;
    }

    public void setDisasterPersonCount(String disasterPersonCount) {
        this.disasterPersonCount = disasterPersonCount;
    }

    public void setDisasterRideCount(String disasterRideCount) {
        this.disasterRideCount = disasterRideCount;
    }

    public void setEconomicLosses(String economicLosses) {
        this.economicLosses = economicLosses;
    }

    public void setHugeRiskPointCount(String hugeRiskPointCount) {
        this.hugeRiskPointCount = hugeRiskPointCount;
    }

    public void setHugeRiskPointEconomicLosses(String hugeRiskPointEconomicLosses) {
        this.hugeRiskPointEconomicLosses = hugeRiskPointEconomicLosses;
    }

    public void setHugeRiskPointPeopleCount(String hugeRiskPointPeopleCount) {
        this.hugeRiskPointPeopleCount = hugeRiskPointPeopleCount;
    }

    public void setHugeScaleNum(String hugeScaleNum) {
        this.hugeScaleNum = hugeScaleNum;
    }

    public void setLargeScaleNum(String largeScaleNum) {
        this.largeScaleNum = largeScaleNum;
    }

    public void setMiddleScaleNum(String middleScaleNum) {
        this.middleScaleNum = middleScaleNum;
    }

    public void setNoneScaleNum(String noneScaleNum) {
        this.noneScaleNum = noneScaleNum;
    }

    public void setPatrolCount(String patrolCount) {
        this.patrolCount = patrolCount;
    }

    public void setPatrolPersonCount(String patrolPersonCount) {
        this.patrolPersonCount = patrolPersonCount;
    }

    public void setPatrolRideCount(String patrolRideCount) {
        this.patrolRideCount = patrolRideCount;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Keeps the caller's reference, so later changes to that map show through getRiskLevelList.
     */
    public void setRiskLevelList(Map<String, Integer> riskLevelList) {
        this.riskLevelList = riskLevelList;
    }

    public void setSmallScaleNum(String smallScaleNum) {
        this.smallScaleNum = smallScaleNum;
    }

    public void setSubTypeList(Map<String, Map<String, Integer>> subTypeList) {
        this.subTypeList = subTypeList;
    }

    public void setTypeCount(String typeCount) {
        this.typeCount = typeCount;
    }

    public void setTypeList(Map<String, Integer> typeList) {
        this.typeList = typeList;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
