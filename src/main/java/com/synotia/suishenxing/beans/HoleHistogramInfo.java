/*
 * Collects the project and hole values shown for one hole's histogram, plus three flags saying
 * which detail sections should be visible. It is filled either from a HoleInfo or from a
 * ProjectInfo together with a HoleDetailInfo, and the second path turns numbers and dates into
 * display strings. Serializable, so it can be passed between screens as a whole.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;

import java.io.Serializable;

public class HoleHistogramInfo implements Serializable {
    private String projectId;
    private String projectName;
    private String projectNaming;
    private String holeId;
    private String holeNo;
    private String holeDepth;
    private String holeLevel;
    private String stableTime;
    private String checkTime;
    private Double waterDepthFirstly;
    private Double waterDepthStable;


    /**
     * Package-private visibility flags, set together through initState or one at a time through
     * their setters.
     */
    boolean needLayerDetailVisible;
    boolean needSampleDetailVisible;
    boolean needSptDetailVisible;

    /**
     * The first argument sets the layer detail flag, even though it is named holeDetailVisible.
     */
    public void initState(boolean holeDetailVisible,boolean sampleDetailVisible,boolean sptDetailVisible){
        this.needLayerDetailVisible=holeDetailVisible;
        this.needSampleDetailVisible=sampleDetailVisible;
        this.needSptDetailVisible=sptDetailVisible;
    }

    /**
     * holeInfo must not be null. Only the two project fields, holeNo, holeDepth and holeLevel are
     * written; projectId, holeId, both times and both water depths keep whatever values they had.
     */
    public void initWith(HoleInfo holeInfo){
        this.projectName=holeInfo.getProjectId();
        this.projectNaming=holeInfo.getProjectName();
        this.holeNo=holeInfo.getHoleId();
        this.holeDepth=holeInfo.getDepth();
        this.holeLevel=holeInfo.getHeight();
    }
    /**
     * Either argument may be null. A null projectInfo leaves the project fields unchanged, and a
     * null holeDetailInfo ends the method after the project fields.
     */
    public void initWith(ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo) {
        if(projectInfo!=null){
            this.projectId=projectInfo.getProjectId();
            this.projectName=projectInfo.getProjectName();
            this.projectNaming=projectInfo.getProjectNaming();
        }
        if(holeDetailInfo==null){
            return;
        }
        this.holeId=holeDetailInfo.getHoleId();
        this.holeNo=holeDetailInfo.getHoleNo();
        // Depth and level become strings by concatenation, with null shown as the empty string; a
        // depth of 12.5 becomes "12.5".
        this.holeDepth=holeDetailInfo.getHoleDepth()==null?"":(""+holeDetailInfo.getHoleDepth());
        this.holeLevel=holeDetailInfo.getHoleLevel()==null?"":(""+holeDetailInfo.getHoleLevel());
        this.waterDepthStable=holeDetailInfo.getWaterDepthStable();
        this.waterDepthFirstly=holeDetailInfo.getWaterDepthFirstly();
        // Each date is formatted in its own try block, so a failure on the stable time still lets
        // the check time be formatted; a field whose formatting throws keeps its previous value.
        try {
            this.stableTime = DateUtils.format("yyyy-MM-dd",holeDetailInfo.getStableTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.checkTime = DateUtils.format("yyyy-MM-dd",holeDetailInfo.getCheckTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getHoleDepth() {
        return holeDepth;
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleLevel() {
        return holeLevel;
    }

    public String getHoleNo() {
        return holeNo;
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

    public String getStableTime() {
        return stableTime;
    }

    public Double getWaterDepthFirstly() {
        return waterDepthFirstly;
    }

    public Double getWaterDepthStable() {
        return waterDepthStable;
    }

    public boolean isNeedLayerDetailVisible() {
        return needLayerDetailVisible;
    }

    public boolean isNeedSampleDetailVisible() {
        return needSampleDetailVisible;
    }

    public boolean isNeedSptDetailVisible() {
        return needSptDetailVisible;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setHoleDepth(String holeDepth) {
        this.holeDepth = holeDepth;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleLevel(String holeLevel) {
        this.holeLevel = holeLevel;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setNeedLayerDetailVisible(boolean needLayerDetailVisible) {
        this.needLayerDetailVisible = needLayerDetailVisible;
    }

    public void setNeedSampleDetailVisible(boolean needSampleDetailVisible) {
        this.needSampleDetailVisible = needSampleDetailVisible;
    }

    public void setNeedSptDetailVisible(boolean needSptDetailVisible) {
        this.needSptDetailVisible = needSptDetailVisible;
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

    public void setStableTime(String stableTime) {
        this.stableTime = stableTime;
    }

    public void setWaterDepthFirstly(Double waterDepthFirstly) {
        this.waterDepthFirstly = waterDepthFirstly;
    }

    public void setWaterDepthStable(Double waterDepthStable) {
        this.waterDepthStable = waterDepthStable;
    }
}
