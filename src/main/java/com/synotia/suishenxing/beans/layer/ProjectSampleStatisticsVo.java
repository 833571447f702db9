/*
 * Holds the statistics for one rock or soil group: its code, name, age and cause, four layer
 * counts and the SampleLayer items behind them. Callers set the fields and then call init, which
 * derives ageCause and total from them. The setters do not recompute anything, so init must run
 * again after any count, age or cause changes.
 */
package com.synotia.suishenxing.beans.layer;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 项目样本  的 统计
 */

public class ProjectSampleStatisticsVo implements Serializable {

    /**
     * 岩土代号
     */
    private String code;
    /**
     * 岩土名称
     */
    private String soilName;

    /**
     * 岩土类样本的年代期
     */
    private String age;
    /**
     * 成因
     */
    private String cause;

    /**
     * 岩土类样本的年代期_成因
     */
    private String ageCause;

    /**
     * 岩石层数量
     */
    private int rockLayerQuantity;
    /**
     * 土层的数量
     */
    private int soilLayerQuantity;
    /**
     * 地下水的层数量
     */
    private int waterLayerQuantity;
    /**
     * 砂卵层的数量
     */
    private int sandLayerQuantity;

    /**
     * 总量
     */
    private int total;

    private List<SampleLayer> details;

    /**
     * ageCause joins age and cause with " + " only when both are non-empty: age "A" and cause "B"
     * give "A + B", only a cause gives "B", and neither gives an empty string.
     */
    public void init(){
        StringBuilder builder=new StringBuilder();
        if (!TextUtils.isEmpty(age)) {
            builder.append(age);
        }
        if (!TextUtils.isEmpty(cause)) {
            if (builder.length()>0){
                builder.append(" + ");
            }
            builder.append(cause);
        }
        this.ageCause=builder.toString();

        // total is the plain sum of the four counts, e.g. 2 rock + 5 soil + 1 water + 0 sand = 8;
        // any value set through setTotal is overwritten here.
        this.total=rockLayerQuantity+soilLayerQuantity+waterLayerQuantity+sandLayerQuantity;
    }

    public String getAge() {
        return age;
    }

    public String getAgeCause() {
        return ageCause;
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public List<SampleLayer> getDetails() {
        return details;
    }

    public int getRockLayerQuantity() {
        return rockLayerQuantity;
    }

    public int getSandLayerQuantity() {
        return sandLayerQuantity;
    }

    public int getSoilLayerQuantity() {
        return soilLayerQuantity;
    }

    public String getSoilName() {
        return soilName;
    }

    public int getTotal() {
        return total;
    }

    public int getWaterLayerQuantity() {
        return waterLayerQuantity;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * A value set here lasts only until the next init, which rebuilds ageCause from age and cause.
     */
    public void setAgeCause(String ageCause) {
        this.ageCause = ageCause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(List<SampleLayer> details) {
        this.details = details;
    }

    public void setRockLayerQuantity(int rockLayerQuantity) {
        this.rockLayerQuantity = rockLayerQuantity;
    }

    public void setSandLayerQuantity(int sandLayerQuantity) {
        this.sandLayerQuantity = sandLayerQuantity;
    }

    public void setSoilLayerQuantity(int soilLayerQuantity) {
        this.soilLayerQuantity = soilLayerQuantity;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWaterLayerQuantity(int waterLayerQuantity) {
        this.waterLayerQuantity = waterLayerQuantity;
    }
}
