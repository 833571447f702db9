/*
 * Holds a workload summary for one hole as an ObjectBox entity that also implements Serializable:
 * identifying and status strings, coordinates, depths, water levels, layer counts and test counts.
 * Fields are private and reached through plain getters and setters, except the public id, which
 * HoleWorkLoadInfoCursor reads and overwrites during put. Numeric fields are primitives, so they
 * cannot be null, and the cursor always writes them, storing unset values as 0 or 0.0. A String
 * field may be null, and the cursor then leaves it out of the stored record.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class HoleWorkLoadInfo implements Serializable {
    /**
     * Null until the first put; the cursor then stores the id the store assigned, and keeping that
     * id lets later puts update the same record instead of inserting a new one.
     */
    @Id
    public Long id;
    /**
     * Like every String field here, a null value is left out of the record rather than stored.
     */
    private String projectNaming;
    private String holeId;
    /*编号*/
    private String holeNo;
    /*孔详情的经度*/
    private double longitude;
    /*孔详情的纬度*/
    private double latitude;
    /*孔详情的x轴坐标*/
    private double x;
    /*孔详情的y轴坐标*/
    private double y;
    /*孔详情的孔口高程*/
    private double holeLevel;
    /*孔详情的钻孔类型Code*/
    private String holeType;

    /*孔详情的钻孔类型Label*/
    private String holeTypeLabel;
    /*开孔日期*/
    private String openDate;
    /*结束日期*/
    private String endDate;
    /*孔详情的钻孔深度*/
    private double holeDepth;
    /*孔详情的最高地下水位深*/
    private double waterDepthFirstly;
    /*孔详情的钻孔状态*/
    private String holeStatus;
    /*浸水钻孔数量*/
    private int waterLayer;
    /*见岩钻孔数量*/
    private int rockLayer;
    /*见土钻孔数量*/
    private int soilLayer;
    /*孔详情的稳定地下水位深*/
    private double waterDepthStable;
    /*勘察钻孔深度*/
    private double holeDepthDesign;
    /*统计见砂钻孔数量*/
    private int sandLayer;
    /*静探钻孔数量*/
    private int sptNum;
    /*土厚度*/
    private double soilThickness;
    /*岩厚度*/
    private double rockThickness;
    /*其他厚度*/
    private double otherThickness;

    /*标准贯入测试数量*/
    private double dpt10Num;
    /*重型钻探数量*/
    private double dpt635Num;
    /*超重型钻探数量*/
    private double dpt120Num;
    /*钻孔层面错误信息*/
    private String holeLayerErrorMsg;

    /**
     * This is the only constructor, so a new instance starts with id and strings null and every
     * number at 0 until setters run.
     */
    public HoleWorkLoadInfo() {
    }

    /**
     * The three dpt counts are doubles, unlike the int layer counts and sptNum.
     */
    public double getDpt10Num() {
        return dpt10Num;
    }

    public double getDpt120Num() {
        return dpt120Num;
    }

    public double getDpt635Num() {
        return dpt635Num;
    }

    /**
     * Both dates are plain strings; nothing here parses them or checks their format.
     */
    public String getEndDate() {
        return endDate;
    }

    public double getHoleDepth() {
        return holeDepth;
    }

    public double getHoleDepthDesign() {
        return holeDepthDesign;
    }

    /**
     * May return null, and the cursor then omits holeId from the stored record.
     */
    public String getHoleId() {
        return holeId;
    }

    public String getHoleLayerErrorMsg() {
        return holeLayerErrorMsg;
    }

    /**
     * Returns the primitive, so a level that was never set reads as 0.0, not null.
     */
    public double getHoleLevel() {
        return holeLevel;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public String getHoleStatus() {
        return holeStatus;
    }

    public String getHoleType() {
        return holeType;
    }

    public String getHoleTypeLabel() {
        return holeTypeLabel;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOpenDate() {
        return openDate;
    }

    public double getOtherThickness() {
        return otherThickness;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    /**
     * Layer counts are ints, and the cursor always stores them, 0 included.
     */
    public int getRockLayer() {
        return rockLayer;
    }

    public double getRockThickness() {
        return rockThickness;
    }

    public int getSandLayer() {
        return sandLayer;
    }

    public int getSoilLayer() {
        return soilLayer;
    }

    public double getSoilThickness() {
        return soilThickness;
    }

    public int getSptNum() {
        return sptNum;
    }

    public double getWaterDepthFirstly() {
        return waterDepthFirstly;
    }

    public double getWaterDepthStable() {
        return waterDepthStable;
    }

    public int getWaterLayer() {
        return waterLayer;
    }

    /**
     * x and y form a separate coordinate pair next to latitude and longitude, and all four are 0.0
     * when unset.
     */
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setDpt10Num(double dpt10Num) {
        this.dpt10Num = dpt10Num;
    }

    public void setDpt120Num(double dpt120Num) {
        this.dpt120Num = dpt120Num;
    }

    public void setDpt635Num(double dpt635Num) {
        this.dpt635Num = dpt635Num;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHoleDepth(double holeDepth) {
        this.holeDepth = holeDepth;
    }

    public void setHoleDepthDesign(double holeDepthDesign) {
        this.holeDepthDesign = holeDepthDesign;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleLayerErrorMsg(String holeLayerErrorMsg) {
        this.holeLayerErrorMsg = holeLayerErrorMsg;
    }

    /**
     * Unlike the other numeric setters, this one takes a boxed Double; the value is unboxed on
     * assignment, so passing null throws NullPointerException.
     */
    public void setHoleLevel(Double holeLevel) {
        this.holeLevel = holeLevel;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setHoleStatus(String holeStatus) {
        this.holeStatus = holeStatus;
    }

    public void setHoleType(String holeType) {
        this.holeType = holeType;
    }

    public void setHoleTypeLabel(String holeTypeLabel) {
        this.holeTypeLabel = holeTypeLabel;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setOtherThickness(double otherThickness) {
        this.otherThickness = otherThickness;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setRockLayer(int rockLayer) {
        this.rockLayer = rockLayer;
    }

    public void setRockThickness(double rockThickness) {
        this.rockThickness = rockThickness;
    }

    public void setSandLayer(int sandLayer) {
        this.sandLayer = sandLayer;
    }

    public void setSoilLayer(int soilLayer) {
        this.soilLayer = soilLayer;
    }

    public void setSoilThickness(double soilThickness) {
        this.soilThickness = soilThickness;
    }

    /**
     * sptNum is an int, while the similar dpt counts are doubles, so each setter's type must match
     * its field.
     */
    public void setSptNum(int sptNum) {
        this.sptNum = sptNum;
    }

    public void setWaterDepthFirstly(double waterDepthFirstly) {
        this.waterDepthFirstly = waterDepthFirstly;
    }

    public void setWaterDepthStable(double waterDepthStable) {
        this.waterDepthStable = waterDepthStable;
    }

    public void setWaterLayer(int waterLayer) {
        this.waterLayer = waterLayer;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
