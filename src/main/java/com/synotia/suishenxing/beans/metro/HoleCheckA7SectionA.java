/*
 * Holds the first section of an A7 hole-check form: header and project fields, hole and machine
 * identifiers, recorder, foreman and supervisor names, a set of Integer check flags, optional
 * digging and pit measurements, and attached files. Unlike the A5 and A6 first sections, it does
 * not extend subwayCommunal and declares no, title and the project fields itself. Callers fill it
 * through the setters and then call valid(), whose empty result means the form can proceed. The
 * measurement checks depend on the two switches hasDigging and hasPitExploration, so set those
 * before validating.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

public class HoleCheckA7SectionA implements Serializable {
    /**
     * valid() requires all of these header fields except projectId, and it reads them as declared
     * here rather than from a parent class.
     */
    private String no,title,projectId,projectName,projectNaming;
    /**
     * valid() requires holeNo, machineNo and date; holeId, remarks and enclosureType are optional.
     * The date is a plain string whose format is not checked.
     */
    private String holeId,holeNo,machineNo,date,remarks,enclosureType;
    /**
     * valid() requires recorderName but not recorderId.
     */
    private String recorderName,recorderId;
    private String foremanName;
    /**
     * These are boxed so that null can mean "not entered". valid() tests only for null, so 0.0 or
     * a negative value passes. length, width and height are required only when hasPitExploration
     * is 1, and diggingDepth only when hasDigging is 1.
     */
    private Double length,width,height,diggingDepth;
    /**
     * These switches gate the measurement checks: only the value 1 turns a check on, while null, 0
     * or any other number leaves it off.
     */
    private Integer hasDigging,hasPitExploration;
    /**
     * Checklist flags stored as Integer; valid() reads none of them, so null is accepted for each.
     */
    private Integer icecreamConeChecked, reflectiveTipChecked,barrierChecked,barrelsChecked,warningLightChecked
            ,guideChecked,helmetCheck,samplerChecked,
            taskListChecked,brandChecked,monochromeClothChecked,holePositonChecked,opinionsChecked,cementChecked;
    /**
     * The supervisor name and id are carried here but never validated.
     */
    private String supervisorName;
    private String supervisorId;
    private List<FileUploadDto> files;

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getEnclosureType() {
        return enclosureType;
    }

    public void setEnclosureType(String enclosureType) {
        this.enclosureType = enclosureType;
    }

    public Integer getIcecreamConeChecked() {
        return icecreamConeChecked;
    }

    public void setIcecreamConeChecked(Integer icecreamConeChecked) {
        this.icecreamConeChecked = icecreamConeChecked;
    }

    public Integer getReflectiveTipChecked() {
        return reflectiveTipChecked;
    }

    public void setReflectiveTipChecked(Integer reflectiveTipChecked) {
        this.reflectiveTipChecked = reflectiveTipChecked;
    }

    public Integer getBarrierChecked() {
        return barrierChecked;
    }

    public void setBarrierChecked(Integer barrierChecked) {
        this.barrierChecked = barrierChecked;
    }

    public Integer getBarrelsChecked() {
        return barrelsChecked;
    }

    public void setBarrelsChecked(Integer barrelsChecked) {
        this.barrelsChecked = barrelsChecked;
    }

    public Integer getWarningLightChecked() {
        return warningLightChecked;
    }

    public void setWarningLightChecked(Integer warningLightChecked) {
        this.warningLightChecked = warningLightChecked;
    }

    public Integer getGuideChecked() {
        return guideChecked;
    }

    public void setGuideChecked(Integer guideChecked) {
        this.guideChecked = guideChecked;
    }

    public Integer getHelmetCheck() {
        return helmetCheck;
    }

    public void setHelmetCheck(Integer helmetCheck) {
        this.helmetCheck = helmetCheck;
    }

    public Integer getSamplerChecked() {
        return samplerChecked;
    }

    public void setSamplerChecked(Integer samplerChecked) {
        this.samplerChecked = samplerChecked;
    }

    public Integer getTaskListChecked() {
        return taskListChecked;
    }

    public void setTaskListChecked(Integer taskListChecked) {
        this.taskListChecked = taskListChecked;
    }

    public Integer getBrandChecked() {
        return brandChecked;
    }

    public void setBrandChecked(Integer brandChecked) {
        this.brandChecked = brandChecked;
    }

    public Integer getMonochromeClothChecked() {
        return monochromeClothChecked;
    }

    public void setMonochromeClothChecked(Integer monochromeClothChecked) {
        this.monochromeClothChecked = monochromeClothChecked;
    }

    public Integer getHolePositonChecked() {
        return holePositonChecked;
    }

    public void setHolePositonChecked(Integer holePositonChecked) {
        this.holePositonChecked = holePositonChecked;
    }

    public Integer getOpinionsChecked() {
        return opinionsChecked;
    }

    public void setOpinionsChecked(Integer opinionsChecked) {
        this.opinionsChecked = opinionsChecked;
    }

    public Integer getCementChecked() {
        return cementChecked;
    }

    public void setCementChecked(Integer cementChecked) {
        this.cementChecked = cementChecked;
    }

    public Integer getHasDigging() {
        return hasDigging;
    }

    public void setHasDigging(Integer hasDigging) {
        this.hasDigging = hasDigging;
    }

    public Integer getHasPitExploration() {
        return hasPitExploration;
    }

    public void setHasPitExploration(Integer hasPitExploration) {
        this.hasPitExploration = hasPitExploration;
    }

    public Double getDiggingDepth() {
        return diggingDepth;
    }

    public void setDiggingDepth(Double diggingDepth) {
        this.diggingDepth = diggingDepth;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public String getHoleId() {
        return holeId;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public String getForemanName() {
        return foremanName;
    }

    public void setForemanName(String foremanName) {
        this.foremanName = foremanName;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public List<FileUploadDto> getFiles() {
        return files;
    }

    /**
     * Stores the given list reference as is; valid() never inspects it, so no attachment is
     * required.
     */
    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    /**
     * Checks the required text fields in order, then the conditional measurements, appending one
     * newline-ended message per failure and returning them all together; an empty string means
     * nothing failed. TextUtils.isEmpty counts null and zero-length strings as missing but accepts
     * whitespace.
     */
    public String valid(){
        StringBuilder validInfo = new StringBuilder();
        if (TextUtils.isEmpty(no)){
            validInfo.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(title)){
            validInfo.append("请输入标题\n");
        }
        if (TextUtils.isEmpty(projectName)){
            validInfo.append("请输入项目编号\n");
        }
        if (TextUtils.isEmpty(projectNaming)){
            validInfo.append("请输入项目名称\n");
        }
        if (TextUtils.isEmpty(holeNo)){
            validInfo.append("请输入钻孔编号\n");
        }
        if (TextUtils.isEmpty(recorderName)){
            validInfo.append("请输入编录技术员\n");
        }
        if (TextUtils.isEmpty(foremanName)){
            validInfo.append("请输入钻机机长\n");
        }
        if (TextUtils.isEmpty(machineNo)){
            validInfo.append("请输入钻机编号\n");
        }
        if (TextUtils.isEmpty(date)){
            validInfo.append("请输入检查日期\n");
        }
        // String.valueOf on a null Integer yields the text "null" rather than throwing, so an
        // unset switch simply fails the comparison. Example: hasDigging = 1 with diggingDepth null
        // adds the depth message, while hasDigging = 0 with diggingDepth null adds nothing.
        if ("1".equals(String.valueOf(hasDigging))&&diggingDepth==null){
            validInfo.append("请输入深度\n");
        }
        // Each pit dimension is checked separately, so this block can add up to three messages.
        // Example: hasPitExploration = 1, length = 2.0, and width and height null gives the width
        // message, then the height message.
        if ("1".equals(String.valueOf(hasPitExploration))) {
            if (length == null) {
                validInfo.append("请输入长度\n");
            }
            if (width == null) {
                validInfo.append("请输入宽度\n");
            }
            if (height == null) {
                validInfo.append("请输入高度\n");
            }
        }
        return TextUtils.isEmpty(validInfo.toString())?"":validInfo.toString();
    }
}
