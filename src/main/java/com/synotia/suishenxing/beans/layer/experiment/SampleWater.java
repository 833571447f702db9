/*
 * Holds one groundwater level record for a hole as an ObjectBox entity, carrying the audit fields
 * of AuditFields and the error-result state of QrcodeSearchState. The type code decides which
 * depth and date fields matter: getValidationError checks the first-seen pair for type "0" and the
 * stable pair for type "1". getWaterDepthTypes supplies the same two codes with their labels.
 * Error results are kept as a list of BaseResult entries, stored as one string through
 * SampleErrorConverter; containsErrorCode and getErrorMsg read that list, and the two
 * setErrorResult overloads replace it.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import android.text.TextUtils;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.editor.AuditFields;
import app.editor.QrcodeSearchState;

@Entity
public class SampleWater
        implements
        AuditFields,
        Serializable,
        QrcodeSearchState {
    /**
     * Null until the first put, when the store assigns it.
     */
    @Id
    public Long id;
    /**
     * The store allows only one object per mapid value.
     */
    @Unique
    private String mapid;
    private String holeId;
    //地下水位类型 0:初见水位  1：稳定水位
    private String type;
    private Double waterDepthFirstly;
    @Uid(5140314411948036132L)
    private Double templeture;
    private String waterDepthRange;
    private Double waterDepthStable;
    private String checkTime;
    private String stableTime;
    private Long status;
    private Long property;
    private String remarks;
    private Long sortNo;
    private Boolean isDel;
    private String createUserId;
    private String createUserName;
    private String createTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String lastUpdateTime;
    /**
     * Persisted as a single String through SampleErrorConverter. Nothing in this class sets
     * errorResultChange when the list changes, so callers that track changes must set it
     * themselves.
     */
    @Convert(converter = SampleErrorConverter.class, dbType = String.class)
    private List<BaseResult<List<QrcodeSearchResult>>> errorResult;
    private boolean errorResultChange;

    /**
     * Builds a fresh list on each call, so callers may modify it. The codes "0" and "1" are the
     * only type values for which getValidationError checks depth and date.
     */
    public static List<KeyValue> getWaterDepthTypes() {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("0", "初见水位"));
        keyValues.add(new KeyValue("1", "稳定水位"));
        return keyValues;
    }

    /**
     * Collects one newline-terminated message per missing field and returns them joined, or null
     * when nothing is missing. For example, holeId null and type "1" with waterDepthStable set but
     * stableTime null gives two lines: the hole-number prompt and the date prompt.
     */
    public String getValidationError() {
        StringBuilder stringBuilder = new StringBuilder();
        if (holeId == null) {
            stringBuilder.append("请输入钻孔编号\n");
        }
        if (type == null) {
            stringBuilder.append("请选择地下水类型\n");
        } else {
            // A type other than "0" or "1" matches no case, so only the holeId check applies to
            // it.
            switch (type) {
                case "0": {
                    if (waterDepthFirstly == null) {
                        stringBuilder.append("请输入水位\n");
                    }
                    if (checkTime == null) {
                        stringBuilder.append("请输入测量日期\n");
                    }
                    break;
                }
                case "1": {
                    if (waterDepthStable == null) {
                        stringBuilder.append("请输入水位\n");
                    }
                    if (stableTime == null) {
                        stringBuilder.append("请输入测量日期\n");
                    }
                    break;
                }
            }
        }
        // The builder is empty only when every check passed, and that case returns null rather
        // than an empty string.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString();
        }
        return null;
    }

    @Override
    public boolean containsErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }
        boolean isContain = false;
        if (errorResult == null || errorResult.isEmpty()) {
            return false;
        }
        List<BaseResult<List<QrcodeSearchResult>>> result = errorResult;
        for (int i = 0; i < result.size(); i++) {
            if (errorCode.equals(result.get(i).getCode())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Override
    public String getErrorMsg() {
        if (errorResult == null || errorResult.isEmpty()) {
            return null;
        }
        List<BaseResult<List<QrcodeSearchResult>>> result = errorResult;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            stringBuilder.append(result.get(i).getMsg());
            stringBuilder.append(";\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> t) {
        this.errorResult = t;
    }

    @Override
    public void setErrorResult(String errorCode, String errorMsg) {
        BaseResult<List<QrcodeSearchResult>> baseResult = new BaseResult<>();
        baseResult.setCode(errorCode);
        baseResult.setMsg(errorMsg);
        List<BaseResult<List<QrcodeSearchResult>>> result = new ArrayList<>();
        result.add(baseResult);
        setErrorResult(result);
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getHoleId() {
        return holeId;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public String getMapid() {
        return mapid;
    }

    public Long getProperty() {
        return property;
    }

    public String getRemarks() {
        return remarks;
    }

    public Long getSortNo() {
        return sortNo;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getCreateUserId() {
        return createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    @Override
    public List<BaseResult<List<QrcodeSearchResult>>> getErrorResult() {
        return errorResult;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    @Override
    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public String getStableTime() {
        return stableTime;
    }

    public Long getStatus() {
        return status;
    }

    @Override
    public boolean isErrorResultChange() {
        return errorResultChange;
    }

    public Double getTempleture() {
        return templeture;
    }

    public String getType() {
        return type;
    }

    public Double getWaterDepthFirstly() {
        return waterDepthFirstly;
    }

    public String getWaterDepthRange() {
        return waterDepthRange;
    }

    public Double getWaterDepthStable() {
        return waterDepthStable;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    @Override
    public void setErrorResultChange(boolean errorResultChange) {
        this.errorResultChange = errorResultChange;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    @Override
    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setProperty(Long property) {
        this.property = property;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSortNo(Long sortNo) {
        this.sortNo = sortNo;
    }

    public void setStableTime(String stableTime) {
        this.stableTime = stableTime;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setTempleture(Double templeture) {
        this.templeture = templeture;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaterDepthFirstly(Double waterDepthFirstly) {
        this.waterDepthFirstly = waterDepthFirstly;
    }

    public void setWaterDepthRange(String waterDepthRange) {
        this.waterDepthRange = waterDepthRange;
    }

    public void setWaterDepthStable(Double waterDepthStable) {
        this.waterDepthStable = waterDepthStable;
    }
}
