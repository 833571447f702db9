/*
 * Holds one flat record of text and numeric values as private fields behind plain getters and
 * setters, with no logic linking fields to each other. Instances are Serializable and start with
 * every field null until a setter runs.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;

/**
 * No constructor is declared, so Java supplies a public no-arg constructor, which lets code create
 * an empty instance and then fill it through the setters.
 */
public class DcCgGtspringBPO implements Serializable {
    private String pkiaa;
    private String qdbc;
    private String driaad;
    /**
     * Of this run of ten similarly named fields, drcflb and drcflc are Double and the rest are
     * String, so the getters differ in return type even though the names follow one pattern.
     */
    private String drcfla;
    private Double drcflb;
    private Double drcflc;
    private String drcfld;
    private String drcfle;
    private String drcflf;
    private String drcflg;
    private String drcflh;
    private String drcfli;
    private String drcflj;
    private Double drhc;
    private String swbgad;
    private String pkgkb;
    /**
     * Boxed Doubles are nullable; unboxing one that was never set throws NullPointerException.
     */
    private Double wdacc;
    private String swibdu;
    private Double swbgao;
    private Double gcged;
    private Double swegab;
    private Double gcechd;
    private String gceabk;
    private Double swadbb;
    /**
     * Free text with no length or content limit in this class.
     */
    private String remark;
    private String swibh;
    private String ksqy;

    /**
     * Getters hand back the stored reference unchanged, so an unset field reads as null.
     */
    public String getDrcfla() {
        return drcfla;
    }

    public Double getDrcflb() {
        return drcflb;
    }

    public Double getDrcflc() {
        return drcflc;
    }

    public String getDrcfld() {
        return drcfld;
    }

    public String getDrcfle() {
        return drcfle;
    }

    public String getDrcflf() {
        return drcflf;
    }

    public String getDrcflg() {
        return drcflg;
    }

    public String getDrcflh() {
        return drcflh;
    }

    public String getDrcfli() {
        return drcfli;
    }

    public String getDrcflj() {
        return drcflj;
    }

    /**
     * Returns the Double as stored; no conversion or rounding happens here.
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

    public String getKsqy() {
        return ksqy;
    }

    public String getPkgkb() {
        return pkgkb;
    }

    public String getPkiaa() {
        return pkiaa;
    }

    public String getQdbc() {
        return qdbc;
    }

    public String getRemark() {
        return remark;
    }

    public Double getSwadbb() {
        return swadbb;
    }

    public String getSwbgad() {
        return swbgad;
    }

    public Double getSwbgao() {
        return swbgao;
    }

    public Double getSwegab() {
        return swegab;
    }

    public String getSwibdu() {
        return swibdu;
    }

    public String getSwibh() {
        return swibh;
    }

    public Double getWdacc() {
        return wdacc;
    }

    /**
     * Setters assign the argument directly with no validation and touch only their own field, so
     * the order in which they are called does not matter.
     */
    public void setDrcfla(String drcfla) {
        this.drcfla = drcfla;
    }

    public void setDrcflb(Double drcflb) {
        this.drcflb = drcflb;
    }

    public void setDrcflc(Double drcflc) {
        this.drcflc = drcflc;
    }

    public void setDrcfld(String drcfld) {
        this.drcfld = drcfld;
    }

    public void setDrcfle(String drcfle) {
        this.drcfle = drcfle;
    }

    public void setDrcflf(String drcflf) {
        this.drcflf = drcflf;
    }

    public void setDrcflg(String drcflg) {
        this.drcflg = drcflg;
    }

    public void setDrcflh(String drcflh) {
        this.drcflh = drcflh;
    }

    public void setDrcfli(String drcfli) {
        this.drcfli = drcfli;
    }

    public void setDrcflj(String drcflj) {
        this.drcflj = drcflj;
    }

    /**
     * A primitive double argument is autoboxed; null is stored as is.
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

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setPkgkb(String pkgkb) {
        this.pkgkb = pkgkb;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    public void setQdbc(String qdbc) {
        this.qdbc = qdbc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSwadbb(Double swadbb) {
        this.swadbb = swadbb;
    }

    public void setSwbgad(String swbgad) {
        this.swbgad = swbgad;
    }

    public void setSwbgao(Double swbgao) {
        this.swbgao = swbgao;
    }

    public void setSwegab(Double swegab) {
        this.swegab = swegab;
    }

    public void setSwibdu(String swibdu) {
        this.swibdu = swibdu;
    }

    public void setSwibh(String swibh) {
        this.swibh = swibh;
    }

    /**
     * Stores the value as given, null included.
     */
    public void setWdacc(Double wdacc) {
        this.wdacc = wdacc;
    }
}
