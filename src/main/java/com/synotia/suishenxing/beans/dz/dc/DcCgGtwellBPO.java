/*
 * Holds one flat record of text, numeric and date values as private fields behind plain getters
 * and setters. No method reads or changes more than one field, so values are independent and
 * setters can run in any order. Every field starts null. The single date field is a java.sql.Date,
 * a mutable object that is stored and returned without copying. The class is Serializable, and all
 * field types it uses are Serializable too.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.sql.Date;

/**
 * No constructor is declared, so Java supplies a public no-arg constructor that leaves every field
 * null.
 */
public class DcCgGtwellBPO implements Serializable {
    private String driaad;
    private String swcfd;
    private String pkgkb;
    /**
     * These Double fields are boxed and nullable; arithmetic on one that was never set throws
     * NullPointerException when it is unboxed.
     */
    private Double drhc;
    private Double wdacc;
    private Double gcged;
    private String tkald;
    private Double tkcbfb;
    private String swibds;
    private Double swibdw;
    private Double swibeq;
    private Double swegab;
    private String swibdv;
    private Double gcjcbl;
    private Double gcechd;
    private String gceabk;
    private Double swadbb;
    private String swibdu;
    private String dreb;
    /**
     * A java.sql.Date, the JDBC date-only type, rather than java.util.Date; it is mutable, so the
     * object held here can change if code holding the same reference calls setTime on it.
     */
    private Date swjkad;
    private Double drecac;
    private String drecae;
    private Double drecad;
    /**
     * String fields whose names follow the same pattern as the Double fields beside them, so check
     * the declared type before parsing or comparing.
     */
    private String drcfld;
    private String drcfle;
    private String drcflg;
    private String drcflh;
    private Double swibfw;
    private Double swibfv;
    /**
     * Plain text with no format check in this class.
     */
    private String ssdw;
    private Double swibdx;
    private String swibdy;
    /**
     * Free text with no length or content limit in this class.
     */
    private String remark;
    private String ksqy;
    private String swibh;
    private String pkiaa;

    /**
     * Getters return the stored reference with no defaulting, so an unset field reads as null.
     */
    public String getDrcfld() {
        return drcfld;
    }

    public String getDrcfle() {
        return drcfle;
    }

    public String getDrcflg() {
        return drcflg;
    }

    public String getDrcflh() {
        return drcflh;
    }

    public String getDreb() {
        return dreb;
    }

    public Double getDrecac() {
        return drecac;
    }

    public Double getDrecad() {
        return drecad;
    }

    public String getDrecae() {
        return drecae;
    }

    /**
     * Returns the boxed value; unboxing it while null throws NullPointerException.
     */
    public Double getDrhc() {
        return drhc;
    }

    public String getDriaad() {
        return driaad;
    }

    public String getGceabk() {
        return gceabk;
    }

    public Double getGcechd() {
        return gcechd;
    }

    public Double getGcged() {
        return gcged;
    }

    public Double getGcjcbl() {
        return gcjcbl;
    }

    public String getKsqy() {
        return ksqy;
    }

    public String getPkgkb() {
        return pkgkb;
    }

    public String getPkiaa() {
        return pkiaa;
    }

    public String getRemark() {
        return remark;
    }

    public String getSsdw() {
        return ssdw;
    }

    public Double getSwadbb() {
        return swadbb;
    }

    public String getSwcfd() {
        return swcfd;
    }

    public Double getSwegab() {
        return swegab;
    }

    public String getSwibds() {
        return swibds;
    }

    public String getSwibdu() {
        return swibdu;
    }

    public String getSwibdv() {
        return swibdv;
    }

    public Double getSwibdw() {
        return swibdw;
    }

    public Double getSwibdx() {
        return swibdx;
    }

    public String getSwibdy() {
        return swibdy;
    }

    public Double getSwibeq() {
        return swibeq;
    }

    public Double getSwibfv() {
        return swibfv;
    }

    public Double getSwibfw() {
        return swibfw;
    }

    public String getSwibh() {
        return swibh;
    }

    /**
     * Returns the same Date object that is stored, not a copy, so a caller that needs an
     * independent value should clone it before changing it.
     */
    public Date getSwjkad() {
        return swjkad;
    }

    public String getTkald() {
        return tkald;
    }

    public Double getTkcbfb() {
        return tkcbfb;
    }

    public Double getWdacc() {
        return wdacc;
    }

    /**
     * Setters assign the argument directly, accept null, and run no validation.
     */
    public void setDrcfld(String drcfld) {
        this.drcfld = drcfld;
    }

    public void setDrcfle(String drcfle) {
        this.drcfle = drcfle;
    }

    public void setDrcflg(String drcflg) {
        this.drcflg = drcflg;
    }

    public void setDrcflh(String drcflh) {
        this.drcflh = drcflh;
    }

    public void setDreb(String dreb) {
        this.dreb = dreb;
    }

    public void setDrecac(Double drecac) {
        this.drecac = drecac;
    }

    public void setDrecad(Double drecad) {
        this.drecad = drecad;
    }

    public void setDrecae(String drecae) {
        this.drecae = drecae;
    }

    /**
     * A primitive double argument is autoboxed into a Double.
     */
    public void setDrhc(Double drhc) {
        this.drhc = drhc;
    }

    public void setDriaad(String driaad) {
        this.driaad = driaad;
    }

    public void setGceabk(String gceabk) {
        this.gceabk = gceabk;
    }

    public void setGcechd(Double gcechd) {
        this.gcechd = gcechd;
    }

    public void setGcged(Double gcged) {
        this.gcged = gcged;
    }

    public void setGcjcbl(Double gcjcbl) {
        this.gcjcbl = gcjcbl;
    }

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setPkgkb(String pkgkb) {
        this.pkgkb = pkgkb;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSsdw(String ssdw) {
        this.ssdw = ssdw;
    }

    public void setSwadbb(Double swadbb) {
        this.swadbb = swadbb;
    }

    public void setSwcfd(String swcfd) {
        this.swcfd = swcfd;
    }

    public void setSwegab(Double swegab) {
        this.swegab = swegab;
    }

    public void setSwibds(String swibds) {
        this.swibds = swibds;
    }

    public void setSwibdu(String swibdu) {
        this.swibdu = swibdu;
    }

    public void setSwibdv(String swibdv) {
        this.swibdv = swibdv;
    }

    public void setSwibdw(Double swibdw) {
        this.swibdw = swibdw;
    }

    public void setSwibdx(Double swibdx) {
        this.swibdx = swibdx;
    }

    public void setSwibdy(String swibdy) {
        this.swibdy = swibdy;
    }

    public void setSwibeq(Double swibeq) {
        this.swibeq = swibeq;
    }

    public void setSwibfv(Double swibfv) {
        this.swibfv = swibfv;
    }

    public void setSwibfw(Double swibfw) {
        this.swibfw = swibfw;
    }

    public void setSwibh(String swibh) {
        this.swibh = swibh;
    }

    /**
     * Keeps the caller's Date reference itself, so later changes the caller makes to that object
     * show up through getSwjkad; passing null clears the field.
     */
    public void setSwjkad(Date swjkad) {
        this.swjkad = swjkad;
    }

    public void setTkald(String tkald) {
        this.tkald = tkald;
    }

    /**
     * Stores the Double as given; negative values or NaN are accepted unchanged.
     */
    public void setTkcbfb(Double tkcbfb) {
        this.tkcbfb = tkcbfb;
    }

    public void setWdacc(Double wdacc) {
        this.wdacc = wdacc;
    }
}
