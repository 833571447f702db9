/*
 * Device-list filter adding a device number to the paging fields.
 */
package com.synotia.suishenxing.beans;


/**
 * Filter of the device platform list (uq/dc/device/list).
 */
public class PlatformDeviceQO extends PagingQO implements Cloneable {

    /**
     * Object.clone copies all fields, inherited paging included, so a copy can change its page
     * alone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String deviceNo;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
