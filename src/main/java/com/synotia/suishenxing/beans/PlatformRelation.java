/*
 * Holds one relation record, including parent ID, level and path fields, and can travel either by
 * Java serialization or in an Android Parcel. The Parcel path works as a pair. writeToParcel emits
 * the eighteen fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Apart from the parcel code, the class is a getter and a setter per
 * field, with no checks.
 */
package com.synotia.suishenxing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The two formats are independent: Serializable covers every field automatically, while Parcelable
 * covers only what writeToParcel lists.
 */
public class PlatformRelation implements Serializable, Parcelable {

    // 记录ID
    private String id;
    // 关联人员ID
    private String friendId;
    // 父项主键ID
    private String parentId;
    // 单位/部门ID
    private Integer orgId;
    // 姓名
    private String name;
    // 单位/部门名称
    private String orgName;
    // 状态值
    private Integer status;
    // 备注信息
    private String remark;
    // 创建时间
    private String createTime;
    // 创建用户
    private String createUserId;
    /**
     * Name of the creating user, paired with createUserId.
     */
    private String createUserName;
    // 最后更新用户
    private String lastUpdateUserId;
    /**
     * Name of the last updating user, paired with lastUpdateUserId.
     */
    private String lastUpdateUserName;
    // 最后更新时间
    private String lastUpdateTime;
    // 层级
    private Integer levels;
    // 路径
    private String path;
    // 路径描述
    private String pathDesc;
    // 默认授权
    private Integer defaultPermit;

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<PlatformRelation> CREATOR = new Creator<PlatformRelation>() {
        @Override
        public PlatformRelation createFromParcel(Parcel source) {
            return new PlatformRelation(source);
        }

        @Override
        public PlatformRelation[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new PlatformRelation[size];
        }
    };

    /**
     * This is the only constructor, so there is no no-argument constructor. Reads must match
     * writeToParcel one for one. Swapping two readString calls silently moves values between
     * fields, and mixing up readInt and readString misaligns every later field.
     */
    public PlatformRelation(Parcel in) {
        this.id = in.readString();
        this.friendId = in.readString();
        this.parentId = in.readString();
        // readInt yields a primitive that is then boxed, so orgId, status, levels and
        // defaultPermit never come back null from a Parcel.
        this.orgId = in.readInt();
        this.name = in.readString();
        this.orgName = in.readString();
        this.status = in.readInt();
        this.remark = in.readString();
        this.createTime = in.readString();
        this.createUserId = in.readString();
        this.createUserName = in.readString();
        this.lastUpdateUserId = in.readString();
        this.lastUpdateUserName = in.readString();
        this.lastUpdateTime = in.readString();
        this.levels = in.readInt();
        this.path = in.readString();
        this.pathDesc = in.readString();
        this.defaultPermit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.friendId);
        dest.writeString(this.parentId);
        dest.writeInt(this.orgId);
        dest.writeString(this.name);
        dest.writeString(this.orgName);
        dest.writeInt(this.status);
        dest.writeString(this.remark);
        dest.writeString(this.createTime);
        dest.writeString(this.createUserId);
        dest.writeString(this.createUserName);
        dest.writeString(this.lastUpdateUserId);
        dest.writeString(this.lastUpdateUserName);
        dest.writeString(this.lastUpdateTime);
        dest.writeInt(this.levels);
        dest.writeString(this.path);
        dest.writeString(this.pathDesc);
        dest.writeInt(this.defaultPermit);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Integer getDefaultPermit() {
        return defaultPermit;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getId() {
        return id;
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

    /**
     * levels, path and pathDesc are stored as given; nothing checks that the level agrees with the
     * path.
     */
    public Integer getLevels() {
        return levels;
    }

    public String getName() {
        return name;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public String getPathDesc() {
        return pathDesc;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getStatus() {
        return status;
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

    /**
     * Accepts null, although writeToParcel cannot write a null defaultPermit.
     */
    public void setDefaultPermit(Integer defaultPermit) {
        this.defaultPermit = defaultPermit;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setLevels(Integer levels) {
        this.levels = levels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathDesc(String pathDesc) {
        this.pathDesc = pathDesc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
