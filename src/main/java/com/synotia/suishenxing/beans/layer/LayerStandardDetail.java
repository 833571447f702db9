/*
 * Stores one layer description entry as an ObjectBox entity: three code levels, a description
 * template and the filled-in description, an image name, a standardId string, rock attributes such
 * as dip angle and joint spacing, soil attributes such as density and humidity, and audit fields.
 * It carries no behaviour. Every private field has a getter and a setter, which the store uses to
 * read and write private properties, so both halves of each pair must stay.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Uid;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one is what the store uses to create
 * instances. Adding a constructor with arguments removes it unless a no-argument one is written as
 * well.
 */
@Entity
public class LayerStandardDetail implements Serializable {
    /**
     * Null marks an object not yet put; the store assigns the id on the first put.
     */
    @Id
    public Long id;
    /**
     * Indexed so details can be looked up by layer id without scanning every row.
     */
    @Index
    private String layerId;//土层id
    /**
     * Boxed Long, so status can be null, unlike the primitive int status of LayerStandard.
     */
    private Long status;
    /**
     * These audit fields mirror those of LayerStandard, but this class does not implement
     * AuditFields, so code that handles records through that interface cannot take a detail.
     */
    private String createUserId;//创建用户
    private String createUserName;//创建用户
    private String createTime;//创建时间
    private String lastUpdateUserId;//上次更新用户mID
    private String lastUpdateUserName;//上次更新用户姓名
    /**
     * Fixes this property's identity in the store model, so the field can be renamed without
     * losing its stored values. The value must not be reused by another property.
     */
    @Uid(3542475846183927514L)
    private String lastUpdateTime;//上次更新时间
    /**
     * The codes are plain strings; nothing here checks that they agree with one another or with
     * layerId.
     */
    private String primaryCode;
    private String secondaryCode;
    private String thirdCode;
    private String layerDescTemplate;// 土层描述模板
    private String layerDesc;// 土层描述
    private String imageName;
    /**
     * Holds the owning template's id as text. It is separate from LayerStandard.details, so
     * keeping the two in step is up to the caller.
     */
    private String standardId;


    private String age;//年代
    private String cause;//成因
    /**
     * Measurements are boxed Double, so an unset reading stays null rather than becoming 0.
     */
    private Double rockAngle;//倾角
    private Double rockDirection;//倾向
    private String rupture;//破碎状态
    private String structure;//构造
    private String weathering;//风化程度
    private String hardDegree;//硬度
    private String mineralComposition;//矿物成分
    private String completeness;//完整程度
    private String jointDevelopment;//结构面发育程度
    private Double jointSpacing;// 平均裂隙间距
    private String description;
    private String color;
    /**
     * Like rockAngle and rockDirection, azimuth has no range check, so any value, including one
     * outside 0 to 360, is kept as given.
     */
    private Double azimuth;
    private String soilName;
    private String subSoilName;
    private String soilType;
    /**
     * The lithology fields from here to otherFeatures are free text, and no set of allowed values
     * is enforced.
     */
    private String inclusion;//岩性 (土层组成)：包含物
    private String uniformity;//岩性 (土层组成)：均匀性
    private String roundness;//岩性 (土层组成)：圆度
    private String odor;//岩性 (土层组成)：气味
    private String density;//岩性 (土层组成)：密实度
    private String plasticity;//岩性 (土层组成)：可塑性
    private String humidity;//岩性 (土层组成)：干湿状态
    private String otherFeatures;//岩性 (土层组成)：其它特征
    private String code;

    /**
     * The getters and setters below only copy the field; none of them trims, checks or converts a
     * value.
     */
    public String getAge() {
        return age;
    }

    public String getCause() {
        return cause;
    }

    public Double getRockAngle() {
        return rockAngle;
    }

    public Double getRockDirection() {
        return rockDirection;
    }

    public String getRupture() {
        return rupture;
    }

    public String getStructure() {
        return structure;
    }

    public String getWeathering() {
        return weathering;
    }

    public String getHardDegree() {
        return hardDegree;
    }

    public String getMineralComposition() {
        return mineralComposition;
    }

    public String getCompleteness() {
        return completeness;
    }

    public String getJointDevelopment() {
        return jointDevelopment;
    }

    public Double getJointSpacing() {
        return jointSpacing;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public Double getAzimuth() {
        return azimuth;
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

    public String getInclusion() {
        return inclusion;
    }

    public String getUniformity() {
        return uniformity;
    }

    public String getRoundness() {
        return roundness;
    }

    public String getOdor() {
        return odor;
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

    public String getOtherFeatures() {
        return otherFeatures;
    }

    public String getCode() {
        return code;
    }

    public String getLayerId() {
        return layerId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getPrimaryCode() {
        return primaryCode;
    }

    public String getSecondaryCode() {
        return secondaryCode;
    }

    public String getLayerDescTemplate() {
        return layerDescTemplate;
    }

    public String getLayerDesc() {
        return layerDesc;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setRockAngle(Double rockAngle) {
        this.rockAngle = rockAngle;
    }

    public void setRockDirection(Double rockDirection) {
        this.rockDirection = rockDirection;
    }

    public void setRupture(String rupture) {
        this.rupture = rupture;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setWeathering(String weathering) {
        this.weathering = weathering;
    }

    public void setHardDegree(String hardDegree) {
        this.hardDegree = hardDegree;
    }

    public void setMineralComposition(String mineralComposition) {
        this.mineralComposition = mineralComposition;
    }

    public void setCompleteness(String completeness) {
        this.completeness = completeness;
    }

    public void setJointDevelopment(String jointDevelopment) {
        this.jointDevelopment = jointDevelopment;
    }

    public void setJointSpacing(Double jointSpacing) {
        this.jointSpacing = jointSpacing;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAzimuth(Double azimuth) {
        this.azimuth = azimuth;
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

    public void setInclusion(String inclusion) {
        this.inclusion = inclusion;
    }

    public void setUniformity(String uniformity) {
        this.uniformity = uniformity;
    }

    public void setRoundness(String roundness) {
        this.roundness = roundness;
    }

    public void setOdor(String odor) {
        this.odor = odor;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setPlasticity(String plasticity) {
        this.plasticity = plasticity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setOtherFeatures(String otherFeatures) {
        this.otherFeatures = otherFeatures;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPrimaryCode(String primaryCode) {
        this.primaryCode = primaryCode;
    }

    public void setSecondaryCode(String secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    public void setLayerDescTemplate(String layerDescTemplate) {
        this.layerDescTemplate = layerDescTemplate;
    }

    public void setLayerDesc(String layerDesc) {
        this.layerDesc = layerDesc;
    }

    /**
     * Returns the boxed value, so callers that unbox it must handle null.
     */
    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    /**
     * Returned as written; nothing here checks that a template with this id exists.
     */
    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Stores the name only; no file is read or checked here.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
