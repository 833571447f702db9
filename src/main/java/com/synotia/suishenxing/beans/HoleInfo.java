/*
 * Carries one hole's project, depth, height, two pairs of coordinates and its list of drilling
 * data records. Every measurement is held as a string, so callers must parse values before doing
 * arithmetic. Serializable, so a whole hole with its drilling data can be passed between screens.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

public class HoleInfo implements Serializable {
    /**
     * Numeric id, separate from the string holeId; getId and setId read and write this field.
     */
    private int Id;

    private String projectId;
    private String projectName;

    private String holeId;
    private String depth;
    private String height;
    /**
     * x, y, cityX and cityY are kept as text exactly as set, with no parsing or checking of their
     * values.
     */
    private String x;
    private String y;
    private String cityX;
    private String cityY;

    /**
     * Stored as given; the setter keeps the caller's list reference, so later changes made through
     * that list are seen here.
     */
    private List<DrillingData> drillingDatas;

    public String getCityX() {
        return cityX;
    }

    public String getCityY() {
        return cityY;
    }

    public String getDepth() {
        return depth;
    }

    public List<DrillingData> getDrillingDatas() {
        return drillingDatas;
    }

    public String getHeight() {
        return height;
    }

    public String getHoleId() {
        return holeId;
    }

    public int getId() {
        return Id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setCityX(String cityX) {
        this.cityX = cityX;
    }

    public void setCityY(String cityY) {
        this.cityY = cityY;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setDrillingDatas(List<DrillingData> drillingDatas) {
        this.drillingDatas = drillingDatas;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
