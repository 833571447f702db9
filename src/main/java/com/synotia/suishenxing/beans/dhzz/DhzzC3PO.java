/*
 * Holds one record's values as plain strings on top of the shared DhzzCommon base, with each value
 * read and written only through its own getter and setter and never checked or converted.
 */
package com.synotia.suishenxing.beans.dhzz;

public class DhzzC3PO extends DhzzCommon {
    /**
     * These fields have no access modifier, so code in this package, subclasses included, can set
     * them directly and skip the setters.
     */
    String mapid;//主键ID
    String projectId;//项目id
    String disasterNo;//灾害编号
    String disasterName;//灾害名称
    String autoNo;//野外编号
    String type;//分类
    /**
     * This is kept as a String, so the count is never checked as numeric, and callers that add or
     * compare it must parse it themselves.
     */
    String number;//数量
    String name;//名称
    String description;//描述
    String remark;//备注

    /**
     * Setters store whatever is passed, including null or an empty string.
     */
    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDisasterNo() {
        return disasterNo;
    }

    public void setDisasterNo(String disasterNo) {
        this.disasterNo = disasterNo;
    }

    public String getDisasterName() {
        return disasterName;
    }

    public void setDisasterName(String disasterName) {
        this.disasterName = disasterName;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
