/*
 * Holds one survey record of waste rock piles, wastewater and related hazard facilities as a
 * serializable bean. Every field except localePhotos is a String, including the mining width and
 * height and the pile length, width and thickness. Numbers therefore arrive as unparsed text with
 * no unit or range enforced. Lombok's @Getter provides the reads.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DcCgRemainsBPO implements Serializable{
    /**
     * The empty body leaves all fields null until the setters below assign them.
     */
    public DcCgRemainsBPO(Map<String,Object> map) {
    }
    private String ksqy;//片区ID
    private String pkiaa;//调查对象标识
    private String gceabd;//采矿宽度
    private String hjzda;//废水主要污染物
    private String hjzdb;//采矿高度
    private String hjzdc;//废石处理现状
    private String hjzde;//排洪设施
    private String hjzdf;//废石堆大小（层）
    private String hjzdg;//地质灾害信息
    private String hjzdh;//地质灾害监测设施
    private String hjzdl;//废石的毒性
    private String hjzdm;//废石堆主要物质成分
    private String hjzdn;//废石堆现状
    private String hjzdo;//废石堆堆积长度
    private String hjzdp;//废石堆堆积宽度
    private String hjzdq;//废石堆堆积厚度
    private String jjmek;//废水处理现状
    private List<String> localePhotos;    //野外调查成果:   (照片名称，拍摄点)

    public void setGceabd(String gceabd) {
        this.gceabd = gceabd;
    }

    public void setHjzda(String hjzda) {
        this.hjzda = hjzda;
    }

    public void setHjzdb(String hjzdb) {
        this.hjzdb = hjzdb;
    }

    public void setHjzdc(String hjzdc) {
        this.hjzdc = hjzdc;
    }

    public void setHjzde(String hjzde) {
        this.hjzde = hjzde;
    }

    public void setHjzdf(String hjzdf) {
        this.hjzdf = hjzdf;
    }

    public void setHjzdg(String hjzdg) {
        this.hjzdg = hjzdg;
    }

    public void setHjzdh(String hjzdh) {
        this.hjzdh = hjzdh;
    }

    public void setHjzdl(String hjzdl) {
        this.hjzdl = hjzdl;
    }

    public void setHjzdm(String hjzdm) {
        this.hjzdm = hjzdm;
    }

    public void setHjzdn(String hjzdn) {
        this.hjzdn = hjzdn;
    }

    public void setHjzdo(String hjzdo) {
        this.hjzdo = hjzdo;
    }

    public void setHjzdp(String hjzdp) {
        this.hjzdp = hjzdp;
    }

    public void setHjzdq(String hjzdq) {
        this.hjzdq = hjzdq;
    }

    public void setJjmek(String jjmek) {
        this.jjmek = jjmek;
    }

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list are visible through
     * this bean.
     */
    public void setLocalePhotos(List<String> localePhotos) {
        this.localePhotos = localePhotos;
    }
}
