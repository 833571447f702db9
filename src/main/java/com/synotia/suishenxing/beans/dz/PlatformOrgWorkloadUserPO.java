/*
 * Describes one worker assigned to a workload item, with that person's user and organisation ids,
 * names, audit fields and a soft-delete flag. It is Serializable and also Parcelable, so Android
 * can pass it between components in a Parcel. The Parcel constructor and writeToParcel must handle
 * the fields in the same order, and both encode the nullable isDelete with a presence byte. The
 * CREATOR is what Parcel uses to rebuild instances. The public no-arg constructor leaves every
 * field null and is what the DTO subclass calls.
 */
package com.synotia.suishenxing.beans.dz;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 人工工作量作业人员表
 */
public class PlatformOrgWorkloadUserPO implements Serializable, Parcelable {

    /***
     * 主键
     */
    private String mapid;
    /***
     * 功能编码
     */
    private String wordloadId;
    /***
     * 用户id
     */
    private BigInteger userid;
    /***
     * 用户姓名
     */
    private String realName;
    /***
     * 机构ID
     */
    private BigInteger orgId;
    /***
     * 机构name
     */
    private String orgName;
    /***
     * 创建时间
     */
    private String createTime;
    /***
     * 创建人ID
     */
    private String createUserId;
    /***
     * 创建人Name
     */
    private String createUserName;
    /***
     * 最后编辑人ID
     */
    private String lastUpdateUserId;
    /***
     * 最后编辑人Name
     */
    private String lastUpdateUserName;
    /***
     * 最后编辑人时间
     */
    private String lastUpdateTime;
    /***
     * 是否删除状态   "0"为正常状态，"1"为删除状态
     */
    private Integer isDelete;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Note that userid and orgId come
     * right after wordloadId, not in declaration order, so any change to one side must be made on
     * the other too, or later fields will be read into the wrong slots.
     */
    protected PlatformOrgWorkloadUserPO(Parcel in) {
        mapid = in.readString();
        wordloadId = in.readString();
        // The BigInteger ids are stored as Serializable objects, and the cast assumes the value
        // written in that slot was a BigInteger.
        userid = (BigInteger) in.readSerializable();
        orgId = (BigInteger) in.readSerializable();
        realName = in.readString();
        orgName = in.readString();
        createTime = in.readString();
        createUserId = in.readString();
        createUserName = in.readString();
        lastUpdateUserId = in.readString();
        lastUpdateUserName = in.readString();
        lastUpdateTime = in.readString();
        // A leading byte records whether isDelete was present; 0 means it was null and no int
        // follows.
        if (in.readByte() == 0) {
            isDelete = null;
        } else {
            isDelete = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeString(mapid);
        dest.writeString(wordloadId);
        dest.writeSerializable(userid);
        dest.writeSerializable(orgId);
        dest.writeString(realName);
        dest.writeString(orgName);
        dest.writeString(createTime);
        dest.writeString(createUserId);
        dest.writeString(createUserName);
        dest.writeString(lastUpdateUserId);
        dest.writeString(lastUpdateUserName);
        dest.writeString(lastUpdateTime);
        // A Parcel int cannot hold null, so a flag byte goes first. For example, isDelete = 1
        // writes byte 1 then int 1, while null writes only byte 0.
        if (isDelete == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isDelete);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Parcelable requires this static field; createFromParcel delegates to the protected Parcel
     * constructor, and newArray supplies typed arrays for Parcel array reads.
     */
    public static final Creator<PlatformOrgWorkloadUserPO> CREATOR = new Creator<PlatformOrgWorkloadUserPO>() {
        @Override
        public PlatformOrgWorkloadUserPO createFromParcel(Parcel in) {
            return new PlatformOrgWorkloadUserPO(in);
        }

        @Override
        public PlatformOrgWorkloadUserPO[] newArray(int size) {
            return new PlatformOrgWorkloadUserPO[size];
        }
    };

    /**
     * Leaves all fields null, including isDelete, which the Parcel encoding carries as a missing
     * value.
     */
    public PlatformOrgWorkloadUserPO() {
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

    public Integer getIsDelete() {
        return isDelete;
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

    public BigInteger getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRealName() {
        return realName;
    }

    public BigInteger getUserid() {
        return userid;
    }

    public String getWordloadId() {
        return wordloadId;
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

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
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

    public void setOrgId(BigInteger orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserid(BigInteger userid) {
        this.userid = userid;
    }

    public void setWordloadId(String wordloadId) {
        this.wordloadId = wordloadId;
    }
}
