/*
 * Holds one survey-route record: key, project, route number, conclusion, date span, route, staff
 * and task. These sit on top of the location fields inherited from DhzzCommon, and the class has
 * no logic beyond plain accessors.
 */
package com.synotia.suishenxing.beans.dhzz;

/**
 * 综合调查路线表
 */
public class DhzzC2PO extends DhzzCommon {

    String mapid;       //主键
    String projectId;       //项目ID
    /**
     * Read directly by DhzzC2DTO.valid, which reports the record invalid when this is null or
     * empty.
     */
    String routeNo;       //路线编号
    String routeConclusion;       //调查路线路线结论
    /**
     * Dates are stored as strings. The Date suffix makes DhzzC2DTO.mock give both startDate and
     * endDate DateUtils.defaultDate().
     */
    String startDate;       //开始日期
    String endDate;       //结束日期
    String surveyRoute;       //调查路线
    String staff;       //参加调查人员
    String task;       //调查任务

    public String getEndDate() {
        return endDate;
    }

    public String getMapid() {
        return mapid;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRouteConclusion() {
        return routeConclusion;
    }

    public String getRouteNo() {
        return routeNo;
    }

    public String getStaff() {
        return staff;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSurveyRoute() {
        return surveyRoute;
    }

    public String getTask() {
        return task;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRouteConclusion(String routeConclusion) {
        this.routeConclusion = routeConclusion;
    }

    public void setRouteNo(String routeNo) {
        this.routeNo = routeNo;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSurveyRoute(String surveyRoute) {
        this.surveyRoute = surveyRoute;
    }

    public void setTask(String task) {
        this.task = task;
    }
}
