/*
 * Table model for risk statistics: 25 column titles exposed as headers and tailers, one
 * RiskStatistics per row in items, and start and end dates as strings. The constructor fills the
 * titles, empties desc and stamps updateTime and both dates. Because it extends RiskStatistics,
 * the list object also carries its own copy of every statistic field beside its rows.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RiskStatisticsList extends RiskStatistics implements Serializable {
    private List<String> headers;
    private List<String> tailers;


    /**
     * Starts as an empty ArrayList so rows can be added at once; setItems may replace it,
     * including with null.
     */
    public List<RiskStatistics> items = new ArrayList<>();

    private String startDate;
    private String endDate;

    public RiskStatisticsList() {
        // headers and tailers are both backed by this one array
        String[] titles = new String[]{
                "序号",
                "区域",
                "风险点在册个数",
                "威胁人数总和",
                "潜在经济损失总和",
                "重大风险点个数",
                "重大风险点威胁人数",
                "重大风险点潜在经济损失",
                "极高风险(红)",
                "高风险(橙)",
                "中风险(黄)",
                "低风险(蓝)",
                "不纳入管理",
                "风险点巡查次数",
                "风险点巡查车次",
                "风险点巡查人次",
                "风险点发灾次数",
                "风险点发灾车次",
                "风险点发灾人次",
                "风险点发灾死亡人数",
                "风险点发灾失踪人数",
                "风险点发灾受伤人数",
                "风险点发灾撤离人数",
                "风险点发灾脱险人数",
                "风险点发灾直接经济损失",
        };
        // Arrays.asList gives fixed-size views: add or remove throws
        // UnsupportedOperationException, and set on headers also changes tailers, since both write
        // to titles.
        headers = Arrays.asList(titles);
        tailers = Arrays.asList(titles);
        desc = "";
        Date now = new Date();
        updateTime = DateUtils.getCurrentTime();
        // Both dates are formatted from the same Date, so a new table spans one day until
        // setStartDate or setEndDate changes them.
        startDate = DateUtils.formatDate(now);
        endDate = DateUtils.formatDate(now);
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public List<RiskStatistics> getItems() {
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

    public void setItems(List<RiskStatistics> items) {
        this.items = items;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTailers(List<String> tailers) {
        this.tailers = tailers;
    }
}
