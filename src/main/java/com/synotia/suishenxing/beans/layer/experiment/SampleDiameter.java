/*
 * Persists one depth and diameter measurement tied to a hole as an ObjectBox entity, along with
 * create and update audit fields and a list of scan error results. Callers fill the fields through
 * the setters, then validate with getInputError, which reports a missing depth or diameter. The
 * generated cursor reads every value back through the getters when the object is put. The error
 * list is stored as a single string column through SampleErrorConverter, and containsErrorCode and
 * getErrorMsg read only that list.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import android.text.TextUtils;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.editor.AuditFields;
import app.editor.QrcodeSearchState;

/**
 * Description: 标准测试，径比试验
 */
@Entity
public class SampleDiameter implements AuditFields, Serializable, QrcodeSearchState {
    /**
     * Null until the first put; the cursor then writes the assigned id back into this field, so a
     * later put of the same object updates that row instead of inserting a new one.
     */
    @Id
    public Long id;
    /**
     * Declared unique, so a put of a second object with the same mapid is rejected by the store.
     */
    @Unique
    private String mapid;
    /**
     * 钻孔ID
     */
    private String holeId;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 创建用户
     */
    private String createUserId;
    /**
     * 创建用户名称
     */
    private String createUserName;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 最后修改用户
     */
    private String lastUpdateUserId;
    /**
     * 最后修改用户名称
     */
    private String lastUpdateUserName;
    /**
     * 最后修改时间
     */
    private String lastUpdateTime;

    /**
     * 孔号
     */
    private String holeNo;

    /**
     * 扫码错误提示json数组
     */
    @Convert(converter = SampleErrorConverter.class, dbType = String.class)
    private List<BaseResult<List<QrcodeSearchResult>>> errorResult;

    /**
     * 排序
     */
    private Long sortNo;

    /**
     * 是否删除
     */
    private Boolean isDel;

    /**
     * 深度
     */
    private Double depth;

    /**
     * 直径
     */
    private Double diameter;

    /**
     * Has no null state, so a new object starts with false; the cursor writes it on every put as 1
     * or 0 rather than skipping it like the nullable fields.
     */
    private boolean errorResultChange;

    /**
     * Compares the argument with each stored result's code using equals, so an entry with a null
     * code never matches. An empty or null argument, or a null or empty list, returns false
     * without scanning.
     */
    @Override
    public boolean containsErrorCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (errorResult == null || errorResult.isEmpty()) {
            return false;
        }
        for (int i = 0; i < errorResult.size(); i++) {
            if (code.equals(errorResult.get(i).getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins every message in list order, each followed by ";\n"; two entries with messages "A" and
     * "B" give "A;\nB;\n". A null message is appended as the text "null". Returns null rather than
     * an empty string when nothing is stored.
     */
    @Override
    public String getErrorMsg() {
        if (errorResult == null || errorResult.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < errorResult.size(); i++) {
            sb.append(errorResult.get(i).getMsg());
            sb.append(";\n");
        }
        return sb.toString();
    }

    /**
     * Collects one prompt line per missing value, depth first, then diameter; with both null the
     * result holds both lines, with only diameter null it holds just the second. Returns null, not
     * an empty string, when both are set, so callers can test the result against null.
     */
    public String getInputError() {
        StringBuilder sb = new StringBuilder();
        if (depth == null) {
            sb.append("请输入深度\n");
        }
        if (diameter == null) {
            sb.append("请输入直径\n");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return null;
    }

    /**
     * Replaces the whole list by reference and leaves errorResultChange untouched, so a caller
     * that needs that flag must set it separately.
     */
    @Override
    public void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> errorResult) {
        this.errorResult = errorResult;
    }

    /**
     * Builds a raw BaseResult holding only the code and message and replaces any earlier results
     * with a one-element list of it, so previous errors are dropped rather than merged.
     */
    @Override
    public void setErrorResult(String code, String msg) {
        BaseResult baseResult = new BaseResult();
        baseResult.setCode(code);
        baseResult.setMsg(msg);
        List<BaseResult<List<QrcodeSearchResult>>> errorResult = new ArrayList<>();
        errorResult.add(baseResult);
        setErrorResult(errorResult);
    }

    public Double getDepth() {
        return depth;
    }

    public Double getDiameter() {
        return diameter;
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public String getMapid() {
        return mapid;
    }

    public String getRemarks() {
        return remarks;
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

    public Long getSortNo() {
        return sortNo;
    }

    public void setDepth(Double depth) {
        this.depth = depth;
    }

    @Override
    public boolean isErrorResultChange() {
        return errorResultChange;
    }

    public void setDiameter(Double diameter) {
        this.diameter = diameter;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSortNo(Long sortNo) {
        this.sortNo = sortNo;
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
}
