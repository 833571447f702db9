/*
 * Holds one project record as a set of String fields: its name, its place from province down to
 * team, and the people in charge. The getters and setters read and write these fields without any
 * checks. The class can be serialized, and clone gives a shallow copy of a record.
 */
package com.synotia.suishenxing.beans.dhzz;

import java.io.Serializable;

/**
 * 名称：项目<br>
 * 描述：<br>
 */
public class DhzzProjectPO implements Serializable, Cloneable {

    /**
     * Fields are package-private, so code in the same package can read or write them without going
     * through the setters; every field starts as null.
     */
    String mapid;
    String projectName;
    String organization;
    String province;
    String city;
    String region;
    String street;
    String village;
    String team;
    String projectLeaderName;
    String interpretName;
    String verifyName;
    /**
     * remoteSensePoint is kept as free text; nothing here parses it or checks its form.
     */
    String remoteSensePoint;
    public String getCity() {
        return city;
    }

    public String getInterpretName() {
        return interpretName;
    }

    public String getMapid() {
        return mapid;
    }

    public String getOrganization() {
        return organization;
    }

    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getRemoteSensePoint() {
        return remoteSensePoint;
    }

    public String getStreet() {
        return street;
    }

    public String getTeam() {
        return team;
    }

    public String getVerifyName() {
        return verifyName;
    }

    public String getVillage() {
        return village;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setInterpretName(String interpretName) {
        this.interpretName = interpretName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemoteSensePoint(String remoteSensePoint) {
        this.remoteSensePoint = remoteSensePoint;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setVerifyName(String verifyName) {
        this.verifyName = verifyName;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    /**
     * Object.clone copies each field reference, and since all fields are immutable Strings,
     * changing the copy through its setters leaves the original unchanged. Because the class
     * implements Cloneable, super.clone does not throw here; if any exception did occur, its stack
     * trace would be printed and null returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzProjectPO result=null;
        try{
            result=(DhzzProjectPO) super.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
