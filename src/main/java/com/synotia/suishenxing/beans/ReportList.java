/*
 * Carries a page of daily report data: header strings, report rows, a totals row of strings, a tip
 * text, and the period and update time. The period and update time can only be read from this
 * class.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A page of daily reports: the table headers, the reports, the totals row and a tip to show above them.
 */
public class ReportList implements Serializable {
    private List<String> headers;
    private List<ReportItem> items;
    private List<String> tailers;
    private String tipStr;
    /**
     * startDate, endDate and updateTime have getters but no setters, so nothing in this class
     * assigns them. They stay null unless they are filled reflectively, as a deserializer does.
     */
    private String startDate;
    private String endDate;
    private String updateTime;

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public List<ReportItem> getItems() {
        return items;
    }

    public void setItems(List<ReportItem> items) {
        this.items = items;
    }

    public List<String> getTailers() {
        return tailers;
    }

    public void setTailers(List<String> tailers) {
        this.tailers = tailers;
    }

    public String getTipStr() {
        return tipStr;
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
