/*
 * Serializable contact sheet for one disaster point. It holds a region, two identifiers, three
 * liaison contacts, three responsible persons and a monitoring staff member, each as a name with a
 * separate phone string. Every field is a plain String with a getter and setter. There is no
 * validation, formatting or defaulting, so any field may be null.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * 联系人
 */
public class DisasterPointContact implements Serializable {

    /**
     * Identifier kept exactly as given. Nothing here checks its format or uniqueness.
     */
    private String fidldNo;

    /**
     * 所属区域
     */
    private String region;

    /**
     * Second identifier, separate from fidldNo. The two are never compared or checked against each
     * other.
     */
    private String uniNo;

    /**
     * 第一联络人
     */
    private String firstLiaison;

    /**
     * 第一联络人电话
     */
    private String firstLiaisonPhone;

    /**
     * 第二联络人
     */
    private String secondLiaison;
    /**
     * 第二联络人电话
     */
    private String secondLiaisonPhone;

    /**
     * 第三联络人
     */
    private String thirdLiaison;
    /**
     * 第三联络人电话
     */
    private String thirdLiaisonPhone;

    /**
     * 第一责任人
     */
    private String firstResponsible;
    /**
     * 第一责任人电话
     */
    private String firstResponsiblePhone;

    /**
     * 第二责任人
     */
    private String secondResponsible;
    /**
     * 第二责任人电话
     */
    private String secondResponsiblePhone;

    /**
     * 第三责任人
     */
    private String thirdResponsible;
    /**
     * 第三责任人电话
     */
    private String thirdResponsiblePhone;
    /**
     * 监测员
     */
    private String monitoringStaff;
    /**
     * 监测员电话
     */
    private String monitoringStaffPhone;

    /**
     * All getters return the stored reference directly, which is null if the field was never set.
     */
    public String getFidldNo() {
        return fidldNo;
    }

    public String getFirstLiaison() {
        return firstLiaison;
    }

    public String getFirstLiaisonPhone() {
        return firstLiaisonPhone;
    }

    public String getFirstResponsible() {
        return firstResponsible;
    }

    public String getFirstResponsiblePhone() {
        return firstResponsiblePhone;
    }

    public String getMonitoringStaff() {
        return monitoringStaff;
    }

    public String getMonitoringStaffPhone() {
        return monitoringStaffPhone;
    }

    public String getRegion() {
        return region;
    }

    public String getSecondLiaison() {
        return secondLiaison;
    }

    public String getSecondLiaisonPhone() {
        return secondLiaisonPhone;
    }

    public String getSecondResponsible() {
        return secondResponsible;
    }

    public String getSecondResponsiblePhone() {
        return secondResponsiblePhone;
    }

    public String getThirdLiaison() {
        return thirdLiaison;
    }

    public String getThirdLiaisonPhone() {
        return thirdLiaisonPhone;
    }

    public String getThirdResponsible() {
        return thirdResponsible;
    }

    public String getThirdResponsiblePhone() {
        return thirdResponsiblePhone;
    }

    public String getUniNo() {
        return uniNo;
    }

    /**
     * All setters store the value as given, null included, and do not trim or validate it.
     */
    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public void setFirstLiaison(String firstLiaison) {
        this.firstLiaison = firstLiaison;
    }

    public void setFirstLiaisonPhone(String firstLiaisonPhone) {
        this.firstLiaisonPhone = firstLiaisonPhone;
    }

    /**
     * Setting a responsible person's name leaves the matching phone field unchanged. Update both
     * when replacing a person.
     */
    public void setFirstResponsible(String firstResponsible) {
        this.firstResponsible = firstResponsible;
    }

    public void setFirstResponsiblePhone(String firstResponsiblePhone) {
        this.firstResponsiblePhone = firstResponsiblePhone;
    }

    /**
     * Updates only the staff name. monitoringStaffPhone has to be set separately.
     */
    public void setMonitoringStaff(String monitoringStaff) {
        this.monitoringStaff = monitoringStaff;
    }

    public void setMonitoringStaffPhone(String monitoringStaffPhone) {
        this.monitoringStaffPhone = monitoringStaffPhone;
    }

    /**
     * Region is stored as given. Nothing here checks it against any list of known regions.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    public void setSecondLiaison(String secondLiaison) {
        this.secondLiaison = secondLiaison;
    }

    public void setSecondLiaisonPhone(String secondLiaisonPhone) {
        this.secondLiaisonPhone = secondLiaisonPhone;
    }

    public void setSecondResponsible(String secondResponsible) {
        this.secondResponsible = secondResponsible;
    }

    public void setSecondResponsiblePhone(String secondResponsiblePhone) {
        this.secondResponsiblePhone = secondResponsiblePhone;
    }

    public void setThirdLiaison(String thirdLiaison) {
        this.thirdLiaison = thirdLiaison;
    }

    public void setThirdLiaisonPhone(String thirdLiaisonPhone) {
        this.thirdLiaisonPhone = thirdLiaisonPhone;
    }

    public void setThirdResponsible(String thirdResponsible) {
        this.thirdResponsible = thirdResponsible;
    }

    public void setThirdResponsiblePhone(String thirdResponsiblePhone) {
        this.thirdResponsiblePhone = thirdResponsiblePhone;
    }

    /**
     * uniNo and fidldNo are set independently, and no setter derives one from the other.
     */
    public void setUniNo(String uniNo) {
        this.uniNo = uniNo;
    }
}
