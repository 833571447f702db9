/*
 * Holds a serializable bean of nullable String, Double and Integer fields, with a getter and
 * setter for each. DcFactory.toDcCgWsBPO fills it through a Gson JSON copy of a map, matching keys
 * to field names. Gson allocates that instance without running the map constructor, because the
 * class has no no-argument one.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.Map;

public class DcCgWsBPO implements Serializable {
  private String      gceabk;
  private String      hjy;
  private String      jjdcba;
  private String     ksqy;
  private String      pkiaa;
  private Double swadbb;
  private String      swaf;
  /**
   * This is the only Integer field. A map value of 7.0 reaches it as 7, but 7.5 cannot become an
   * int, so Gson throws and the factory call fails.
   */
  private Integer swbac;
  private Double swegau;
  private String      swiabu;
  private Double swibd;
  private String      swibdt;
  private Double swibfh;
  private Double swibfx;
  private String      swibm;
  private String      swibn;
  private String      swieda;
  private String      swnedc;

  public DcCgWsBPO(Map<String, Object> res) {
  }

  public String getGceabk() {
    return gceabk;
  }

  public String getHjy() {
    return hjy;
  }

  public String getJjdcba() {
    return jjdcba;
  }

  public String getKsqy() {
    return ksqy;
  }

  public String getPkiaa() {
    return pkiaa;
  }

  public Double getSwadbb() {
    return swadbb;
  }

  public String getSwaf() {
    return swaf;
  }

  /**
   * Returns null when unset, and unboxing that into an int throws NullPointerException.
   */
  public Integer getSwbac() {
    return swbac;
  }

  public Double getSwegau() {
    return swegau;
  }

  public String getSwiabu() {
    return swiabu;
  }

  public Double getSwibd() {
    return swibd;
  }

  public String getSwibdt() {
    return swibdt;
  }

  public Double getSwibfh() {
    return swibfh;
  }

  public Double getSwibfx() {
    return swibfx;
  }

  public String getSwibm() {
    return swibm;
  }

  public String getSwibn() {
    return swibn;
  }

  public String getSwieda() {
    return swieda;
  }

  public String getSwnedc() {
    return swnedc;
  }

  public void setGceabk(String gceabk) {
    this.gceabk = gceabk;
  }

  public void setHjy(String hjy) {
    this.hjy = hjy;
  }

  public void setJjdcba(String jjdcba) {
    this.jjdcba = jjdcba;
  }

  public void setKsqy(String ksqy) {
    this.ksqy = ksqy;
  }

  public void setPkiaa(String pkiaa) {
    this.pkiaa = pkiaa;
  }

  public void setSwadbb(Double swadbb) {
    this.swadbb = swadbb;
  }

  public void setSwaf(String swaf) {
    this.swaf = swaf;
  }

  public void setSwbac(Integer swbac) {
    this.swbac = swbac;
  }

  public void setSwegau(Double swegau) {
    this.swegau = swegau;
  }

  public void setSwiabu(String swiabu) {
    this.swiabu = swiabu;
  }

  public void setSwibd(Double swibd) {
    this.swibd = swibd;
  }

  public void setSwibdt(String swibdt) {
    this.swibdt = swibdt;
  }

  public void setSwibfh(Double swibfh) {
    this.swibfh = swibfh;
  }

  public void setSwibfx(Double swibfx) {
    this.swibfx = swibfx;
  }

  public void setSwibm(String swibm) {
    this.swibm = swibm;
  }

  public void setSwibn(String swibn) {
    this.swibn = swibn;
  }

  public void setSwieda(String swieda) {
    this.swieda = swieda;
  }

  public void setSwnedc(String swnedc) {
    // Setters store values as given, with no checks on null or range.
    this.swnedc = swnedc;
  }
}
