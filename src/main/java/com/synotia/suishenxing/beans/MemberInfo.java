/*
 * Plain holder for one member's record: a database id plus string fields, each with a getter and
 * setter and no checks or conversion.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.io.Serializable;

/**
 * ObjectBox entity and server DTO for a project member, stored per projectId (see MemberInfo_).
 */
@Entity
public class MemberInfo implements Serializable {
    /**
     * ObjectBox's key for the stored row, public and without accessors; it is separate from userId
     * and mapId, which are plain text fields.
     */
    @Id
    public Long id;
    private String mapId;
    private String projectId;
    private String userId;
    private String userName;
    /**
     * Stored as given; nothing here formats or validates it.
     */
    private String mobile;
    /**
     * Status and type are kept as strings; nothing here restricts their values.
     */
    private String userStatus;
    private String userType;
    /**
     * Kept beside userType as its own field; setting one never changes the other.
     */
    private String userTypeName;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }
}
