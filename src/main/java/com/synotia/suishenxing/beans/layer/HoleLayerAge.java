/*
 * Holds one ObjectBox-stored record keyed by mapid, made of eleven nullable string fields, a
 * display status and a status. HoleLayerAgeCursor reads it through the getters when writing, and
 * HoleLayerAge_ lists the same fields as store properties. Every field is a nullable wrapper, so
 * any of them may be left unset; an unset field is then left out of the stored record.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;

import java.io.Serializable;

@Entity
public class HoleLayerAge implements Serializable {
    /**
     * assignable = true lets a caller choose mapid. When mapid is null the cursor sends key 0 and
     * the store assigns a new id on put.
     */
    @Id(assignable = true)
    @Uid(7025916523752020981L)
    public Long mapid;

    private String code;
    private String universe;

    private String boundary;
    private String system;

    private String system2;

    /**
     * HoleLayerAge_ and the cursor keep this declaration order, so groupName2 is numbered and
     * written before groupName.
     */
    private String groupName2;
    private String groupName;
    private String segment;

    private String layer;
    private String extra;
    private String extra2;

    /**
     * Stored as its own property, separate from status. The cursor writes each of the two only
     * when it is non-null.
     */
    private Integer displayStatus; //展示状态

    private Integer status; //状态

    public String getBoundary() {
        return boundary;
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public Integer getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(Integer displayStatus) {
        this.displayStatus = displayStatus;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName2() {
        return groupName2;
    }

    public void setGroupName2(String groupName2) {
        this.groupName2 = groupName2;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSystem2() {
        return system2;
    }

    public void setSystem2(String system2) {
        this.system2 = system2;
    }

    public String getUniverse() {
        return universe;
    }

    public void setUniverse(String universe) {
        this.universe = universe;
    }
}
