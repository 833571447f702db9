/*
 * Holds one risk point as exchanged with the server: its address, coordinates, assessment texts,
 * contacts, photo list and submission state. Nearly every field is a String or a boxed number, so
 * an unset value is null rather than zero. updateLocation fills the address and coordinates from a
 * LocationInfo. valid checks the three fields that are required before saving and returns the
 * messages to show.
 */
package com.synotia.suishenxing.beans.dz.risk;

import android.text.TextUtils;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 风险点: a risk point record of uq/dz/risk, keyed by fidldno.
 */
public class RiskPointDTO implements Serializable {
    /**
     * Required: valid reports this field when it is null or empty.
     */
    private String fidldno;
    private String customId;
    private String name;
    private String type;
    private String typeName;
    private String geoLocation;
    private String province;
    private String city;
    private String region;
    private String street;
    /**
     * Boxed, so updateLocation can store null for an unreadable coordinate; 0.0 would instead be a
     * real position.
     */
    private Double longitude;
    private Double latitude;
    /**
     * updateLocation never touches rightAngleX and rightAngleY, so they keep their values when the
     * location is refreshed.
     */
    private Double rightAngleX;
    private Double rightAngleY;
    private String riskLevel;
    private String possibilityAnalysis;
    private String seriousnessAnalysis;
    private String thObject;
    private String emgMea;
    private String basSitua;
    private String department;
    private String organization;
    private String surDep;
    private String surTel;
    private String surDep2;
    private String surTel2;
    /**
     * The Integer and Double fields here stay null when not filled in; unboxing one of them
     * without a check throws NullPointerException.
     */
    private Integer thNum;
    private Double hidEcoLoss;
    /**
     * Photo attachments as FileUploadDto entries. The list may be null, and nothing in this class
     * creates it.
     */
    private List<FileUploadDto> photos;
    private String submitTime;
    private String lastUpdateTime;
    private String approvalStatus;
    /**
     * Integer rather than boolean, so it can hold null or any whole number; this class gives no
     * meaning to the values.
     */
    private Integer isShared;

    /**
     * Copies the address text as given. A latitude or longitude that is null or not a number
     * becomes null rather than throwing. location must not be null.
     */
    public void updateLocation(LocationInfo location) {
        // The four address parts are copied even when null, so a LocationInfo without a street
        // clears any street set earlier.
        setProvince(location.mProvince);
        setCity(location.mCity);
        setRegion(location.mRegion);
        setStreet(location.mStreet);
        // Each coordinate is parsed in its own try block, so a bad latitude does not stop the
        // longitude from being read. Double.parseDouble throws NullPointerException for null and
        // NumberFormatException for text such as "", and both are caught. Example: mLatitude
        // "30.25" with a null mLongitude gives latitude 30.25 and a null longitude.
        try {
            setLatitude(Double.parseDouble(location.mLatitude));
        } catch (Exception e) {
            setLatitude(null);
        }
        try {
            setLongitude(Double.parseDouble(location.mLongitude));
        } catch (Exception e) {
            setLongitude(null);
        }
        // Set last, after the coordinates, and copied as given, null included.
        setGeoLocation(location.mGeoLocation);
    }

    /**
     * One line per missing required field, or "" when the point can be saved.
     */
    public String valid() {
        // The checks run in a fixed order, fidldno, then name, then type, so the messages always
        // appear in that order. TextUtils.isEmpty counts null and "" as missing but accepts " ",
        // so a value made only of spaces passes. Example: with fidldno set, a null name and a type
        // of "" give two lines, each ending in a newline; with all three present the result is "".
        StringBuilder errors = new StringBuilder();
        if (TextUtils.isEmpty(fidldno)) {
            errors.append("请输入系统编号\n");
        }
        if (TextUtils.isEmpty(name)) {
            errors.append("请输入风险点名称\n");
        }
        // Only type is checked here; typeName is not required.
        if (TextUtils.isEmpty(type)) {
            errors.append("请选择风险类型\n");
        }
        // Callers tell success from failure by an empty result, not by null, because the builder
        // never yields null.
        return errors.toString();
    }

    public String getFidldno() {
        return fidldno;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * setLatitude and setLongitude accept null, which is how updateLocation marks an unreadable
     * coordinate.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getRightAngleX() {
        return rightAngleX;
    }

    public void setRightAngleX(Double rightAngleX) {
        this.rightAngleX = rightAngleX;
    }

    public Double getRightAngleY() {
        return rightAngleY;
    }

    public void setRightAngleY(Double rightAngleY) {
        this.rightAngleY = rightAngleY;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getPossibilityAnalysis() {
        return possibilityAnalysis;
    }

    public void setPossibilityAnalysis(String possibilityAnalysis) {
        this.possibilityAnalysis = possibilityAnalysis;
    }

    public String getSeriousnessAnalysis() {
        return seriousnessAnalysis;
    }

    public void setSeriousnessAnalysis(String seriousnessAnalysis) {
        this.seriousnessAnalysis = seriousnessAnalysis;
    }

    public String getThObject() {
        return thObject;
    }

    public void setThObject(String thObject) {
        this.thObject = thObject;
    }

    public String getEmgMea() {
        return emgMea;
    }

    public void setEmgMea(String emgMea) {
        this.emgMea = emgMea;
    }

    public String getBasSitua() {
        return basSitua;
    }

    public void setBasSitua(String basSitua) {
        this.basSitua = basSitua;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getSurDep() {
        return surDep;
    }

    public void setSurDep(String surDep) {
        this.surDep = surDep;
    }

    public String getSurTel() {
        return surTel;
    }

    public void setSurTel(String surTel) {
        this.surTel = surTel;
    }

    public String getSurDep2() {
        return surDep2;
    }

    public void setSurDep2(String surDep2) {
        this.surDep2 = surDep2;
    }

    public String getSurTel2() {
        return surTel2;
    }

    public void setSurTel2(String surTel2) {
        this.surTel2 = surTel2;
    }

    public Integer getThNum() {
        return thNum;
    }

    public void setThNum(Integer thNum) {
        this.thNum = thNum;
    }

    public Double getHidEcoLoss() {
        return hidEcoLoss;
    }

    public void setHidEcoLoss(Double hidEcoLoss) {
        this.hidEcoLoss = hidEcoLoss;
    }

    public List<FileUploadDto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<FileUploadDto> photos) {
        this.photos = photos;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Integer getIsShared() {
        return isShared;
    }

    public void setIsShared(Integer isShared) {
        this.isShared = isShared;
    }
}
