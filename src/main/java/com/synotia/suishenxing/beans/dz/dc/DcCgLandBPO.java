/*
 * Holds one farmland survey record as a flat, serializable bean with one field per surveyed
 * attribute. The fields mix String, Integer and Double types. Reads go through the getters that
 * Lombok's @Getter generates, and writes go through the setters. No method here parses, converts
 * or checks a value, so each field keeps exactly what the last caller passed in.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 耕地调查属性
 */
@Getter
@Setter
public class DcCgLandBPO implements Serializable{
    /**
     * Declaring this constructor removes Java's implicit no-argument one, so outside code must
     * pass a Map to create an instance. The body is empty, so every field starts as null and gets
     * a value only through a setter.
     */
    public DcCgLandBPO(Map<String,Object> map) {
    }
    /**
     * ksqy appears with the same name and type in each survey bean in this package; neither it nor
     * pkiaa is checked for format or emptiness.
     */
    private String ksqy;//片区ID
    private String pkiaa;//调查对象标识
    private String gceabb;//耕地变化类型
    private String gceabg;//减少原因
    private String gceabj;//种植类型
    /**
     * Integer and Double fields are wrapper types, so null stands for a value that was never set.
     * Unboxing one of them into an int or double while it is null throws NullPointerException.
     */
    private Integer gchban;//距乡镇政府距离
    private String gciae;//灌溉水源
    private Double hxgia;//耕作层厚度
    private Double swadab;//坡度
    private String sweae;//排涝能力
    private String swegab;//水旱能力
    private String swfad;//抗旱能力
    private String swfaf;//盐渍化程度
    private String swfgar;//酸碱度
    private String swfmao;//生物丰富度
    private String swfola;//障碍层次类型
    /**
     * swfolb and swfolq are kept as text even though the fields around them, such as swfolc,
     * swfold and swfolg, are numbers. A value such as 15 cm therefore passes through as an
     * unparsed string.
     */
    private String swfolb;//障碍层次距地表距离
    /**
     * Integer fields hold whole numbers only, so a reading like 12.5 has to be rounded before it
     * can be set. Double fields such as swfolf keep it as is.
     */
    private Integer swfolc;//地形部位
    private Integer swfold;//地面坡向
    private Double swfolf;//地面坡度
    private Integer swfolg;//海拔高度
    private String swfolh;//水资源开发利用状况
    private String swfoli;//沙化程度
    private String swfolj;//水土流失状况
    private String swfolk;//表层岩石露头状况
    private String swfoll;//石灰反酸状况
    private String swfolm;//周围对耕地造成危害的环境状况突出问题
    private String swfoln;//特色风险等级
    private String swfolo;//石漠化程度
    private Double swfolp;//岩石砾石石块含量
    private String swfolq;//有效土层厚度
    private String swfolr;//地下水位状况
    private String swfols;//淹水时长
    private Double swfolt;//续灌面积
    private String swfolu;//田间基础设施
    private String swfolv;//耕作类型
    private String swfolw;//管护水平
    private String swfolx;//污染状况
    private String swfomw;//主要问题
    private String swkeau;//土壤质地
    private String swnda;//土壤类型
    private String yggddb;//耕地等别

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    public void setGceabb(String gceabb) {
        this.gceabb = gceabb;
    }

    public void setGceabg(String gceabg) {
        this.gceabg = gceabg;
    }

    public void setGceabj(String gceabj) {
        this.gceabj = gceabj;
    }

    public void setGchban(Integer gchban) {
        this.gchban = gchban;
    }

    public void setGciae(String gciae) {
        this.gciae = gciae;
    }

    public void setHxgia(Double hxgia) {
        this.hxgia = hxgia;
    }

    public void setSwadab(Double swadab) {
        this.swadab = swadab;
    }

    public void setSweae(String sweae) {
        this.sweae = sweae;
    }

    public void setSwegab(String swegab) {
        this.swegab = swegab;
    }

    public void setSwfad(String swfad) {
        this.swfad = swfad;
    }

    public void setSwfaf(String swfaf) {
        this.swfaf = swfaf;
    }

    public void setSwfgar(String swfgar) {
        this.swfgar = swfgar;
    }

    public void setSwfmao(String swfmao) {
        this.swfmao = swfmao;
    }

    public void setSwfola(String swfola) {
        this.swfola = swfola;
    }

    public void setSwfolb(String swfolb) {
        this.swfolb = swfolb;
    }

    public void setSwfolc(Integer swfolc) {
        this.swfolc = swfolc;
    }

    public void setSwfold(Integer swfold) {
        this.swfold = swfold;
    }

    public void setSwfolf(Double swfolf) {
        this.swfolf = swfolf;
    }

    public void setSwfolg(Integer swfolg) {
        this.swfolg = swfolg;
    }

    public void setSwfolh(String swfolh) {
        this.swfolh = swfolh;
    }

    public void setSwfoli(String swfoli) {
        this.swfoli = swfoli;
    }

    public void setSwfolj(String swfolj) {
        this.swfolj = swfolj;
    }

    public void setSwfolk(String swfolk) {
        this.swfolk = swfolk;
    }

    public void setSwfoll(String swfoll) {
        this.swfoll = swfoll;
    }

    public void setSwfolm(String swfolm) {
        this.swfolm = swfolm;
    }

    public void setSwfoln(String swfoln) {
        this.swfoln = swfoln;
    }

    public void setSwfolo(String swfolo) {
        this.swfolo = swfolo;
    }

    public void setSwfolp(Double swfolp) {
        this.swfolp = swfolp;
    }

    public void setSwfolq(String swfolq) {
        this.swfolq = swfolq;
    }

    public void setSwfolr(String swfolr) {
        this.swfolr = swfolr;
    }

    public void setSwfols(String swfols) {
        this.swfols = swfols;
    }

    public void setSwfolt(Double swfolt) {
        this.swfolt = swfolt;
    }

    public void setSwfolu(String swfolu) {
        this.swfolu = swfolu;
    }

    public void setSwfolv(String swfolv) {
        this.swfolv = swfolv;
    }

    public void setSwfolw(String swfolw) {
        this.swfolw = swfolw;
    }

    public void setSwfolx(String swfolx) {
        this.swfolx = swfolx;
    }

    public void setSwfomw(String swfomw) {
        this.swfomw = swfomw;
    }

    public void setSwkeau(String swkeau) {
        this.swkeau = swkeau;
    }

    public void setSwnda(String swnda) {
        this.swnda = swnda;
    }

    public void setYggddb(String yggddb) {
        this.yggddb = yggddb;
    }
}
