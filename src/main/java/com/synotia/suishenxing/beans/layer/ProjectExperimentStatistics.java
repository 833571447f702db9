/*
 * Turns the grouped statistics returned for a project into flat display rows, one list fed from
 * SampleDpt groups and one from SampleSpt groups. Each init method walks the groups in order. For
 * every statistic object that is present, it creates an inner ExperimentStatistics row that copies
 * the group's descriptive fields, then formats the statistic's values into strings under a Chinese
 * label. Both lists start empty and each call appends to them, so calling an init method twice
 * duplicates rows; the setters replace the lists outright.
 */
package com.synotia.suishenxing.beans.layer;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectExperimentStatistics implements Serializable {
    /**
     * Neither init method fills this; only setProjectId assigns it.
     */
    private String projectId;

    /**
     * Starts as an empty ArrayList so the init methods can append without a prior setter call.
     */
    private List<ExperimentStatistics> sptStatistics = new ArrayList<>();

    private List<ExperimentStatistics> dptStatistics = new ArrayList<>();

    /**
     * data must be non-null; a null statisticsVos list adds nothing. For each group, up to nine
     * rows are appended in a fixed order: sample count, statistics count, maximum, minimum,
     * average, standard deviation, coefficient of variation, correction coefficient, standard
     * value. A missing statistic is skipped with no placeholder row, so a group with only maxObj
     * and avgObj set yields two rows, labelled 最大值 then 平均值.
     */
    public void initDptStatistics(ProjectExperimentStatisticsResult<SampleDpt> data) {
        if (data.getStatisticsVos() != null) {
            for (int i = 0; i < data.getStatisticsVos().size(); i++) {
                ProjectExperimentStatisticsVo<SampleDpt> projectSptStatisticsVo = data.getStatisticsVos().get(i);
                if (projectSptStatisticsVo.getSampleObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    // sampleObj is a NumObj, so this call resolves to the int overload of initWith
                    // rather than the formatting switch.
                    experimentStatistics.initWith("样本数", projectSptStatisticsVo.getSampleObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getStaticsticsObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    // staticsticsObj is an ExperimentItem, so the label 统计个数 goes through the
                    // switch and is printed with no decimals.
                    experimentStatistics.initWith("统计个数", projectSptStatisticsVo.getStaticsticsObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getMaxObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("最大值", projectSptStatisticsVo.getMaxObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getMinObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("最小值", projectSptStatisticsVo.getMinObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getAvgObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("平均值", projectSptStatisticsVo.getAvgObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getStandardDeviationObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("标准差", projectSptStatisticsVo.getStandardDeviationObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getVariationCoefficientObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("变异系数", projectSptStatisticsVo.getVariationCoefficientObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getFixCoefficientObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("修正系数", projectSptStatisticsVo.getFixCoefficientObj());
                    dptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getStandardObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("标准值", projectSptStatisticsVo.getStandardObj());
                    dptStatistics.add(experimentStatistics);
                }
            }
        }
    }

    /**
     * Same walk as initDptStatistics, but for SampleSpt groups and appending to sptStatistics. The
     * labels here must stay identical to the case labels in initWith, or the values are never
     * formatted.
     */
    public void initSptStatistics(ProjectExperimentStatisticsResult<SampleSpt> data) {
        if (data.getStatisticsVos() != null) {
            for (int i = 0; i < data.getStatisticsVos().size(); i++) {
                ProjectExperimentStatisticsVo<SampleSpt> projectSptStatisticsVo = data.getStatisticsVos().get(i);
                if (projectSptStatisticsVo.getSampleObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("样本数", projectSptStatisticsVo.getSampleObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getStaticsticsObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("统计个数", projectSptStatisticsVo.getStaticsticsObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getMaxObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("最大值", projectSptStatisticsVo.getMaxObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getMinObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("最小值", projectSptStatisticsVo.getMinObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getAvgObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("平均值", projectSptStatisticsVo.getAvgObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getStandardDeviationObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("标准差", projectSptStatisticsVo.getStandardDeviationObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getVariationCoefficientObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("变异系数", projectSptStatisticsVo.getVariationCoefficientObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getFixCoefficientObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("修正系数", projectSptStatisticsVo.getFixCoefficientObj());
                    sptStatistics.add(experimentStatistics);
                }
                if (projectSptStatisticsVo.getStandardObj() != null) {
                    ExperimentStatistics experimentStatistics = new ExperimentStatistics(projectSptStatisticsVo);
                    experimentStatistics.initWith("标准值", projectSptStatisticsVo.getStandardObj());
                    sptStatistics.add(experimentStatistics);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so later init calls keep appending to what the caller
     * holds.
     */
    public List<ExperimentStatistics> getDptStatistics() {
        return dptStatistics;
    }

    public String getProjectId() {
        return projectId;
    }

    public List<ExperimentStatistics> getSptStatistics() {
        return sptStatistics;
    }

    /**
     * The list given here is the one later init calls append to.
     */
    public void setDptStatistics(List<ExperimentStatistics> dptStatistics) {
        this.dptStatistics = dptStatistics;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSptStatistics(List<ExperimentStatistics> sptStatistics) {
        this.sptStatistics = sptStatistics;
    }

    /**
     * One display row. As a non-static inner class, each row keeps a reference to its enclosing
     * ProjectExperimentStatistics, so it can only be created through an instance and is serialized
     * along with it.
     */
    public class ExperimentStatistics implements Serializable {
        /**
         * Formatted value text. It stays null until initWith assigns it, and also stays null if
         * the label matches no case in the switch.
         */
        private String actHitNum;

        private String actHitNumExclude;

        private String editHitNum;

        private String editHitNumExclude;

        protected String holeId;

        private String label;

        protected String    holeNo;
        protected String    code;
        protected String    age;
        protected String    cause;
        protected String    soilName;

        /**
         * Age and cause joined for display, computed once in the constructor.
         */
        private String ageCause;

        /**
         * Takes the raw type so groups of either sample type can be passed. Either initWith later
         * overwrites the copied holeNo with an empty string, so rows built by the init methods
         * carry code, age, cause and soilName but no hole number.
         */
        public ExperimentStatistics(ProjectExperimentStatisticsVo projectExperimentStatisticsVo) {
            this.holeNo = projectExperimentStatisticsVo.getHoleNo();
            this.code = projectExperimentStatisticsVo.getCode();
            this.age = projectExperimentStatisticsVo.getAge();
            this.cause = projectExperimentStatisticsVo.getCause();
            this.soilName = projectExperimentStatisticsVo.getSoilName();

            // Joins the non-empty parts with " + ". Age "Q4" and cause "al" give "Q4 + al", cause
            // "al" alone gives "al", and null or empty values for both give an empty string.
            StringBuilder ageCause1 = new StringBuilder();
            if (!TextUtils.isEmpty(this.age))
                ageCause1.append(this.age);
            if (!TextUtils.isEmpty(this.cause)) {
                if (ageCause1.length() > 0)
                    ageCause1.append(" + ");
                ageCause1.append(this.cause);
            }
            this.ageCause = ageCause1.toString();
        }

        /**
         * The label selects the number of decimals. The strings must exactly match those passed by
         * the init methods, since an unmatched label falls to default and leaves both values
         * unset.
         */
        public void initWith(String label, ProjectExperimentStatisticsVo.ExperimentItem experimentItem) {
            this.label = label;
            this.holeNo = "";
            switch (label) {
                case "样本数":
                case "统计个数":
                    // Counts show no decimals, so 12.0 becomes "12".
                    this.actHitNum = getFormatStr("%1$.0f", experimentItem.getActHitNum());
                    this.editHitNum = getFormatStr("%1$.0f", experimentItem.getEditHitNum());
                    break;
                case "修正系数":
                    // Three decimals, so 0.87654 becomes "0.877".
                    this.actHitNum = getFormatStr("%1$.3f", experimentItem.getActHitNum());
                    this.editHitNum = getFormatStr("%1$.3f", experimentItem.getEditHitNum());
                    break;
                case "标准差":
                    this.actHitNum = getFormatStr("%1$.3f", experimentItem.getActHitNum());
                    this.editHitNum = getFormatStr("%1$.3f", experimentItem.getEditHitNum());
                    break;
                case "平均值":
                    // Two decimals, so 23.456 becomes "23.46".
                    this.actHitNum = getFormatStr("%1$.2f", experimentItem.getActHitNum());
                    this.editHitNum = getFormatStr("%1$.2f", experimentItem.getEditHitNum());
                    break;
                case "变异系数":
                    this.actHitNum = getFormatStr("%1$.2f", experimentItem.getActHitNum());

                    this.editHitNum = getFormatStr("%1$.2f", experimentItem.getEditHitNum());
                    break;
                case "标准值":
                    this.actHitNum = getFormatStr("%1$.3f", experimentItem.getActHitNum());
                    this.editHitNum = getFormatStr("%1$.3f", experimentItem.getEditHitNum());
                    break;
                case "最大值":
                case "最小值":
                    // Maximum and minimum format their two values differently: actHitNum with no
                    // decimals and editHitNum with two, so 14.6 shows as "15" and "14.60"
                    // respectively.
                    this.actHitNum = getFormatStr("%1$.0f", experimentItem.getActHitNum());
                    this.editHitNum = getFormatStr("%1$.2f", experimentItem.getEditHitNum());
                    break;
                default:
            }
        }

        /**
         * Used only for the sample count, whose NumObj values are ints printed as plain integers
         * with no locale formatting, so 7 becomes "7".
         */
        public void initWith(String label, ProjectExperimentStatisticsVo.NumObj projectExperimentStatisticsVo) {
            this.label = label;
            this.holeNo = "";
            this.actHitNum = String.valueOf(projectExperimentStatisticsVo.getActHitNum());
            this.editHitNum = String.valueOf(projectExperimentStatisticsVo.getEditHitNum());
        }

        /**
         * Zero is returned as "0" instead of, say, "0.000", so a zero statistic looks the same at
         * any precision. Other values go through String.format with the default locale.
         */
        private String getFormatStr(String format, double value) {
            if (value==0d)
                return "0";
            return String.format(format, value);
        }
    }


}
