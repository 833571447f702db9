/*
 * Defines a mutable data holder for one slope record. It has 102 fields: a String id, 99 more
 * attribute and audit fields typed String, Double or Long, an Integer isDelete flag, and a sortNo
 * that overrides the SortNoBean accessors. Each private field has a public getter that returns it
 * and a setter that assigns the argument as given, with no validation, conversion or defaults, so
 * every field stays null until set. No accessor reads or changes any field but its own, so calls
 * can come in any order and no setup sequence is needed.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * No constructor is declared, so only the implicit no-argument one exists and a new instance
 * starts with every field null. Every field type is String, Double, Long or Integer, all
 * immutable, so a value passed to a setter can't later change through the caller's reference. No
 * equals, hashCode or toString is declared in this class.
 */
public class DzSlopePO extends SortNoBean {

    /**
     * Stored as plain text. This class enforces no format, uniqueness or non-null rule on it.
     */
    private String id;
    private String typeSlope;
    /**
     * One of 19 Double fields. Being boxed, null means no value was set, which is distinct from
     * 0.0. Unboxing a null into a primitive double throws NullPointerException.
     */
    private Double lowLevel;
    private Double maxHeiSlope;
    /**
     * Stored as text, like dirSlope and timUnBed after it. Any number written into it is neither
     * parsed nor range-checked here, and comparing two values compares strings.
     */
    private String degSlope;
    private String dirSlope;
    private String timUnBed;
    private Double maxLenSlope;
    private Double maxWidSlope;
    private Double thrBelong;
    private Double depUloFra;
    private String outGwater;
    private String sugPrevent;
    /**
     * Starts a numbered family whose suffixes run 3, 4, 5, 6, 7, 1 and 8 here. Suffix 2 appears
     * later as parCutCrack2, yeaCutCrack2 and feaCutCrack2. That gives eight suffixes, each
     * carried by the par, yea and fea prefixes, 24 String fields in all.
     */
    private String parGroUpl3;
    private String parGroSet4;
    private String parPelDown5;
    private String parTreeSkew6;
    private String parBuiMor7;
    private String parPulCrack1;
    private String parWatSep8;
    /**
     * Uses the same suffix order as the par fields above. Nothing here links members that share a
     * suffix: setting parGroUpl3 leaves yeaGroUpl3 and feaGroUpl3 untouched.
     */
    private String yeaGroUpl3;
    private String yeaGroSet4;
    private String yeaPelDown5;
    private String yeaTreeSkew6;
    private String yeaBuiMor7;
    private String yeaPulCrack1;
    private String yeaWatSep8;
    private String feaGroUpl3;
    private String feaGroSet4;
    private String feaPelDown5;
    private String feaTreeSkew6;
    private String feaBuiMor7;
    private String feaPulCrack1;
    private String feaWatSep8;
    private String compactSoil;
    private String mayUnstable;
    /**
     * One of 8 Long fields, along with ruinRoad, dayMaxRainf, fraRockNum, picRock, ruinCanal,
     * aveRainf and thiRock. These hold whole numbers only, so a fractional value must be converted
     * by the caller before it is set. Null, not zero, marks an unset value.
     */
    private Long houMaxRainf;
    private String sugMonitor;
    private String ageLayer;
    /**
     * Opens a second numbered family with suffixes 1 to 3. It covers tyConStr and treConStr here,
     * then disConstr and lenConstr as Double and dipConstr as String further down. The names use
     * two spellings, ConStr and Constr, and each accessor follows its field's spelling exactly.
     */
    private String tyConStr1;
    private String tyConStr2;
    private String tyConStr3;
    private String treConStr1;
    private String treConStr2;
    private String treConStr3;
    private String litUnBed;
    /**
     * Shares a name stem with sloTopEle further down, but the two Doubles are stored and set
     * separately. No ordering or relation between them is checked.
     */
    private Double sloFooEle;
    private String dipUnBed;
    private String secForSlope;
    private String harmelse;
    private Double depUnBed;
    private String consSoil;
    private Double depGwater;
    private String tyGwater;
    private Long ruinRoad;
    private Double sloTopEle;
    /**
     * The accessors getFidldNo and setFidldNo use this same spelling, so a rename has to change
     * the field and both methods together.
     */
    private String fidldNo;
    private String curStable;
    private Long dayMaxRainf;
    private String useLand;
    private String dipConstr3;
    private String relPosRiver;
    private Double depFulWea;
    private String futTen;
    /**
     * Shares suffix 1 with dipConstr1 (String) and lenConstr1 (Double). Code that treats one
     * suffix's fields as a group has to handle the mixed types itself.
     */
    private Double disConstr1;
    private Double disConstr2;
    private Double disConstr3;
    private String eaqIntensity;
    private Long fraRockNum;
    private Double maxThickness;
    private String treLayer;
    private String soilName;
    private String strPlace;
    private Long picRock;
    private String treUnBed;
    private String tyStrSlope;
    private Double lenConstr1;
    private Double lenConstr2;
    private Double lenConstr3;
    private String dipConstr1;
    private String dipConstr2;
    private String micLandform;
    private String yeaCutCrack2;
    private String tySupGwater;
    private String tyStrpRock;
    private Long ruinCanal;
    private Double floLevel;
    /**
     * The creator and last-updater ids, names and times are all Strings. Timestamps keep whatever
     * format the caller gives, and nothing here fills them in, parses them or updates them
     * automatically.
     */
    private String createUserId;
    private String createTime;
    private String createUserName;
    private String lastUpdateUserId;
    private String lastUpdateTime;
    private String lastUpdateUserName;
    private String feaCutCrack2;
    private String rankDange;
    private String parCutCrack2;
    private String rocLayer;
    private String dipLayer;
    private Long aveRainf;
    private Long thiRock;

    /**
     * Accessors are arranged alphabetically by field name, case-sensitively, with the sortNo pair
     * last rather than in declaration order. Keeping that order helps locate a pair when a field
     * is added.
     */
    public String getAgeLayer() {
        return ageLayer;
    }

    public void setAgeLayer(String ageLayer) {
        this.ageLayer = ageLayer;
    }

    /**
     * Returns the stored Long unchanged. On a fresh bean, long x = getAveRainf() throws
     * NullPointerException during auto-unboxing, because the field is still null.
     */
    public Long getAveRainf() {
        return aveRainf;
    }

    /**
     * Accepts null, which resets the value to unset. There is no lower bound, so -5 is stored
     * exactly as given.
     */
    public void setAveRainf(Long aveRainf) {
        this.aveRainf = aveRainf;
    }

    public String getCompactSoil() {
        return compactSoil;
    }

    public void setCompactSoil(String compactSoil) {
        this.compactSoil = compactSoil;
    }

    public String getConsSoil() {
        return consSoil;
    }

    public void setConsSoil(String consSoil) {
        this.consSoil = consSoil;
    }

    /**
     * Returns the text exactly as stored. Comparing two such values here is string comparison,
     * which matches time order only when both use one fixed-width format; without zero padding,
     * "9" sorts after "10".
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCurStable() {
        return curStable;
    }

    public void setCurStable(String curStable) {
        this.curStable = curStable;
    }

    public Long getDayMaxRainf() {
        return dayMaxRainf;
    }

    public void setDayMaxRainf(Long dayMaxRainf) {
        this.dayMaxRainf = dayMaxRainf;
    }

    public String getDegSlope() {
        return degSlope;
    }

    public void setDegSlope(String degSlope) {
        this.degSlope = degSlope;
    }

    /**
     * Besides null, a Double can hold NaN or an infinity, and nothing rejects them. A stored NaN
     * is not == to itself, though Double.equals treats two NaN values as equal.
     */
    public Double getDepFulWea() {
        return depFulWea;
    }

    public void setDepFulWea(Double depFulWea) {
        this.depFulWea = depFulWea;
    }

    public Double getDepGwater() {
        return depGwater;
    }

    public void setDepGwater(Double depGwater) {
        this.depGwater = depGwater;
    }

    public Double getDepUloFra() {
        return depUloFra;
    }

    public void setDepUloFra(Double depUloFra) {
        this.depUloFra = depUloFra;
    }

    public Double getDepUnBed() {
        return depUnBed;
    }

    public void setDepUnBed(Double depUnBed) {
        this.depUnBed = depUnBed;
    }

    /**
     * This suffix-1 member is text, while disConstr1 and lenConstr1 are Double. Check the field
     * type before reading a Constr value as a number.
     */
    public String getDipConstr1() {
        return dipConstr1;
    }

    public void setDipConstr1(String dipConstr1) {
        this.dipConstr1 = dipConstr1;
    }

    public String getDipConstr2() {
        return dipConstr2;
    }

    public void setDipConstr2(String dipConstr2) {
        this.dipConstr2 = dipConstr2;
    }

    public String getDipConstr3() {
        return dipConstr3;
    }

    public void setDipConstr3(String dipConstr3) {
        this.dipConstr3 = dipConstr3;
    }

    public String getDipLayer() {
        return dipLayer;
    }

    public void setDipLayer(String dipLayer) {
        this.dipLayer = dipLayer;
    }

    public String getDipUnBed() {
        return dipUnBed;
    }

    public void setDipUnBed(String dipUnBed) {
        this.dipUnBed = dipUnBed;
    }

    public String getDirSlope() {
        return dirSlope;
    }

    public void setDirSlope(String dirSlope) {
        this.dirSlope = dirSlope;
    }

    public Double getDisConstr1() {
        return disConstr1;
    }

    public void setDisConstr1(Double disConstr1) {
        this.disConstr1 = disConstr1;
    }

    public Double getDisConstr2() {
        return disConstr2;
    }

    public void setDisConstr2(Double disConstr2) {
        this.disConstr2 = disConstr2;
    }

    public Double getDisConstr3() {
        return disConstr3;
    }

    public void setDisConstr3(Double disConstr3) {
        this.disConstr3 = disConstr3;
    }

    public String getEaqIntensity() {
        return eaqIntensity;
    }

    public void setEaqIntensity(String eaqIntensity) {
        this.eaqIntensity = eaqIntensity;
    }

    /**
     * Returns only this fea member. It doesn't consult parBuiMor7 or yeaBuiMor7, so the three can
     * hold unrelated or partially filled values.
     */
    public String getFeaBuiMor7() {
        return feaBuiMor7;
    }

    public void setFeaBuiMor7(String feaBuiMor7) {
        this.feaBuiMor7 = feaBuiMor7;
    }

    public String getFeaCutCrack2() {
        return feaCutCrack2;
    }

    public void setFeaCutCrack2(String feaCutCrack2) {
        this.feaCutCrack2 = feaCutCrack2;
    }

    public String getFeaGroSet4() {
        return feaGroSet4;
    }

    public void setFeaGroSet4(String feaGroSet4) {
        this.feaGroSet4 = feaGroSet4;
    }

    public String getFeaGroUpl3() {
        return feaGroUpl3;
    }

    public void setFeaGroUpl3(String feaGroUpl3) {
        this.feaGroUpl3 = feaGroUpl3;
    }

    public String getFeaPelDown5() {
        return feaPelDown5;
    }

    public void setFeaPelDown5(String feaPelDown5) {
        this.feaPelDown5 = feaPelDown5;
    }

    public String getFeaPulCrack1() {
        return feaPulCrack1;
    }

    public void setFeaPulCrack1(String feaPulCrack1) {
        this.feaPulCrack1 = feaPulCrack1;
    }

    public String getFeaTreeSkew6() {
        return feaTreeSkew6;
    }

    public void setFeaTreeSkew6(String feaTreeSkew6) {
        this.feaTreeSkew6 = feaTreeSkew6;
    }

    public String getFeaWatSep8() {
        return feaWatSep8;
    }

    public void setFeaWatSep8(String feaWatSep8) {
        this.feaWatSep8 = feaWatSep8;
    }

    public String getFidldNo() {
        return fidldNo;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public Double getFloLevel() {
        return floLevel;
    }

    public void setFloLevel(Double floLevel) {
        this.floLevel = floLevel;
    }

    public Long getFraRockNum() {
        return fraRockNum;
    }

    public void setFraRockNum(Long fraRockNum) {
        this.fraRockNum = fraRockNum;
    }

    public String getFutTen() {
        return futTen;
    }

    public void setFutTen(String futTen) {
        this.futTen = futTen;
    }

    public String getHarmelse() {
        return harmelse;
    }

    public void setHarmelse(String harmelse) {
        this.harmelse = harmelse;
    }

    public Long getHouMaxRainf() {
        return houMaxRainf;
    }

    public void setHouMaxRainf(Long houMaxRainf) {
        this.houMaxRainf = houMaxRainf;
    }

    /**
     * Returns whatever id was last set, including null on a fresh instance. No fallback id is
     * generated.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads isDelete, which is declared near the end of the class. Java lets a method use a field
     * declared later in the same class, so this compiles. It returns null until set.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * Stores any Integer, null included, with no range check. Compare values with equals, or unbox
     * only after a null check, because == on Integer compares references and gives false for equal
     * values outside the cache range of -128 to 127.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public Double getLenConstr1() {
        return lenConstr1;
    }

    public void setLenConstr1(Double lenConstr1) {
        this.lenConstr1 = lenConstr1;
    }

    public Double getLenConstr2() {
        return lenConstr2;
    }

    public void setLenConstr2(Double lenConstr2) {
        this.lenConstr2 = lenConstr2;
    }

    public Double getLenConstr3() {
        return lenConstr3;
    }

    public void setLenConstr3(Double lenConstr3) {
        this.lenConstr3 = lenConstr3;
    }

    public String getLitUnBed() {
        return litUnBed;
    }

    public void setLitUnBed(String litUnBed) {
        this.litUnBed = litUnBed;
    }

    public Double getLowLevel() {
        return lowLevel;
    }

    public void setLowLevel(Double lowLevel) {
        this.lowLevel = lowLevel;
    }

    public Double getMaxHeiSlope() {
        return maxHeiSlope;
    }

    public void setMaxHeiSlope(Double maxHeiSlope) {
        this.maxHeiSlope = maxHeiSlope;
    }

    public Double getMaxLenSlope() {
        return maxLenSlope;
    }

    public void setMaxLenSlope(Double maxLenSlope) {
        this.maxLenSlope = maxLenSlope;
    }

    public Double getMaxThickness() {
        return maxThickness;
    }

    public void setMaxThickness(Double maxThickness) {
        this.maxThickness = maxThickness;
    }

    public Double getMaxWidSlope() {
        return maxWidSlope;
    }

    public void setMaxWidSlope(Double maxWidSlope) {
        this.maxWidSlope = maxWidSlope;
    }

    public String getMayUnstable() {
        return mayUnstable;
    }

    public void setMayUnstable(String mayUnstable) {
        this.mayUnstable = mayUnstable;
    }

    public String getMicLandform() {
        return micLandform;
    }

    public void setMicLandform(String micLandform) {
        this.micLandform = micLandform;
    }

    public String getOutGwater() {
        return outGwater;
    }

    public void setOutGwater(String outGwater) {
        this.outGwater = outGwater;
    }

    public String getParBuiMor7() {
        return parBuiMor7;
    }

    public void setParBuiMor7(String parBuiMor7) {
        this.parBuiMor7 = parBuiMor7;
    }

    public String getParCutCrack2() {
        return parCutCrack2;
    }

    public void setParCutCrack2(String parCutCrack2) {
        this.parCutCrack2 = parCutCrack2;
    }

    public String getParGroSet4() {
        return parGroSet4;
    }

    public void setParGroSet4(String parGroSet4) {
        this.parGroSet4 = parGroSet4;
    }

    public String getParGroUpl3() {
        return parGroUpl3;
    }

    public void setParGroUpl3(String parGroUpl3) {
        this.parGroUpl3 = parGroUpl3;
    }

    public String getParPelDown5() {
        return parPelDown5;
    }

    public void setParPelDown5(String parPelDown5) {
        this.parPelDown5 = parPelDown5;
    }

    public String getParPulCrack1() {
        return parPulCrack1;
    }

    public void setParPulCrack1(String parPulCrack1) {
        this.parPulCrack1 = parPulCrack1;
    }

    public String getParTreeSkew6() {
        return parTreeSkew6;
    }

    public void setParTreeSkew6(String parTreeSkew6) {
        this.parTreeSkew6 = parTreeSkew6;
    }

    public String getParWatSep8() {
        return parWatSep8;
    }

    public void setParWatSep8(String parWatSep8) {
        this.parWatSep8 = parWatSep8;
    }

    /**
     * Returns a Long that may be null. Long.equals with an Integer argument returns false even for
     * the same number, so compare against long literals or call longValue first.
     */
    public Long getPicRock() {
        return picRock;
    }

    public void setPicRock(Long picRock) {
        this.picRock = picRock;
    }

    public String getRankDange() {
        return rankDange;
    }

    public void setRankDange(String rankDange) {
        this.rankDange = rankDange;
    }

    public String getRelPosRiver() {
        return relPosRiver;
    }

    public void setRelPosRiver(String relPosRiver) {
        this.relPosRiver = relPosRiver;
    }

    public String getRocLayer() {
        return rocLayer;
    }

    public void setRocLayer(String rocLayer) {
        this.rocLayer = rocLayer;
    }

    public Long getRuinCanal() {
        return ruinCanal;
    }

    public void setRuinCanal(Long ruinCanal) {
        this.ruinCanal = ruinCanal;
    }

    public Long getRuinRoad() {
        return ruinRoad;
    }

    public void setRuinRoad(Long ruinRoad) {
        this.ruinRoad = ruinRoad;
    }

    public String getSecForSlope() {
        return secForSlope;
    }

    public void setSecForSlope(String secForSlope) {
        this.secForSlope = secForSlope;
    }

    /**
     * Returns this Double alone. Any value derived from it together with sloTopEle, such as a
     * difference, must first null-check both, since either can be unset on its own.
     */
    public Double getSloFooEle() {
        return sloFooEle;
    }

    public void setSloFooEle(Double sloFooEle) {
        this.sloFooEle = sloFooEle;
    }

    public Double getSloTopEle() {
        return sloTopEle;
    }

    public void setSloTopEle(Double sloTopEle) {
        this.sloTopEle = sloTopEle;
    }

    public String getSoilName() {
        return soilName;
    }

    public void setSoilName(String soilName) {
        this.soilName = soilName;
    }

    public String getStrPlace() {
        return strPlace;
    }

    public void setStrPlace(String strPlace) {
        this.strPlace = strPlace;
    }

    /**
     * Returns free text with no length limit or fixed set of values enforced by this class.
     */
    public String getSugMonitor() {
        return sugMonitor;
    }

    public void setSugMonitor(String sugMonitor) {
        this.sugMonitor = sugMonitor;
    }

    public String getSugPrevent() {
        return sugPrevent;
    }

    public void setSugPrevent(String sugPrevent) {
        this.sugPrevent = sugPrevent;
    }

    public Long getThiRock() {
        return thiRock;
    }

    public void setThiRock(Long thiRock) {
        this.thiRock = thiRock;
    }

    public Double getThrBelong() {
        return thrBelong;
    }

    public void setThrBelong(Double thrBelong) {
        this.thrBelong = thrBelong;
    }

    public String getTimUnBed() {
        return timUnBed;
    }

    public void setTimUnBed(String timUnBed) {
        this.timUnBed = timUnBed;
    }

    public String getTreConStr1() {
        return treConStr1;
    }

    public void setTreConStr1(String treConStr1) {
        this.treConStr1 = treConStr1;
    }

    public String getTreConStr2() {
        return treConStr2;
    }

    public void setTreConStr2(String treConStr2) {
        this.treConStr2 = treConStr2;
    }

    public String getTreConStr3() {
        return treConStr3;
    }

    public void setTreConStr3(String treConStr3) {
        this.treConStr3 = treConStr3;
    }

    public String getTreLayer() {
        return treLayer;
    }

    public void setTreLayer(String treLayer) {
        this.treLayer = treLayer;
    }

    public String getTreUnBed() {
        return treUnBed;
    }

    public void setTreUnBed(String treUnBed) {
        this.treUnBed = treUnBed;
    }

    public String getTyConStr1() {
        return tyConStr1;
    }

    public void setTyConStr1(String tyConStr1) {
        this.tyConStr1 = tyConStr1;
    }

    public String getTyConStr2() {
        return tyConStr2;
    }

    public void setTyConStr2(String tyConStr2) {
        this.tyConStr2 = tyConStr2;
    }

    public String getTyConStr3() {
        return tyConStr3;
    }

    public void setTyConStr3(String tyConStr3) {
        this.tyConStr3 = tyConStr3;
    }

    public String getTyGwater() {
        return tyGwater;
    }

    public void setTyGwater(String tyGwater) {
        this.tyGwater = tyGwater;
    }

    public String getTyStrSlope() {
        return tyStrSlope;
    }

    public void setTyStrSlope(String tyStrSlope) {
        this.tyStrSlope = tyStrSlope;
    }

    public String getTyStrpRock() {
        return tyStrpRock;
    }

    public void setTyStrpRock(String tyStrpRock) {
        this.tyStrpRock = tyStrpRock;
    }

    public String getTySupGwater() {
        return tySupGwater;
    }

    public void setTySupGwater(String tySupGwater) {
        this.tySupGwater = tySupGwater;
    }

    public String getTypeSlope() {
        return typeSlope;
    }

    public void setTypeSlope(String typeSlope) {
        this.typeSlope = typeSlope;
    }

    public String getUseLand() {
        return useLand;
    }

    public void setUseLand(String useLand) {
        this.useLand = useLand;
    }

    public String getYeaBuiMor7() {
        return yeaBuiMor7;
    }

    public void setYeaBuiMor7(String yeaBuiMor7) {
        this.yeaBuiMor7 = yeaBuiMor7;
    }

    public String getYeaCutCrack2() {
        return yeaCutCrack2;
    }

    public void setYeaCutCrack2(String yeaCutCrack2) {
        this.yeaCutCrack2 = yeaCutCrack2;
    }

    public String getYeaGroSet4() {
        return yeaGroSet4;
    }

    public void setYeaGroSet4(String yeaGroSet4) {
        this.yeaGroSet4 = yeaGroSet4;
    }

    public String getYeaGroUpl3() {
        return yeaGroUpl3;
    }

    public void setYeaGroUpl3(String yeaGroUpl3) {
        this.yeaGroUpl3 = yeaGroUpl3;
    }

    public String getYeaPelDown5() {
        return yeaPelDown5;
    }

    public void setYeaPelDown5(String yeaPelDown5) {
        this.yeaPelDown5 = yeaPelDown5;
    }

    public String getYeaPulCrack1() {
        return yeaPulCrack1;
    }

    public void setYeaPulCrack1(String yeaPulCrack1) {
        this.yeaPulCrack1 = yeaPulCrack1;
    }

    public String getYeaTreeSkew6() {
        return yeaTreeSkew6;
    }

    public void setYeaTreeSkew6(String yeaTreeSkew6) {
        this.yeaTreeSkew6 = yeaTreeSkew6;
    }

    public String getYeaWatSep8() {
        return yeaWatSep8;
    }

    public void setYeaWatSep8(String yeaWatSep8) {
        this.yeaWatSep8 = yeaWatSep8;
    }

    /**
     * Declared after the accessors, which doesn't change behaviour because neither field has an
     * initialiser. Both start null like every other field.
     */
    private Integer isDelete;
    /**
     * This is a field of this class. The two overrides below read and write only it, so any state
     * SortNoBean keeps under the same name is neither read nor written through them.
     */
    private Integer sortNo;
    /**
     * Overrides the superclass getter. Code holding a SortNoBean reference to this object gets
     * this field's value through dynamic dispatch, and null until setSortNo is called.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    /**
     * Stores the argument, null included. It doesn't call the superclass setter, so only this
     * class's field changes.
     */
    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
