/*
 * Wraps a list of ReportStatistics rows as one table, together with column titles, a date range,
 * an update time and a description. The constructor fills the titles and stamps the dates, and the
 * setters let callers replace any of these afterwards.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ReportStatisticsList extends ReportStatistics implements Serializable {

    public List<String> getHeaders() {
        return headers;
    }

    private List<String> headers;

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    /**
     * The 37 titles run from the row number and area through to the hidden point disaster figures,
     * and both title lists are built from this one array.
     */
    public ReportStatisticsList() {
        String[] titles = {"序号", "区域", "总车次", "总人次", "其他车次", "其他人次", "预警短信数", "值守人员数",
                "成功预警次数", "成功避险人数", "地灾接报个数", "地灾宗数", "非地灾宗数","调查车次","调查人次","调查死亡人数","调查失踪人数","调查受伤人数","调查撤离人数","调查脱险人数","调查直接经济损失",
                "隐患点个数","重大隐患点个数","重大隐患点威胁人数","重大隐患点潜在经济损失","隐患点巡查次数","隐患点巡查车次","隐患点巡查人次","隐患点发灾次数","隐患点发灾车次","隐患点发灾人次","隐患点发灾死亡人数","隐患点发灾失踪人数","隐患点发灾受伤人数","隐患点发灾撤离人数","隐患点发灾脱险人数","隐患点发灾直接经济损失"};
        // Arrays.asList returns fixed-size views of the same array, so headers and tailers share
        // storage: set() on one shows in the other, and add or remove throws
        // UnsupportedOperationException.
        headers = Arrays.asList(titles);
        tailers = Arrays.asList(titles);
        // startDate and endDate are formatted from the same Date, so a new table covers a single
        // day until setStartDate or setEndDate changes it.
        Date date = new Date();
        updateTime = DateUtils.getCurrentTime();
        startDate = DateUtils.formatDate(date);
        endDate = DateUtils.formatDate(date);
    }

    private List<String> tailers;


    /**
     * Starts as an empty list rather than null, though setItems can still replace it with null.
     */
    private List<ReportStatistics> items = new ArrayList<>();
    private String desc = "";
    private String endDate;
    private String startDate;
    private String updateTime;

    public String getDesc() {
        return desc;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<ReportStatistics> getItems() {
        return items;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<String> getTailers() {
        return tailers;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setItems(List<ReportStatistics> items) {
        this.items = items;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTailers(List<String> tailers) {
        this.tailers = tailers;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
