/*
 * Holds one test record as an ObjectBox entity: a start and end depth, rod length, actual and
 * corrected hit counts, a correction factor, the layer and soil details it belongs to, audit
 * fields, and a list of scan error results. Callers fill it through the setters and validate with
 * getInputError, which checks five of the numeric fields and returns a prompt line for each one
 * missing. The error list is stored as one string column through SampleErrorConverter.
 * containsErrorCode, getErrorMsg and the two setErrorResult overloads act on that list, alongside
 * its plain getter.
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
 * Description:  标准测试，重型圆锥动力试验
 */
@Entity
public class SampleDpt implements AuditFields, Serializable,QrcodeSearchState {

    /**
     * Null until the object is first put; the stored id is then written back here.
     */
    @Id
    public Long id;
    /**
     * Unique across SampleDpt objects, so a put of a second object with the same mapid is
     * rejected.
     */
    @Unique
    private String mapid;

    private String holeId;

    /**
     * Plain string reference to a layer; no ObjectBox relation is declared for it.
     */
    private String layerMapid;

    /**
     * Both ends are required by getInputError, but nothing here compares them with each other.
     */
    private Double startDepth;
    private Double endDepth;

    private String layerCode;

    private String soilName;

    private String weathering;

    private Double poleLength;

    /**
     * Whole number of hits, while editHitNum below is a Double, so the corrected count can hold a
     * fraction.
     */
    private Long actHitNum;

    private Double editHitNum;

    private String createUserId;

    private String createUserName;

    private String createTime;

    private String lastUpdateUserId;

    private String lastUpdateUserName;

    private String lastUpdateTime;

    /**
     * 排序
     */
    private Long sortNo;

    /**
     * 是否删除
     */
    private Boolean isDel;

    /**
     * 修正系数
     */
    private Double correctionFactor;

    /**
     * 扫码错误提示json数组
     */
    @Convert(converter = SampleErrorConverter.class, dbType = String.class)
    private List<BaseResult<List<QrcodeSearchResult>>> errorResult;

    /**
     * Has no null state, so a new object starts with false.
     */
    private boolean errorResultChange;

    /**
     * Checks startDepth, endDepth, poleLength, actHitNum and editHitNum in that order, one prompt
     * line per missing value; correctionFactor and the text fields are not checked. With only
     * endDepth and poleLength null the result is "请输入终止深度\n请输入杆长\n". Returns null when all five
     * are set.
     */
    public String getInputError() {
        StringBuilder sb = new StringBuilder();
        if (startDepth == null) {
            sb.append("请输入起始深度\n");
        }
        if (endDepth == null) {
            sb.append("请输入终止深度\n");
        }

        if (poleLength == null) {
            sb.append("请输入杆长\n");
        }

        if (actHitNum == null) {
            sb.append("请输入实际击数\n");
        }

        if (editHitNum == null) {
            sb.append("请输入修正击数\n");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }

        return null;
    }

    /**
     * Compares the argument with each entry's code using equals; an empty argument or a null or
     * empty list gives false straight away.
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
     * Concatenates each message followed by ";\n" in list order, appending "null" for a missing
     * message; with no results it returns null, not an empty string.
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
     * Swaps the list by reference and leaves errorResultChange as it was.
     */
    @Override
    public void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> errorResult) {
        this.errorResult = errorResult;
    }

    /**
     * Replaces all earlier results with a single raw BaseResult carrying only the code and
     * message, so previous errors are dropped.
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

    public void setSortNo(Long sortNo) {
        this.sortNo = sortNo;
    }

    public void setStartDepth(Double startDepth) {
        this.startDepth = startDepth;
    }

    public void setWeathering(String weathering) {
        this.weathering = weathering;
    }

    public Long getActHitNum() {
        return actHitNum;
    }

    public Double getCorrectionFactor() {
        return correctionFactor;
    }

    public Double getEditHitNum() {
        return editHitNum;
    }

    public Double getEndDepth() {
        return endDepth;
    }

    public String getHoleId() {
        return holeId;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public String getLayerCode() {
        return layerCode;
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

    /**
     * 分层ID
     */
    public String getLayerMapid() {
        return layerMapid;
    }

    public String getMapid() {
        return mapid;
    }

    @Override
    public boolean isErrorResultChange() {
        return errorResultChange;
    }

    public Double getPoleLength() {
        return poleLength;
    }

    public String getSoilName() {
        return soilName;
    }

    public Long getSortNo() {
        return sortNo;
    }

    public Double getStartDepth() {
        return startDepth;
    }

    /**
     * 风化
     */
    public String getWeathering() {
        return weathering;
    }

    public void setActHitNum(Long actHitNum) {
        this.actHitNum = actHitNum;
    }

    /**
     * Not checked by getInputError, so the record passes validation even while this stays null.
     */
    public void setCorrectionFactor(Double correctionFactor) {
        this.correctionFactor = correctionFactor;
    }

    public void setEditHitNum(Double editHitNum) {
        this.editHitNum = editHitNum;
    }

    public void setEndDepth(Double endDepth) {
        this.endDepth = endDepth;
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

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public void setLayerCode(String layerCode) {
        this.layerCode = layerCode;
    }

    public void setLayerMapid(String layerMapid) {
        this.layerMapid = layerMapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setPoleLength(Double poleLength) {
        this.poleLength = poleLength;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }
}
