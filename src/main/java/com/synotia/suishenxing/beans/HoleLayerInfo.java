/*
 * Holds one soil or rock layer of a borehole as an ObjectBox entity, with descriptive text fields,
 * depth values, QR-code check results and audit fields. The depth setters keep the thickness
 * derived from the top and bottom depths, and setting the code splits it into up to three level
 * codes, so these values should go through their setters rather than direct field writes. Check
 * results are a list of BaseResult objects that the database stores as one string through
 * SampleErrorConverter; the list can be replaced, searched by code or joined into one message,
 * while a separate flag records whether it changed. getDesc builds a short summary and valid
 * reports which required fields are empty.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.editor.AuditFields;
import app.editor.QrcodeSearchState;

/**
 * Every field here is persisted by ObjectBox, the error flag included, since none is marked
 * transient; the overridden methods further down fulfil the audit and QR-code check interfaces.
 */
@Entity
public class HoleLayerInfo implements AuditFields, Serializable, QrcodeSearchState {
    /**
     * 地层id
     */
    private int layerId;
    /**
     * 所属钻孔
     */
    private String holeId;
    /**
     * Marked unique, so by default ObjectBox refuses to store a second layer whose mapId already
     * belongs to another stored layer.
     */
    @Unique
    private String mapId;
    /**
     * 风化
     */
    private String weathering;
    /**
     * 岩土名称
     */
    private String soilName;
    /**
     * 亚岩土名称
     */
    private String subSoilName;
    /**
     * 岩土类型
     */
    private String soilType;
    /**
     * 起始深度
     */
    private Double layerDepthTop;
    /**
     * 终止深度
     */
    private Double layerDepth;
    /**
     * 地层厚度，由起始深度和终止深度计算
     */
    private Double layerThick;
    private String rockRate;
    /**
     * 主要矿物成分
     */
    private String mineralComposition;
    /**
     * 颜色
     */
    private String color;
    /**
     * 其他特征
     */
    private String otherFeatures;
    /**
     * 密实度
     */
    private String density;
    /**
     * 塑性
     */
    private String plasticity;
    private String cause;
    /**
     * 湿度
     */
    private String humidity;
    /**
     * 嗅或气味
     */
    private String odor;
    /**
     * 结构特征
     */
    private String structure;
    /**
     * 岩层年龄
     */
    private String age;
    /**
     * 节理发育程度
     */
    private String jointDevelopment;
    /**
     * 岩石质量
     */
    private String rockQuality;
    /**
     * 描述
     */
    private String description;
    /**
     * 岩芯完整性
     */
    private String completeness;
    /**
     * 均匀性
     */
    private String uniformity;
    private String rupture;
    /**
     * 硬质程度
     */
    private String hardDegree;
    /**
     * 包有物
     */
    private String inclusion;
    /**
     * 圆度
     */
    private String roundness;
    /**
     * 岩层描述
     */
    private String layerDesc;
    private String layerDescTemplate;
    private String imageName;
    /**
     * 岩层地质编码代码
     */
    private String code;
    /**
     * 岩层地质编码一级
     */
    private String primaryCode;
    /**
     * 岩层地质编码二级
     */
    private String secondaryCode;
    /**
     * 岩层地质编码三级
     */
    private String thirdCode;
    /**
     * 所属工程id
     */
    private String projectId;
    /**
     * qrcode校验结果
     */
    @Convert(converter = SampleErrorConverter.class, dbType = String.class)
    private List<BaseResult<List<QrcodeSearchResult>>> errorResult;
    /**
     * 标记errorResult是否被更新过
     */
    private boolean errorResultChange;
    /**
     * Creator and last-editor audit data, read and written only through the overridden accessors
     * near the end; times are plain strings, so no format is enforced here.
     */
    private String createUserId;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String createUserName;
    private String createTime;
    /**
     * The Uid ties this property to a fixed ObjectBox model id, so the stored column stays matched
     * to this field even if the field is renamed.
     */
    @Uid(8166447544956053424L)
    private String lastUpdateTime;

    /**
     * Boxed Boolean, so it has three states: null, true and false; its setter is named
     * setDepthCorrect while its getter is getIsDepthCorrect.
     */
    @Uid(3786316285725944535L)
    private Boolean isDepthCorrect;
    /**
     * Same three-state Boolean as the bottom-depth flag, set through setDepthTopCorrect and read
     * through getIsDepthTopCorrect.
     */
    @Uid(7445643339690793266L)
    private Boolean isDepthTopCorrect;
    /**
     * 节理间距
     */
    private Double jointSpacing;
    /**
     * 岩层产状角度
     */
    private Double rockAngle;
    /**
     * 岩层倾向
     */
    private Double rockDirection;
    /**
     * 方位角
     */
    private Double azimuth;

    /**
     * ObjectBox treats an id of 0, or null for this boxed type, as a new object, assigns an id
     * when it is put and writes that id back to this field.
     */
    @Id
    public Long id;
    /**
     * Starts at 0L for every new instance; setStatus can still replace it with null.
     */
    private Long status = 0L;

    /**
     * Replaces any held list with a new one-element list carrying only this code and message; it
     * goes through the list setter, so errorResultChange is left as it was and the caller must set
     * that flag itself.
     */
    @Override
    public void setErrorResult(String code, String msg) {
        BaseResult<List<QrcodeSearchResult>> result = new BaseResult<>();
        result.setCode(code);
        result.setMsg(msg);
        List<BaseResult<List<QrcodeSearchResult>>> results = new ArrayList<>();
        results.add(result);
        setErrorResult(results);
    }

    /**
     * Each depth setter recomputes thickness, so thickness follows the latest pair of depths;
     * setting a depth to null leaves the previous thickness in place.
     */
    public void setLayerDepth(Double layerDepth) {
        this.layerDepth = layerDepth;
        calcLayerThick();
    }

    public void setLayerDepthTop(Double layerDepthTop) {
        this.layerDepthTop = layerDepthTop;
        calcLayerThick();
    }

    /**
     * Thickness is bottom minus top, stored as is, sign included: top 2.5 and bottom 4.0 give 1.5.
     * If either depth is null the field keeps its old value.
     */
    private void calcLayerThick() {
        if (layerDepthTop != null && layerDepth != null) {
            layerThick = layerDepth - layerDepthTop;
        }
    }

    /**
     * Returns true only when some held result carries exactly this code, compared
     * case-sensitively; an empty or null code, a null list or an empty list all give false.
     */
    @Override
    public boolean containsErrorCode(String code) {
        if (TextUtils.isEmpty(code) || errorResult == null || errorResult.isEmpty()) {
            return false;
        }
        for (int i = 0; i < errorResult.size(); i++) {
            // The code is known to be non-empty here, so calling equals on it stays null-safe even
            // when a result's own code is null.
            if (code.equals(errorResult.get(i).getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the filled parts in a fixed order: weathering with no separator, soil name plus a
     * colon, then color, density and plasticity each plus a semicolon, and the layer description
     * last. Weathering "W", soil name "S" and color "C", with the rest empty, give "WS:C;". Nulls
     * and empty strings are skipped, so with nothing set the result is "".
     */
    public String getDesc() {

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(weathering)) {
            stringBuilder.append(weathering);
        }
        if (!TextUtils.isEmpty(soilName)) {
            stringBuilder.append(soilName).append(":");
        }
        if (!TextUtils.isEmpty(color)) {
            stringBuilder.append(color).append(";");
        }
        if (!TextUtils.isEmpty(density)) {
            stringBuilder.append(density).append(";");
        }
        if (!TextUtils.isEmpty(plasticity)) {
            stringBuilder.append(plasticity).append(";");
        }
        if (!TextUtils.isEmpty(layerDesc)) {
            // Appending "" adds nothing, so the layer description closes the string without a
            // separator.
            stringBuilder.append(layerDesc).append("");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null, not an empty string, when there are no results; otherwise each message is
     * followed by a semicolon and newline, so messages "a" and "b" give "a;\nb;\n".
     */
    @Override
    public String getErrorMsg() {
        if (errorResult == null || errorResult.isEmpty()) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < errorResult.size(); i++) {
            ret.append(errorResult.get(i).getMsg()).append(";\n");
        }
        return ret.toString();
    }

    /**
     * No-argument constructor; every field keeps its default, so status is 0L, layerId is 0 and
     * the other object fields are null.
     */
    public HoleLayerInfo() {
    }

    /**
     * Returns an empty string when both the layer code and the soil name are filled; otherwise one
     * prompt per missing field, each ending in a newline, so callers decide validity by testing
     * the result for emptiness.
     */
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(code)) {
            stringBuilder.append("请输入地层编号").append("\n");
        }
        if (TextUtils.isEmpty(soilName)) {
            stringBuilder.append("请输入岩土名称").append("\n");
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Stores the full code and splits it on hyphens into up to three level codes; levels the code
     * lacks become null and parts past the third are ignored, so "A-B" gives primary "A",
     * secondary "B" and third null. A null or empty code leaves the earlier level codes unchanged.
     */
    public void setCode(String code) {
        this.code = code;
        if (!TextUtils.isEmpty(code)) {
            // String.split drops trailing empty parts, so "A-" yields only "A" and a null
            // secondary, while "-B" yields an empty primary and a secondary of "B".
            String[] codes = code.split("-");
            // The loop index picks the level setter, and the bounds check hands null to any level
            // beyond the parts present.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    setPrimaryCode(i < codes.length ? codes[i] : null);
                } else if (i == 1) {
                    setSecondaryCode(i < codes.length ? codes[i] : null);
                } else if (i == 2) {
                    setThirdCode(i < codes.length ? codes[i] : null);
                }
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy and leaves errorResultChange alone; a null
     * list is read by the other error methods as having no results.
     */
    @Override
    public void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> errorResult) {
        this.errorResult = errorResult;
    }

    public Double getAzimuth() {
        return azimuth;
    }

    public String getCause() {
        return cause;
    }

    public Double getJointSpacing() {
        return jointSpacing;
    }

    public String getMapId() {
        return mapId;
    }

    public String getWeathering() {
        return weathering;
    }

    public String getSoilName() {
        return soilName;
    }

    public String getSubSoilName() {
        return subSoilName;
    }

    public String getSoilType() {
        return soilType;
    }

    public Double getLayerDepthTop() {
        return layerDepthTop;
    }

    public Double getLayerDepth() {
        return layerDepth;
    }

    public Double getLayerThick() {
        return layerThick;
    }

    public String getRockRate() {
        return rockRate;
    }

    public String getMineralComposition() {
        return mineralComposition;
    }

    public String getColor() {
        return color;
    }

    public String getOtherFeatures() {
        return otherFeatures;
    }

    public String getDensity() {
        return density;
    }

    public String getPlasticity() {
        return plasticity;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getOdor() {
        return odor;
    }

    public String getStructure() {
        return structure;
    }

    public String getAge() {
        return age;
    }

    public String getJointDevelopment() {
        return jointDevelopment;
    }

    public String getRockQuality() {
        return rockQuality;
    }

    public String getDescription() {
        return description;
    }

    public Double getRockAngle() {
        return rockAngle;
    }

    public String getCompleteness() {
        return completeness;
    }

    public String getUniformity() {
        return uniformity;
    }

    public String getRupture() {
        return rupture;
    }

    public String getHardDegree() {
        return hardDegree;
    }

    public String getInclusion() {
        return inclusion;
    }

    public String getRoundness() {
        return roundness;
    }

    public String getLayerDesc() {
        return layerDesc;
    }

    public String getLayerDescTemplate() {
        return layerDescTemplate;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCode() {
        return code;
    }

    public String getPrimaryCode() {
        return primaryCode;
    }

    public String getSecondaryCode() {
        return secondaryCode;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getHoleId() {
        return holeId;
    }

    public Long getStatus() {
        return status;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    /**
     * Returns 0 when no layer id was ever set, since the field is a primitive int.
     */
    public int getLayerId() {
        return layerId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * Writes isDepthCorrect; null is accepted and clears any earlier true or false.
     */
    public void setDepthCorrect(Boolean depthCorrect) {
        isDepthCorrect = depthCorrect;
    }

    public void setJointSpacing(Double jointSpacing) {
        this.jointSpacing = jointSpacing;
    }

    public void setWeathering(String weathering) {
        this.weathering = weathering;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public void setSubSoilName(String subSoilName) {
        this.subSoilName = subSoilName;
    }

    public void setSoilType(String soilType) {
        this.soilType = soilType;
    }

    /**
     * Sets thickness directly, but a later call to either depth setter overwrites it whenever both
     * depths are present.
     */
    public void setLayerThick(Double layerThick) {
        this.layerThick = layerThick;
    }

    public void setRockRate(String rockRate) {
        this.rockRate = rockRate;
    }

    public void setMineralComposition(String mineralComposition) {
        this.mineralComposition = mineralComposition;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOtherFeatures(String otherFeatures) {
        this.otherFeatures = otherFeatures;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setPlasticity(String plasticity) {
        this.plasticity = plasticity;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setOdor(String odor) {
        this.odor = odor;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setJointDevelopment(String jointDevelopment) {
        this.jointDevelopment = jointDevelopment;
    }

    public void setRockQuality(String rockQuality) {
        this.rockQuality = rockQuality;
    }

    public void setAzimuth(Double azimuth) {
        this.azimuth = azimuth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRockAngle(Double rockAngle) {
        this.rockAngle = rockAngle;
    }

    public void setCompleteness(String completeness) {
        this.completeness = completeness;
    }

    public void setUniformity(String uniformity) {
        this.uniformity = uniformity;
    }

    public void setRupture(String rupture) {
        this.rupture = rupture;
    }

    public void setHardDegree(String hardDegree) {
        this.hardDegree = hardDegree;
    }

    public void setInclusion(String inclusion) {
        this.inclusion = inclusion;
    }

    public void setRoundness(String roundness) {
        this.roundness = roundness;
    }

    public void setLayerDesc(String layerDesc) {
        this.layerDesc = layerDesc;
    }

    public void setLayerDescTemplate(String layerDescTemplate) {
        this.layerDescTemplate = layerDescTemplate;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    /**
     * Accepts null, which replaces the 0L default.
     */
    public void setStatus(Long status) {
        this.status = status;
    }

    /**
     * This flag changes only through setErrorResultChange; neither error-result setter in this
     * class updates it.
     */
    @Override
    public boolean isErrorResultChange() {
        return errorResultChange;
    }

    @Override
    public void setErrorResultChange(boolean errorResultChange) {
        this.errorResultChange = errorResultChange;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * Writes isDepthTopCorrect; like the bottom-depth flag, null is accepted.
     */
    public void setDepthTopCorrect(Boolean depthTopCorrect) {
        isDepthTopCorrect = depthTopCorrect;
    }

    public void setRockDirection(Double rockDirection) {
        this.rockDirection = rockDirection;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPrimaryCode(String primaryCode) {
        this.primaryCode = primaryCode;
    }

    public void setSecondaryCode(String secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    @Override
    public List<BaseResult<List<QrcodeSearchResult>>> getErrorResult() {
        return errorResult;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    @Override
    public String getCreateUserId() {
        return createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * Null when no bottom-depth check value has been stored.
     */
    public Boolean getIsDepthCorrect() {
        return isDepthCorrect;
    }

    public Boolean getIsDepthTopCorrect() {
        return isDepthTopCorrect;
    }

    public Double getRockDirection() {
        return rockDirection;
    }

    /**
     * The audit setters store the given strings as they are, with no formatting, trimming or null
     * checks.
     */
    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
}
