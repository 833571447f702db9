/*
 * Holds a serializable point record of nullable String, Double and java.sql.Date fields, each with
 * a plain getter and setter and no logic between them. It declares no constructor, so Java gives
 * it a public no-argument one and every field starts null.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.sql.Date;

public class DcPointBPO implements Serializable {
  /**
   * Numbers are boxed Doubles, so an unset value stays null. Unboxing a null one into a double
   * throws NullPointerException.
   */
  private Double chahba;
  private Double chahbb;
  private String     chamaa;
  private String     chamac;
  private String     ddadc;
  private String     gceabc;
  private Double gcjcbj;
  private String     jjdac;
  private String     pkiaa;
  private String     pkiaal;
  private String     pkigj;
  private String     pkigk;
  private String     qdae;
  private String     swbaa;
  /**
   * The JDBC date type. It extends java.util.Date and is mutable, so whoever holds the same object
   * can change it.
   */
  private Date       swbbk;
  private String     swbbnb;
  private String     swibba;
  private String     swnda;
  private Double tkcaf;
  private Double tkcag;
  private String     tkdae;

  public Double getChahba() {
    return chahba;
  }

  public Double getChahbb() {
    return chahbb;
  }

  public String getChamaa() {
    return chamaa;
  }

  public String getChamac() {
    return chamac;
  }

  public String getDdadc() {
    return ddadc;
  }

  public String getGceabc() {
    return gceabc;
  }

  public Double getGcjcbj() {
    return gcjcbj;
  }

  public String getJjdac() {
    return jjdac;
  }

  public String getPkiaa() {
    return pkiaa;
  }

  public String getPkiaal() {
    return pkiaal;
  }

  public String getPkigj() {
    return pkigj;
  }

  public String getPkigk() {
    return pkigk;
  }

  public String getQdae() {
    return qdae;
  }

  public String getSwbaa() {
    return swbaa;
  }

  /**
   * Returns the stored Date itself, so calling setTime on it changes this bean.
   */
  public Date getSwbbk() {
    return swbbk;
  }

  public String getSwbbnb() {
    return swbbnb;
  }

  public String getSwibba() {
    return swibba;
  }

  public String getSwnda() {
    return swnda;
  }

  public Double getTkcaf() {
    return tkcaf;
  }

  public Double getTkcag() {
    return tkcag;
  }

  public String getTkdae() {
    return tkdae;
  }

  public void setChahba(Double chahba) {
    this.chahba = chahba;
  }

  public void setChahbb(Double chahbb) {
    this.chahbb = chahbb;
  }

  public void setChamaa(String chamaa) {
    this.chamaa = chamaa;
  }

  public void setChamac(String chamac) {
    this.chamac = chamac;
  }

  public void setDdadc(String ddadc) {
    this.ddadc = ddadc;
  }

  public void setGceabc(String gceabc) {
    this.gceabc = gceabc;
  }

  public void setGcjcbj(Double gcjcbj) {
    this.gcjcbj = gcjcbj;
  }

  public void setJjdac(String jjdac) {
    this.jjdac = jjdac;
  }

  public void setPkiaa(String pkiaa) {
    this.pkiaa = pkiaa;
  }

  public void setPkiaal(String pkiaal) {
    this.pkiaal = pkiaal;
  }

  public void setPkigj(String pkigj) {
    this.pkigj = pkigj;
  }

  public void setPkigk(String pkigk) {
    this.pkigk = pkigk;
  }

  public void setQdae(String qdae) {
    this.qdae = qdae;
  }

  public void setSwbaa(String swbaa) {
    this.swbaa = swbaa;
  }

  /**
   * Keeps the caller's Date object, so later changes to it show here.
   */
  public void setSwbbk(Date swbbk) {
    this.swbbk = swbbk;
  }

  public void setSwbbnb(String swbbnb) {
    this.swbbnb = swbbnb;
  }

  public void setSwibba(String swibba) {
    this.swibba = swibba;
  }

  public void setSwnda(String swnda) {
    this.swnda = swnda;
  }

  public void setTkcaf(Double tkcaf) {
    this.tkcaf = tkcaf;
  }

  public void setTkcag(Double tkcag) {
    this.tkcag = tkcag;
  }

  public void setTkdae(String tkdae) {
    this.tkdae = tkdae;
  }
}
