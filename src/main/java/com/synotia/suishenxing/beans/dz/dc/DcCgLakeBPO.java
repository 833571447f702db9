/*
 * Holds one flat record of text and numeric values as private fields behind plain getters and
 * setters, with no logic between fields. The fields are declared in three places: before the
 * constructor, between it and the getters, and after the setters. Java treats all of them alike as
 * instance fields. Instances are Serializable, and every field is null until its setter runs.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.Map;

/**
 * Serialization writes all non-transient fields wherever they are declared in the class body, so
 * each field type here must be Serializable.
 */
public class DcCgLakeBPO implements Serializable {
    private String pkjfp;
    private String swadbu;
    private String ksqy;
    private String swfad;
    private String swfaf;
    private String swbgax;

    public DcCgLakeBPO(Map<String, Object> result) {
    }

    /**
     * Instance fields may be declared after a constructor; the position has no effect on when they
     * are initialised or on who can read them.
     */
    private Double swadet;

    private String swncab;

    private String pkiaa;

    private Double dwhabx;

    private Double kwaajg;

    /**
     * Getters return the stored reference with no defaulting, so an unset field reads as null.
     */
    public Double getDwhabx() {
        return dwhabx;
    }

    /**
     * The accessors refer to fields declared further down the class body, which compiles because a
     * field's scope covers the whole class, not only the lines after it.
     */
    public String getGceabk() {
        return gceabk;
    }

    public String getKsqy() {
        return ksqy;
    }

    public Double getKwaajg() {
        return kwaajg;
    }

    public String getPkiaa() {
        return pkiaa;
    }

    public String getPkjfp() {
        return pkjfp;
    }

    public String getPkjfq() {
        return pkjfq;
    }

    public String getSwacac() {
        return swacac;
    }

    public String getSwacg() {
        return swacg;
    }

    public Double getSwadbb() {
        return swadbb;
    }

    public String getSwadbu() {
        return swadbu;
    }

    public Double getSwadet() {
        return swadet;
    }

    public String getSwbdam() {
        return swbdam;
    }

    public String getSwbgax() {
        return swbgax;
    }

    public String getSwegaa() {
        return swegaa;
    }

    public String getSwfad() {
        return swfad;
    }

    public String getSwfae() {
        return swfae;
    }

    public String getSwfaf() {
        return swfaf;
    }

    /**
     * Returns the boxed value; unboxing it while null throws NullPointerException.
     */
    public Double getSwfha() {
        return swfha;
    }

    public Double getSwfhee() {
        return swfhee;
    }

    public Double getSwfhk() {
        return swfhk;
    }

    public String getSwfmdo() {
        return swfmdo;
    }

    public String getSwiehh() {
        return swiehh;
    }

    public String getSwiehm() {
        return swiehm;
    }

    public Double getSwiehn() {
        return swiehn;
    }

    public String getSwncab() {
        return swncab;
    }

    /**
     * Setters assign the argument directly, accept null, and touch no other field, so they may be
     * called in any order.
     */
    public void setDwhabx(Double dwhabx) {
        this.dwhabx = dwhabx;
    }

    public void setGceabk(String gceabk) {
        this.gceabk = gceabk;
    }

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setKwaajg(Double kwaajg) {
        this.kwaajg = kwaajg;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    public void setPkjfp(String pkjfp) {
        this.pkjfp = pkjfp;
    }

    public void setPkjfq(String pkjfq) {
        this.pkjfq = pkjfq;
    }

    public void setSwacac(String swacac) {
        this.swacac = swacac;
    }

    public void setSwacg(String swacg) {
        this.swacg = swacg;
    }

    public void setSwadbb(Double swadbb) {
        this.swadbb = swadbb;
    }

    public void setSwadbu(String swadbu) {
        this.swadbu = swadbu;
    }

    public void setSwadet(Double swadet) {
        this.swadet = swadet;
    }

    public void setSwbdam(String swbdam) {
        this.swbdam = swbdam;
    }

    public void setSwbgax(String swbgax) {
        this.swbgax = swbgax;
    }

    public void setSwegaa(String swegaa) {
        this.swegaa = swegaa;
    }

    public void setSwfad(String swfad) {
        this.swfad = swfad;
    }

    public void setSwfae(String swfae) {
        this.swfae = swfae;
    }

    public void setSwfaf(String swfaf) {
        this.swfaf = swfaf;
    }

    /**
     * A primitive double argument is autoboxed; null clears the value.
     */
    public void setSwfha(Double swfha) {
        this.swfha = swfha;
    }

    public void setSwfhee(Double swfhee) {
        this.swfhee = swfhee;
    }

    public void setSwfhk(Double swfhk) {
        this.swfhk = swfhk;
    }

    public void setSwfmdo(String swfmdo) {
        this.swfmdo = swfmdo;
    }

    public void setSwiehh(String swiehh) {
        this.swiehh = swiehh;
    }

    public void setSwiehm(String swiehm) {
        this.swiehm = swiehm;
    }

    public void setSwiehn(Double swiehn) {
        this.swiehn = swiehn;
    }

    public void setSwncab(String swncab) {
        this.swncab = swncab;
    }

    /**
     * Fields declared after the methods are still ordinary instance fields, read and written by
     * the accessors above.
     */
    private String pkjfq;

    /**
     * Boxed Doubles, null until set; compare them with equals or after a null check, since ==
     * compares object references.
     */
    private Double swfha;
    private Double swfhk;

    private Double swfhee;
    private String swegaa;
    private String swfmdo;

    private String gceabk;
    private String swacg;
    private String swacac;
    private String swiehh;

    private String swiehm;

    private Double swiehn;

    /**
     * The same name and Double type appear in the other record classes of this package, but each
     * instance holds its own value.
     */
    private Double swadbb;
    private String swbdam;
    private String swfae;
}
