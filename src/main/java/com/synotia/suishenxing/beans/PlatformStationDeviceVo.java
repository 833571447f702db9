/*
 * Stores one device together with its station link, both as an ObjectBox entity that can be saved
 * locally and read back and as a Serializable object. It repeats the device fields of
 * PlatformDevicePO and the type label of PlatformDeviceDto without extending either class, and
 * adds station, relation and map fields. Changes to the fields of either of those classes are
 * therefore not picked up here.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class PlatformStationDeviceVo implements Serializable {
    /**
     * ObjectBox assigns this id on put when it is null or zero, so a new object should leave it
     * unset. It has no getter or setter and is read directly.
     */
    @Id
    public Long id;

    /**
     * Station identifier kept next to stationNo; nothing here ties the two together.
     */
    private String stationId;

    //关联ID
    private String relationId;
    //站点编号
    private  String stationNo;
    //关联类型
    private  Integer relationType;
    //地图id
    private String mapid;
    //设备id
    private  String deviceId;
    //设备类型
    private  String deviceType;
    //设备类型名称
    private  String deviceTypeLabel;
    //设备名称
    private  String deviceName;
    //设备编号
    private  String deviceNo;
    //设备型号
    private  String deviceModel;
    //设备状态
    private  String status;
    //设备状态标签
    private  String statusLabel;
    //访问地址
    private  String url;
    //控制url
    private  String controlUrl;
    //生产日期
    private  String dateOfManufacture;
    //质保期
    private  String warrantyPeriod;
    //设备序列号
    private  String deviceSerialNum;
    //生产厂商
    private  String manufacturers;
    //生成二维码信息
    private  String qrCode;
    //设备平台
    private  Integer devicePlatform;
    //备注
    private  String remark;

    //创建用户id
    private  String createUserId;
    //创建用户名称
    private  String createUserName;

    //创建时间
    private  String createTime;
    //最后更新用户id
    private  String lastUpdateUserId;
    //最后更新用户名称
    private  String lastUpdateUserName;
    //最后更新时间
    private  String lastUpdateTime;

    //是否删除
    private  Integer isDelete;

    public String getControlUrl() {
        return controlUrl;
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

    public String getDateOfManufacture() {
        return dateOfManufacture;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public Integer getDevicePlatform() {
        return devicePlatform;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Same label as in PlatformDeviceDto, stored here as its own property.
     */
    public String getDeviceTypeLabel() {
        return deviceTypeLabel;
    }

    public Integer getIsDelete() {
        return isDelete;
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

    public String getManufacturers() {
        return manufacturers;
    }

    public String getMapid() {
        return mapid;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRelationId() {
        return relationId;
    }

    /**
     * relationType is a nullable Integer, and this class does not interpret its values.
     */
    public Integer getRelationType() {
        return relationType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationNo() {
        return stationNo;
    }

    /**
     * status and statusLabel are stored independently; nothing keeps them in step.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getUrl() {
        return url;
    }

    public String getWarrantyPeriod() {
        return warrantyPeriod;
    }

    public void setControlUrl(String controlUrl) {
        this.controlUrl = controlUrl;
    }

    /**
     * Audit times are strings set by the caller; nothing here stamps them on save.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDateOfManufacture(String dateOfManufacture) {
        this.dateOfManufacture = dateOfManufacture;
    }

    /**
     * deviceId links this row to a device by value only; ObjectBox sees it as an ordinary string,
     * not a relation.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDevicePlatform(Integer devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeLabel(String deviceTypeLabel) {
        this.deviceTypeLabel = deviceTypeLabel;
    }

    /**
     * A nullable flag stored like any other property; ObjectBox queries do not filter on it unless
     * asked to.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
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

    public void setManufacturers(String manufacturers) {
        this.manufacturers = manufacturers;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Setters do no checks and no field is unique, so one device may be stored under several
     * stations as separate rows, each with its own id.
     */
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWarrantyPeriod(String warrantyPeriod) {
        this.warrantyPeriod = warrantyPeriod;
    }
}
