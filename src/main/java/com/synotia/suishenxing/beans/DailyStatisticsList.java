/*
 * Holds a statistics table of daily report rows for a date range. It has column headers and
 * footers, a description and an update time. The constructor fills defaults so a new instance is
 * ready to show: today as both start and end date, eight column labels, and an empty item list.
 * Since it extends DailyReportForm, it also carries the report fields and valid().
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DailyStatisticsList extends DailyReportForm implements Serializable {
    private String desc;
    private String startDate, endDate;
    /**
     * Declared separately from any time field the parent may have. This getter and setter only
     * read and write this field.
     */
    private String updateTime;

    private List<String> headers;
    private List<String> tailers;

    private List<DailyReportForm> items;


    public DailyStatisticsList() {

        // Eight labels in column order. The table rows in items are expected to follow this same
        // order.
        String[] heads = {"序号", "区域", "其他车次", "其他人次", "预警短信数", "值守人员数", "成功预警次数", "成功避险人数"};

        // headers and tailers are fixed-size lists backed by the same array. An element set
        // through one shows in the other, and add or remove throws UnsupportedOperationException.
        // Give either list its own copy with the setters before changing it.
        headers = Arrays.asList(heads);
        tailers = Arrays.asList(heads);
        items = new ArrayList<>();
        desc = "";

        // One Date is used for both fields, so start and end always default to the same day.
        Date now = new Date();
        updateTime = DateUtils.getCurrentTime();
        startDate = DateUtils.formatDate(now);
        endDate = DateUtils.formatDate(now);
    }

    public String getDesc() {
        return desc;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public List<DailyReportForm> getItems() {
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

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setItems(List<DailyReportForm> items) {
        // Replaces the whole list. The constructor default is an empty ArrayList, so a new
        // instance never has null items.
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
