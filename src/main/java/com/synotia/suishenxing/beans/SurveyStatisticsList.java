/*
 * Builds the survey table's column titles and default dates and holds its row list, in the same
 * way RiskStatisticsList does for risk rows. The constructor writes desc and updateTime straight
 * into the package-private fields of SurveyStatistics, which compiles only because both classes
 * share this package.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Table model for survey statistics: 14 column titles, one SurveyStatistics per row in items, and
 * a date range. A new instance starts with an empty desc.
 */
public class SurveyStatisticsList extends SurveyStatistics implements Serializable {
    private List<String> headers;
    private List<String> tailers;


    /**
     * Starts empty and can be added to at once; rows are SurveyStatistics, while this object also
     * inherits its own survey fields.
     */
    public List<SurveyStatistics> items = new ArrayList<>();

    private String startDate;
    private String endDate;

    public SurveyStatisticsList() {
        // headers and tailers are both backed by this one array
        String[] titles = new String[]{
                "序号",
                "区域",
                "地灾接报个数",
                "灾情宗数",
                "险情宗数",
                "非地灾宗数",
                "调查车次",
                "调查人次",
                "调查死亡人数",
                "调查失踪人数",
                "调查受伤人数",
                "调查撤离人数",
                "调查脱险人数",
                "调查直接经济损失",
        };
        // Fixed-size views of one array: add throws UnsupportedOperationException, and set on one
        // list shows in the other.
        headers = Arrays.asList(titles);
        tailers = Arrays.asList(titles);
        // getDesc leaves an empty string unchanged, so a new table reads back an empty desc rather
        // than null.
        desc = "";
        Date now = new Date();
        updateTime = DateUtils.getCurrentTime();
        // Both dates are formatted from the same Date instance.
        startDate = DateUtils.formatDate(now);
        endDate = DateUtils.formatDate(now);
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public List<SurveyStatistics> getItems() {
        return items;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<String> getTailers() {
        return tailers;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setItems(List<SurveyStatistics> items) {
        this.items = items;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTailers(List<String> tailers) {
        this.tailers = tailers;
    }
}
