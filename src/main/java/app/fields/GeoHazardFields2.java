/*
 * Holds a second set of values for one record in 93 static String fields shared by the whole
 * program. buildKeyMap copies each field into keyMap under a fixed key, and resetValues sets each
 * field to the empty string. Unlike DisasterFields, this class has no step that blanks "-1"
 * values, so such a value reaches keyMap unchanged. Call resetValues before filling the fields and
 * buildKeyMap only after all are set, because the map captures only the values present at that
 * moment.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

public class GeoHazardFields2 {
    /**
     * Declarations interleave unrelated groups. buildKeyMap and resetValues list the same fields
     * grouped together, which makes the numbered families easier to follow there.
     */
    public static String tyConStr1;
    public static String aveRainf;
    public static String treConStr1;
    public static String dayMaxRainf;
    public static String dipConstr1;
    public static String houMaxRainf;
    public static String lenConstr1;
    public static String floLevel;
    public static String disConstr1;
    public static String lowLevel;
    public static String tyConStr2;
    public static String relPosRiver;
    public static String treConStr2;
    public static String maxThickness;
    public static String dipConstr2;
    public static String thiRock;
    public static String lenConstr2;
    public static String tyStrpRock;
    public static String disConstr2;
    public static String picRock;
    public static String tyConStr3;
    public static String curStable;
    public static String treConStr3;
    public static String futTen;
    public static String dipConstr3;
    public static String ruinRoad;
    public static String lenConstr3;
    public static String ruinCanal;
    public static String disConstr3;
    public static String harmelse;
    public static String depFulWea;
    public static String sloTopEle;
    public static String depUloFra;
    public static String consSoil;
    public static String timUnBed;
    public static String treUnBed;
    public static String dipUnBed;
    public static String depGwater;
    public static String outGwater;
    public static String tySupGwater;
    /**
     * The Par, Fea and Yea fields come in sets that share a name and a number from 1 to 8. Adding
     * a set means adding three fields plus three lines in buildKeyMap and three in resetValues.
     */
    public static String parPulCrack1;
    public static String feaPulCrack1;
    /**
     * Null until the first buildKeyMap call, so any lookup before then throws a
     * NullPointerException. Each later call replaces the map instead of updating it.
     */
    public static Map<String,String> keyMap;//指标名到当前字段值的映射
    public static String yeaPulCrack1;
    public static String typeSlope;
    public static String parCutCrack2;
    public static String sloFooEle;
    public static String feaCutCrack2;
    public static String micLandform;
    public static String yeaCutCrack2;
    public static String useLand;
    public static String parGroUpl3;
    public static String maxHeiSlope;
    public static String feaGroUpl3;
    public static String maxLenSlope;
    public static String yeaGroUpl3;
    public static String maxWidSlope;
    public static String parGroSet4;
    public static String degSlope;
    public static String feaGroSet4;
    public static String dirSlope;
    public static String yeaGroSet4;
    public static String secForSlope;
    public static String parPelDown5;
    public static String rocLayer;
    public static String feaPelDown5;
    public static String treLayer;
    public static String yeaPelDown5;
    public static String dipLayer;
    public static String parTreeSkew6;
    public static String fraRockNum;
    public static String feaTreeSkew6;
    public static String tyStrSlope;
    public static String yeaTreeSkew6;
    public static String soilName;
    public static String parBuiMor7;
    public static String compactSoil;
    public static String feaBuiMor7;
    public static String litUnBed;
    public static String yeaBuiMor7;
    public static String depUnBed;
    public static String parWatSep8;
    public static String mayUnstable;
    public static String feaWatSep8;
    public static String thrBelong;
    public static String yeaWatSep8;
    public static String rankDange;
    public static String ageLayer;
    public static String sugMonitor;
    public static String strPlace;
    public static String sugPrevent;
    public static String eaqIntensity;
    /**
     * This fidldNo is separate from DisasterFields.fidldNo, even though both classes export it
     * under the same key, "FidldNO".
     */
    public static String fidldNo;
    public static String tyGwater;

    /**
     * Creates a new map with one entry for each of the 93 fields. Fields never assigned are stored
     * as null, since HashMap accepts null values. get then returns null for both an unset field
     * and an absent key, and only containsKey tells them apart.
     */
    public static void buildKeyMap() {
        keyMap=new HashMap<>();
        keyMap.put("TypeSlope", typeSlope);
        keyMap.put("SloTopEle", sloTopEle);
        keyMap.put("SloFooEle", sloFooEle);
        keyMap.put("AgeLayer", ageLayer);
        keyMap.put("RocLayer", rocLayer);
        keyMap.put("TreLayer", treLayer);
        keyMap.put("DipLayer", dipLayer);
        keyMap.put("StrPlace", strPlace);
        keyMap.put("EaqIntensity", eaqIntensity);
        keyMap.put("MicLandform", micLandform);
        keyMap.put("TyGwater", tyGwater);
        keyMap.put("AveRainf", aveRainf);
        keyMap.put("DayMaxRainf", dayMaxRainf);
        keyMap.put("HouMaxRainf", houMaxRainf);
        keyMap.put("FloLevel", floLevel);
        keyMap.put("LowLevel", lowLevel);
        keyMap.put("RelPosRiver", relPosRiver);
        keyMap.put("UseLand", useLand);
        keyMap.put("MaxHeiSlope", maxHeiSlope);
        keyMap.put("MaxLenSlope", maxLenSlope);
        keyMap.put("MaxWidSlope", maxWidSlope);
        keyMap.put("MaxThickness", maxThickness);
        keyMap.put("DegSlope", degSlope);
        keyMap.put("DirSlope", dirSlope);
        keyMap.put("SecForSlope", secForSlope);
        keyMap.put("TyStrpRock", tyStrpRock);
        keyMap.put("ThiRock", thiRock);
        keyMap.put("FraRockNum", fraRockNum);
        keyMap.put("PicRock", picRock);
        keyMap.put("TyStrSlope", tyStrSlope);
        // Keys copy the field casing exactly, e.g. "TyConStr1" next to "DipConstr1" and
        // "LenConstr1", so code that builds key names from a pattern must reproduce this mixed
        // casing.
        keyMap.put("TyConStr1", tyConStr1);
        keyMap.put("TreConStr1", treConStr1);
        keyMap.put("DipConstr1", dipConstr1);
        keyMap.put("LenConstr1", lenConstr1);
        keyMap.put("DisConstr1", disConstr1);
        keyMap.put("TyConStr2", tyConStr2);
        keyMap.put("TreConStr2", treConStr2);
        keyMap.put("DipConstr2", dipConstr2);
        keyMap.put("LenConstr2", lenConstr2);
        keyMap.put("DisConstr2", disConstr2);
        keyMap.put("TyConStr3", tyConStr3);
        keyMap.put("TreConStr3", treConStr3);
        keyMap.put("DipConstr3", dipConstr3);
        keyMap.put("LenConstr3", lenConstr3);
        keyMap.put("DisConstr3", disConstr3);
        keyMap.put("DepFulWea", depFulWea);
        keyMap.put("DepUloFra", depUloFra);
        keyMap.put("SoilName", soilName);
        keyMap.put("CompactSoil", compactSoil);
        keyMap.put("ConsSoil", consSoil);
        keyMap.put("LitUnBed", litUnBed);
        keyMap.put("TimUnBed", timUnBed);
        keyMap.put("TreUnBed", treUnBed);
        keyMap.put("DipUnBed", dipUnBed);
        keyMap.put("DepUnBed", depUnBed);
        keyMap.put("DepGwater", depGwater);
        keyMap.put("OutGwater", outGwater);
        keyMap.put("TySupGwater", tySupGwater);
        // Each set is listed in Par, Fea, Yea order, numbered 1 to 8, matching the numbers in the
        // field names.
        keyMap.put("ParPulCrack1", parPulCrack1);
        keyMap.put("FeaPulCrack1", feaPulCrack1);
        keyMap.put("YeaPulCrack1", yeaPulCrack1);
        keyMap.put("ParCutCrack2", parCutCrack2);
        keyMap.put("FeaCutCrack2", feaCutCrack2);
        keyMap.put("YeaCutCrack2", yeaCutCrack2);
        keyMap.put("ParGroUpl3", parGroUpl3);
        keyMap.put("FeaGroUpl3", feaGroUpl3);
        keyMap.put("YeaGroUpl3", yeaGroUpl3);
        keyMap.put("ParGroSet4", parGroSet4);
        keyMap.put("FeaGroSet4", feaGroSet4);
        keyMap.put("YeaGroSet4", yeaGroSet4);
        keyMap.put("ParPelDown5", parPelDown5);
        keyMap.put("FeaPelDown5", feaPelDown5);
        keyMap.put("YeaPelDown5", yeaPelDown5);
        keyMap.put("ParTreeSkew6", parTreeSkew6);
        keyMap.put("FeaTreeSkew6", feaTreeSkew6);
        keyMap.put("YeaTreeSkew6", yeaTreeSkew6);
        keyMap.put("ParBuiMor7", parBuiMor7);
        keyMap.put("FeaBuiMor7", feaBuiMor7);
        keyMap.put("YeaBuiMor7", yeaBuiMor7);
        keyMap.put("ParWatSep8", parWatSep8);
        keyMap.put("FeaWatSep8", feaWatSep8);
        keyMap.put("YeaWatSep8", yeaWatSep8);
        keyMap.put("MayUnstable", mayUnstable);
        keyMap.put("CurStable", curStable);
        keyMap.put("FutTen", futTen);
        keyMap.put("RuinRoad", ruinRoad);
        keyMap.put("RuinCanal", ruinCanal);
        // The key keeps the field's lower-case "else": "Harmelse", not "HarmElse".
        keyMap.put("Harmelse", harmelse);
        keyMap.put("ThrBelong", thrBelong);
        keyMap.put("RankDange", rankDange);
        keyMap.put("SugMonitor", sugMonitor);
        keyMap.put("SugPrevent", sugPrevent);
        // Same key string as in DisasterFields.buildKeyMap, so a single map built from both would
        // keep only one of the two values.
        keyMap.put("FidldNO", fidldNo);
    }
    /**
     * Sets every field to the empty string but leaves keyMap as it was, so a map built earlier
     * keeps the previous record's values until buildKeyMap runs again.
     */
    public static void resetValues() {
        typeSlope = "";
        sloTopEle = "";
        sloFooEle = "";
        ageLayer = "";
        rocLayer = "";
        treLayer = "";
        dipLayer = "";
        strPlace = "";
        eaqIntensity = "";
        micLandform = "";
        tyGwater = "";
        aveRainf = "";
        dayMaxRainf = "";
        houMaxRainf = "";
        floLevel = "";
        lowLevel = "";
        relPosRiver = "";
        useLand = "";
        maxHeiSlope = "";
        maxLenSlope = "";
        maxWidSlope = "";
        maxThickness = "";
        degSlope = "";
        dirSlope = "";
        secForSlope = "";
        tyStrpRock = "";
        thiRock = "";
        fraRockNum = "";
        picRock = "";
        tyStrSlope = "";
        tyConStr1 = "";
        treConStr1 = "";
        dipConstr1 = "";
        lenConstr1 = "";
        disConstr1 = "";
        tyConStr2 = "";
        treConStr2 = "";
        dipConstr2 = "";
        lenConstr2 = "";
        disConstr2 = "";
        tyConStr3 = "";
        treConStr3 = "";
        dipConstr3 = "";
        lenConstr3 = "";
        disConstr3 = "";
        depFulWea = "";
        depUloFra = "";
        soilName = "";
        compactSoil = "";
        consSoil = "";
        litUnBed = "";
        timUnBed = "";
        treUnBed = "";
        dipUnBed = "";
        depUnBed = "";
        depGwater = "";
        outGwater = "";
        tySupGwater = "";
        parPulCrack1 = "";
        feaPulCrack1 = "";
        yeaPulCrack1 = "";
        parCutCrack2 = "";
        feaCutCrack2 = "";
        yeaCutCrack2 = "";
        parGroUpl3 = "";
        feaGroUpl3 = "";
        yeaGroUpl3 = "";
        parGroSet4 = "";
        feaGroSet4 = "";
        yeaGroSet4 = "";
        parPelDown5 = "";
        feaPelDown5 = "";
        yeaPelDown5 = "";
        parTreeSkew6 = "";
        feaTreeSkew6 = "";
        yeaTreeSkew6 = "";
        parBuiMor7 = "";
        feaBuiMor7 = "";
        yeaBuiMor7 = "";
        parWatSep8 = "";
        feaWatSep8 = "";
        yeaWatSep8 = "";
        mayUnstable = "";
        curStable = "";
        futTen = "";
        ruinRoad = "";
        ruinCanal = "";
        harmelse = "";
        thrBelong = "";
        rankDange = "";
        sugMonitor = "";
        sugPrevent = "";
        // A field added to the class needs a line here and one in buildKeyMap; otherwise it keeps
        // the previous record's value or never appears in the map.
        fidldNo = "";
    }
}
