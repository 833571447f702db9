/*
 * Serializable carrier of area-wide summary figures for a date. It holds hazard and per-level
 * warning counts, registered and unregistered people, evacuation and notification totals,
 * casualties, losses, staffing numbers, an introduction and the report text. It mirrors many
 * EmergencyReport fields but has no per-sheet lists, reporter, area name or audit fields. It adds
 * emergencySum, dangerousLoss, emergencyLoss and introduction. It has only the implicit
 * constructor and plain accessors, so nothing here computes a total or checks that figures add up.
 * Unset numbers read 0 and unset strings read null.
 */
package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;

/**
 * 汇报统计VO类（ReportStatisticsVO）
 */
public class ReportStatisticsVO implements Serializable {


    /**
     * 当前时间
     */
    private String curDate;

    /**
     * 隐患点总数
     */
    private int dangerousNum;

    /**
     * 重大隐患总数
     */
    private int disasterNum;

    /**
     * 一级预警个数
     */
    private int oneLevelWarn;

    /**
     * 二级预警个数
     */
    private int twoLevelWarn;

    /**
     * 三级预警个数
     */
    private int threeLevelWarn;

    /**
     * 四级预警个数
     */
    private int fourLevelWarn;

    /**
     * 登记在册人数
     */
    private int registerNum;


    /**
     * 乘坐交通工具人数
     */
    private int rideNum;

    /**
     * 不在登记册人数
     */
    private int nonRegisterNum;

    /**
     * 转移预案总次数
     */
    private int emergencySum;

    /**
     * 群众转移数量
     */
    private int successEvade;

    /**
     * 临时受威胁数量
     */
    private int manNum;

    /**
     * 计划避灾转移人数
     */
    private int planEvadeMan;
    /**
     * 计划应急自救互救人数
     */
    private int planEmerMan;

    /**
     * 值班人数
     */
    private int techGroupMan;

    /**
     * 重大险情所在单位上报次数
     */
    private double dangerousLoss;
    /**
     * 预警监测点
     */
    private int inspectPointNum;

    /**
     * 伤亡人数
     */
    private int casualties;

    /**
     * 经济损失
     */
    private double economicLoss;

    /**
     * 巡视队人数
     */
    private int techGroup;
    /**
     * 值班人数
     */
    private int watchMan;

    /**
     * 机构简介
     */
    private String introduction;

    /**
     * 简报文字详情
     */
    private String sheetDetail;

    /**
     * 当前用户的区域编码
     */
    private int orgId;

    /**
     * 是否撤离人员
     */
    private boolean isPersonReflux;

    /**
     * 短信发送数
     */
    private int msgNum;

    /**
     * 成功发送转移通知人数
     */
    private int successEvadeMan;

    /**
     * 紧急预案方案转移的总人数
     */
    private double emergencyLoss;

    public int getCasualties() {
        return casualties;
    }

    public String getCurDate() {
        return curDate;
    }

    /**
     * Held as a double. Whole counts stay exact up to 2^53, and fractional values are accepted as
     * well.
     */
    public double getDangerousLoss() {
        return dangerousLoss;
    }

    public int getDangerousNum() {
        return dangerousNum;
    }

    public int getDisasterNum() {
        return disasterNum;
    }

    public double getEconomicLoss() {
        return economicLoss;
    }

    /**
     * Also a double, so integer totals round-trip exactly while they stay below 2^53.
     */
    public double getEmergencyLoss() {
        return emergencyLoss;
    }

    public int getEmergencySum() {
        return emergencySum;
    }

    public int getFourLevelWarn() {
        return fourLevelWarn;
    }

    public int getInspectPointNum() {
        return inspectPointNum;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Because of the "get" prefix, this pair defines a property named isPersonReflux, while
     * EmergencyReport's pair defines personReflux. Copying between the two classes by property
     * name therefore does not match these flags.
     */
    public boolean getIsPersonReflux() {
        return isPersonReflux;
    }

    public int getManNum() {
        return manNum;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public int getNonRegisterNum() {
        return nonRegisterNum;
    }

    public int getOneLevelWarn() {
        return oneLevelWarn;
    }

    /**
     * An int key, the same type as EmergencyReport.orgId. It reads 0 when unset.
     */
    public int getOrgId() {
        return orgId;
    }

    public int getPlanEmerMan() {
        return planEmerMan;
    }

    public int getPlanEvadeMan() {
        return planEvadeMan;
    }

    public int getRegisterNum() {
        return registerNum;
    }

    public int getRideNum() {
        return rideNum;
    }

    public String getSheetDetail() {
        return sheetDetail;
    }

    public int getSuccessEvade() {
        return successEvade;
    }

    public int getSuccessEvadeMan() {
        return successEvadeMan;
    }

    public int getTechGroup() {
        return techGroup;
    }

    public int getTechGroupMan() {
        return techGroupMan;
    }

    public int getThreeLevelWarn() {
        return threeLevelWarn;
    }

    public int getTwoLevelWarn() {
        return twoLevelWarn;
    }

    public int getWatchMan() {
        return watchMan;
    }

    public void setCasualties(int casualties) {
        this.casualties = casualties;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public void setDangerousLoss(double dangerousLoss) {
        this.dangerousLoss = dangerousLoss;
    }

    public void setDangerousNum(int dangerousNum) {
        this.dangerousNum = dangerousNum;
    }

    public void setDisasterNum(int disasterNum) {
        this.disasterNum = disasterNum;
    }

    /**
     * No rounding or range check; the value is stored exactly as passed.
     */
    public void setEconomicLoss(double economicLoss) {
        this.economicLoss = economicLoss;
    }

    public void setEmergencyLoss(double emergencyLoss) {
        this.emergencyLoss = emergencyLoss;
    }

    /**
     * Independent of the warning counts and the other totals. Setting it updates nothing else.
     */
    public void setEmergencySum(int emergencySum) {
        this.emergencySum = emergencySum;
    }

    public void setFourLevelWarn(int fourLevelWarn) {
        this.fourLevelWarn = fourLevelWarn;
    }

    public void setInspectPointNum(int inspectPointNum) {
        this.inspectPointNum = inspectPointNum;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * The parameter name personReflux does not shadow the field, so assigning to isPersonReflux
     * without this is enough.
     */
    public void setIsPersonReflux(boolean personReflux) {
        isPersonReflux = personReflux;
    }

    public void setManNum(int manNum) {
        this.manNum = manNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setNonRegisterNum(int nonRegisterNum) {
        this.nonRegisterNum = nonRegisterNum;
    }

    public void setOneLevelWarn(int oneLevelWarn) {
        this.oneLevelWarn = oneLevelWarn;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setPlanEmerMan(int planEmerMan) {
        this.planEmerMan = planEmerMan;
    }

    public void setPlanEvadeMan(int planEvadeMan) {
        this.planEvadeMan = planEvadeMan;
    }

    public void setRegisterNum(int registerNum) {
        this.registerNum = registerNum;
    }

    public void setRideNum(int rideNum) {
        this.rideNum = rideNum;
    }

    /**
     * Stored as given. There is no link to introduction, which is kept separately.
     */
    public void setSheetDetail(String sheetDetail) {
        this.sheetDetail = sheetDetail;
    }

    public void setSuccessEvade(int successEvade) {
        this.successEvade = successEvade;
    }

    public void setSuccessEvadeMan(int successEvadeMan) {
        this.successEvadeMan = successEvadeMan;
    }

    public void setTechGroup(int techGroup) {
        this.techGroup = techGroup;
    }

    public void setTechGroupMan(int techGroupMan) {
        this.techGroupMan = techGroupMan;
    }

    public void setThreeLevelWarn(int threeLevelWarn) {
        this.threeLevelWarn = threeLevelWarn;
    }

    public void setTwoLevelWarn(int twoLevelWarn) {
        this.twoLevelWarn = twoLevelWarn;
    }

    /**
     * Like the other setters, a single assignment with no cross-field effects, so a partial fill
     * leaves the remaining fields at 0, null or false.
     */
    public void setWatchMan(int watchMan) {
        this.watchMan = watchMan;
    }
}
