/*
 * Holds the filters for a paged project search, on top of the paging fields inherited from
 * PagingQO. Two filters are lists and the rest are single strings, each with a plain getter and
 * setter. clone copies the object through super.clone.
 */
package com.synotia.suishenxing.beans;

import java.util.List;

public class ProjectQuery extends PagingQO implements Cloneable {
    /**
     * The two list fields hold several accepted values each, while the String fields each hold a
     * single value. All of them are null until they are set.
     */
    private List<String> cameraStatusList;
    private String principal;
    private String projectName;
    private String projectNaming;
    private String projectPhase;
    private String projectStandard;
    private List<String> projectStateList;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If super.clone fails, the exception is printed and o stays null. Callers therefore get
        // null rather than an exception and must check for it.
        ProjectQuery o = null;
        try {
            // Nothing here copies cameraStatusList or projectStateList separately.
            o = (ProjectQuery)super.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller affect this query.
     */
    public List<String> getCameraStatusList() {
        return this.cameraStatusList;
    }

    public String getPrincipal() {
        return this.principal;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getProjectNaming() {
        return this.projectNaming;
    }

    public String getProjectPhase() {
        return this.projectPhase;
    }

    public String getProjectStandard() {
        return this.projectStandard;
    }

    public List<String> getProjectStateList() {
        return this.projectStateList;
    }

    /**
     * Keeps the caller's list reference; a later change to that list also changes this filter.
     */
    public void setCameraStatusList(List<String> cameraStatusList) {
        this.cameraStatusList = cameraStatusList;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public void setProjectStandard(String projectStandard) {
        this.projectStandard = projectStandard;
    }

    public void setProjectStateList(List<String> projectStateList) {
        this.projectStateList = projectStateList;
    }
}
