/*
 * Holds the text fields of one hazard record: key, parent key, number, name, monitoring details,
 * avoidance place, contact names and phone numbers for each level, warning method, description,
 * measures and risk. It extends DhzzCommon. It offers plain getters and setters with no checks, so
 * any value, including null or empty, is stored as given. mock() in DhzzC14DTO walks these fields
 * by reflection as well.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * None of the field names here end in Date, Time or time, so DhzzC14DTO.mock() offers every one of
 * them a null candidate. A new field named that way would be given a current date or date-time
 * instead.
 */
public class DhzzC14PO extends DhzzCommon {
    //主键
    String mapid;

    //外键
    String projectId;

    //地灾编号
    String number;

    //地灾名称
    String name;

    //监测情况
    private String monitorContent;

    //监测方式
    private String monitorMethod;

    private String avoidPlace;

    //政府(乡镇)责任人
    private String streetCadreName;
    //政府(乡镇)联系电话
    private String streetCadreTel;
    //监测点责任人(村)
    private String villageCadreName;
    //监测点责任人(村)联系电话
    private String villageCadreTel;
    //专职群测群防员
    private String preventStaffName;
    //专职群测群防联系电话
    private String preventStaffTel;

    //预警方式
    private String warnMethod;
    private String featureDesc;
    //采取的措施
    private String suggestion;
    //风险
    private String riskEvaluation;


    public String getAvoidPlace() {
        return avoidPlace;
    }

    public String getFeatureDesc() {
        return featureDesc;
    }

    public String getMapid() {
        return mapid;
    }

    public String getMonitorContent() {
        return monitorContent;
    }

    public String getMonitorMethod() {
        return monitorMethod;
    }

    /**
     * Copied into the summary body by DhzzC14DTO.update() together with number.
     */
    public String getName() {
        return name;
    }

    /**
     * DhzzC14DTO.update() copies this value into its summary body. A later change here only shows
     * up there after update() runs again.
     */
    public String getNumber() {
        return number;
    }

    public String getPreventStaffName() {
        return preventStaffName;
    }

    public String getPreventStaffTel() {
        return preventStaffTel;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRiskEvaluation() {
        return riskEvaluation;
    }

    public String getStreetCadreName() {
        return streetCadreName;
    }

    public String getStreetCadreTel() {
        return streetCadreTel;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getVillageCadreName() {
        return villageCadreName;
    }

    public String getVillageCadreTel() {
        return villageCadreTel;
    }

    public String getWarnMethod() {
        return warnMethod;
    }

    public void setAvoidPlace(String avoidPlace) {
        this.avoidPlace = avoidPlace;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    /**
     * Sets only this record's key. The summary body in DhzzC14DTO gets its own random mapid when
     * update() creates it, so the two keys are independent.
     */
    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMonitorContent(String monitorContent) {
        this.monitorContent = monitorContent;
    }

    public void setMonitorMethod(String monitorMethod) {
        this.monitorMethod = monitorMethod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPreventStaffName(String preventStaffName) {
        this.preventStaffName = preventStaffName;
    }

    public void setPreventStaffTel(String preventStaffTel) {
        this.preventStaffTel = preventStaffTel;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRiskEvaluation(String riskEvaluation) {
        this.riskEvaluation = riskEvaluation;
    }

    public void setStreetCadreName(String streetCadreName) {
        this.streetCadreName = streetCadreName;
    }

    public void setStreetCadreTel(String streetCadreTel) {
        this.streetCadreTel = streetCadreTel;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setVillageCadreName(String villageCadreName) {
        this.villageCadreName = villageCadreName;
    }

    public void setVillageCadreTel(String villageCadreTel) {
        this.villageCadreTel = villageCadreTel;
    }

    public void setWarnMethod(String warnMethod) {
        this.warnMethod = warnMethod;
    }
}
