/*
 * Records a snapshot of network state: whether a connection is in progress, whether it is
 * established, and the network type name. The single constructor takes all three values, and
 * setters can replace each one later.
 */
package com.synotia.suishenxing.beans.events;

/**
 * <p>==============================</p>
 * <p>description:网络状态改变事件</p>
 * <p>==============================</p>
 */
public class NetworkChangeEvent {
    /**
     * 是否是正在连接中
     */
    boolean isConnecting;
    /**
     * 是否已连接
     */
    boolean isConnected;
    /**
     * 网络类型
     */
    String typeName;

    /**
     * With no no-argument constructor, every instance starts with all three fields supplied by the
     * caller.
     */
    public NetworkChangeEvent(boolean isConnecting, boolean isConnected, String typeName) {
        this.isConnecting = isConnecting;
        this.isConnected = isConnected;
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        // Wraps typeName in single quotes, so a null value prints as 'null'.
        return "NetworkChangeEvent{" +
                "isConnecting=" + isConnecting +
                ", isConnected=" + isConnected +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
