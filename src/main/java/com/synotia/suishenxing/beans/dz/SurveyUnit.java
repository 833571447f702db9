/*
 * Records which organisation carried out a field survey for one hazard entry, which workers took
 * part and their signature files. It also holds the drone and manual survey counts, which default
 * to 1 and 0, along with status, remark and audit fields. The Context constructor fills the
 * organisation from the logged-in account, and both constructors start the worker and signature
 * lists empty. isUserIdIn tells whether a given account appears among the listed workers.
 */
package com.synotia.suishenxing.beans.dz;

import android.content.Context;

import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 调查单位信息
 */
public class SurveyUnit implements Serializable {

    /**
     * 无人机调查时间，默认1
     */
    private Integer rideTime = 1;

    /**
     * 人工调查时间，默认0
     */
    private Integer personTime = 0;

    /**
     * 地质灾害 野外调查表ID
     */
    private String id;
    /**
     * 调查单位所属地质灾害ID
     */
    private String fidldNo;
    /**
     * 调查人员
     */
    private List<PlatformOrgWorkloadUserDTO> surPers;
    /**
     * 调查单位
     */
    private BigInteger orgId;
    /**
     * Set together with orgId from the account's department by the Context constructor; otherwise
     * null until set.
     */
    private String orgName;
    private Integer workType;
    /**
     * 备注
     */
    private String remark;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 创建人ID
     */
    private String createUserId;
    /**
     * 创建人Name
     */
    private String createUserName;
    /**
     * 最后编辑人ID
     */
    private String lastUpdateUserId;
    /**
     * 最后编辑人Name
     */
    private String lastUpdateUserName;
    /**
     * 最后编辑时间
     */
    private String lastUpdateTime;

    /**
     * This list is public and also reachable through its getter and setter. setSurPerSigns can
     * replace it with null, so code reading it should not assume a non-null list.
     */
    public List<FileUploadDto> surPerSigns = new ArrayList<>();

    /**
     * Loads the default account and copies its department only when Account.isLogin accepts it;
     * otherwise orgId and orgName stay null. A department id that is not a decimal number makes
     * new BigInteger throw, and construction fails.
     */
    public SurveyUnit(Context context) {
        Account account = Account.loadDefault(context);
        if (Account.isLogin(account)) {
            this.orgId = new BigInteger(account.getDepartmentId());
            this.orgName = account.getDepartment();
        }
        // Both lists start empty and non-null, so callers can add workers or signatures straight
        // away.
        surPerSigns = new ArrayList<>();
        surPers = new ArrayList<>();
    }

    public SurveyUnit() {
        surPerSigns = new ArrayList<>();
        surPers = new ArrayList<>();
    }

    /**
     * Compares the account's user id string with each worker's BigInteger id turned into text. For
     * example, id 1024 becomes "1024" and matches "1024", but not "01024", and a null worker id
     * becomes "null". A null or empty list returns false without touching the account; otherwise
     * the account and its user id must be non-null.
     */
    public boolean isUserIdIn(Account account) {
        if (getSurPers() == null ||getSurPers().isEmpty()) {
            return false;
        }
        for (int i = 0; i < getSurPers().size(); i++) {
            if (account.getUserId().equals(String.valueOf(getSurPers().get(i).getUserid()))) {
                return true;
            }
        }
        return false;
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

    public String getFidldNo() {
        return fidldNo;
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

    public BigInteger getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public Integer getPersonTime() {
        return personTime;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getRideTime() {
        return rideTime;
    }

    public Integer getStatus() {
        return status;
    }

    public List<FileUploadDto> getSurPerSigns() {
        return surPerSigns;
    }

    public List<PlatformOrgWorkloadUserDTO> getSurPers() {
        return surPers;
    }

    public Integer getWorkType() {
        return workType;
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

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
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

    public void setOrgId(BigInteger orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPersonTime(Integer personTime) {
        this.personTime = personTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRideTime(Integer rideTime) {
        this.rideTime = rideTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSurPerSigns(List<FileUploadDto> surPerSigns) {
        this.surPerSigns = surPerSigns;
    }

    public void setSurPers(List<PlatformOrgWorkloadUserDTO> surPers) {
        this.surPers = surPers;
    }

    public void setWorkType(Integer workType) {
        this.workType = workType;
    }
}
