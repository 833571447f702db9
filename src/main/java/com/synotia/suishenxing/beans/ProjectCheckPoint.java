/*
 * Holds three text values for one row, all given at construction and each replaceable later
 * through its setter. Implementing Serializable lets a whole row travel wherever Java
 * serialization is used.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * One row of the project check list.
 */
public class ProjectCheckPoint implements Serializable {
    private String title1;
    private String title2;
    private String title3;

    /**
     * No null checks are made, so any of the three may be null, and the getters return each value
     * exactly as given.
     */
    public ProjectCheckPoint(String title1, String title2, String title3) {
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }
}
