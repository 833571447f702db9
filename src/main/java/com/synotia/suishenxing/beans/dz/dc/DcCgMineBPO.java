/*
 * Holds one slope and geological hazard survey record as a serializable bean of mostly String
 * fields, plus a few Double measurements, a remark and a list of photo entries. Unlike the other
 * survey beans here, it has ksqy but no pkiaa field. Lombok's @Getter supplies the reads, and the
 * setters below store each value as given.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DcCgMineBPO implements Serializable{
    /**
     * With an empty body, every field starts as null, including localePhotos. Callers that read
     * the list must therefore handle null, not just an empty list.
     */
    public DcCgMineBPO(Map<String,Object> map) {
    }
    private String ksqy;//片区ID
    private String pkd;//概况
    private String kslaa;//边坡高度
    private String kslab;//风化程度
    private String kslad;//植被发育情况
    /**
     * kslae, kslah, kslai, kslaj, kslao and kslap are Doubles, while kslaa, which is also a height
     * according to its comment, is a String. Comparing kslaa with the others takes a parse step
     * first.
     */
    private Double kslae;//边坡坡向
    private String kslaf;//岩土体类型
    private Double kslah;//坡高
    private Double kslai;//坡宽
    private Double kslaj;//坡角
    private String kslak;//坡度分级
    private String kslal;//坡型
    private String kslam;//边坡轮廓特点
    private String kslan;//结构面倾角与坡角关系
    private Double kslao;//结构面倾角
    private Double kslap;//岩层或斜坡坡度
    private String pkaca;//含水情况
    private String pkacb;//坡脚形态
    private String pkacc;//水流侵蚀方式
    private String pkbbb;//周面条件
    private String pkce;//地表覆盖
    private String pkcib;//地下条件
    private String pkcim;//地下水活动场所
    private String pkiaam;//地质灾害险情程度
    private String pklaa;//蓄水情况
    private String pklab;//结构类型
    private String pkgkb;//周面痕迹范围
    private String pkgkc;//露头范围
    private String pkgkq;//范围
    private String remark;//备注
    /**
     * Each entry is a single string. No code here enforces the name-and-shooting-point layout that
     * the comment describes, or splits an entry into those parts.
     */
    private List<String> localePhotos;    //野外调查成果:   (照片名称，拍摄点)

    /**
     * This is a hand-written setter, so Lombok skips generating it; like the rest, it assigns
     * without any check.
     */
    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setPkd(String pkd) {
        this.pkd = pkd;
    }

    public void setKslaa(String kslaa) {
        this.kslaa = kslaa;
    }

    public void setKslab(String kslab) {
        this.kslab = kslab;
    }

    public void setKslad(String kslad) {
        this.kslad = kslad;
    }

    public void setKslae(Double kslae) {
        this.kslae = kslae;
    }

    public void setKslaf(String kslaf) {
        this.kslaf = kslaf;
    }

    public void setKslah(Double kslah) {
        this.kslah = kslah;
    }

    public void setKslai(Double kslai) {
        this.kslai = kslai;
    }

    public void setKslaj(Double kslaj) {
        this.kslaj = kslaj;
    }

    public void setKslak(String kslak) {
        this.kslak = kslak;
    }

    public void setKslal(String kslal) {
        this.kslal = kslal;
    }

    public void setKslam(String kslam) {
        this.kslam = kslam;
    }

    public void setKslan(String kslan) {
        this.kslan = kslan;
    }

    public void setKslao(Double kslao) {
        this.kslao = kslao;
    }

    public void setKslap(Double kslap) {
        this.kslap = kslap;
    }

    public void setPkaca(String pkaca) {
        this.pkaca = pkaca;
    }

    public void setPkacb(String pkacb) {
        this.pkacb = pkacb;
    }

    public void setPkacc(String pkacc) {
        this.pkacc = pkacc;
    }

    public void setPkbbb(String pkbbb) {
        this.pkbbb = pkbbb;
    }

    public void setPkce(String pkce) {
        this.pkce = pkce;
    }

    public void setPkcib(String pkcib) {
        this.pkcib = pkcib;
    }

    public void setPkcim(String pkcim) {
        this.pkcim = pkcim;
    }

    public void setPkiaam(String pkiaam) {
        this.pkiaam = pkiaam;
    }

    public void setPklaa(String pklaa) {
        this.pklaa = pklaa;
    }

    public void setPklab(String pklab) {
        this.pklab = pklab;
    }

    public void setPkgkb(String pkgkb) {
        this.pkgkb = pkgkb;
    }

    public void setPkgkc(String pkgkc) {
        this.pkgkc = pkgkc;
    }

    public void setPkgkq(String pkgkq) {
        this.pkgkq = pkgkq;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The list reference is stored as passed, not copied. Adding to or clearing the caller's list
     * afterwards also changes this bean's photos.
     */
    public void setLocalePhotos(List<String> localePhotos) {
        this.localePhotos = localePhotos;
    }
}
