/*
 * Serializable data holder for one point: twenty-two private fields of String, Double or a
 * string-keyed map, each reached only through a plain getter and setter with no checks, defaults
 * or conversions. A nested static ChildDetailBean holds a wider set of mostly Object-typed fields
 * in the same getter/setter style. Nothing in this class validates either type or converts between
 * them: childDetail is kept as a generic Map of Object values rather than as a ChildDetailBean.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.Map;

/**
 * Declares no serialVersionUID, so Java serialization uses a value computed from the class shape;
 * adding, removing or retyping a field makes previously serialized instances fail to deserialize
 * with InvalidClassException.
 */
public class DcPointInfo implements Serializable {

    /**
     * The five Double fields (chahba, chahbb, gcjcbj, tkcaf, tkcag) are boxed, so null stands for
     * no value; their getters return that null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double chahba;
    private Double chahbb;
    /**
     * String fields start as null and no setter trims or rejects empty text, so blank and absent
     * values both reach callers unchanged.
     */
    private String chamaa;
    private String chamac;
    /**
     * Declared as the Map interface, which is not Serializable itself: serializing a DcPointInfo
     * succeeds only if the map object set here and every value in it are serializable, otherwise
     * writeObject throws NotSerializableException.
     */
    private Map<String,Object> childDetail;
    private String ddadc;
    private String gceabc;
    private Double gcjcbj;
    private String jjdac;
    private String pkiaa;
    private String pkiaal;
    private String pkigj;
    private String pkigk;
    private String qdae;
    private String swbaa;
    private String swbbk;
    private String swbbnb;
    private String swibba;
    private String swnda;
    private Double tkcaf;
    private Double tkcag;
    private String tkdae;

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

    /**
     * Returns the stored map itself, not a copy, so a caller that puts or removes entries changes
     * this object's state as well.
     */
    public Map<String, Object> getChildDetail() {
        return childDetail;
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

    public String getSwbbk() {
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

    /**
     * Setters accept null, which clears the value, and nothing checks the sign or range of the
     * Double values.
     */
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

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show through
     * getChildDetail.
     */
    public void setChildDetail(Map<String, Object> childDetail) {
        this.childDetail = childDetail;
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

    public void setSwbbk(String swbbk) {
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

    /**
     * Static nested, so an instance carries no reference to an enclosing DcPointInfo and can be
     * created and serialized on its own; it also declares no serialVersionUID.
     */
    public static class ChildDetailBean implements Serializable {

        private String kslaa;
        private String kslab;
        /**
         * The Object-typed fields accept any value; for Java serialization of the bean to succeed,
         * whatever is stored in them at that time must be serializable too.
         */
        private Object kslad;
        private Object kslae;
        private String kslaf;
        private Object kslah;
        private Object kslai;
        private Object kslaj;
        private Object kslak;
        private Object kslal;
        private Object kslam;
        private Object kslan;
        /**
         * Primitive int, unlike every other field here: it starts at 0 and cannot be null, so an
         * unset value and an explicit 0 look the same to callers.
         */
        private int kslao;
        private Object kslap;
        private String ksqy;
        /**
         * The array is stored and returned by reference, and is null until set; writing into the
         * array obtained from getLocalePhotos alters this bean.
         */
        private String[] localePhotos;
        private String pkaca;
        private Object pkacb;
        private Object pkacc;
        private Object pkbbb;
        private Object pkce;
        private Object pkcib;
        private String pkcim;
        private Object pkd;
        private String pkgkb;
        private Object pkgkc;
        private String pkgkq;
        private String pkiaam;
        private Object pklaa;
        private Object pklab;
        private Object remark;

        public String getKslaa() {
            return kslaa;
        }

        public String getKslab() {
            return kslab;
        }

        public Object getKslad() {
            return kslad;
        }

        public Object getKslae() {
            return kslae;
        }

        public String getKslaf() {
            return kslaf;
        }

        public Object getKslah() {
            return kslah;
        }

        public Object getKslai() {
            return kslai;
        }

        public Object getKslaj() {
            return kslaj;
        }

        public Object getKslak() {
            return kslak;
        }

        public Object getKslal() {
            return kslal;
        }

        public Object getKslam() {
            return kslam;
        }

        public Object getKslan() {
            return kslan;
        }

        public int getKslao() {
            return kslao;
        }

        public Object getKslap() {
            return kslap;
        }

        public String getKsqy() {
            return ksqy;
        }

        public String[] getLocalePhotos() {
            return localePhotos;
        }

        public String getPkaca() {
            return pkaca;
        }

        public Object getPkacb() {
            return pkacb;
        }

        public Object getPkacc() {
            return pkacc;
        }

        public Object getPkbbb() {
            return pkbbb;
        }

        public Object getPkce() {
            return pkce;
        }

        public Object getPkcib() {
            return pkcib;
        }

        public String getPkcim() {
            return pkcim;
        }

        public Object getPkd() {
            return pkd;
        }

        public String getPkgkb() {
            return pkgkb;
        }

        public Object getPkgkc() {
            return pkgkc;
        }

        public String getPkgkq() {
            return pkgkq;
        }

        public String getPkiaam() {
            return pkiaam;
        }

        public Object getPklaa() {
            return pklaa;
        }

        public Object getPklab() {
            return pklab;
        }

        public Object getRemark() {
            return remark;
        }

        public void setKslaa(String kslaa) {
            this.kslaa = kslaa;
        }

        public void setKslab(String kslab) {
            this.kslab = kslab;
        }

        public void setKslad(Object kslad) {
            this.kslad = kslad;
        }

        public void setKslae(Object kslae) {
            this.kslae = kslae;
        }

        public void setKslaf(String kslaf) {
            this.kslaf = kslaf;
        }

        public void setKslah(Object kslah) {
            this.kslah = kslah;
        }

        public void setKslai(Object kslai) {
            this.kslai = kslai;
        }

        public void setKslaj(Object kslaj) {
            this.kslaj = kslaj;
        }

        public void setKslak(Object kslak) {
            this.kslak = kslak;
        }

        public void setKslal(Object kslal) {
            this.kslal = kslal;
        }

        public void setKslam(Object kslam) {
            this.kslam = kslam;
        }

        public void setKslan(Object kslan) {
            this.kslan = kslan;
        }

        public void setKslao(int kslao) {
            this.kslao = kslao;
        }

        public void setKslap(Object kslap) {
            this.kslap = kslap;
        }

        public void setKsqy(String ksqy) {
            this.ksqy = ksqy;
        }

        /**
         * Keeps the caller's array, so later edits the caller makes to it show through
         * getLocalePhotos.
         */
        public void setLocalePhotos(String[] localePhotos) {
            this.localePhotos = localePhotos;
        }

        public void setPkaca(String pkaca) {
            this.pkaca = pkaca;
        }

        public void setPkacb(Object pkacb) {
            this.pkacb = pkacb;
        }

        public void setPkacc(Object pkacc) {
            this.pkacc = pkacc;
        }

        public void setPkbbb(Object pkbbb) {
            this.pkbbb = pkbbb;
        }

        public void setPkce(Object pkce) {
            this.pkce = pkce;
        }

        public void setPkcib(Object pkcib) {
            this.pkcib = pkcib;
        }

        public void setPkcim(String pkcim) {
            this.pkcim = pkcim;
        }

        public void setPkd(Object pkd) {
            this.pkd = pkd;
        }

        public void setPkgkb(String pkgkb) {
            this.pkgkb = pkgkb;
        }

        public void setPkgkc(Object pkgkc) {
            this.pkgkc = pkgkc;
        }

        public void setPkgkq(String pkgkq) {
            this.pkgkq = pkgkq;
        }

        public void setPkiaam(String pkiaam) {
            this.pkiaam = pkiaam;
        }

        public void setPklaa(Object pklaa) {
            this.pklaa = pklaa;
        }

        public void setPklab(Object pklab) {
            this.pklab = pklab;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }
    }
}
