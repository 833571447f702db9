/*
 * Maps one prefix setting to a local ObjectBox table and carries the same fields to and from the
 * server. Every field except the public id goes through a plain getter and setter.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.io.Serializable;

/**
 * ObjectBox entity and server DTO: the sample number prefix of one lab type (code) in a project.
 */
@Entity
public class ProjectSamplePrefixSettingDto implements Serializable {
    /**
     * ObjectBox treats a null or 0 id as new and assigns one on put. This local key is independent
     * of mapid.
     */
    @Id
    public Long id;
    private String mapid;
    /**
     * projectId and code are unconstrained strings. Nothing in this class checks them or ties them
     * to each other.
     */
    private String projectId;
    private String code;
    private String prefix;
    /**
     * isDelete is a boxed Integer, so it is null when never set or when the source omits it, and
     * comparisons on it must allow for null.
     */
    private Integer isDelete;
    /**
     * All the time fields are kept as unparsed strings, so their format is whatever the source
     * sent.
     */
    private String createTime;
    private String createUserId;
    private String createUserName;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String lastUpdateTime;
    private String name;

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
