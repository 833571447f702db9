/*
 * Holds one well record as a serializable bean of nullable String, Double and string-list fields,
 * and can fill itself from a key-value map in its constructor. The constructor turns the map into
 * JSON with Gson and reads it back through an instance creator that hands Gson this object, so
 * matching keys land on the new bean's own fields. DcFactory.toDcCgWellBPO reaches the same fields
 * through a plain Gson copy that does not go through this constructor. Map keys must equal field
 * names exactly, and other keys are skipped.
 */
package com.synotia.suishenxing.beans.dz.dc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Fields stay null for any key the map lacks, since nothing here assigns defaults. Getters and
 * setters only read and store the field, with no checks.
 */
public class DcCgWellBPO  implements Serializable {
  /**
   * Double fields take any JSON number: Integer 7 in the map arrives as 7.0, and a long beyond
   * 2^53, such as 9007199254740993, is rounded to 9007199254740992.0. A value that is not a
   * number, such as the string "abc", makes Gson throw, and the constructor fails.
   */
  private Double dwhabx;
  /**
   * A number given for a String field is kept as its JSON text, so Integer 7 becomes "7" and
   * Double 7.0 becomes "7.0".
   */
  private String     gceabk;
  private String     gcjcbl;
  private String    ksqy;
  private Double kwaajg;
  /**
   * Read from a JSON array into a new list that Gson creates. A map value that is not an array
   * makes the read fail.
   */
  private List<String> localePhotos;
  private String pkiaa;
  private String pkjfp;
  private String pkjfq;
  private Double swadbb;
  private Double swadet;
  private String swaf;
  private String swbcca;
  private Double swbdbh;
  private Double swbdbj;
  private String swbdbk;
  private String swbfc;
  private String swbfka;
  private String swbiba;
  private Double swcce;
  private String swccf;
  private String swcch;
  private String swcfd;
  private String swcgbp;
  private String swegab;
  private String swfad;
  private String swfae;
  private String swfaf;
  private Double swfha;
  private Double swfhee;
  private Double swfhk;
  private String swfmf;
  private Double swfmfb;
  private String swibdr;
  private String swibdu;
  private String swibeq;
  private Double swibfv;
  private String swmae;
  private String tkalf;

  /**
   * The fromJson call below does not come back into this constructor. Gson is given this object
   * as the instance to fill, so there is no recursion.
   */
  public DcCgWellBPO(Map<String, Object> res) {
    // A fresh Gson with default serialization settings leaves null map values out of the JSON, so
    // they and absent keys both give null fields.
    Gson gson = new GsonBuilder()
        .registerTypeAdapter(DcCgWellBPO.class, new InstanceCreator<DcCgWellBPO>() {
          // Gson asks this creator for an instance each time it reads a DcCgWellBPO value. The
          // JSON top level is the only such value, so it is asked once.
          @Override
          public DcCgWellBPO createInstance(Type t) {
            // Returning the object under construction instead of a fresh one makes Gson write each
            // matched property into this instance, so the caller of new receives the filled bean.
            // The value that fromJson returns is this same object.
            return DcCgWellBPO.this;
          }
        })
        .create();
    // 使用 TypeToken 来保留泛型信息
    Type type = new TypeToken<DcCgWellBPO>() {}.getType();
    // 解析结果直接写入本对象的字段
    DcCgWellBPO bpo = gson.fromJson(gson.toJson(res), type);
  }

  public Double getDwhabx() {
    return dwhabx;
  }

  public String getGceabk() {
    return gceabk;
  }

  public String getGcjcbl() {
    return gcjcbl;
  }

  public String getKsqy() {
    return ksqy;
  }

  public Double getKwaajg() {
    return kwaajg;
  }

  /**
   * Returns the stored list itself, so edits made through it change this bean.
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

  public Double getSwadbb() {
    return swadbb;
  }

  public Double getSwadet() {
    return swadet;
  }

  public String getSwaf() {
    return swaf;
  }

  public String getSwbcca() {
    return swbcca;
  }

  public Double getSwbdbh() {
    return swbdbh;
  }

  public Double getSwbdbj() {
    return swbdbj;
  }

  public String getSwbdbk() {
    return swbdbk;
  }

  public String getSwbfc() {
    return swbfc;
  }

  public String getSwbfka() {
    return swbfka;
  }

  public String getSwbiba() {
    return swbiba;
  }

  public Double getSwcce() {
    return swcce;
  }

  public String getSwccf() {
    return swccf;
  }

  public String getSwcch() {
    return swcch;
  }

  public String getSwcfd() {
    return swcfd;
  }

  public String getSwcgbp() {
    return swcgbp;
  }

  public String getSwegab() {
    return swegab;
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

  public Double getSwfha() {
    return swfha;
  }

  public Double getSwfhee() {
    return swfhee;
  }

  public Double getSwfhk() {
    return swfhk;
  }

  public String getSwfmf() {
    return swfmf;
  }

  public Double getSwfmfb() {
    return swfmfb;
  }

  public String getSwibdr() {
    return swibdr;
  }

  public String getSwibdu() {
    return swibdu;
  }

  public String getSwibeq() {
    return swibeq;
  }

  public Double getSwibfv() {
    return swibfv;
  }

  public String getSwmae() {
    return swmae;
  }

  public String getTkalf() {
    return tkalf;
  }

  public void setDwhabx(Double dwhabx) {
    this.dwhabx = dwhabx;
  }

  public void setGceabk(String gceabk) {
    this.gceabk = gceabk;
  }

  public void setGcjcbl(String gcjcbl) {
    this.gcjcbl = gcjcbl;
  }

  public void setKsqy(String ksqy) {
    this.ksqy = ksqy;
  }

  public void setKwaajg(Double kwaajg) {
    this.kwaajg = kwaajg;
  }

  /**
   * Stores the caller's list object without copying it.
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

  public void setSwadbb(Double swadbb) {
    this.swadbb = swadbb;
  }

  public void setSwadet(Double swadet) {
    this.swadet = swadet;
  }

  public void setSwaf(String swaf) {
    this.swaf = swaf;
  }

  public void setSwbcca(String swbcca) {
    this.swbcca = swbcca;
  }

  public void setSwbdbh(Double swbdbh) {
    this.swbdbh = swbdbh;
  }

  public void setSwbdbj(Double swbdbj) {
    this.swbdbj = swbdbj;
  }

  public void setSwbdbk(String swbdbk) {
    this.swbdbk = swbdbk;
  }

  public void setSwbfc(String swbfc) {
    this.swbfc = swbfc;
  }

  public void setSwbfka(String swbfka) {
    this.swbfka = swbfka;
  }

  public void setSwbiba(String swbiba) {
    this.swbiba = swbiba;
  }

  public void setSwcce(Double swcce) {
    this.swcce = swcce;
  }

  public void setSwccf(String swccf) {
    this.swccf = swccf;
  }

  public void setSwcch(String swcch) {
    this.swcch = swcch;
  }

  public void setSwcfd(String swcfd) {
    this.swcfd = swcfd;
  }

  public void setSwcgbp(String swcgbp) {
    this.swcgbp = swcgbp;
  }

  public void setSwegab(String swegab) {
    this.swegab = swegab;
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

  public void setSwfha(Double swfha) {
    this.swfha = swfha;
  }

  public void setSwfhee(Double swfhee) {
    this.swfhee = swfhee;
  }

  public void setSwfhk(Double swfhk) {
    this.swfhk = swfhk;
  }

  public void setSwfmf(String swfmf) {
    this.swfmf = swfmf;
  }

  public void setSwfmfb(Double swfmfb) {
    this.swfmfb = swfmfb;
  }

  public void setSwibdr(String swibdr) {
    this.swibdr = swibdr;
  }

  public void setSwibdu(String swibdu) {
    this.swibdu = swibdu;
  }

  public void setSwibeq(String swibeq) {
    this.swibeq = swibeq;
  }

  public void setSwibfv(Double swibfv) {
    this.swibfv = swibfv;
  }

  public void setSwmae(String swmae) {
    this.swmae = swmae;
  }

  /**
   * Like every setter here, stores the value as given, null included.
   */
  public void setTkalf(String tkalf) {
    this.tkalf = tkalf;
  }
}
