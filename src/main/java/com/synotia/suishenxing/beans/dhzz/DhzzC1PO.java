/*
 * Holds one interpretation-point record as a serializable bean: identifiers, interpretation and
 * verification details, audit fields, and a location. The location is made of administrative
 * levels, a text address, latitude and longitude, and right-angle X/Y/Z coordinates. Location data
 * arrives through the two updateLocation overloads or through the LocationInfo2 accessors the
 * class overrides; all other fields use plain getters and setters. Fields are package-private, so
 * DhzzC1DTO and other classes in this package can read them directly, as DhzzC1DTO.valid does with
 * autoNo.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.LocationInfo;

import java.io.Serializable;

import app.editor.LocationInfo2;

/**
 * 地灾解译点说明表
 */
public class DhzzC1PO implements Serializable, LocationInfo2 {

    String mapid;       //主键
    String autoNo;       //野外编号
    String remoteSenseNo;       //遥感编号
    String interpretResult;       //解译结果
    String interpretPointType;       //解译点类型
    String verifyResult;       //检核结果
    String interpretPointNo;       //解译点编号
    String interpretTime;       //解译开始时间
    /**
     * Boxed like latitude, longitude, size and area, so an unset value is null rather than 0.
     */
    Integer sequenceNo;       //序号
    String province;       //省
    String city;       //市
    String region;       //区县
    String street;       //街道(乡镇)
    String village;       //小班
    String team;       //组号
    String geoLocation;       //地理位置
    /**
     * Written by updateLocation(LocationInfo) only after both coordinate strings parse, so
     * latitude and longitude change together.
     */
    Double latitude;       //纬度
    Double longitude;       //经度
    String bizDate;       //业务日期
    String createUserId;       //创建人ID
    String createUserName;  //创建人名字
    /**
     * The Time suffix makes DhzzC1DTO.mock fill this with DateUtils.defaultTime(); bizDate, ending
     * in Date, gets defaultDate() instead.
     */
    String createTime;       //创建时间
    String lastUpdateUserId;       //最后更新人ID
    String lastUpdateUserName;       //最后更新人名字
    String lastUpdateTime;       //最后更新时间
    String interpretName;       //解译点名称
    String projectId;       //项目ID
    Double size;       //规模
    String remoteSenseFeature;       //遥感图特征
    String interpretOrganization;       //解译单位
    Double area;       //解译面积
    String verifyTime;       //检核日期
    String verifyName;       //检核人
    String projectLeaderName;       //项目负责人
    String reviewer;       //审核者姓名
    String review;       //审核内容

    //直角坐标
    Double rightAngleX;
    /**
     * X, Y and Z are copied only by updateLocation(DhzzCommon); the LocationInfo overload leaves
     * them untouched.
     */
    Double rightAngleY;
    Double rightAngleZ;

    /**
     * Merges in a located position. Each text level is copied only when non-empty, so a null or
     * empty value keeps what the record already had. Village, team and the right-angle coordinates
     * are not touched by this overload.
     */
    public void updateLocation(LocationInfo locationInfo) {
        if (!TextUtils.isEmpty(locationInfo.mProvince)) {
            province = locationInfo.mProvince;
        }
        if (!TextUtils.isEmpty(locationInfo.mCity)) {
            city = locationInfo.mCity;
        }
        if (!TextUtils.isEmpty(locationInfo.mRegion)) {
            region = locationInfo.mRegion;
        }
        if (!TextUtils.isEmpty(locationInfo.mStreet)) {
            street = locationInfo.mStreet;
        }
        if (!TextUtils.isEmpty(locationInfo.mGeoLocation)) {
            geoLocation = locationInfo.mGeoLocation;
        }
        // Both strings are parsed before either setter runs, so any failure leaves both
        // coordinates unchanged. For example, mLatitude "30.5" with an empty mLongitude makes the
        // second parse throw NumberFormatException, and latitude keeps its old value as well. A
        // null string throws NullPointerException with the same result, and the exception is
        // printed and swallowed.
        try {
            double parseLat = Double.parseDouble(locationInfo.mLatitude);
            double parseLng = Double.parseDouble(locationInfo.mLongitude);
            setLatitude(parseLat);
            setLongitude(parseLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every location field from a DhzzCommon unconditionally, null values included, so a
     * field left unset in the source clears it here. Unlike the other overload, it also copies
     * village, team and the right-angle coordinates. The argument must not be null.
     */
    public void updateLocation(DhzzCommon locationInfo) {
            province = locationInfo.province;
            city = locationInfo.city;
            region = locationInfo.region;
            street = locationInfo.street;
            village = locationInfo.village;
            team = locationInfo.team;
            geoLocation = locationInfo.geoLocation;
            latitude = locationInfo.latitude;
            longitude = locationInfo.longitude;
            rightAngleX = locationInfo.rightAngleX;
            rightAngleY = locationInfo.rightAngleY;
            rightAngleZ = locationInfo.rightAngleZ;
    }

    /**
     * Required by LocationInfo2. This record keeps no inflection point, so the value passed in is
     * dropped.
     */
    @Override
    public void setInflectionPoint(String inflectionPoint) {

    }

    /**
     * Always null, matching the setter that stores nothing.
     */
    @Override
    public String getInflectionPoint() {
        return null;
    }

    /**
     * Null until set through updateLocation(DhzzCommon) or setRightAngleX.
     */
    @Override
    public Double getRightAngleX() {
        return rightAngleX;
    }

    @Override
    public Double getRightAngleY() {
        return rightAngleY;
    }

    @Override
    public Double getRightAngleZ() {
        return rightAngleZ;
    }

    @Override
    public void setRightAngleX(Double rightAngleX) {
        this.rightAngleX = rightAngleX;
    }

    @Override
    public void setRightAngleY(Double rightAngleY) {
        this.rightAngleY = rightAngleY;
    }

    @Override
    public void setRightAngleZ(Double rightAngleZ) {
        this.rightAngleZ = rightAngleZ;
    }

    public Double getArea() {
        return area;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public String getBizDate() {
        return bizDate;
    }

    @Override
    public String getCity() {
        return city;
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

    @Override
    public String getGeoLocation() {
        return geoLocation;
    }

    public String getInterpretName() {
        return interpretName;
    }

    public String getInterpretOrganization() {
        return interpretOrganization;
    }

    public String getInterpretPointNo() {
        return interpretPointNo;
    }

    public String getInterpretPointType() {
        return interpretPointType;
    }

    public String getInterpretResult() {
        return interpretResult;
    }

    public String getInterpretTime() {
        return interpretTime;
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
     * Null until a location is applied or setLatitude is called; a null value means no coordinate
     * has been stored.
     */
    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    public String getMapid() {
        return mapid;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getRegion() {
        return region;
    }

    public String getRemoteSenseFeature() {
        return remoteSenseFeature;
    }

    public String getRemoteSenseNo() {
        return remoteSenseNo;
    }

    public String getReview() {
        return review;
    }

    public String getReviewer() {
        return reviewer;
    }

    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public Double getSize() {
        return size;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getTeam() {
        return team;
    }

    public String getVerifyName() {
        return verifyName;
    }

    public String getVerifyResult() {
        return verifyResult;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    @Override
    public String getVillage() {
        return village;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }

    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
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

    @Override
    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setInterpretName(String interpretName) {
        this.interpretName = interpretName;
    }

    public void setInterpretOrganization(String interpretOrganization) {
        this.interpretOrganization = interpretOrganization;
    }

    public void setInterpretPointNo(String interpretPointNo) {
        this.interpretPointNo = interpretPointNo;
    }

    public void setInterpretPointType(String interpretPointType) {
        this.interpretPointType = interpretPointType;
    }

    public void setInterpretResult(String interpretResult) {
        this.interpretResult = interpretResult;
    }

    public void setInterpretTime(String interpretTime) {
        this.interpretTime = interpretTime;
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
     * Also the path updateLocation(LocationInfo) uses, auto-boxing the parsed double. Null is
     * accepted and clears the latitude.
     */
    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * In updateLocation(LocationInfo) this is called right after setLatitude and never on its own.
     */
    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }

    /**
     * LocationInfo2 setter; both updateLocation overloads assign the field directly instead of
     * going through it.
     */
    @Override
    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemoteSenseFeature(String remoteSenseFeature) {
        this.remoteSenseFeature = remoteSenseFeature;
    }

    public void setRemoteSenseNo(String remoteSenseNo) {
        this.remoteSenseNo = remoteSenseNo;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    @Override
    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Of the two updateLocation overloads, only the DhzzCommon one writes the team; this setter is
     * the other way in.
     */
    @Override
    public void setTeam(String team) {
        this.team = team;
    }

    public void setVerifyName(String verifyName) {
        this.verifyName = verifyName;
    }

    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    /**
     * Village is written here or by updateLocation(DhzzCommon); the LocationInfo overload never
     * changes it.
     */
    @Override
    public void setVillage(String village) {
        this.village = village;
    }
}
