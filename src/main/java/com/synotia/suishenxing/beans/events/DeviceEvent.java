/*
 * Holds a single START or FINISH value describing a device operation, set through the constructor
 * or setter and read back through the getter.
 */
package com.synotia.suishenxing.beans.events;

/**
 * <p>========================
 * <p>description: 设备操作事件实体类
 * <p>========================
 */
public class DeviceEvent {


    /**
     * 操作状态 开始、结束
     */
    private OPERATION operation;



    /**
     * 操作类型，开始和结束
     */
    public enum OPERATION {
        START,
        FINISH//完成
    }

    /**
     * Leaves operation null until it is set.
     */
    public DeviceEvent() {
    }

    public DeviceEvent(OPERATION operation) {
        this.operation = operation;
    }

    public OPERATION getOperation() {
        return operation;
    }

    public void setOperation(OPERATION operation) {
        this.operation = operation;
    }

}
