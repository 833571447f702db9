/*
 * Holds one drill-hole record: project identity, hole number and dates, staff names and ids,
 * coordinates and depth, grouting flags and counts, location data, self-check comments, sign dates
 * and attachments. All members except valid() are plain getters and setters with no checks.
 * valid() is the only rule on the data. It requires a fixed subset of the text fields, the three
 * numeric hole values and the foreman's sign date. It returns all failing prompts joined by
 * newlines, or "" when every check passes.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with default behaviour, so every field below, including the attachment
 * list, is written as-is.
 */
public class HoleCheckA9SectionA implements Serializable {

    /***************************************************************************
     *******************************项目相关信息*********************************
     ***************************************************************************/
    /**
     * 编号*
     */
    private String no;
    /**
     * 标题*
     */
    private String title;
    /**
     * 项目ID *
     */
    private String projectId;
    /**
     * 项目编号 *
     */
    private String projectName;
    /**
     * 项目名称 *
     */
    private String projectNaming;
    /**
     * 勘察阶段*
     */
    private String projectPhase;


    /***************************************************************************
     ********************************钻孔相关信息*******************************
     ***************************************************************************/
    /**
     * 钻孔ID*
     */
    private String holeId;
    /**
     * 钻孔编号*
     */
    private String holeNo;
    /**
     * 开孔时间*
     */
    private String openDate;
    /**
     * 终孔日期*
     */
    private String endDate;
    /**
     * 编录者id*
     */
    private String recorderId;
    /**
     * 编录者* 编录技术员*/
    private String recorderName;
    /**
     * 钻机机长id*
     */
    private String foremanId;
    /**
     * 钻机机长*
     */
    private String foremanName;
    /**
     * X坐标*
     */
    private Double holeX;
    /**
     * Y坐标*
     */
    private Double holeY;
    /**
     * 终孔深度 *
     */
    private Double holeDepth;

    /***************************************************************************
     *******************************注浆工艺参数*********************************
     ***************************************************************************/

    /**
     * 是否该孔注浆工艺
     */
    private Integer hasCement;
    /**
     * Declares both latitude and longitude in one statement; neither is checked by valid(), so
     * both may be null.
     */
    private Double latitude, longitude;
    private String address;
    /**
     * Integer flag read and written only by its accessors; valid() does not consult it.
     */
    private Integer isVideoCompleteAndClear;
    /**
     * 注浆管根数
     */
    private Integer cementNum;
    /**
     * 是否注浆至孔口
     */
    private Integer hasCementFill;
    /**
     * 是否暂停注浆
     */
    private Integer hasStopCement;

    /***************************************************************************
     ********************************观测记录相关信息****************************
     ***************************************************************************/

    /**
     * 自检意见
     */
    private String recorderComments;
    /**
     * 附件
     */
    private List<FileUploadDto> files;
    /**
     * 记录日期
     */
    private String recorderSignDate;
    /**
     * 钻机机长签名日期
     */
    private String foremanSignDate;



    /**
     * Checks each required field in turn and appends its prompt line on failure, so one call
     * reports every gap. Example: with only holeX and foremanSignDate missing, it returns the X
     * prompt line followed by the date prompt line. projectId, holeId, the ids, the grouting
     * fields, location, files and recorderSignDate are never checked.
     */
    public String valid() {
        StringBuilder buffer = new StringBuilder();
        if (TextUtils.isEmpty(no)) {
            buffer.append("请输入编号\n");
        }
        if (TextUtils.isEmpty(title)) {
            buffer.append("请输入标题\n");
        }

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
        if (TextUtils.isEmpty(openDate)) {
            buffer.append("请输入开孔日期\n");
        }
        if (TextUtils.isEmpty(endDate)) {
            buffer.append("请输入终孔日期\n");
        }
        if (TextUtils.isEmpty(recorderName)) {
            buffer.append("请输入编录技术员\n");
        }
        if (TextUtils.isEmpty(foremanName)) {
            buffer.append("请输入钻机机长\n");
        }
        // Coordinates are tested only for null; 0.0 or any out-of-range number passes.
        if(holeX==null){
            buffer.append("请输入坐标X\n");
        }
        if(holeY==null){
            buffer.append("请输入坐标Y\n");
        }
        // The depth check likewise accepts zero or negative values.
        if(holeDepth==null){
            buffer.append("请输入终孔深度\n");
        }

        // The date requirement applies to foremanSignDate only; recorderSignDate may stay empty
        // and still pass.
        if (TextUtils.isEmpty(foremanSignDate)) {
            buffer.append("请输入日期\n");
        }

        // The self-check comment is the last check, so its prompt always ends the message when
        // present.
        if (TextUtils.isEmpty(recorderComments)) {
            buffer.append("请输入自检意见\n");
        }
        // Both branches return equal text because an empty builder already gives "", so callers
        // never receive null.
        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.toString();
        }
        return "";
    }

    public String getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public String getProjectPhase() {
        return projectPhase;
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleNo() {
        return holeNo;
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

    public Double getHoleX() {
        return holeX;
    }

    public Double getHoleY() {
        return holeY;

    }
    public Double getHoleDepth() {
        return holeDepth;
    }

    public String getForemanId() {
        return foremanId;
    }

    public String getForemanName() {
        return foremanName;
    }

    public String getRecorderComments() {
        return recorderComments;
    }

    /**
     * Returns the same list object set through setFiles, not a copy.
     */
    public List<FileUploadDto> getFiles() {
        return files;
    }

    public String getRecorderSignDate() {
        return recorderSignDate;
    }

    public String getForemanSignDate() {
        return foremanSignDate;
    }


    public void setNo(String no) {
        this.no = no;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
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

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }


    public void setForemanId(String foremanId) {
        this.foremanId = foremanId;
    }

    public void setForemanName(String foremanName) {
        this.foremanName = foremanName;
    }

    public Integer getCementNum() {
        return cementNum;
    }

    public String getAddress() {
        return address;
    }

    public Integer getIsVideoCompleteAndClear() {
        return isVideoCompleteAndClear;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

     /**
      * Grouting flag with no check in valid(); a null value is kept and returned as null.
      */
     public Integer getHasCement() {
        return hasCement;
    }

    public Integer getHasCementFill() {
        return hasCementFill;
    }

    public Integer getHasStopCement() {
        return hasStopCement;
    }

    public void setCementNum(Integer cementNum) {
        this.cementNum = cementNum;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsVideoCompleteAndClear(Integer isVideoCompleteAndClear) {
        this.isVideoCompleteAndClear = isVideoCompleteAndClear;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Changing this flag does not make cementNum, hasCementFill or hasStopCement required, because
     * valid() ignores all grouting fields.
     */
    public void setHasCement(Integer hasCement) {
        this.hasCement = hasCement;
    }

    public void setHasCementFill(Integer hasCementFill) {
        this.hasCementFill = hasCementFill;
    }

    public void setHasStopCement(Integer hasStopCement) {
        this.hasStopCement = hasStopCement;
    }

    public void setRecorderComments(String recorderComments) {
        this.recorderComments = recorderComments;
    }




    public void setHoleX(Double holeX) {
        this.holeX = holeX;
    }

    public void setHoleY(Double holeY) {
        this.holeY = holeY;
    }

    public void setHoleDepth(Double holeDepth) {
        this.holeDepth = holeDepth;
    }

    /**
     * Stores the caller's list reference directly; null is accepted.
     */
    public void setFiles(List<FileUploadDto> files) {
        this.files = files;
    }

    public void setRecorderSignDate(String recorderSignDate) {
        this.recorderSignDate = recorderSignDate;
    }

    /**
     * Filling this clears the date prompt that valid() otherwise reports.
     */
    public void setForemanSignDate(String foremanSignDate) {
        this.foremanSignDate = foremanSignDate;
    }
}
