/*
 * Serializable data holder for one device control record: a device id, map id, name, numeric
 * channel, preset and sort values, and creation and last-update audit details. There is no logic
 * beyond getters and setters. Times stay as strings and are never parsed here.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class DeviceControl implements Serializable {

    /**
     * Creation audit fields: a time string plus the user id and user name. Each one is set on its
     * own, and none is kept in step with the others.
     */
    private String createTime;
    private String createUserId;
    private String createUserName;
    private String deviceId;
    /**
     * Last-update audit fields, set separately in the same way as the creation ones.
     */
    private String lastUpdateTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String mapid;
    private String name;
    /**
     * Boxed so that a missing value stays null. Unboxing channelNo, presetIndex or sortNo into an
     * int when null throws NullPointerException.
     */
    private Integer channelNo;
    private Integer presetIndex;

    /**
     * Held as an Integer like the other numbers. No ordering is applied here, so any sorting by it
     * has to happen where lists of these are used.
     */
    private Integer sortNo;

    /**
     * Returns the boxed value, which may be null.
     */
    public Integer getChannelNo() {
        return channelNo;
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

    public String getDeviceId() {
        return deviceId;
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

    public String getMapid() {
        return mapid;
    }

    public String getName() {
        return name;
    }

    public Integer getPresetIndex() {
        return presetIndex;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    /**
     * Stores the value as given, with no range check, and accepts null.
     */
    public void setChannelNo(Integer channelNo) {
        this.channelNo = channelNo;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPresetIndex(Integer presetIndex) {
        this.presetIndex = presetIndex;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
