/*
 * Holds one flat record of text and numeric values as private fields, read and written through
 * plain getters and setters. No method reads or changes any field but its own, so setters may be
 * called in any order, and no value is derived from another. Fields left unset stay null. The
 * class implements java.io.Serializable, so whole instances can be written to and read from an
 * object stream.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization writes every non-transient field, so a field added here must be of a
 * Serializable type as String and Double are, or ObjectOutputStream throws
 * NotSerializableException.
 */
public class DcCgDustBPO implements Serializable {
    /**
     * Both certificate values are kept as plain strings with no format or date check, so a getter
     * returns exactly the text that was last set.
     */
    private String certNo;
    private String certExpire;
    private String orgName;
    private String pkiaa;
    private String swggaa;
    private String ksqy;
    private String swfmay;
    private String gckcpe;
    /**
     * A boxed Double, so it is null until set; unboxing it into a primitive double, for example in
     * designCapacity * 2, throws NullPointerException while it is still null.
     */
    private Double designCapacity;
    private Double swfmat;
    private String transport;
    private String swajeb;
    private String swfmb;
    private String swfmav;
    private String swfmau;
    private String swfmax;
    private String gckkc;
    private String terrain;//地形地貌
    private String gckbba;
    private String swfmas;

    /**
     * String and Double fields are mixed in this group, so check each getter's return type before
     * comparing or summing: getHjofhd returns Double while getHjofhc returns String.
     */
    private String hjofhb;
    private Double hjofhd;
    private Double hjofhs;
    private Double hjofhu;
    private String hjofhc;
    private Double hjofhl;
    private String hjofhr;
    private Double hjofht;
    private String hjofho;
    private String hjofhp;
    private String hjofhk;
    private String hjofhh;
    private String hjofhf;

    /**
     * The same name with the same Double type also appears in the other record classes of this
     * package, but each instance holds its own value and nothing links them.
     */
    private Double swadbb;
    private String swajec;
    private String swga;
    private String hjmgaa;
    private String swfmdm;
    private String swfmdg;
    private String gcggga;
    private String gcklt;
    private String gcklu;
    private String hjofhj;
    private String swfmdk;
    private String swfmp;

    private String swfmh;
    private String swakaf;
    /**
     * Two more nullable Doubles; compare them with equals or after a null check, because == on two
     * boxed Double objects compares references, not numbers.
     */
    private Double swlfa;
    private Double swlfb;
    private String swaia;
    private String processMethod;//选矿

    public DcCgDustBPO(Map<String, Object> result) {
    }

    /**
     * Getters return the stored reference directly and do no defaulting, so a field never set
     * comes back as null rather than an empty string or zero.
     */
    public String getCertExpire() {
        return certExpire;
    }

    public String getCertNo() {
        return certNo;
    }

    /**
     * Returns the boxed value; callers that unbox it must handle null first.
     */
    public Double getDesignCapacity() {
        return designCapacity;
    }

    public String getGcggga() {
        return gcggga;
    }

    public String getGckbba() {
        return gckbba;
    }

    public String getGckcpe() {
        return gckcpe;
    }

    public String getGckkc() {
        return gckkc;
    }

    public String getGcklt() {
        return gcklt;
    }

    public String getGcklu() {
        return gcklu;
    }

    public String getHjmgaa() {
        return hjmgaa;
    }

    public String getHjofhb() {
        return hjofhb;
    }

    public String getHjofhc() {
        return hjofhc;
    }

    public Double getHjofhd() {
        return hjofhd;
    }

    public String getHjofhf() {
        return hjofhf;
    }

    public String getHjofhh() {
        return hjofhh;
    }

    public String getHjofhj() {
        return hjofhj;
    }

    public String getHjofhk() {
        return hjofhk;
    }

    public Double getHjofhl() {
        return hjofhl;
    }

    public String getHjofho() {
        return hjofho;
    }

    public String getHjofhp() {
        return hjofhp;
    }

    public String getHjofhr() {
        return hjofhr;
    }

    public Double getHjofhs() {
        return hjofhs;
    }

    public Double getHjofht() {
        return hjofht;
    }

    public Double getHjofhu() {
        return hjofhu;
    }

    public String getKsqy() {
        return ksqy;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPkiaa() {
        return pkiaa;
    }

    public String getProcessMethod() {
        return processMethod;
    }

    /**
     * Returns the Double as stored; no rounding or unit conversion happens here.
     */
    public Double getSwadbb() {
        return swadbb;
    }

    public String getSwaia() {
        return swaia;
    }

    public String getSwajeb() {
        return swajeb;
    }

    public String getSwajec() {
        return swajec;
    }

    public String getSwakaf() {
        return swakaf;
    }

    public String getSwfmas() {
        return swfmas;
    }

    public Double getSwfmat() {
        return swfmat;
    }

    public String getSwfmau() {
        return swfmau;
    }

    public String getSwfmav() {
        return swfmav;
    }

    public String getSwfmax() {
        return swfmax;
    }

    public String getSwfmay() {
        return swfmay;
    }

    public String getSwfmb() {
        return swfmb;
    }

    public String getSwfmdg() {
        return swfmdg;
    }

    public String getSwfmdk() {
        return swfmdk;
    }

    public String getSwfmdm() {
        return swfmdm;
    }

    public String getSwfmh() {
        return swfmh;
    }

    public String getSwfmp() {
        return swfmp;
    }

    public String getSwga() {
        return swga;
    }

    public String getSwggaa() {
        return swggaa;
    }

    public Double getSwlfa() {
        return swlfa;
    }

    public Double getSwlfb() {
        return swlfb;
    }

    public String getTerrain() {
        return terrain;
    }

    public String getTransport() {
        return transport;
    }

    /**
     * Setters store the argument as given, including null or an empty string, and run no
     * validation, so any check on the values belongs to the caller.
     */
    public void setCertExpire(String certExpire) {
        this.certExpire = certExpire;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    /**
     * A primitive double passed here is autoboxed into a Double; passing null clears the value.
     */
    public void setDesignCapacity(Double designCapacity) {
        this.designCapacity = designCapacity;
    }

    public void setGcggga(String gcggga) {
        this.gcggga = gcggga;
    }

    public void setGckbba(String gckbba) {
        this.gckbba = gckbba;
    }

    public void setGckcpe(String gckcpe) {
        this.gckcpe = gckcpe;
    }

    public void setGckkc(String gckkc) {
        this.gckkc = gckkc;
    }

    public void setGcklt(String gcklt) {
        this.gcklt = gcklt;
    }

    public void setGcklu(String gcklu) {
        this.gcklu = gcklu;
    }

    public void setHjmgaa(String hjmgaa) {
        this.hjmgaa = hjmgaa;
    }

    public void setHjofhb(String hjofhb) {
        this.hjofhb = hjofhb;
    }

    public void setHjofhc(String hjofhc) {
        this.hjofhc = hjofhc;
    }

    public void setHjofhd(Double hjofhd) {
        this.hjofhd = hjofhd;
    }

    public void setHjofhf(String hjofhf) {
        this.hjofhf = hjofhf;
    }

    public void setHjofhh(String hjofhh) {
        this.hjofhh = hjofhh;
    }

    public void setHjofhj(String hjofhj) {
        this.hjofhj = hjofhj;
    }

    public void setHjofhk(String hjofhk) {
        this.hjofhk = hjofhk;
    }

    public void setHjofhl(Double hjofhl) {
        this.hjofhl = hjofhl;
    }

    public void setHjofho(String hjofho) {
        this.hjofho = hjofho;
    }

    public void setHjofhp(String hjofhp) {
        this.hjofhp = hjofhp;
    }

    public void setHjofhr(String hjofhr) {
        this.hjofhr = hjofhr;
    }

    public void setHjofhs(Double hjofhs) {
        this.hjofhs = hjofhs;
    }

    public void setHjofht(Double hjofht) {
        this.hjofht = hjofht;
    }

    public void setHjofhu(Double hjofhu) {
        this.hjofhu = hjofhu;
    }

    public void setKsqy(String ksqy) {
        this.ksqy = ksqy;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPkiaa(String pkiaa) {
        this.pkiaa = pkiaa;
    }

    public void setProcessMethod(String processMethod) {
        this.processMethod = processMethod;
    }

    public void setSwadbb(Double swadbb) {
        this.swadbb = swadbb;
    }

    public void setSwaia(String swaia) {
        this.swaia = swaia;
    }

    public void setSwajeb(String swajeb) {
        this.swajeb = swajeb;
    }

    public void setSwajec(String swajec) {
        this.swajec = swajec;
    }

    public void setSwakaf(String swakaf) {
        this.swakaf = swakaf;
    }

    public void setSwfmas(String swfmas) {
        this.swfmas = swfmas;
    }

    /**
     * Stores the Double as given; negative values or NaN are accepted unchanged.
     */
    public void setSwfmat(Double swfmat) {
        this.swfmat = swfmat;
    }

    public void setSwfmau(String swfmau) {
        this.swfmau = swfmau;
    }

    public void setSwfmav(String swfmav) {
        this.swfmav = swfmav;
    }

    public void setSwfmax(String swfmax) {
        this.swfmax = swfmax;
    }

    public void setSwfmay(String swfmay) {
        this.swfmay = swfmay;
    }

    public void setSwfmb(String swfmb) {
        this.swfmb = swfmb;
    }

    public void setSwfmdg(String swfmdg) {
        this.swfmdg = swfmdg;
    }

    public void setSwfmdk(String swfmdk) {
        this.swfmdk = swfmdk;
    }

    public void setSwfmdm(String swfmdm) {
        this.swfmdm = swfmdm;
    }

    public void setSwfmh(String swfmh) {
        this.swfmh = swfmh;
    }

    public void setSwfmp(String swfmp) {
        this.swfmp = swfmp;
    }

    public void setSwga(String swga) {
        this.swga = swga;
    }

    public void setSwggaa(String swggaa) {
        this.swggaa = swggaa;
    }

    public void setSwlfa(Double swlfa) {
        this.swlfa = swlfa;
    }

    public void setSwlfb(Double swlfb) {
        this.swlfb = swlfb;
    }

    /**
     * Replaces the stored text; null clears it.
     */
    public void setTerrain(String terrain) {
        this.terrain = terrain;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}
