/*
 * Holds one laboratory sample record as an ObjectBox entity: its depth range, sample type and
 * content, location links, audit fields, and check results, each a code and message, kept in
 * errorResult. Static tables map sample type labels to short codes and status numbers to drawable
 * icons. getSortLabType uses the code table to build a combined code from the type and sort
 * number. valid() lists the required fields that are missing, or returns an empty string. The two
 * setErrorResult methods fill the check results, containsErrorCode and getErrorMsg read them, and
 * the caller sets errorResultChange separately.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import android.text.TextUtils;

import app.editor.AuditFields;
import app.editor.QrcodeSearchState;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实验
 */
@Entity
public class SampleLayer implements AuditFields, Serializable, QrcodeSearchState {

    /**
     * 样本类别名称与代码的对应
     */
    public static Map<String, String> LAB_TYPE = new HashMap<String, String>() {
        {
            // Eight label-to-code pairs; getSortLabType looks up labTypeLabel here, and an
            // unlisted label yields no code. The field is public, non-final and mutable, so other
            // code can change entries or replace the whole map.
            put("岩样", "Y");
            put("土样", "T");
            put("砂样", "S");
            put("水样", "SY");
            put("土易溶盐样", "TF");
            put("混凝土样", "H");
            put("扰动样", "D");
            put("原状样", "UD");
        }
    };

    public static final Map<String, String> DEFAULT_LAB_TYPE = new HashMap<String, String>() {
        {
            // Same eight pairs as LAB_TYPE, but in a separate map held by a final field, so
            // entries put into LAB_TYPE do not appear here.
            put("岩样", "Y");
            put("土样", "T");
            put("砂样", "S");
            put("水样", "SY");
            put("土易溶盐样", "TF");
            put("混凝土样", "H");
            put("扰动样", "D");
            put("原状样", "UD");
        }
    };

    public static final Map<Integer, Integer> STATUS = new HashMap<Integer, Integer>() {
        {
            // Keys are status codes 0 to 6 and 99, and any other code gets null from get. Since
            // status starts at 0, a new object maps to ic_sample_status_error until setStatus
            // changes it.
            put(0, R.drawable.ic_sample_status_error);
            put(1, R.drawable.ic_sample_status_ready);
            put(2, R.drawable.ic_sample_status_transfer);
            put(3, R.drawable.ic_sample_status_arrived);
            put(4, R.drawable.ic_sample_status_report);
            put(5, R.drawable.ic_sample_status_delete2);
            put(6, R.drawable.ic_sample_status_open);
            put(99, R.drawable.ic_sample_status_delete);
        }
    };

    /**
     * 备注
     */
    private String remarks;
    /**
     * 打孔编号
     */
    private String holeId;
    /**
     * 钻孔名称
     */
    private String holeNo;
    /**
     * 样本编号
     */
    private String sampleNo;
    /**
     * 样本类型
     */
    private String labType;
    /**
     * 样本名类型
     */
    private String labTypeLabel;
    /**
     * 排序
     */
    @Uid(6077277107760791560L)
    private String sortNo;
    /**
     * 测试内容
     */
    private String labContent;
    /**
     * 快捷键
     */
    private String quickKey;
    /**
     * 深度
     */
    private Double layerDepth;
    /**
     * 深度top
     */
    private Double layerDepthTop;
    /**
     * 地下水类型
     */
    private String groundwaterType;
    /**
     * 潜水
     */
    private String mainAquifer;
    /**
     * ObjectBox key; it stays null until the object is first put and the store assigns a value.
     */
    @Id
    public Long id;
    /**
     * 土名
     */
    private String soilName;
    /**
     * 风化程度
     */
    private String weathering;
    /**
     * 密度
     */
    private String density;
    /**
     * 塑性
     */
    private String plasticity;
    private String layerMapid;
    private String layerCode;
    /**
     * Starts as false rather than null, so valid() shows its isSave message only after
     * setIsSave(null).
     */
    private Boolean isSave = false;
    private String createTime;
    /**
     * Pins lastUpdateTime to a fixed model uid, so the store identifies this property by that uid
     * rather than by its name.
     */
    @Uid(7095035502774338425L)
    private String lastUpdateTime;
    /**
     * 创建者id
     */
    private String createUserId;
    /**
     * 创建者人名
     */
    private String createUserName;
    /**
     * 修改者id
     */
    private String lastUpdateUserId;
    /**
     * 修改者名
     */
    private String lastUpdateUserName;
    /**
     * 地图mapid
     */
    @Unique
    private String mapid;
    private String projectId;
    private String projectName;
    /**
     * 状态码
     */
    private int status;
    /**
     * 二维码
     */
    private String qrcode;

    /**
     * Persisted as one String column through SampleErrorConverter; dbType tells ObjectBox the
     * stored type, and the list is rebuilt from that string on read.
     */
    @Convert(converter = SampleErrorConverter.class, dbType = String.class)
    private List<BaseResult<List<QrcodeSearchResult>>> errorResult;

    /**
     * Primitive, so it defaults to false and is never null; only setErrorResultChange sets it.
     */
    private boolean errorResultChange;

    /**
     * 根据返回code，查询是否包含
     *
     * @param compile 错误码
     * @return boolean
     */
    @Override
    public boolean containsErrorCode(String compile) {
        // An empty or null code, or no results at all, returns false without a scan.
        if (TextUtils.isEmpty(compile) || errorResult == null || errorResult.isEmpty()) {
            return false;
        }
        for (int i = 0; i < errorResult.size(); i++) {
            String code = errorResult.get(i).getCode();
            // compile is known to be non-empty here, so calling equals on it also copes with
            // entries whose code is null. The first match returns true.
            if (compile.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有错误信息
     *
     * @return String
     */
    @Override
    public String getErrorMsg() {
        // Returns null, not an empty string, when there are no results.
        if (errorResult == null || errorResult.isEmpty()) {
            return null;
        }
        StringBuilder resultBuild = new StringBuilder();
        for (int i = 0; i < errorResult.size(); i++) {
            // Each message is followed by ";" and a newline, so messages A and B give "A;", a
            // newline, "B;", a newline. A null msg appears as the text null.
            resultBuild.append(errorResult.get(i).getMsg()).append(";\n");
        }
        return resultBuild.toString();
    }

    /**
     * Prefers labType, else the LAB_TYPE code for labTypeLabel, else nothing, then appends sortNo
     * when it is non-empty. Example: empty labType, labTypeLabel 土样 and sortNo 3 give T3, while
     * labType Y with no sortNo gives Y.
     */
    public String getSortLabType() {
        StringBuilder sb = new StringBuilder();
        String labTypeCode = LAB_TYPE.get(getLabTypeLabel());
        String labTypeText = "";
        String layerSortNo = "";


        if (!TextUtils.isEmpty(getLabType())) {
            labTypeText = getLabType();
        } else if (!TextUtils.isEmpty(labTypeCode)) {
            labTypeText = labTypeCode;
        }


        if (!TextUtils.isEmpty(getSortNo())) {
            layerSortNo = getSortNo();
        }
        sb.append(labTypeText);
        sb.append(layerSortNo);
        return sb.toString();
    }

    /**
     * Replaces the list reference but leaves errorResultChange alone, so callers must set that
     * flag themselves.
     */
    @Override
    public void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> errorResult) {
        this.errorResult = errorResult;
    }

    /**
     * Checks top depth, bottom depth, labType, labContent and isSave, in that order, and adds one
     * message line for each that fails. A labTypeLabel alone does not pass the labType check.
     */
    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (layerDepthTop == null) {
            sb.append("请输入层顶深度\n");
        }
        if (layerDepth == null) {
            sb.append("请输入层底深度\n");
        }
        if (TextUtils.isEmpty(labType)) {
            sb.append("请选择实验类别\n");
        }

        if (TextUtils.isEmpty(labContent)) {
            sb.append("请选择实验内容\n");
        }

        if (isSave == null) {
            sb.append("请选择是否留置\n");
        }

        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }

        return "";

    }

    /**
     * 设置数据审核信息
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    @Override
    public void setErrorResult(String code, String msg) {
        // Wraps the pair in a one-entry list and hands it to setErrorResult(List), so earlier
        // results are dropped, not added to.
        BaseResult<List<QrcodeSearchResult>> baseResult = new BaseResult<>();
        baseResult.setCode(code);
        baseResult.setMsg(msg);
        List<BaseResult<List<QrcodeSearchResult>>> resultList = new ArrayList<>();
        resultList.add(baseResult);
        this.setErrorResult(resultList);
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

    public String getDensity() {
        return density;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's results.
     */
    @Override
    public List<BaseResult<List<QrcodeSearchResult>>> getErrorResult() {
        return errorResult;
    }

    public String getGroundwaterType() {
        return groundwaterType;
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public Boolean getIsSave() {
        return isSave;
    }

    public String getLabContent() {
        return labContent;
    }

    public String getLabType() {
        return labType;
    }

    public String getLabTypeLabel() {
        return labTypeLabel;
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

    public String getLayerCode() {
        return layerCode;
    }

    public Double getLayerDepth() {
        return layerDepth;
    }

    public Double getLayerDepthTop() {
        return layerDepthTop;
    }

    public String getLayerMapid() {
        return layerMapid;
    }

    public String getMainAquifer() {
        return mainAquifer;
    }

    public String getMapid() {
        return mapid;
    }

    public String getPlasticity() {
        return plasticity;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getQuickKey() {
        return quickKey;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public String getSoilName() {
        return soilName;
    }

    public String getSortNo() {
        return sortNo;
    }

    /**
     * Codes that are keys of STATUS have an icon there; any other code has none.
     */
    public int getStatus() {
        return status;
    }

    public String getWeathering() {
        return weathering;
    }

    @Override
    public boolean isErrorResultChange() {
        return errorResultChange;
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

    public void setDensity(String density) {
        this.density = density;
    }

    @Override
    public void setErrorResultChange(boolean errorResultChange) {
        this.errorResultChange = errorResultChange;
    }

    public void setGroundwaterType(String groundwaterType) {
        this.groundwaterType = groundwaterType;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    /**
     * Accepts null, the only isSave value that valid() rejects.
     */
    public void setIsSave(Boolean save) {
        isSave = save;
    }

    public void setLabContent(String labContent) {
        this.labContent = labContent;
    }

    public void setLabType(String labType) {
        this.labType = labType;
    }

    /**
     * getSortLabType uses this as the LAB_TYPE key only when labType is empty.
     */
    public void setLabTypeLabel(String labTypeLabel) {
        this.labTypeLabel = labTypeLabel;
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

    public void setLayerCode(String layerCode) {
        this.layerCode = layerCode;
    }

    public void setLayerDepth(Double layerDepth) {
        this.layerDepth = layerDepth;
    }

    public void setLayerDepthTop(Double layerDepthTop) {
        this.layerDepthTop = layerDepthTop;
    }

    public void setLayerMapid(String layerMapid) {
        this.layerMapid = layerMapid;
    }

    public void setMainAquifer(String mainAquifer) {
        this.mainAquifer = mainAquifer;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setPlasticity(String plasticity) {
        this.plasticity = plasticity;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setQuickKey(String quickKey) {
        this.quickKey = quickKey;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    /**
     * getSortLabType appends this value after the type code.
     */
    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeathering(String weathering) {
        this.weathering = weathering;
    }
}
