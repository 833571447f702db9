/*
 * Adds a device-type label to the device fields it inherits from PlatformDevicePO.
 */
package com.synotia.suishenxing.beans;

public class PlatformDeviceDto extends PlatformDevicePO {

    //设备类型标签
    private String deviceTypeLabel;

    public String getDeviceTypeLabel() {
        return deviceTypeLabel;
    }

    public void setDeviceTypeLabel(String deviceTypeLabel) {
        this.deviceTypeLabel = deviceTypeLabel;
    }
}
