/*
 * Holds one spring record as a serializable bean of nullable String, Double and string-list
 * fields, with a getter and setter for each. DcFactory.toDcCgSpringBPO fills it by writing a map
 * to JSON with Gson and reading that JSON back into this type. Map keys must equal field names
 * exactly, and keys with no matching field are skipped. The class declares no no-argument
 * constructor, so Gson allocates that instance without running any constructor.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization writes every field here. A list that is not itself serializable, stored
 * through setLocalePhotos, makes writing the bean fail.
 */
public class DcCgSpringBPO implements Serializable { // 泉水记录表
  private String arrayType;
  private String drcfla;
  /**
   * Numbers are boxed Doubles, so an unset value stays null rather than 0.0. A map holding Integer
   * 12 reaches this field through the JSON copy as 12.0.
   */
  private Double dwhabx;
  private String gceabk;
  private String ksqy;
  private Double kwaajg;
  /**
   * Filled from a JSON array of strings when the bean is built by DcFactory, and left null when
   * the map has no such key.
   */
  private List<String> localePhotos;
  private String pkiaa;
  private String pkjfp;
  private String pkjfq;
  private String surroundings;
  private Double swacdd;
  private Double swadbb;

  private String swbfcb;
  private String swbgad;
  private Double swbgaf;
  private Double swbgao;
  private String swbgax;
  private String swbgbs;
  private String swbgbu;
  private String swbiao;
  private String swbiap;
  private String swbiba;
  private String swfad;
  private String swfaf;

  private Double swfha;
  private Double swfhee;
  private Double swfhk;
  private String swibdu;
  private String wdaccg;

  public DcCgSpringBPO(Map<String, Object> res) {
  }

  /**
   * Each getter returns the field as stored, which is null until a setter or the factory copy
   * assigns it.
   */
  public String getArrayType() {
    return arrayType;
  }

  public String getDrcfla() {
    return drcfla;
  }

  public Double getDwhabx() {
    return dwhabx;
  }

  public String getGceabk() {
    return gceabk;
  }

  public String getKsqy() {
    return ksqy;
  }

  public Double getKwaajg() {
    return kwaajg;
  }

  /**
   * Returns the stored list itself, not a copy, so a caller adding photos to it changes this bean.
   */
  public List<String> getLocalePhotos() {
    return localePhotos;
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

  public String getSurroundings() {
    return surroundings;
  }

  public Double getSwacdd() {
    return swacdd;
  }

  public Double getSwadbb() {
    return swadbb;
  }

  public String getSwbfcb() {
    return swbfcb;
  }

  public String getSwbgad() {
    return swbgad;
  }

  public Double getSwbgaf() {
    return swbgaf;
  }

  public Double getSwbgao() {
    return swbgao;
  }

  public String getSwbgax() {
    return swbgax;
  }

  public String getSwbgbs() {
    return swbgbs;
  }

  public String getSwbgbu() {
    return swbgbu;
  }

  public String getSwbiao() {
    return swbiao;
  }

  public String getSwbiap() {
    return swbiap;
  }

  public String getSwbiba() {
    return swbiba;
  }

  public String getSwfad() {
    return swfad;
  }

  public String getSwfaf() {
    return swfaf;
  }

  public Double getSwfha() {
    return swfha;
  }

  public Double getSwfhee() {
    return swfhee;
  }

  public Double getSwfhk() {
    return swfhk;
  }

  public String getSwibdu() {
    return swibdu;
  }

  public String getWdaccg() {
    return wdaccg;
  }

  public void setArrayType(String arrayType) {
    this.arrayType = arrayType;
  }

  public void setDrcfla(String drcfla) {
    this.drcfla = drcfla;
  }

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

  /**
   * Keeps the caller's list object, so later edits to that list show through getLocalePhotos;
   * passing null clears the field.
   */
  public void setLocalePhotos(List<String> localePhotos) {
    this.localePhotos = localePhotos;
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

  public void setSurroundings(String surroundings) {
    this.surroundings = surroundings;
  }

  public void setSwacdd(Double swacdd) {
    this.swacdd = swacdd;
  }

  public void setSwadbb(Double swadbb) {
    this.swadbb = swadbb;
  }

  public void setSwbfcb(String swbfcb) {
    this.swbfcb = swbfcb;
  }

  public void setSwbgad(String swbgad) {
    this.swbgad = swbgad;
  }

  public void setSwbgaf(Double swbgaf) {
    this.swbgaf = swbgaf;
  }

  public void setSwbgao(Double swbgao) {
    this.swbgao = swbgao;
  }

  public void setSwbgax(String swbgax) {
    this.swbgax = swbgax;
  }

  public void setSwbgbs(String swbgbs) {
    this.swbgbs = swbgbs;
  }

  public void setSwbgbu(String swbgbu) {
    this.swbgbu = swbgbu;
  }

  public void setSwbiao(String swbiao) {
    this.swbiao = swbiao;
  }

  public void setSwbiap(String swbiap) {
    this.swbiap = swbiap;
  }

  public void setSwbiba(String swbiba) {
    this.swbiba = swbiba;
  }

  public void setSwfad(String swfad) {
    this.swfad = swfad;
  }

  public void setSwfaf(String swfaf) {
    this.swfaf = swfaf;
  }

  public void setSwfha(Double swfha) {
    this.swfha = swfha;
  }

  public void setSwfhee(Double swfhee) {
    this.swfhee = swfhee;
  }

  public void setSwfhk(Double swfhk) {
    this.swfhk = swfhk;
  }

  public void setSwibdu(String swibdu) {
    this.swibdu = swibdu;
  }

  /**
   * Setters do no checks, so null or empty strings are stored as given.
   */
  public void setWdaccg(String wdaccg) {
    this.wdaccg = wdaccg;
  }
}
