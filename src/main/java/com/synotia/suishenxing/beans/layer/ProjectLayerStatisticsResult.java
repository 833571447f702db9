/*
 * Holds a project's stratum statistics result: the project naming plus one LayerSummaryVo per
 * layer. Each summary carries the layer's hole number, code, age, cause and soil name. It also
 * holds six LayerItem statistics with double values, a NumObj of integer counts, and a list of
 * per-hole LayerDetailInfo. All types here are Serializable and contain only data.
 * ProjectLayerStatistics reads them and treats a null summary list or a null statistic object as
 * absent.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;
import java.util.List;

/**
 * 地层统计分析结果
 */
public class ProjectLayerStatisticsResult implements Serializable {

    private String  projectNaming;

    /**
     * May be null, in which case ProjectLayerStatistics builds no rows.
     */
    private List<LayerSummaryVo> summaryVo;

    public String getProjectNaming() {
        return projectNaming;
    }

    public List<LayerSummaryVo> getSummaryVo() {
        return summaryVo;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setSummaryVo(List<LayerSummaryVo> summaryVo) {
        this.summaryVo = summaryVo;
    }

    public static class LayerSummaryVo implements Serializable {

        private String holeNo;

        private String code;

        private String age;

        private String cause;

        private String soilName;

        /**
         * Each statistic object may be null on its own, and a null one yields no row in
         * ProjectLayerStatistics.
         */
        private LayerItem maxObj;

        private LayerItem minObj;

        private LayerItem avgObj;

        /**
         * Counts use NumObj with int fields, unlike the double-valued LayerItem statistics beside
         * it.
         */
        private NumObj numObj;

        private LayerItem variationCoefficientObj;

        private LayerItem standardDeviationObj;

        private LayerItem fixCoefficientObj;

        /**
         * Holds per-hole layer entries, each combining hole and layer identity with the five
         * measures.
         */
        private List<LayerDetailInfo> details;

        public String getAge() {
            return age;
        }

        public LayerItem getAvgObj() {
            return avgObj;
        }

        public String getCause() {
            return cause;
        }

        public String getCode() {
            return code;
        }

        public List<LayerDetailInfo> getDetails() {
            return details;
        }

        public LayerItem getFixCoefficientObj() {
            return fixCoefficientObj;
        }

        public String getHoleNo() {
            return holeNo;
        }

        public LayerItem getMaxObj() {
            return maxObj;
        }

        public LayerItem getMinObj() {
            return minObj;
        }

        public NumObj getNumObj() {
            return numObj;
        }

        public String getSoilName() {
            return soilName;
        }

        public LayerItem getStandardDeviationObj() {
            return standardDeviationObj;
        }

        public LayerItem getVariationCoefficientObj() {
            return variationCoefficientObj;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setAvgObj(LayerItem avgObj) {
            this.avgObj = avgObj;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDetails(List<LayerDetailInfo> details) {
            this.details = details;
        }

        public void setFixCoefficientObj(LayerItem fixCoefficientObj) {
            this.fixCoefficientObj = fixCoefficientObj;
        }

        public void setHoleNo(String holeNo) {
            this.holeNo = holeNo;
        }

        public void setMaxObj(LayerItem maxObj) {
            this.maxObj = maxObj;
        }

        public void setMinObj(LayerItem minObj) {
            this.minObj = minObj;
        }

        public void setNumObj(NumObj numObj) {
            this.numObj = numObj;
        }

        public void setSoilName(String soilName) {
            this.soilName = soilName;
        }

        public void setStandardDeviationObj(LayerItem standardDeviationObj) {
            this.standardDeviationObj = standardDeviationObj;
        }

        public void setVariationCoefficientObj(LayerItem variationCoefficientObj) {
            this.variationCoefficientObj = variationCoefficientObj;
        }
    }

    /**
     * Has no getters. ProjectLayerStatistics reads these protected fields directly, which works
     * because it is in the same package.
     */
    public static class LayerItem implements Serializable {
        //地层深度
        protected double layerDepth;

        //顶板深度
        protected double layerDepthTop;

        //地层厚度
        protected double layerThick;

        //地层顶板标高
        protected double holeLayerTopLevel;

        //地层底板标高
        protected double holeLayerBottomLevel;
    }

    /**
     * Holds the same five measures as LayerItem but as ints, so the count row shows them without
     * decimals.
     */
    public static class NumObj implements Serializable {
        //地层深度
        protected int layerDepth;

        //顶板深度
        protected int layerDepthTop;

        //地层厚度
        protected int layerThick;

        //地层顶板标高
        protected int holeLayerTopLevel;

        //地层底板标高
        protected int holeLayerBottomLevel;
    }

    /**
     * Inherits the five double measures from LayerItem and adds hole and layer identity, so one
     * object describes a single hole's layer.
     */
    public static class LayerDetailInfo extends LayerItem implements Serializable {
        protected String   holeId;
        protected String   holeNo;
        //地层编号
        protected String   code;
        protected String   age;
        protected String   cause;
        //岩土名称
        protected String   soilName;
    }
}
