/*
 * ObjectBox entity that records a map layer by name, with its file path, file length and an on/off
 * status flag.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

import java.io.Serializable;

@Entity
public class MapLayerSetting implements Serializable {

    /**
     * Stays 0 until the first put, when MapLayerSettingCursor.put writes the id assigned by the
     * store back here.
     */
    @Id
    public long id;

    /**
     * The store rejects a put whose name already belongs to another stored setting.
     */
    @Unique
    private String name;      //图层名字
    private String path;

    private long fileLength;

    private boolean status;

    public long getFileLength() {
        return fileLength;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isStatus() {
        return status;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
