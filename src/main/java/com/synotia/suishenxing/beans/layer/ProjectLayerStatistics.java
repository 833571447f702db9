/*
 * Turns a ProjectLayerStatisticsResult into flat display rows for one project. For each layer
 * summary, the constructor adds up to seven LayerStatistics rows in a fixed order: count, maximum,
 * minimum, average, standard deviation, coefficient of variation and correction coefficient. It
 * skips any statistic whose object is null. Each row copies the layer's identity from the summary
 * and joins age and cause into ageCause, and then initWith sets its label and turns the five depth
 * and level values into strings. The count row keeps its integers as they are, while the other
 * rows use a number of decimals chosen by the label.
 */
package com.synotia.suishenxing.beans.layer;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地层统计分析
 */
public class ProjectLayerStatistics {

    /**
     * Starts empty, so a result without summaries yields an empty list rather than null.
     */
    private List<LayerStatistics> list = new ArrayList<>();
    private String projectId;
    private String projectNaming;

    /**
     * result must be non-null because its naming is read at once; a null summary list just leaves
     * the list empty.
     */
    public ProjectLayerStatistics(String projectId, ProjectLayerStatisticsResult result) {
        this.projectId = projectId;
        this.projectNaming = result.getProjectNaming();

        if (result.getSummaryVo() != null) {
            LayerStatistics item;
            // Rows of one layer stay together; for example, a summary with only count, maximum and
            // average set adds three rows in that order.
            for (int i = 0; i < result.getSummaryVo().size(); i++) {
                ProjectLayerStatisticsResult.LayerSummaryVo summaryVo = result.getSummaryVo().get(i);
                if (summaryVo.getNumObj() != null) {
                    // A new row is made for each statistic, because initWith overwrites the label
                    // and values in place.
                    item = new LayerStatistics(summaryVo);
                    // getNumObj returns a NumObj, so this call picks the integer overload, which
                    // has no label switch.
                    item.initWith("统计个数", summaryVo.getNumObj());
                    list.add(item);
                }

                if (summaryVo.getMaxObj() != null) {
                    item = new LayerStatistics(summaryVo);
                    // The label must match one of the switch cases in the LayerItem overload, or
                    // the five values stay null.
                    item.initWith("最大值", summaryVo.getMaxObj());
                    list.add(item);
                }

                if (summaryVo.getMinObj() != null) {
                    item = new LayerStatistics(summaryVo);
                    item.initWith("最小值", summaryVo.getMinObj());
                    list.add(item);
                }

                if (summaryVo.getAvgObj() != null) {
                    item = new LayerStatistics(summaryVo);
                    item.initWith("平均值", summaryVo.getAvgObj());
                    list.add(item);
                }

                if (summaryVo.getStandardDeviationObj() != null) {
                    item = new LayerStatistics(summaryVo);
                    item.initWith("标准差", summaryVo.getStandardDeviationObj());
                    list.add(item);
                }

                if (summaryVo.getVariationCoefficientObj() != null) {
                    item = new LayerStatistics(summaryVo);
                    item.initWith("变异系数", summaryVo.getVariationCoefficientObj());
                    list.add(item);
                }

                if (summaryVo.getFixCoefficientObj() != null) {
                    item = new LayerStatistics(summaryVo);
                    item.initWith("修正系数", summaryVo.getFixCoefficientObj());
                    list.add(item);
                }
            }
        }
    }

    public List<LayerStatistics> getList() {
        return list;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    /**
     * Replaces the list outright. getList hands out the live list, so callers that add to it
     * change this object.
     */
    public void setList(List<LayerStatistics> list) {
        this.list = list;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    /**
     * 地层统计分析
     */
    public static class LayerStatistics implements Serializable {

        // 标签(如 平均值、最大值、最小值、标准差、变异系数等等)
        private String label;

        // 钻孔编号
        protected String holeNo;

        //地层编号
        protected String code;
        //地层年代
        protected String age;
        /**
         * Copied from the summary and used together with age to build ageCause.
         */
        protected String cause;

        //岩土名称
        protected String soilName;

        //地层深度
        protected String layerDepth;

        //顶板深度
        protected String layerDepthTop;

        //地层厚度
        protected String layerThick;
        protected String holeId;

        //地层顶板标高
        protected String holeLayerTopLevel;

        //地层底板标高
        protected String holeLayerBottomLevel;

        /**
         * Built once in the constructor; setAgeCause replaces it without touching age or cause.
         */
        private String ageCause;

        /**
         * Copies the layer identity; the holeNo set here is cleared again by either initWith.
         */
        public LayerStatistics(ProjectLayerStatisticsResult.LayerSummaryVo summaryVo) {
            this.holeNo = summaryVo.getHoleNo();
            this.code = summaryVo.getCode();
            this.age = summaryVo.getAge();
            this.cause = summaryVo.getCause();
            this.soilName = summaryVo.getSoilName();
            StringBuilder sb = new StringBuilder();
            // Joining rule: age "A" and cause "B" give "A + B", a single present value stands
            // alone, and neither gives "".
            if (!TextUtils.isEmpty(this.age)) {
                sb.append(this.age);
            }
            if (!TextUtils.isEmpty(this.cause)) {
                if (sb.length() > 0) {
                    sb.append(" + ");
                }
                sb.append(this.cause);
            }
            this.ageCause = sb.toString();
        }

        /**
         * Chooses decimal places by exact label: count and sample count get 0, maximum and minimum
         * 1, average 2, and standard deviation, coefficient of variation and correction
         * coefficient 3. For example, an average depth of 3.14159 becomes "3.14". Any other label
         * sets only label and holeNo.
         */
        public void initWith(String label, ProjectLayerStatisticsResult.LayerItem layerItem) {
            this.label = label;
            // Statistic rows are not tied to a single hole, so the hole number is blanked.
            this.holeNo = "";
            switch (label) {
                // The outer constructor sends count rows through the NumObj overload, so this case
                // is reached only when a caller passes a LayerItem with one of these two labels.
                case "统计个数":
                case "样本数": {
                    //地层深度
                    this.layerDepth = getFormatStr("%1$.0f", layerItem.layerDepth);
                    //顶板深度
                    this.layerDepthTop = getFormatStr("%1$.0f", layerItem.layerDepthTop);
                    //地层厚度
                    this.layerThick = getFormatStr("%1$.0f", layerItem.layerThick);
                    //地层顶板标高
                    this.holeLayerTopLevel = getFormatStr("%1$.0f", layerItem.holeLayerTopLevel);
                    //地层底板标高
                    this.holeLayerBottomLevel = getFormatStr("%1$.0f", layerItem.holeLayerBottomLevel);

                }
                break;
                case "最大值":
                case "最小值": {
                    //地层深度
                    this.layerDepth = getFormatStr("%1$.1f", layerItem.layerDepth);
                    //顶板深度
                    this.layerDepthTop = getFormatStr("%1$.1f", layerItem.layerDepthTop);
                    //地层厚度
                    this.layerThick = getFormatStr("%1$.1f", layerItem.layerThick);
                    //地层顶板标高
                    this.holeLayerTopLevel = getFormatStr("%1$.1f", layerItem.holeLayerTopLevel);
                    //地层底板标高
                    this.holeLayerBottomLevel = getFormatStr("%1$.1f", layerItem.holeLayerBottomLevel);

                }
                break;
                case "平均值": {
                    //地层深度
                    this.layerDepth = getFormatStr("%1$.2f", layerItem.layerDepth);
                    //顶板深度
                    this.layerDepthTop = getFormatStr("%1$.2f", layerItem.layerDepthTop);
                    //地层厚度
                    this.layerThick = getFormatStr("%1$.2f", layerItem.layerThick);
                    //地层顶板标高
                    this.holeLayerTopLevel = getFormatStr("%1$.2f", layerItem.holeLayerTopLevel);
                    //地层底板标高
                    this.holeLayerBottomLevel = getFormatStr("%1$.2f", layerItem.holeLayerBottomLevel);

                }
                break;
                // Standard deviation, coefficient of variation and correction coefficient share
                // the same three-decimal pattern, each in its own case.
                case "标准差": {
                    //地层深度
                    this.layerDepth = getFormatStr("%1$.3f", layerItem.layerDepth);
                    //顶板深度
                    this.layerDepthTop = getFormatStr("%1$.3f", layerItem.layerDepthTop);
                    //地层厚度
                    this.layerThick = getFormatStr("%1$.3f", layerItem.layerThick);
                    //地层顶板标高
                    this.holeLayerTopLevel = getFormatStr("%1$.3f", layerItem.holeLayerTopLevel);
                    //地层底板标高
                    this.holeLayerBottomLevel = getFormatStr("%1$.3f", layerItem.holeLayerBottomLevel);

                }
                break;
                case "变异系数": {
                    //地层深度
                    this.layerDepth = getFormatStr("%1$.3f", layerItem.layerDepth);
                    //顶板深度
                    this.layerDepthTop = getFormatStr("%1$.3f", layerItem.layerDepthTop);
                    //地层厚度
                    this.layerThick = getFormatStr("%1$.3f", layerItem.layerThick);
                    //地层顶板标高
                    this.holeLayerTopLevel = getFormatStr("%1$.3f", layerItem.holeLayerTopLevel);
                    //地层底板标高
                    this.holeLayerBottomLevel = getFormatStr("%1$.3f", layerItem.holeLayerBottomLevel);

                }
                break;
                case "修正系数": {
                    //地层深度
                    this.layerDepth = getFormatStr("%1$.3f", layerItem.layerDepth);
                    //顶板深度
                    this.layerDepthTop = getFormatStr("%1$.3f", layerItem.layerDepthTop);
                    //地层厚度
                    this.layerThick = getFormatStr("%1$.3f", layerItem.layerThick);
                    //地层顶板标高
                    this.holeLayerTopLevel = getFormatStr("%1$.3f", layerItem.holeLayerTopLevel);
                    //地层底板标高
                    this.holeLayerBottomLevel = getFormatStr("%1$.3f", layerItem.holeLayerBottomLevel);

                }
                break;
            }
        }

        /**
         * Counts are ints, so String.valueOf gives plain text such as "0" or "7", with no label
         * check and no special case for zero.
         */
        public void initWith(String label, ProjectLayerStatisticsResult.NumObj layerItem) {
            this.label = label;
            this.holeNo = "";
            //地层深度
            this.layerDepth = String.valueOf(layerItem.layerDepth);
            //顶板深度
            this.layerDepthTop = String.valueOf(layerItem.layerDepthTop);
            //地层厚度
            this.layerThick = String.valueOf(layerItem.layerThick);
            //地层顶板标高
            this.holeLayerTopLevel = String.valueOf(layerItem.holeLayerTopLevel);
            //地层底板标高
            this.holeLayerBottomLevel = String.valueOf(layerItem.holeLayerBottomLevel);
        }

        /**
         * Zero becomes "0" whatever the pattern, so 0.0 with "%1$.2f" shows "0" rather than
         * "0.00", while 0.004 still shows "0.00"; -0.0 also compares equal to 0. String.format
         * uses the default locale, so the decimal separator follows it.
         */
        private String getFormatStr(String pattern, double value) {
            if (value == 0) {
                return "0";
            }
            return String.format(pattern, value);
        }

        public String getAgeCause() {
            return ageCause;
        }

        public String getLabel() {
            return label;
        }

        public void setAgeCause(String ageCause) {
            this.ageCause = ageCause;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
