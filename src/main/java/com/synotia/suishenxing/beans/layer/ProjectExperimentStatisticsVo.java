/*
 * Describes one group of samples for statistics: descriptive fields that each display row copies,
 * the sample list typed by the sample class, and nine statistic objects. Eight of these are
 * ExperimentItem holders of double values, while the sample count is a NumObj of ints.
 * ProjectExperimentStatistics picks its formatting from that type and from the label. A null
 * statistic object means that row is left out of the display.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;
import java.util.List;

public class ProjectExperimentStatisticsVo<T> implements Serializable {
    /**
     * age, cause, holeNo, soilName and code are copied into every ExperimentStatistics row built
     * from this group, and age and cause are also joined into that row's age-cause text.
     */
    private String              age; // '岩土年代'
    private ExperimentItem      fixCoefficientObj; //修正系数
    private String              cause;
    private ExperimentItem      maxObj; //最大值
    private String              holeNo;
    private ExperimentItem      minObj; //最小值
    /**
     * The only statistic typed as NumObj, so its counts are printed as plain integers rather than
     * through the decimal switch.
     */
    private NumObj              sampleObj; //样本数
    private ExperimentItem      standardDeviationObj; //标准差
    private ExperimentItem      standardObj; //标准值
    /**
     * A count held as doubles; the display formats it with no decimals.
     */
    private ExperimentItem      staticsticsObj; //统计个数
    private ExperimentItem      variationCoefficientObj; //变异系数
    private String              soilName; //'土样名称'
    private String              code;
    private ExperimentItem      avgObj;  //平均值
    /**
     * The group's samples, typed by T; ProjectExperimentStatistics does not read them.
     */
    private List<T>             details;

    public String getAge() {
        return age;
    }

    public ExperimentItem getAvgObj() {
        return avgObj;
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public List<T> getDetails() {
        return details;
    }

    public ExperimentItem getFixCoefficientObj() {
        return fixCoefficientObj;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public ExperimentItem getMaxObj() {
        return maxObj;
    }

    public ExperimentItem getMinObj() {
        return minObj;
    }

    public NumObj getSampleObj() {
        return sampleObj;
    }

    public String getSoilName() {
        return soilName;
    }

    public ExperimentItem getStandardDeviationObj() {
        return standardDeviationObj;
    }

    public ExperimentItem getStandardObj() {
        return standardObj;
    }

    public ExperimentItem getStaticsticsObj() {
        return staticsticsObj;
    }

    public ExperimentItem getVariationCoefficientObj() {
        return variationCoefficientObj;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvgObj(ExperimentItem avgObj) {
        this.avgObj = avgObj;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(List<T> details) {
        this.details = details;
    }

    public void setFixCoefficientObj(ExperimentItem fixCoefficientObj) {
        this.fixCoefficientObj = fixCoefficientObj;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setMaxObj(ExperimentItem maxObj) {
        this.maxObj = maxObj;
    }

    public void setMinObj(ExperimentItem minObj) {
        this.minObj = minObj;
    }

    public void setSampleObj(NumObj sampleObj) {
        this.sampleObj = sampleObj;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public void setStandardDeviationObj(ExperimentItem standardDeviationObj) {
        this.standardDeviationObj = standardDeviationObj;
    }

    public void setStandardObj(ExperimentItem standardObj) {
        this.standardObj = standardObj;
    }

    public void setStaticsticsObj(ExperimentItem staticsticsObj) {
        this.staticsticsObj = staticsticsObj;
    }

    public void setVariationCoefficientObj(ExperimentItem variationCoefficientObj) {
        this.variationCoefficientObj = variationCoefficientObj;
    }

    /**
     * Integer form of a statistic's four values. Only actHitNum and editHitNum are turned into
     * display text.
     */
    public static class NumObj  implements Serializable{
        private int actHitNum;
        private int actHitNumExclude;
        private int editHitNum;
        private int editHitNumExclude;

        public int getActHitNum() {
            return actHitNum;
        }

        public int getActHitNumExclude() {
            return actHitNumExclude;
        }

        public int getEditHitNum() {
            return editHitNum;
        }

        public int getEditHitNumExclude() {
            return editHitNumExclude;
        }

        public void setActHitNum(int actHitNum) {
            this.actHitNum = actHitNum;
        }

        public void setActHitNumExclude(int actHitNumExclude) {
            this.actHitNumExclude = actHitNumExclude;
        }

        public void setEditHitNum(int editHitNum) {
            this.editHitNum = editHitNum;
        }

        public void setEditHitNumExclude(int editHitNumExclude) {
            this.editHitNumExclude = editHitNumExclude;
        }
    }

    /**
     * Decimal form used by eight of the nine statistics. Only actHitNum and editHitNum are read
     * when building rows. An unset value stays 0.0 and is shown as "0" regardless of precision.
     */
    public static class ExperimentItem implements Serializable {
        private double actHitNum;
        private double actHitNumExclude;
        private double editHitNum;
        private double editHitNumExclude;

        public double getActHitNum() {
            return actHitNum;
        }

        public double getActHitNumExclude() {
            return actHitNumExclude;
        }

        public double getEditHitNum() {
            return editHitNum;
        }

        public double getEditHitNumExclude() {
            return editHitNumExclude;
        }

        public void setActHitNum(double actHitNum) {
            this.actHitNum = actHitNum;
        }

        public void setActHitNumExclude(double actHitNumExclude) {
            this.actHitNumExclude = actHitNumExclude;
        }

        public void setEditHitNum(double editHitNum) {
            this.editHitNum = editHitNum;
        }

        public void setEditHitNumExclude(double editHitNumExclude) {
            this.editHitNumExclude = editHitNumExclude;
        }

    }


}
