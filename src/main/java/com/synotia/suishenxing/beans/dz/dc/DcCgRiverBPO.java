/*
 * Holds one river and channel-deposit survey record as a serializable bean, keyed by the ksqy and
 * pkiaa strings like the land and remains beans. It mixes Double measurements, such as length,
 * slope and yearly deposit figures, with String descriptions, and adds a list of photo entries.
 * Lombok's @Getter provides the reads, and the setters below store each value as given.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DcCgRiverBPO implements Serializable{
    /**
     * Declaring this constructor removes the implicit no-argument one. Its empty body leaves every
     * field, including localePhotos, as null.
     */
    public DcCgRiverBPO(Map<String,Object> map) {
    }
    private String ksqy;//片区ID
    private String pkiaa;//调查对象标识
    private String direction;//流向
    private Double dwhabx;//河流长度
    private String gceabk;//水土调查与水土流失回访专用河流名称
    private Double kwaajg;//坡降
    private String linerType;//护岸护坡措施
    private String pkjfp;//起点
    private String pkjfq;//终点
    /**
     * sectionBedWidth, sectionWaterWidth and swadbu are text, unlike the Double fields dwhabx and
     * kwaajg. Widths and this length are therefore never parsed or range-checked here.
     */
    private String sectionBedWidth;//河床宽度
    private String sectionWaterWidth;//过水断面宽度
    private String sedimentType;//沉积物类型
    private String swadbu;//不稳定河段长度
    /**
     * These Double fields are wrapper types, so null means not recorded. Unboxing a null one into
     * a double throws NullPointerException.
     */
    private Double swadbb;// 年迁移量 (堆积层每年迁移量)
    private Double swfhk;// 年累积厚度(堆积层每年累积厚度)
    private Double swfhee;//  平均占地面积(堆积层每年累积面积平均值)
    private Double swfha;// 碎石长径(堆积层碎石的长径（平均值）)
    private Double swadet;// 最大占地面积 (堆积层最大的一层的面积)
    private String swbiba;// 堆积层最主分布位置  (堆积层最主分布位置为上部，中部，还是下部)
    private String swncac;// 侵蚀特征 (堆积层侵蚀特征)
    private String swncad;// 泄洪通道情况 (堆积层泄洪通道情况)
    private String wdacc;//演变规律
    private Double swegaa;//年输沙量
    private String swfad;//影响范围
    private String swfaf;//危害程度
    private String swacc;//滞流特点
    private String wdaccg;//成灾历史和灾害损失情况
    private String swacac;//运移方式
    private String swfae;//危害范围
    private String swacf;//抛物线特征
    /**
     * type is a free string; no enum or fixed set of values restricts it.
     */
    private String type;//河流类型
    private List<String> localePhotos;         //野外调查成果

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDwhabx(Double dwhabx) {
        this.dwhabx = dwhabx;
    }

    public void setGceabk(String gceabk) {
        this.gceabk = gceabk;
    }

    public void setKwaajg(Double kwaajg) {
        this.kwaajg = kwaajg;
    }

    public void setLinerType(String linerType) {
        this.linerType = linerType;
    }

    public void setPkjfp(String pkjfp) {
        this.pkjfp = pkjfp;
    }

    public void setPkjfq(String pkjfq) {
        this.pkjfq = pkjfq;
    }

    public void setSectionBedWidth(String sectionBedWidth) {
        this.sectionBedWidth = sectionBedWidth;
    }

    public void setSectionWaterWidth(String sectionWaterWidth) {
        this.sectionWaterWidth = sectionWaterWidth;
    }

    public void setSedimentType(String sedimentType) {
        this.sedimentType = sedimentType;
    }

    public void setSwadbu(String swadbu) {
        this.swadbu = swadbu;
    }

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    public void setSwacac(String swacac) {
        this.swacac = swacac;
    }

    public void setSwacc(String swacc) {
        this.swacc = swacc;
    }

    public void setSwacf(String swacf) {
        this.swacf = swacf;
    }

    public void setSwadbb(Double swadbb) {
        this.swadbb = swadbb;
    }

    public void setSwadet(Double swadet) {
        this.swadet = swadet;
    }

    public void setSwbiba(String swbiba) {
        this.swbiba = swbiba;
    }

    public void setSwegaa(Double swegaa) {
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

    public void setSwfha(Double swfha) {
        this.swfha = swfha;
    }

    public void setSwfhee(Double swfhee) {
        this.swfhee = swfhee;
    }

    public void setSwfhk(Double swfhk) {
        this.swfhk = swfhk;
    }

    public void setSwncac(String swncac) {
        this.swncac = swncac;
    }

    public void setSwncad(String swncad) {
        this.swncad = swncad;
    }

    public void setWdacc(String wdacc) {
        this.wdacc = wdacc;
    }

    public void setWdaccg(String wdaccg) {
        this.wdaccg = wdaccg;
    }


    /**
     * Stores the list reference as given, so the bean and its caller then share one list and
     * either side's changes show in the other.
     */
    public void setLocalePhotos(List<String> localePhotos) {
        this.localePhotos = localePhotos;
    }

    public void setType(String type) {
        this.type = type;
    }
}
