/*
 * Serializable data holder for one emergency report from an administrative area: the reporter and
 * unit, hazard and per-level warning counts, registered and unregistered people with per-sheet
 * breakdown lists, evacuation, notification, casualty and loss figures, and create and last-update
 * audit strings. It has only the implicit no-argument constructor and plain field accessors, with
 * no validation and no derived values. Any agreement between a total and its breakdown, such as
 * registerNum and the num values in registerSheetList, is not checked here. Until set, ints read
 * 0, strings and lists read null and the reflux flag reads false. Dates and times are plain
 * strings whose format is never checked.
 */
package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;
import java.util.List;

/**
 * 应急上报实体（EmergencyReport）
 */
public class EmergencyReport implements Serializable {
    /**
     * 当前时间
     */
    private String curDate;

    /**
     * 行政区编号
     */
    private int orgId;

    /**
     * 行政区名称
     */
    private String orgName;

    /**
     * 上报人
     */
    private String reporter;

    /**
     * 上报单位
     */
    private String department;

    /**
     * 隐患点个数
     */
    private int dangerousNum;

    /**
     * 重大隐患个数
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
     * 等级预警个数
     */
    private int levelWarn;

    /**
     * 登记在册统计列表
     */
    private List<SheetResult> registerSheetList;


    /**
     * 登记在册人数
     */
    private int registerNum;

    /**
     * 临时被转移人数
     */
    private int manNum;

    /**
     * 乘坐交通工具人数
     */
    private int rideNum;

    /**
     * 不在登记册人数
     */
    private int nonRegisterNum;

    /**
     * 不在登记册
     */
    private List<SheetResult> nonRegisterSheetList;

    /**
     * 发送短信数量
     */
    private int msgNum;

    /**
     * 成功发送转移通知采取措施人数
     */
    private int successEvadeMan;

    /**
     * 成功发送转移通知未采取措施人数
     */
    private String sucEvadeManDesc;

    /**
     * 计划避灾转移人数
     */
    private int planEvadeMan;
    /**
     * 计划应急自救互救人数
     */
    private int planEmerMan;

    /**
     * 有序转移群众数
     */
    private int successEvade;
    /**
     * 预警监测点数
     */
    private int inspectPointNum;

    /**
     * 死亡人数
     */
    private int casualties;

    /**
     * 受伤人数
     */
    private String casualtiesDesc;

    /**
     * 是否已经撤回了人员
     */
    private boolean isPersonReflux;


    /**
     * 经济损失
     */
    private double economicLoss;

    /**
     * 值班人数
     */
    private int techGroupMan;

    /**
     * 巡视队人数
     */
    private int techGroup;
    /**
     * 巡视队人数
     */
    private int watchMan;

    /**
     * 简报描述
     */
    private String sheetDetail;

    /**
     * 地址mapid
     */
    private String mapid;


    /**
     * 创建人ID
     */
    private String createUserId;

    /**
     * 创建人
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 最后修改人ID
     */
    private String lastUpdateUserId;

    /**
     * 最后修改人
     */
    private String lastUpdateUserName;

    /**
     * 最后修改时间
     */
    private String lastUpdateTime;

    /**
     * A whole-number count. The matching casualtiesDesc is separate free text, and nothing keeps
     * the two consistent.
     */
    public int getCasualties() {
        return casualties;
    }

    /**
     * Returns null until setCasualtiesDesc is called. It is a String, so it can carry any wording
     * rather than a number.
     */
    public String getCasualtiesDesc() {
        return casualtiesDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCurDate() {
        return curDate;
    }

    public int getDangerousNum() {
        return dangerousNum;
    }

    public String getDepartment() {
        return department;
    }

    public int getDisasterNum() {
        return disasterNum;
    }

    /**
     * Held as a double, so sums of many amounts can pick up binary rounding; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    public double getEconomicLoss() {
        return economicLoss;
    }

    public int getFourLevelWarn() {
        return fourLevelWarn;
    }

    public int getInspectPointNum() {
        return inspectPointNum;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    /**
     * Stored on its own and never computed from the four per-level counts. Per-level values 1, 2,
     * 0 and 3 still leave this at 0 unless setLevelWarn is called.
     */
    public int getLevelWarn() {
        return levelWarn;
    }

    public int getManNum() {
        return manNum;
    }

    /**
     * A free string with no format check. SheetResult takes its sheetId from
     * EmergencySheet.getMapid.
     */
    public String getMapid() {
        return mapid;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public int getNonRegisterNum() {
        return nonRegisterNum;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this report.
     * Returns null when the list was never set.
     */
    public List<SheetResult> getNonRegisterSheetList() {
        return nonRegisterSheetList;
    }

    public int getOneLevelWarn() {
        return oneLevelWarn;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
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

    /**
     * Same sharing as the non-register list: the caller gets the live reference, or null if it was
     * never set.
     */
    public List<SheetResult> getRegisterSheetList() {
        return registerSheetList;
    }

    public String getReporter() {
        return reporter;
    }

    public int getRideNum() {
        return rideNum;
    }

    public String getSheetDetail() {
        return sheetDetail;
    }

    /**
     * Text that sits beside the int count successEvadeMan. Neither is derived from the other.
     */
    public String getSucEvadeManDesc() {
        return sucEvadeManDesc;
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

    /**
     * Under JavaBeans naming, this "is" getter and setPersonReflux define a property called
     * personReflux, not isPersonReflux. Tools that work by property name see that name.
     */
    public boolean isPersonReflux() {
        return isPersonReflux;
    }

    public void setCasualties(int casualties) {
        this.casualties = casualties;
    }

    public void setCasualtiesDesc(String casualtiesDesc) {
        this.casualtiesDesc = casualtiesDesc;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public void setDangerousNum(int dangerousNum) {
        this.dangerousNum = dangerousNum;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDisasterNum(int disasterNum) {
        this.disasterNum = disasterNum;
    }

    /**
     * Stored exactly as passed. Negative values or NaN are not rejected.
     */
    public void setEconomicLoss(double economicLoss) {
        this.economicLoss = economicLoss;
    }

    public void setFourLevelWarn(int fourLevelWarn) {
        this.fourLevelWarn = fourLevelWarn;
    }

    public void setInspectPointNum(int inspectPointNum) {
        this.inspectPointNum = inspectPointNum;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    /**
     * Changes only the combined count. The per-level setters do not update it, and it does not
     * update them.
     */
    public void setLevelWarn(int levelWarn) {
        this.levelWarn = levelWarn;
    }

    public void setManNum(int manNum) {
        this.manNum = manNum;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setNonRegisterNum(int nonRegisterNum) {
        this.nonRegisterNum = nonRegisterNum;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here. For Java serialization the list implementation must itself be Serializable; its
     * SheetResult elements already are.
     */
    public void setNonRegisterSheetList(List<SheetResult> nonRegisterSheetList) {
        this.nonRegisterSheetList = nonRegisterSheetList;
    }

    public void setOneLevelWarn(int oneLevelWarn) {
        this.oneLevelWarn = oneLevelWarn;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * The parameter name differs from the field, so the unqualified assignment writes the field
     * without needing this.
     */
    public void setPersonReflux(boolean personReflux) {
        isPersonReflux = personReflux;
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

    /**
     * Stores the reference without copying, like setNonRegisterSheetList. Passing null makes
     * getRegisterSheetList return null.
     */
    public void setRegisterSheetList(List<SheetResult> registerSheetList) {
        this.registerSheetList = registerSheetList;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public void setRideNum(int rideNum) {
        this.rideNum = rideNum;
    }

    /**
     * Report text is stored as given, with no length limit or trimming.
     */
    public void setSheetDetail(String sheetDetail) {
        this.sheetDetail = sheetDetail;
    }

    public void setSucEvadeManDesc(String sucEvadeManDesc) {
        this.sucEvadeManDesc = sucEvadeManDesc;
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
     * Each setter is a single assignment with no cross-field checks, so fields can be filled in
     * any order, and unfilled ones keep their defaults.
     */
    public void setWatchMan(int watchMan) {
        this.watchMan = watchMan;
    }
}
