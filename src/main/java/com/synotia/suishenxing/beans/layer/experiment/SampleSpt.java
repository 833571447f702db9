/*
 * Holds one test record as an ObjectBox entity: the hole and layer it belongs to, its depth range,
 * hit counts, pole length and correction factor, audit fields and the errors from QR-code checks.
 * Besides plain accessors it reports which required inputs are missing, and through
 * QrcodeSearchState it replaces the stored errors, tests whether a code has already failed and
 * joins the error messages into one text. errorResult is kept in the store as a String via
 * SampleErrorConverter.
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
 * 标准贯入试验数据
 */
@Entity
public class SampleSpt implements AuditFields, Serializable, QrcodeSearchState {

    /**
     * ObjectBox key; null or 0 means the record has not been stored yet.
     */
    @Id
    public Long id;

    /**
     * A put of a second record with the same non-null mapid fails on the unique constraint.
     */
    @Unique
    private String mapid;
    // 外业id
    private String holeId;
    //地层孔内编号
    private String layerCode;
    //地层id
    private String layerMapid;
    //试验编号
    private Long sortNo;
    //试验深度
    private Double startDepth;
    private Double endDepth;
    //锤击数
    private Long actHitNum;
    private Double editHitNum;
    //杆长
    private Double poleLength;

    private Double correctionFactor;

    private String soilName;

    private String weathering;

    /**
     * Persisted as one String by SampleErrorConverter; in memory each entry carries a code and a
     * message.
     */
    @Convert(converter = SampleErrorConverter.class, dbType = String.class)
    private List<BaseResult<List<QrcodeSearchResult>>> errorResult;

    /**
     * setErrorResult leaves this flag untouched, so it changes only through setErrorResultChange.
     */
    private boolean errorResultChange;

    private  String createUserId;

    private  String createUserName;

    private  String createTime;

    private  String lastUpdateUserId;

    private  String lastUpdateUserName;

    private  String lastUpdateTime;

    /**
     * Nullable, so an unset value stays distinct from false.
     */
    private Boolean isDel;

    /**
     * Checks five required values: start depth, end depth, pole length, and the actual and
     * corrected hit counts; correctionFactor, soilName and weathering are not checked. Each
     * missing value adds its own prompt ending in a newline, always in this order. Returns null
     * when nothing is missing, otherwise the joined prompts; with only startDepth and poleLength
     * unset the result has two lines, start depth first.
     */
    public String getMissingFieldsMessage() {
        StringBuilder stringBuilder=new StringBuilder();
        if (startDepth==null){
            stringBuilder.append("请输入起始深度\n");
        }
        if (endDepth==null){
            stringBuilder.append("请输入终止深度\n");
        }
        if (poleLength==null){
            stringBuilder.append("请输入杆长\n");
        }

        if (actHitNum==null){
            stringBuilder.append("请输入实际击数\n");
        }

        if (editHitNum==null){
            stringBuilder.append( "请输入修正击数\n");
        }

        if (!TextUtils.isEmpty(stringBuilder.toString())){
            return stringBuilder.toString();
        }
        return  null;
    }

    // 当前二维码是否发生过错误
    @Override
    public boolean containsErrorCode(String code) {
        if (TextUtils.isEmpty(code)||errorResult==null||errorResult.isEmpty()){
            return false;
        }
        for (int i = 0; i< errorResult.size(); i++){
            if (code.equals(errorResult.get(i).getCode())){
                return true;
            }
        }
        return false;
    }

    /**
     * Joins every message in list order, each followed by a semicolon and a newline; messages "a"
     * and "b" give "a;" newline "b;" newline. Returns null, not an empty string, when there are no
     * errors.
     */
    @Override
    public String getErrorMsg() {
        if (errorResult==null||errorResult.isEmpty()){
            return null;
        }
        StringBuilder stringBuilder =new StringBuilder();
        for (int i=0;i<errorResult.size();++i){
            stringBuilder.append(errorResult.get(i).getMsg());
            stringBuilder.append(";\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> errorResult) {
        this.errorResult = errorResult;
    }

    /**
     * Wraps the code and message in one raw BaseResult and replaces any earlier errors with a
     * one-entry list, so older errors are dropped rather than appended.
     */
    @Override
    public void setErrorResult(String code, String msg) {
        BaseResult baseResult=new BaseResult();
        baseResult.setCode(code);
        baseResult.setMsg(msg);
        List<BaseResult<List<QrcodeSearchResult>>> list=new ArrayList<>();
        list.add(baseResult);
        setErrorResult(list);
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

    public String getWeathering() {
        return weathering;
    }

    public void setActHitNum(Long actHitNum) {
        this.actHitNum = actHitNum;
    }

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
