/*
 * Pairs a field name with two int values named local and remote, an update time and a status,
 * built either empty or all at once.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class SyncInfo implements Serializable {
    public SyncInfo() {
    }

    /**
     * Arguments are stored as given, with no checks.
     */
    public SyncInfo(String field, int local, int remote, String updateTime, String status) {
        this.field = field;
        this.local = local;
        this.remote = remote;
        this.updateTime = updateTime;
        this.status = status;
    }

    String field;
    /**
     * Primitive ints, so an instance from the no-argument constructor reports 0 for both rather
     * than null.
     */
    int local;
    int remote;
    String updateTime;
    String status;

    public String getField() {
        return field;
    }

    public int getLocal() {
        return local;
    }

    public int getRemote() {
        return remote;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
