/*
 * Carries one row of hidden-danger statistics as a serializable value object: a region, a
 * description, an update time, a map of per-type integer counts and a set of counters, all of the
 * counters held as Strings rather than numbers. Nothing here parses, validates or sums the values.
 * Each getter returns its field as stored and each setter overwrites it, so any string, including
 * null or non-numeric text, passes through unchanged. HiddenStatisticsList in the same package
 * extends this class and assigns desc and updateTime directly instead of calling the setters.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.Map;

public class HiddenStatistics implements Serializable {

    /**
     * desc is public while the other fields are package-private, so code outside the package can
     * read or assign it without going through the setter; the list subclass resets it to an empty
     * string when constructed.
     */
    public String desc;
    /**
     * The counter fields are Strings, so no value is checked, totalled or converted in this class;
     * a caller that needs arithmetic must parse them itself and handle null or non-numeric text.
     */
    String hiddenHappenDoomNum;
    String hiddenHappenEcoLossNum;
    String hiddenHappenEvacuationNum;
    String hiddenHappenHurtNum;
    String hiddenHappenMissNum;
    String hiddenHappenNum;
    String hiddenHappenOutOfDangerNum;
    String hiddenHappenPersonNum;
    String hiddenHappenRideNum;
    String hiddenPatrolNum;
    String hiddenPersonNum;
    String hiddenPointEcoLossNum;
    String hiddenPointNum;
    /**
     * The accessor names repeat this field's spelling, so renaming the field alone still leaves
     * getHiddenPointPepleNum and setHiddenPointPepleNum as the property names that getter-based
     * readers see.
     */
    String hiddenPointPepleNum;
    String hiddenRideNum;
    String hugeHiddenPointEcoLossNum;
    String hugeHiddenPointNum;
    String hugeHiddenPointPepleNum;
    String hugeScaleNum;
    String largeScaleNum;
    String middleScaleNum;
    String region;
    String smallScaleNum;
    /**
     * Per-type counts keyed by String, and null is accepted. Default Java serialization of an
     * instance succeeds only if the Map implementation stored here is itself serializable, because
     * it is written as part of this object.
     */
    Map<String, Integer> types;
    /**
     * Stored as free text with no format enforced here; the list subclass fills it from
     * DateUtils.getNowString() during construction.
     */
    String updateTime;

    /**
     * No constructor in this class assigns any field, so every getter returns null until the
     * matching setter or a subclass has written a value.
     */
    public String getDesc() {
        return desc;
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

    public String getHiddenPointEcoLossNum() {
        return hiddenPointEcoLossNum;
    }

    public String getHiddenPointNum() {
        return hiddenPointNum;
    }

    public String getHiddenPointPepleNum() {
        return hiddenPointPepleNum;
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

    public String getHugeScaleNum() {
        return hugeScaleNum;
    }

    public String getLargeScaleNum() {
        return largeScaleNum;
    }

    public String getMiddleScaleNum() {
        return middleScaleNum;
    }

    public String getRegion() {
        return region;
    }

    public String getSmallScaleNum() {
        return smallScaleNum;
    }

    /**
     * Returns the stored map itself, so any change a caller makes to it alters this object's
     * state.
     */
    public Map<String, Integer> getTypes() {
        return types;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Each setter replaces only its own field and stores null as given, so setting fields in any
     * order gives the same result.
     */
    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setHiddenPointEcoLossNum(String hiddenPointEcoLossNum) {
        this.hiddenPointEcoLossNum = hiddenPointEcoLossNum;
    }

    public void setHiddenPointNum(String hiddenPointNum) {
        this.hiddenPointNum = hiddenPointNum;
    }

    public void setHiddenPointPepleNum(String hiddenPointPepleNum) {
        this.hiddenPointPepleNum = hiddenPointPepleNum;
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

    public void setHugeScaleNum(String hugeScaleNum) {
        this.hugeScaleNum = hugeScaleNum;
    }

    public void setLargeScaleNum(String largeScaleNum) {
        this.largeScaleNum = largeScaleNum;
    }

    public void setMiddleScaleNum(String middleScaleNum) {
        this.middleScaleNum = middleScaleNum;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSmallScaleNum(String smallScaleNum) {
        this.smallScaleNum = smallScaleNum;
    }

    /**
     * Keeps the caller's map reference rather than copying it, so later edits to that map also
     * show up through getTypes.
     */
    public void setTypes(Map<String, Integer> types) {
        this.types = types;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
