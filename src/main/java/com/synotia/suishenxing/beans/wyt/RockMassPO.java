/*
 * Holds one rock-mass collapse survey record. It stores crack and deformation descriptions,
 * collapse dimensions and crack depth, type, instability mode, scale grade and stability. It also
 * holds up to three nearby structures, each with a distance, structure type, plan length and
 * storey count, plus the point link and audit strings. The accessors store and return values
 * without checks. calcVolCollapse derives a volume from the three dimensions without storing it.
 * Identity rests on mapid alone, because equals and hashCode both read it. So mapid must be set
 * before a record is compared or put in a hash-based collection, and must not change while the
 * record is in one.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.SortNoBean;

import java.math.BigDecimal;

import app.editor.AuditFields;

public class RockMassPO extends SortNoBean implements AuditFields {

    private String nowDeform;//现今变形
    private String fraRockDev;//裂隙发育特征
    private Integer fraRockNum;//危岩块体数量
    private String futTenCol;//今后发展趋势
    private String locCollapse;//崩塌所在坡位
    private String fi222;//崩塌形态
    private String fi333;//岩体状况
    private Double longCollapse;//长(m)
    private Double widCollapse;//宽(m)
    private Double higCollapse;//高(m)
    /**
     * Not used by calcVolCollapse, which multiplies only length, width and height.
     */
    private Double depUloFra;//裂隙深度(m)
    private String tyCollapse;//崩塌类型
    /**
     * Stored apart from the dimensions; calcVolCollapse does not write it, so it keeps whatever
     * was last set.
     */
    private Double volCollapse;//体积(m3)计算
    private String mayUnstabCol;//可能失稳模式
    private String rankScaCol;//规模等级
    private Double sphereOfInfluenceCol;//影响范围(m)
    private String stabCol;//崩滑体稳定性
    private String stabDescribeCol;//稳定性描述
    /**
     * Fields sharing the suffix 1, 2 or 3 form one structure slot across disConstr, tyConStr,
     * lenConstr, tipConstr and treConStr. Slots may be partly filled, and nothing here keeps them
     * consistent.
     */
    private Double disConstr1;//距建筑物1(m)
    private Double disConstr2;//距建筑物2(m)
    private Double disConstr3;//距建筑物3(m)
    private String tyConStr1;//结构类型1
    private String tyConStr2;//结构类型2
    private String tyConStr3;//结构类型3
    private Double lenConstr1;//平面尺寸1 长(m)
    private Double lenConstr2;//平面尺寸2 长(m)
    private Double lenConstr3;//平面尺寸3 长(m)
    /**
     * Storey counts are Integer, so a missing value stays null rather than 0.
     */
    private Integer tipConstr1;//层数1
    private Integer tipConstr2;//层数2
    private Integer tipConstr3;//层数3
    private Integer treConStr1;
    private Integer treConStr2;
    private Integer treConStr3;
    private Double disHigCollapse;//距房屋等建筑物直线距离(m)
    private String fill1;//预留字段
    /**
     * The only basis of equals and hashCode; when it is null, hashCode and this side of equals
     * throw NullPointerException.
     */
    private String mapid;//id
    private String fidldno;//地灾点id
    private String createUserId;
    private String createUserName;
    /**
     * Read and written only by the overriding getSortNo and setSortNo, so the sort order lives in
     * this field.
     */
    private Integer sortNo;
    private String lastUpdateTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String createTime;
    private Integer status;//状态

    /**
     * Gives null unless all three dimensions are set; otherwise returns length × width × height
     * built from each Double's String.valueOf form. For 3.0, 2.0 and 0.5 the scales add to 3,
     * which gives "3.000". For 1.0E3, 1.0 and 1.0, toPlainString gives "1000" rather than exponent
     * notation. Crack depth is not included. A NaN or infinite dimension makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public String calcVolCollapse() {
        if (longCollapse != null
                && widCollapse != null
                && higCollapse != null
        ) {
            return new BigDecimal(String.valueOf(longCollapse)).multiply(new BigDecimal(String.valueOf(widCollapse))).multiply(new BigDecimal(String.valueOf(higCollapse))).toPlainString();
        }
        return null;
    }


    @Override
    public boolean equals(Object obj) {
        // The identity check comes first, so a record equals itself even when its mapid is null.
        if (this == obj) {
            return true;
        }
        // instanceof is used rather than a class check, so a RockMassDTO and a RockMassPO with the
        // same mapid are equal; a null obj returns false here.
        if (!(obj instanceof RockMassPO)) {
            return false;
        }
        RockMassPO m = (RockMassPO) obj;
        // Compares only mapid, so two records with different measurements but the same mapid are
        // equal. A null mapid on this record throws NullPointerException; a null mapid on the
        // other record just gives false.
        return getMapid().equals(m.getMapid());
    }

    @Override
    public String getCreateTime() {
        return this.createTime;
    }

    @Override
    public String getCreateUserId() {
        return this.createUserId;
    }

    @Override
    public String getCreateUserName() {
        return this.createUserName;
    }

    public Double getDepUloFra() {
        return this.depUloFra;
    }

    public Double getDisConstr1() {
        return this.disConstr1;
    }

    public Double getDisConstr2() {
        return this.disConstr2;
    }

    public Double getDisConstr3() {
        return this.disConstr3;
    }

    public Double getDisHigCollapse() {
        return this.disHigCollapse;
    }

    public String getFi222() {
        return this.fi222;
    }

    public String getFi333() {
        return this.fi333;
    }

    public String getFidldno() {
        return this.fidldno;
    }

    public String getFill1() {
        return this.fill1;
    }

    public String getFraRockDev() {
        return this.fraRockDev;
    }

    public Integer getFraRockNum() {
        return this.fraRockNum;
    }

    public String getFutTenCol() {
        return this.futTenCol;
    }

    public Double getHigCollapse() {
        return this.higCollapse;
    }

    @Override
    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    @Override
    public String getLastUpdateUserId() {
        return this.lastUpdateUserId;
    }

    @Override
    public String getLastUpdateUserName() {
        return this.lastUpdateUserName;
    }

    public Double getLenConstr1() {
        return this.lenConstr1;
    }

    public Double getLenConstr2() {
        return this.lenConstr2;
    }

    public Double getLenConstr3() {
        return this.lenConstr3;
    }

    public String getLocCollapse() {
        return this.locCollapse;
    }

    public Double getLongCollapse() {
        return this.longCollapse;
    }

    public String getMapid() {
        return this.mapid;
    }

    public String getMayUnstabCol() {
        return this.mayUnstabCol;
    }

    public String getNowDeform() {
        return this.nowDeform;
    }

    public String getRankScaCol() {
        return this.rankScaCol;
    }

    @Override
    public Integer getSortNo() {
        return this.sortNo;
    }

    public Double getSphereOfInfluenceCol() {
        return this.sphereOfInfluenceCol;
    }

    public String getStabCol() {
        return this.stabCol;
    }

    public String getStabDescribeCol() {
        return this.stabDescribeCol;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getTipConstr1() {
        return this.tipConstr1;
    }

    public Integer getTipConstr2() {
        return this.tipConstr2;
    }

    public Integer getTipConstr3() {
        return this.tipConstr3;
    }

    public Integer getTreConStr1() {
        return this.treConStr1;
    }

    public Integer getTreConStr2() {
        return this.treConStr2;
    }

    public Integer getTreConStr3() {
        return this.treConStr3;
    }

    public String getTyCollapse() {
        return this.tyCollapse;
    }

    public String getTyConStr1() {
        return this.tyConStr1;
    }

    public String getTyConStr2() {
        return this.tyConStr2;
    }

    public String getTyConStr3() {
        return this.tyConStr3;
    }

    /**
     * Returns the stored field, not a fresh calcVolCollapse result.
     */
    public Double getVolCollapse() {
        return this.volCollapse;
    }

    public Double getWidCollapse() {
        return this.widCollapse;
    }

    @Override
    public int hashCode() {
        // Hashes mapid alone to stay consistent with equals. It throws NullPointerException when
        // mapid is null, so a record without one cannot be a HashSet element or HashMap key.
        return this.getMapid().hashCode();
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDepUloFra(Double depUloFra) {
        this.depUloFra = depUloFra;
    }

    public void setDisConstr1(Double disConstr1) {
        this.disConstr1 = disConstr1;
    }

    public void setDisConstr2(Double disConstr2) {
        this.disConstr2 = disConstr2;
    }

    public void setDisConstr3(Double disConstr3) {
        this.disConstr3 = disConstr3;
    }

    public void setDisHigCollapse(Double disHigCollapse) {
        this.disHigCollapse = disHigCollapse;
    }

    public void setFi222(String fi222) {
        this.fi222 = fi222;
    }

    public void setFi333(String fi333) {
        this.fi333 = fi333;
    }

    public void setFidldno(String fidldno) {
        this.fidldno = fidldno;
    }

    public void setFill1(String fill1) {
        this.fill1 = fill1;
    }

    public void setFraRockDev(String fraRockDev) {
        this.fraRockDev = fraRockDev;
    }

    public void setFraRockNum(Integer fraRockNum) {
        this.fraRockNum = fraRockNum;
    }

    public void setFutTenCol(String futTenCol) {
        this.futTenCol = futTenCol;
    }

    public void setHigCollapse(Double higCollapse) {
        this.higCollapse = higCollapse;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    @Override
    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setLenConstr1(Double lenConstr1) {
        this.lenConstr1 = lenConstr1;
    }

    public void setLenConstr2(Double lenConstr2) {
        this.lenConstr2 = lenConstr2;
    }

    public void setLenConstr3(Double lenConstr3) {
        this.lenConstr3 = lenConstr3;
    }

    public void setLocCollapse(String locCollapse) {
        this.locCollapse = locCollapse;
    }

    public void setLongCollapse(Double longCollapse) {
        this.longCollapse = longCollapse;
    }

    /**
     * Changing mapid changes equals and hashCode, so a record already in a hash-based collection
     * can no longer be found under its new identity.
     */
    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setMayUnstabCol(String mayUnstabCol) {
        this.mayUnstabCol = mayUnstabCol;
    }

    public void setNowDeform(String nowDeform) {
        this.nowDeform = nowDeform;
    }

    public void setRankScaCol(String rankScaCol) {
        this.rankScaCol = rankScaCol;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setSphereOfInfluenceCol(Double sphereOfInfluenceCol) {
        this.sphereOfInfluenceCol = sphereOfInfluenceCol;
    }

    public void setStabCol(String stabCol) {
        this.stabCol = stabCol;
    }

    public void setStabDescribeCol(String stabDescribeCol) {
        this.stabDescribeCol = stabDescribeCol;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTipConstr1(Integer tipConstr1) {
        this.tipConstr1 = tipConstr1;
    }

    public void setTipConstr2(Integer tipConstr2) {
        this.tipConstr2 = tipConstr2;
    }

    public void setTipConstr3(Integer tipConstr3) {
        this.tipConstr3 = tipConstr3;
    }

    public void setTreConStr1(Integer treConStr1) {
        this.treConStr1 = treConStr1;
    }

    public void setTreConStr2(Integer treConStr2) {
        this.treConStr2 = treConStr2;
    }

    public void setTreConStr3(Integer treConStr3) {
        this.treConStr3 = treConStr3;
    }

    public void setTyCollapse(String tyCollapse) {
        this.tyCollapse = tyCollapse;
    }

    public void setTyConStr1(String tyConStr1) {
        this.tyConStr1 = tyConStr1;
    }

    public void setTyConStr2(String tyConStr2) {
        this.tyConStr2 = tyConStr2;
    }

    public void setTyConStr3(String tyConStr3) {
        this.tyConStr3 = tyConStr3;
    }

    public void setVolCollapse(Double volCollapse) {
        this.volCollapse = volCollapse;
    }

    public void setWidCollapse(Double widCollapse) {
        this.widCollapse = widCollapse;
    }
}
