/*
 * Extends the statistics row into a report container: a list of rows in items, a start and end
 * date, and two lists of column titles. The constructor fills these fields, so a new instance
 * already has 24 column titles, an empty row list, an empty description and today's date as both
 * start and end. The inherited counter fields stay null unless they are set.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HiddenStatisticsList extends HiddenStatistics implements Serializable {
    private String endDate;
    private List<String> headers;
    public List<HiddenStatistics> items;
    private String startDate;
    private List<String> tailers;

    public HiddenStatisticsList() {
        // Titles are written in display order, index 0 being a sequence-number column and index 1
        // the region; every one of the 24 slots is assigned, so no title is null.
        String[] columnNames = new String[24];
        columnNames[0] = "序号";
        columnNames[1] = "区域";
        columnNames[2] = "隐患点个数";
        columnNames[3] = "威胁人数总和";
        columnNames[4] = "潜在经济损失总和";
        columnNames[5] = "重大隐患点个数";
        columnNames[6] = "重大隐患点威胁人数";
        columnNames[7] = "重大隐患点潜在经济损失";
        columnNames[8] = "险情级别-特大";
        columnNames[9] = "险情级别-大";
        columnNames[10] = "险情级别-中";
        columnNames[11] = "险情级别-小";
        columnNames[12] = "隐患点巡查次数";
        columnNames[13] = "隐患点巡查车次";
        columnNames[14] = "隐患点巡查人次";
        columnNames[15] = "隐患点发灾次数";
        columnNames[16] = "隐患点发灾车次";
        columnNames[17] = "隐患点发灾人次";
        columnNames[18] = "隐患点发灾死亡人数";
        columnNames[19] = "隐患点发灾失踪人数";
        columnNames[20] = "隐患点发灾受伤人数";
        columnNames[21] = "隐患点发灾撤离人数";
        columnNames[22] = "隐患点发灾脱险人数";
        columnNames[23] = "隐患点发灾直接经济损失";
        // Arrays.asList returns a fixed-size list backed by columnNames, and headers and tailers
        // wrap that same array. A set() on one therefore shows in the other, and add() or remove()
        // on either throws UnsupportedOperationException; use the setters to replace a list
        // instead.
        this.headers = Arrays.asList(columnNames);
        this.tailers = Arrays.asList(columnNames);
        this.items = new ArrayList<>();
        this.desc = "";
        // now is read once, so the start and end dates come from the same instant and cannot fall
        // on different days across midnight; updateTime comes from a separate DateUtils call.
        Date now = new Date();
        this.updateTime = DateUtils.getNowString();
        this.startDate = DateUtils.formatDate(now);
        this.endDate = DateUtils.formatDate(now);
    }

    public String getEndDate() {
        return this.endDate;
    }

    public List<String> getHeaders() {
        return this.headers;
    }

    public List<HiddenStatistics> getItems() {
        return this.items;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public List<String> getTailers() {
        return this.tailers;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setItems(List<HiddenStatistics> items) {
        this.items = items;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTailers(List<String> tailers) {
        this.tailers = tailers;
    }
}
