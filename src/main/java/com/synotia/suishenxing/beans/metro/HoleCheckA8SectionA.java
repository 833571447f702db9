/*
 * Holds the first section of a drill-hole record as plain fields: project identity, hole dates,
 * staff names and ids, depth and rate values, layer counts and attachments. All members except
 * valid() are getters and setters that store or return values unchecked. An instance can therefore
 * hold incomplete data until valid() is called. valid() checks a fixed subset of fields and
 * returns every failing prompt joined by newlines, or an empty string when all pass, so callers
 * can treat any non-empty result as the message to show.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * Has no custom serialization hooks, so default Java serialization writes every field below. The
 * files list can be written only if its elements are themselves serializable.
 */
public class HoleCheckA8SectionA implements Serializable {
    /**
     * Record number; valid() rejects null or zero-length text only, so a value of spaces passes
     * because TextUtils.isEmpty does not trim.
     */
    private String no;
    /**备注*/
    private String remarks;
    /**
     * Title has no field comment but is required by valid() in the same way as no.
     */
    private String title;
    /**项目编号*/
    private String projectName;
    /**项目名称*/
    private String projectNaming;
    /**项目ID*/
    private String projectId;
    /**勘察阶段*/
    private String projectPhase;
    /**钻孔编号*/
    private String holeNo;
    /**钻孔ID*/
    private String holeId;
    /**钻孔类型*/
    private String holeType;
    /**钻孔类型显示*/
    private String holeTypeLabel;
    /**开孔日期*/
    private String openDate;
    /**终孔日期*/
    private String endDate;
    /**编录人员id*/
    private String recorderId;
    /**编录技术员*/
    private String recorderName;
    /**钻机编号*/
    private String machineNo;
    /**钻机机长id*/
    private String foremanId;
    /**钻机机长name*/
    private String foremanName;
    /**班报记录人id*/
    private String classRecorderId;
    /**班报记录人*/
    private String classRecorderName;
    /**终孔深度*/
    private Double holeDepth;
    /**岩芯采取率*/
    private Double rockRate;
    /**
     * The fields dpt120Num, dpt635Num and dpt10Num are reached only through their accessors;
     * valid() never reads them, so null is accepted for all three.
     */
    private Double dpt120Num;
    private Double dpt635Num;
    private Integer dpt10Num;
    /**芯样盒数*/
    private Integer photoNum;
    /**土层*/
    private Integer soilLayer;
    /**岩层*/
    private Integer rockLayer;
    /**水层*/
    private Integer waterLayer;
    /**沙层*/
    private Integer sanLayer;
    /**标贯层*/
    private Integer sptNum;
    /** 附件 */
    private List<FileUploadDto> files;

    /**
     * Appends one prompt line per failed check to a single builder instead of stopping at the
     * first failure, so the user sees every problem at once. Example: with only title and
     * holeDepth missing, the result is the title prompt plus newline followed by the depth prompt
     * plus newline. With nothing missing the builder stays empty and "" is returned. Remarks, ids,
     * the dpt values, photoNum, the layer counts and files are not checked.
     */
    public String valid() {
        StringBuilder buffer = new StringBuilder();
        // Prompts come out in the order of these checks, so reordering the blocks changes the
        // order of the message text.
        if (TextUtils.isEmpty(no)) {
            buffer.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(title)) {
            buffer.append("请输入标题\n");
        }

        // projectName is checked with the project-number prompt and projectNaming with the
        // project-name prompt, matching their field comments; swapping the fields would mislabel
        // the message.
        if (TextUtils.isEmpty(projectName)) {
            buffer.append("请输入项目编号\n");
        }
        if (TextUtils.isEmpty(projectNaming)) {
            buffer.append("请输入项目名称\n");
        }
        if (TextUtils.isEmpty(projectPhase)) {
            buffer.append("请输入勘察阶段\n");
        }
        if (TextUtils.isEmpty(holeNo)) {
            buffer.append("请输入钻孔编号\n");
        }
        // Only the display label is required; holeType itself may be null and still pass.
        if (TextUtils.isEmpty(holeTypeLabel)) {
            buffer.append("请输入钻孔类型\n");
        }
        if (TextUtils.isEmpty(openDate)) {
            buffer.append("请输入开孔日期\n");
        }
        if (TextUtils.isEmpty(endDate)) {
            buffer.append("请输入终孔日期\n");
        }
        // For each person only the name is required; recorderId, foremanId and classRecorderId,
        // like projectId and holeId, may stay null.
        if (TextUtils.isEmpty(recorderName)) {
            buffer.append("请输入编录技术员\n");
        }
        if (TextUtils.isEmpty(machineNo)) {
            buffer.append("请输入钻机编号\n");
        }
        if (TextUtils.isEmpty(foremanName)) {
            buffer.append("请输入钻机机长\n");
        }
        if (TextUtils.isEmpty(classRecorderName)) {
            buffer.append("请输入班报记录人\n");
        }
        // Numeric fields are only tested for null, so 0.0 or a negative depth passes.
        if(holeDepth==null){
            buffer.append("请输入终孔深度\n");
        }
        if(rockRate==null){
            buffer.append("请输入岩芯采取率\n");
        }
        // Both branches give the same text, since an empty builder already yields "", so the
        // result is never null.
        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.toString();
        }
        return "";
    }

    public String getNo() {
        return no;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectPhase() {
        return projectPhase;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleType() {
        return holeType;
    }

    /**
     * Returns the label that valid() tests, not the holeType code.
     */
    public String getHoleTypeLabel() {
        return holeTypeLabel;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public String getForemanId() {
        return foremanId;
    }

    public String getForemanName() {
        return foremanName;
    }

    public String getClassRecorderId() {
        return classRecorderId;
    }

    public String getClassRecorderName() {
        return classRecorderName;
    }

    public Double getHoleDepth() {
        return holeDepth;
    }

    public Double getRockRate() {
        return rockRate;
    }

    public Double getDpt120Num() {
        return dpt120Num;
    }

    public Double getDpt635Num() {
        return dpt635Num;
    }

    public Integer getDpt10Num() {
        return dpt10Num;
    }

    public Integer getPhotoNum() {
        return photoNum;
    }

    public Integer getSoilLayer() {
        return soilLayer;
    }

    public Integer getRockLayer() {
        return rockLayer;
    }

    public Integer getWaterLayer() {
        return waterLayer;
    }

    public Integer getSanLayer() {
        return sanLayer;
    }

    public Integer getSptNum() {
        return sptNum;
    }

    /**
     * Returns the stored list reference itself, so changes made through it are seen by this
     * object.
     */
    public List<FileUploadDto> getFiles() {
        return files;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleType(String holeType) {
        this.holeType = holeType;
    }

    /**
     * Leaving this unset triggers the hole-type prompt in valid() even when holeType is set.
     */
    public void setHoleTypeLabel(String holeTypeLabel) {
        this.holeTypeLabel = holeTypeLabel;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    /**
     * recorderName, foremanName and classRecorderName are the values valid() requires; their id
     * setters do not satisfy it.
     */
    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public void setForemanId(String foremanId) {
        this.foremanId = foremanId;
    }

    public void setForemanName(String foremanName) {
        this.foremanName = foremanName;
    }

    public void setClassRecorderId(String classRecorderId) {
        this.classRecorderId = classRecorderId;
    }

    public void setClassRecorderName(String classRecorderName) {
        this.classRecorderName = classRecorderName;
    }

    /**
     * Setting null makes valid() report the depth prompt again; any non-null number clears it.
     */
    public void setHoleDepth(Double holeDepth) {
        this.holeDepth = holeDepth;
    }

    public void setRockRate(Double rockRate) {
        this.rockRate = rockRate;
    }

    public void setDpt120Num(Double dpt120Num) {
        this.dpt120Num = dpt120Num;
    }

    public void setDpt635Num(Double dpt635Num) {
        this.dpt635Num = dpt635Num;
    }

    public void setDpt10Num(Integer dpt10Num) {
        this.dpt10Num = dpt10Num;
    }

    public void setPhotoNum(Integer photoNum) {
        this.photoNum = photoNum;
    }

    public void setSoilLayer(Integer soilLayer) {
        this.soilLayer = soilLayer;
    }

    public void setRockLayer(Integer rockLayer) {
        this.rockLayer = rockLayer;
    }

    public void setWaterLayer(Integer waterLayer) {
        this.waterLayer = waterLayer;
    }

    public void setSanLayer(Integer sanLayer) {
        this.sanLayer = sanLayer;
    }

    public void setSptNum(Integer sptNum) {
        this.sptNum = sptNum;
    }

    /**
     * Keeps the given reference without copying; null is allowed and valid() does not require
     * attachments.
     */
    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }
}
