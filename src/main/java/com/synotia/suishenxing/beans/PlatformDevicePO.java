/*
 * Carries one device's descriptive, status and audit fields as a Serializable bean, with one
 * getter and one setter per field. Every field is a String or a boxed Integer, so null stands for
 * an unset value, and dates and times stay as text. No method validates or parses a field, or
 * relates one field to another. PlatformDeviceDto extends this class, so any field added here also
 * appears there.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * Java serialization writes every listed field, since none is transient.
 */
public class PlatformDevicePO implements Serializable {


    //设备主键ID
    private String deviceId;
    //设备名称
    private String deviceName;
    //设备编号
    private String deviceNo;
    //设备型号
    private String deviceModel;
    //设备状态
    private String status;
    //设备状态标签
    private String statusLabel;
    //设备类型
    private String deviceType;
    //生产日期
    private String dateOfManufacture;
    //质保期
    private String warrantyPeriod;
    //设备序列号
    private String deviceSerialNum;
    //生成二维码信息
    private String qrCode;
    //备注
    private String remark;
    //设备厂商
    private String manufacturers;
    //访问地址
    private String url;
    //控制url
    private String controlUrl;
    //设备平台
    private Integer devicePlatform;
    //创建用户id
    private String createUserId;
    //创建用户名称
    private String createUserName;
    //创建时间
    private String createTime;
    //最后更新用户id
    private String lastUpdateUserId;
    //最后更新用户名称
    private String lastUpdateUserName;
    //最后更新时间
    private String lastUpdateTime;
    //是否删除
    private Integer isDelete;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The ID is not checked for null or uniqueness, and equals is not overridden, so two objects
     * with the same ID are still different objects.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status and statusLabel are set independently; nothing here keeps the label matching the
     * status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDateOfManufacture() {
        return dateOfManufacture;
    }

    /**
     * Takes the date as text and stores it unchecked, so whatever format the caller uses is kept
     * as is.
     */
    public void setDateOfManufacture(String dateOfManufacture) {
        this.dateOfManufacture = dateOfManufacture;
    }

    public String getWarrantyPeriod() {
        return warrantyPeriod;
    }

    /**
     * Stored as free text; this class enforces no unit or range.
     */
    public void setWarrantyPeriod(String warrantyPeriod) {
        this.warrantyPeriod = warrantyPeriod;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public String getQrCode() {
        return qrCode;
    }

    /**
     * Holds the QR code content as a plain string; no encoding happens in this class.
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getManufacturers() {
        return manufacturers;
    }

    public void setManufacturers(String manufacturers) {
        this.manufacturers = manufacturers;
    }

    public Integer getDevicePlatform() {
        return devicePlatform;
    }

    /**
     * devicePlatform is a boxed Integer, so null is allowed, and callers that unbox it must handle
     * that case.
     */
    public void setDevicePlatform(Integer devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Audit fields like this one have plain setters, so nothing here fills them in automatically.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * isDelete is held as a nullable Integer; this class does not interpret its values.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * url and controlUrl are separate strings with no link between them in this class.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getControlUrl() {
        return controlUrl;
    }

    public void setControlUrl(String controlUrl) {
        this.controlUrl = controlUrl;
    }
}
