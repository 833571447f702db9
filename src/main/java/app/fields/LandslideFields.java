/*
 * Holds one record's values as public static String fields. buildKeyMap captures them into keyMap,
 * and resetFields sets them back to empty strings. The map holds the values as they were when
 * buildKeyMap ran, so the working order is reset, fill the fields, then build. The "FidldNO" entry
 * takes its value from DisasterFields instead of a field here. Several keys differ in case from
 * their field names, so lookups must use the exact literals written in buildKeyMap.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers share one set of values and instances would add nothing.
 */
public class LandslideFields {

    /**
     * Fields start as null until resetFields or a caller assigns them, and buildKeyMap stores that
     * null as it finds it.
     */
    public static String tySlope;
    public static String tyLansl;
    public static String natLansl;
    public static String heiSlope;
    public static String widSlope;
    public static String degSlope;
    public static String dirSlope;

    public static String ageLayer;
    public static String rocLayer;
    public static String treLayer;
    public static String dipLayer;
    public static String fraRockNum;
    /**
     * The key for each field keeps the field's own casing after its first letter, so treConStr1
     * maps to "TreConStr1" and dipConstr1 to "DipConstr1"; the two halves of a pair differ in
     * case.
     */
    public static String treConStr1;
    public static String dipConstr1;
    public static String treConStr2;
    public static String dipConstr2;
    public static String treConStr3;
    public static String dipConstr3;
    public static String soilName;
    public static String compactSoil;

    public static String slopeToplanduse;
    public static String slopeBottomlanduse;
    public static String disBuildTop;
    public static String disBuildBottom;

    public static String lengLansl;
    public static String widthLansl;
    public static String thickLansl;
    public static String slopeLansl;
    public static String dirSlopelansl;
    public static String areaSlopelansl;
    public static String voLandslide;

    public static String reachDevel;
    public static String ruinRoad;
    public static String ruinCanal;
    public static String harmelse;
    public static String freCollapse;
    public static String ageLansl;

    public static String gravel;
    public static String flatForm;
    public static String secForm;

    public static String litSlope;
    public static String strSlope;
    public static String bLoSlope;

    public static String litBed;
    public static String ageBed;
    public static String treBed;
    public static String dipBed;

    public static String formSurface;
    public static String depSurface;
    public static String treSurface;
    public static String dipSurface;
    public static String thickSurface;

    public static String nameSlipSoil;
    public static String traSlipSoil;
    public static String capEleLansl;
    public static String toeElelansl;
    public static String strPlace;
    /**
     * Separate from the eaqIntensity in GeoHazardFields, though both use the key "EaqIntensity" in
     * their own map.
     */
    public static String eaqIntensity;

    public static String micLandform;
    public static String tyGwater;
    public static String aveRainf;
    public static String dayMaxRainf;
    public static String houMaxRainf;
    public static String floLevel;
    public static String lowLevel;
    public static String relPosRiver;

    public static String oriHeiSlope;
    public static String oriDegSlope;
    public static String oriSecSlope;
    public static String tyStrpSlope;

    /**
     * Four numbered triples. Within each triple the dip key uses a lower-case s, as in
     * "DipConSlistr1", while the other two use "Str".
     */
    public static String tyConSliStr1;
    public static String treConSliStr1;
    public static String dipConSlistr1;
    public static String tyConSliStr2;
    public static String treConSliStr2;
    public static String dipConSlistr2;
    public static String tyConSliStr3;
    public static String treConSliStr3;
    public static String dipConSlistr3;
    public static String tyConSliStr4;
    public static String treConSliStr4;
    public static String dipConSlistr4;

    public static String depGwater;
    public static String outGwater;
    public static String tySupGwater;
    public static String deform;
    /**
     * Triples numbered 1 to 8 share the par, fea and yea prefixes. The digit keeps the keys of
     * each triple distinct from the others.
     */
    public static String parPulCrack1;
    public static String feaPulCrack1;
    public static String yeaPulCrack1;
    public static String parCutCrack2;
    public static String feaCutCrack2;
    public static String yeaCutCrack2;
    public static String parGroUpl3;
    public static String feaGroUpl3;
    public static String yeaGroUpl3;
    public static String parGroSet4;
    public static String feaGroSet4;
    public static String yeaGroSet4;
    public static String parPelDown5;
    public static String feaPelDown5;
    public static String yeaPelDown5;

    public static String parTreeSkew6;
    public static String feaTreeSkew6;
    public static String yeaTreeSkew6;
    public static String parBuiMor7;
    public static String feaBuiMor7;
    public static String yeaBuiMor7;
    public static String parWatSep8;
    public static String feaWatSep8;
    public static String yeaWatSep8;
    public static String geoFactor;
    public static String landFactor;
    public static String pHyFactor;
    public static String humFactor;
    public static String leadFactor;
    public static String indFactor;
    public static String curStable;
    public static String futTen;
    /**
     * thrBelong and rankDange also exist in GeoHazardFields with the same keys. Each class keeps
     * its own copy and its own map.
     */
    public static String thrBelong;
    public static String rankDange;
    public static String sugMonitor;
    public static String sugPrevent;

    // Cleared on reset but not included in the key map.
    public static String reservedKeyY;

    /**
     * Null until buildKeyMap first runs; each later call replaces it rather than updating the old
     * map.
     */
    public static Map<String, String> keyMap;

    // Builds a new map holding the current field values under their column keys.
    public static void buildKeyMap() {
        // A new map per call, so entries from a previous record never carry over into this one.
        keyMap = new HashMap<String, String>();
        // Each put copies the reference the field holds now. If tySlope is "a" when this runs and
        // is set to "b" later, keyMap.get("TySlope") returns "a" until the next build.
        keyMap.put("TySlope",tySlope);
        keyMap.put("TyLansl",tyLansl);
        keyMap.put("NatLansl",natLansl);
        keyMap.put("HeiSlope",heiSlope);
        keyMap.put("WidSlope",widSlope);
        keyMap.put("DegSlope",degSlope);
        keyMap.put("DirSlope",dirSlope);
        keyMap.put("AgeLayer",ageLayer);
        keyMap.put("RocLayer",rocLayer);
        keyMap.put("TreLayer",treLayer);
        keyMap.put("DipLayer",dipLayer);
        keyMap.put("FraRockNum",fraRockNum);
        keyMap.put("TreConStr1",treConStr1);
        keyMap.put("DipConstr1",dipConstr1);
        keyMap.put("TreConStr2",treConStr2);
        keyMap.put("DipConstr2",dipConstr2);
        keyMap.put("TreConStr3",treConStr3);
        keyMap.put("DipConstr3",dipConstr3);
        keyMap.put("SoilName",soilName);
        keyMap.put("CompactSoil",compactSoil);

        // Keys keep the field's inner casing, so slopeToplanduse maps to "SlopeToplanduse", not
        // "SlopeTopLanduse".
        keyMap.put("SlopeToplanduse",slopeToplanduse);
        keyMap.put("SlopeBottomlanduse",slopeBottomlanduse);
        keyMap.put("DisBuildTop",disBuildTop);
        keyMap.put("DisBuildBottom",disBuildBottom);

        keyMap.put("LengLansl",lengLansl);
        keyMap.put("WidthLansl",widthLansl);
        keyMap.put("ThickLansl",thickLansl);
        keyMap.put("SlopeLansl",slopeLansl);
        keyMap.put("DirSlopelansl",dirSlopelansl);
        keyMap.put("AreaSlopelansl",areaSlopelansl);
        keyMap.put("VoLandslide",voLandslide);

        keyMap.put("ReachDevel",reachDevel);
        keyMap.put("RuinRoad",ruinRoad);
        keyMap.put("RuinCanal",ruinCanal);

        keyMap.put("Harmelse",harmelse);
        keyMap.put("FreCollapse",freCollapse);
        keyMap.put("AgeLansl",ageLansl);

        keyMap.put("Gravel",gravel);
        keyMap.put("FlatForm",flatForm);
        keyMap.put("SecForm",secForm);
        keyMap.put("LitSlope",litSlope);
        keyMap.put("StrSlope",strSlope);
        keyMap.put("BLoSlope",bLoSlope);

        // Unlike the rest, this key starts lower-case, and the next two lower-case the b. A lookup
        // of "LitBed", "TreBed" or "DipBed" returns null.
        keyMap.put("litBed",litBed);
        keyMap.put("AgeBed",ageBed);
        keyMap.put("Trebed",treBed);
        keyMap.put("Dipbed",dipBed);

        keyMap.put("FormSurface",formSurface);
        keyMap.put("DepSurface",depSurface);
        keyMap.put("TreSurface",treSurface);
        keyMap.put("DipSurface",dipSurface);
        keyMap.put("ThickSurface",thickSurface);
        keyMap.put("NameSlipSoil",nameSlipSoil);
        keyMap.put("TraSlipSoil",traSlipSoil);
        keyMap.put("CapEleLansl",capEleLansl);
        keyMap.put("ToeElelansl",toeElelansl);
        keyMap.put("StrPlace",strPlace);
        // Same key as in GeoHazardFields, but it goes into this class's map only.
        keyMap.put("EaqIntensity",eaqIntensity);
        keyMap.put("MicLandform",micLandform);
        keyMap.put("TyGwater",tyGwater);
        keyMap.put("AveRainf",aveRainf);
        keyMap.put("DayMaxRainf",dayMaxRainf);
        keyMap.put("HouMaxRainf",houMaxRainf);
        keyMap.put("FloLevel",floLevel);
        keyMap.put("LowLevel",lowLevel);
        keyMap.put("RelPosRiver",relPosRiver);


        keyMap.put("OriHeiSlope",oriHeiSlope);
        keyMap.put("OriDegSlope",oriDegSlope);
        keyMap.put("OriSecSlope",oriSecSlope);
        keyMap.put("TyStrpSlope",tyStrpSlope);

        // Lookups must use "DipConSlistr" with a lower-case s for each of the four dip keys.
        keyMap.put("TyConSliStr1",tyConSliStr1);
        keyMap.put("TreConSliStr1",treConSliStr1);
        keyMap.put("DipConSlistr1",dipConSlistr1);
        keyMap.put("TyConSliStr2",tyConSliStr2);
        keyMap.put("TreConSliStr2",treConSliStr2);
        keyMap.put("DipConSlistr2",dipConSlistr2);
        keyMap.put("TyConSliStr3",tyConSliStr3);
        keyMap.put("TreConSliStr3",treConSliStr3);
        keyMap.put("DipConSlistr3",dipConSlistr3);
        keyMap.put("TyConSliStr4",tyConSliStr4);
        keyMap.put("TreConSliStr4",treConSliStr4);
        keyMap.put("DipConSlistr4",dipConSlistr4);

        keyMap.put("DepGwater",depGwater);
        keyMap.put("OutGwater",outGwater);
        keyMap.put("TySupGwater",tySupGwater);
        keyMap.put("Deform",deform);
        // The numbered triples follow the order of their declarations. A missing put leaves that
        // key absent, and get returns null for it.
        keyMap.put("ParPulCrack1",parPulCrack1);
        keyMap.put("FeaPulCrack1",feaPulCrack1);
        keyMap.put("YeaPulCrack1",yeaPulCrack1);
        keyMap.put("ParCutCrack2",parCutCrack2);
        keyMap.put("FeaCutCrack2",feaCutCrack2);
        keyMap.put("YeaCutCrack2",yeaCutCrack2);
        keyMap.put("ParGroUpl3",parGroUpl3);
        keyMap.put("FeaGroUpl3",feaGroUpl3);
        keyMap.put("YeaGroUpl3",yeaGroUpl3);
        keyMap.put("ParGroSet4",parGroSet4);
        keyMap.put("FeaGroSet4",feaGroSet4);
        keyMap.put("YeaGroSet4",yeaGroSet4);
        keyMap.put("ParPelDown5",parPelDown5);
        keyMap.put("FeaPelDown5",feaPelDown5);
        keyMap.put("YeaPelDown5",yeaPelDown5);

        keyMap.put("ParTreeSkew6",parTreeSkew6);
        keyMap.put("FeaTreeSkew6",feaTreeSkew6);
        keyMap.put("YeaTreeSkew6",yeaTreeSkew6);
        keyMap.put("ParBuiMor7",parBuiMor7);
        keyMap.put("FeaBuiMor7",feaBuiMor7);
        keyMap.put("YeaBuiMor7",yeaBuiMor7);
        keyMap.put("ParWatSep8",parWatSep8);
        keyMap.put("FeaWatSep8",feaWatSep8);
        keyMap.put("YeaWatSep8",yeaWatSep8);
        // Six factor entries follow, then the assessment entries; each is copied as text.
        keyMap.put("GeoFactor",geoFactor);
        keyMap.put("LandFactor",landFactor);
        keyMap.put("PHyFactor",pHyFactor);
        keyMap.put("HumFactor",humFactor);
        keyMap.put("LeadFactor",leadFactor);
        keyMap.put("IndFactor",indFactor);
        keyMap.put("CurStable",curStable);
        keyMap.put("FutTen",futTen);
        // The key is the same as in GeoHazardFields, so code that merges the two maps would keep
        // only one of the values.
        keyMap.put("ThrBelong",thrBelong);
        keyMap.put("RankDange",rankDange);
        keyMap.put("SugMonitor",sugMonitor);
        keyMap.put("SugPrevent",sugPrevent);

        // Reads DisasterFields.fidldNo at call time, so that field must already be set.
        // resetFields here does not clear it, so without a new assignment it keeps the previous
        // record's value.
        keyMap.put("FidldNO", DisasterFields.fidldNo);
    }

    /**
     * Sets the fields to "" and leaves keyMap as it was. Rebuild the map after filling the fields
     * for the next record.
     */
    public static void resetFields() {
        // Assignments follow the declaration grouping. A field missing here would keep the
        // previous record's value across resets.
        tySlope = "";
        tyLansl = "";
        natLansl = "";
        heiSlope = "";
        widSlope = "";
        degSlope = "";
        dirSlope = "";
        ageLayer = "";
        rocLayer = "";
        treLayer = "";
        dipLayer = "";
        fraRockNum = "";
        treConStr1 = "";
        dipConstr1 = "";
        treConStr2 = "";
        dipConstr2 = "";
        treConStr3 = "";
        dipConstr3 = "";
        soilName = "";
        compactSoil = "";

        slopeToplanduse = "";
        slopeBottomlanduse = "";
        disBuildTop = "";
        disBuildBottom = "";

        lengLansl = "";
        widthLansl = "";
        thickLansl = "";
        slopeLansl = "";
        dirSlopelansl = "";
        areaSlopelansl = "";
        voLandslide = "";

        reachDevel = "";
        ruinRoad = "";
        ruinCanal = "";

        harmelse = "";
        freCollapse = "";
        ageLansl = "";

        gravel = "";
        flatForm = "";
        secForm = "";
        litSlope = "";
        strSlope = "";
        bLoSlope = "";

        litBed = "";
        ageBed = "";
        treBed = "";
        dipBed = "";

        formSurface = "";
        depSurface = "";
        treSurface = "";
        dipSurface = "";
        thickSurface = "";
        nameSlipSoil = "";
        traSlipSoil = "";
        capEleLansl = "";
        toeElelansl = "";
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

        oriHeiSlope = "";
        oriDegSlope = "";
        oriSecSlope = "";
        tyStrpSlope = "";

        tyConSliStr1 = "";
        treConSliStr1 = "";
        dipConSlistr1 = "";
        tyConSliStr2 = "";
        treConSliStr2 = "";
        dipConSlistr2 = "";
        tyConSliStr3 = "";
        treConSliStr3 = "";
        dipConSlistr3 = "";
        tyConSliStr4 = "";
        treConSliStr4 = "";
        dipConSlistr4 = "";

        depGwater = "";
        outGwater = "";
        tySupGwater = "";

        // The deform field and the numbered triples are cleared together, so a map built before
        // new values arrive holds "" for each of them.
        deform = "";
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

        // Factor and assessment fields are reset like the rest. keyMap keeps their old values
        // until buildKeyMap runs.
        geoFactor = "";
        landFactor = "";
        pHyFactor = "";
        humFactor = "";
        leadFactor = "";
        indFactor = "";
        curStable = "";
        futTen = "";

        thrBelong = "";
        rankDange = "";
        sugMonitor = "";
        sugPrevent = "";

        // No key in buildKeyMap reads this field, so clearing it has no effect on keyMap.
        reservedKeyY = "";
    }

}
