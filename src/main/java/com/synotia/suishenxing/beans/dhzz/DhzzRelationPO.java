/*
 * Holds one link between two objects, each end named by a class code and an object id, plus who
 * created and last updated the link and when. Every field is a String with a plain getter and
 * setter, and nothing checks that both ends are set. DhzzRelationQO uses the same four link field
 * names.
 */
package com.synotia.suishenxing.beans.dhzz;

import java.io.Serializable;

/**
 * 描述：关联表<br>
 */
public class DhzzRelationPO implements Serializable {
    String mapid;
    String sourceClass;
    String sourceObjectId;
    String targetClass;
    String targetObjectId;
    String createUserId;
    /**
     * Create and update times are kept as text with no format enforced here, so any ordering by
     * them depends on how callers write them.
     */
    String createTime;
    String createUserName;
    String lastUpdateUserId;
    String lastUpdateUserName;
    /**
     * Like the other fields, this is package-private and starts as null, so same-package code can
     * set it directly without the setter.
     */
    String lastUpdateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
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

    public String getSourceClass() {
        return sourceClass;
    }

    public String getSourceObjectId() {
        return sourceObjectId;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public String getTargetObjectId() {
        return targetObjectId;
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

    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public void setSourceObjectId(String sourceObjectId) {
        this.sourceObjectId = sourceObjectId;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public void setTargetObjectId(String targetObjectId) {
        this.targetObjectId = targetObjectId;
    }
}
