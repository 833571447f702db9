/*
 * Holds one record's values as public static String fields and copies them into a string-keyed map
 * on request. Callers write the fields directly and then call buildKeyMap, which puts the current
 * values into keyMap. resetFields sets the fields back to empty strings before the next record.
 * keyMap is a snapshot: later writes to the fields, including those made by resetFields, do not
 * appear in it until buildKeyMap runs again. All state is static, so the whole program shares one
 * set of values rather than one per record.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so an instance would add no state of its own; code reads and writes the
 * fields and keyMap through the class itself.
 */
public class GeoHazardFields {

    /**
     * Static String fields start as null, not "", so until resetFields or a caller assigns them,
     * buildKeyMap stores null for them. This group and the next two share thirteen prefixes with
     * suffixes 1, 2 and 3. Each key is the field name with its first letter upper-cased, so
     * sinForm1 maps to "SinForm1".
     */
    public static String sinForm1;
    public static String dirSinForm1;
    public static String treSinForm1;
    public static String dipSinForm1;
    public static String lenSinForm1;
    public static String widSinForm1;
    public static String depSinForm1;
    public static String rankSinForm1;
    public static String natSinForm1;
    public static String disSinForm1;
    public static String filSinForm1;
    public static String yeaSinForm1;
    public static String doSinForm1;

    /**
     * The second numbered group; its keys end in 2 and must stay distinct from the first group's,
     * because a repeated key in buildKeyMap keeps only the later value.
     */
    public static String sinForm2;
    public static String dirSinForm2;
    public static String treSinForm2;
    public static String dipSinForm2;
    public static String lenSinForm2;
    public static String widSinForm2;
    public static String depSinForm2;
    public static String rankSinForm2;
    public static String natSinForm2;
    public static String disSinForm2;
    public static String filSinForm2;
    public static String yeaSinForm2;
    public static String doSinForm2;

    /**
     * The third numbered group. Adding a fourth would need matching lines in both buildKeyMap and
     * resetFields, because neither method finds fields by itself.
     */
    public static String sinForm3;
    public static String dirSinForm3;
    public static String treSinForm3;
    public static String dipSinForm3;
    public static String lenSinForm3;
    public static String widSinForm3;
    public static String depSinForm3;
    public static String rankSinForm3;
    public static String natSinForm3;
    public static String disSinForm3;
    public static String filSinForm3;
    public static String yeaSinForm3;
    public static String doSinForm3;

    public static String groSeamNum;

    /**
     * Each field holds text only; any measurement or direction is stored as a String, and nothing
     * in this class parses or checks it.
     */
    public static String areaCrack;
    public static String disCrack;
    public static String shpCrack;
    public static String parTenCrack;
    public static String parDipCrack;
    public static String parStepDir;
    public static String oblTenCrack;
    public static String oblDipCrack;
    public static String oblStepDir;

    /**
     * Nothing here checks that lenCrackMin is at most lenCrackMax, or that either parses as a
     * number. The same holds for the wid and dep pairs.
     */
    public static String lonRingLoc;
    public static String latRingLoc;
    public static String lenCrackMax;
    public static String lenCrackMin;
    public static String widCrackMax;
    public static String widCrackMin;
    public static String depCrackMax;
    public static String depCrackMin;

    /**
     * Year-named fields are plain strings as well. After resetFields an empty string stands for no
     * value, and nothing converts or validates them.
     */
    public static String oriYear;
    public static String ladYear;
    public static String ladCutYear;
    public static String cutYear;
    public static String nowDev;
    public static String rankScale;
    public static String tyCause;

    public static String landCrack;
    public static String goRelaCrack;

    public static String ageTopSeam;
    public static String thiTopSeam;
    public static String ageCraSoil;
    public static String thiCraSoil;
    public static String timCraUnBed;
    public static String litCraUnBed;
    public static String timCrack;
    public static String litCrack;

    public static String thiSweShr;
    public static String sweShr;
    public static String waSweShr;

    public static String goCraFra1;
    public static String tenCraFra1;
    public static String dipCraFra1;

    public static String goCraFra2;
    public static String tenCraFra2;
    public static String dipCraFra2;

    public static String tenFraRock;
    public static String dipFraRock;

    public static String newFraSoil;
    public static String newTenSoil;
    public static String newDipSoil;

    public static String goMainFra1;
    public static String tenMainFra1;
    public static String dipMainFra1;

    public static String goMainFra2;
    public static String tenMainFra2;
    public static String dipMainFra2;

    public static String newSweFra;
    public static String newSweTen;
    public static String newSweDip;

    public static String facPow;
    public static String depCave;
    public static String scaCave;
    public static String lonCave;
    public static String widCave;
    public static String highCave;
    public static String posRelCave;
    public static String yeaExcCave;
    public static String wayExcCave;
    public static String strExcCave;

    public static String pumGwater;
    public static String pumDep;
    public static String pumWatel;
    public static String pumVol;
    public static String dayPumVol;
    public static String pumRelLoc;
    public static String yeaStaPum;
    public static String yeaStoPum;
    public static String staPum;

    /**
     * LandslideFields has its own eaqIntensity with the same key "EaqIntensity", but the fields
     * and maps are separate, so setting one leaves the other unchanged.
     */
    public static String eaqIntensity;
    public static String yeaEap;

    /**
     * The doFault group maps to keys with a capital first letter, "DoFault" through "DisDoFault",
     * in the same order as declared here.
     */
    public static String doFault;
    public static String locDoFault;
    public static String tenDoFault;
    public static String dipDoFault;
    public static String lonDoFault;
    public static String natDoFault;
    public static String yeaDoFault;
    public static String ratDoFault;
    public static String disDoFault;

    public static String actWatSou;
    public static String yeaWatSou;
    public static String quaWatSou;
    public static String uloExc;
    public static String dwVarelse;
    public static String tyWatSou;
    public static String yeaWatSouExc;
    public static String wayWatSouExc;
    public static String depWatSouExc;

    public static String stopTraf;
    public static String hourStopTraf;
    public static String dirLoss;
    public static String craDevPre;
    public static String hidTraf;
    public static String thrBelong;
    public static String rankDange;
    public static String meaPrevent;

    /**
     * Its key is "FidldNO". LandslideFields fills the same key from DisasterFields rather than
     * from this field.
     */
    public static String fidldNO;

    /**
     * Null until buildKeyMap first runs. Each call replaces it with a new HashMap, so a reference
     * taken earlier keeps the older entries.
     */
    public static Map<String, String> keyMap;

    // Builds a new map holding the current field values under their column keys.
    public static void buildKeyMap() {
        // Building a new map first means no entry from an earlier call survives. A key dropped
        // from this method vanishes from the map instead of keeping a stale value.
        keyMap = new HashMap<String, String>();
        // Each put stores the field's current String reference, and Strings are immutable. If
        // sinForm1 is "a" now and is later set to "b", keyMap.get("SinForm1") still returns "a"
        // until the next call.
        keyMap.put("SinForm1", sinForm1);
        keyMap.put("DirSinForm1", dirSinForm1);
        keyMap.put("TreSinForm1",treSinForm1);
        keyMap.put("DipSinForm1",dipSinForm1);
        keyMap.put("LenSinForm1",lenSinForm1);
        keyMap.put("WidSinForm1",widSinForm1);
        keyMap.put("DepSinForm1",depSinForm1);
        keyMap.put("RankSinForm1",rankSinForm1);
        keyMap.put("NatSinForm1",natSinForm1);
        keyMap.put("DisSinForm1",disSinForm1);
        keyMap.put("FilSinForm1",filSinForm1);
        keyMap.put("YeaSinForm1",yeaSinForm1);
        keyMap.put("DoSinForm1",doSinForm1);

        // Keys are case-sensitive literals, so lookups must use "DirSinForm2" exactly;
        // "dirSinForm2" returns null, as for an absent key.
        keyMap.put("SinForm2", sinForm2);
        keyMap.put("DirSinForm2", dirSinForm2);
        keyMap.put("TreSinForm2",treSinForm2);
        keyMap.put("DipSinForm2",dipSinForm2);
        keyMap.put("LenSinForm2",lenSinForm2);
        keyMap.put("WidSinForm2",widSinForm2);
        keyMap.put("DepSinForm2",depSinForm2);
        keyMap.put("RankSinForm2",rankSinForm2);
        keyMap.put("NatSinForm2",natSinForm2);
        keyMap.put("DisSinForm2",disSinForm2);
        keyMap.put("FilSinForm2",filSinForm2);
        keyMap.put("YeaSinForm2",yeaSinForm2);
        keyMap.put("DoSinForm2",doSinForm2);

        keyMap.put("SinForm3", sinForm3);
        keyMap.put("DirSinForm3", dirSinForm3);
        keyMap.put("TreSinForm3",treSinForm3);
        keyMap.put("DipSinForm3",dipSinForm3);
        keyMap.put("LenSinForm3",lenSinForm3);
        keyMap.put("WidSinForm3",widSinForm3);
        keyMap.put("DepSinForm3",depSinForm3);
        keyMap.put("RankSinForm3",rankSinForm3);
        keyMap.put("NatSinForm3",natSinForm3);
        keyMap.put("DisSinForm3",disSinForm3);
        keyMap.put("FilSinForm3",filSinForm3);
        keyMap.put("YeaSinForm3",yeaSinForm3);
        keyMap.put("DoSinForm3",doSinForm3);

        // Each single field outside the groups gets its own key in the same style.
        keyMap.put("GroSeamNum",groSeamNum);

        // The crack group's keys keep the declaration order, though HashMap does not preserve
        // insertion order when iterating.
        keyMap.put("AreaCrack",areaCrack);
        keyMap.put("DisCrack",disCrack);
        keyMap.put("ShpCrack",shpCrack);
        keyMap.put("ParTenCrack",parTenCrack);
        keyMap.put("ParDipCrack",parDipCrack);
        keyMap.put("ParStepDir",parStepDir);
        keyMap.put("OblTenCrack",oblTenCrack);
        keyMap.put("OblDipCrack",oblDipCrack);
        keyMap.put("OblStepDir",oblStepDir);

        keyMap.put("LonRingLoc",lonRingLoc);
        keyMap.put("LatRingLoc",latRingLoc);
        keyMap.put("LenCrackMax",lenCrackMax);
        keyMap.put("LenCrackMin",lenCrackMin);
        keyMap.put("WidCrackMax",widCrackMax);
        keyMap.put("WidCrackMin",widCrackMin);
        keyMap.put("DepCrackMax",depCrackMax);
        keyMap.put("DepCrackMin",depCrackMin);

        // If resetFields ran after the last build, these entries still hold the previous record's
        // years until this method runs again.
        keyMap.put("OriYear",oriYear);
        keyMap.put("LadYear",ladYear);
        keyMap.put("LadCutYear",ladCutYear);
        keyMap.put("CutYear",cutYear);
        keyMap.put("NowDev",nowDev);
        keyMap.put("RankScale",rankScale);
        keyMap.put("TyCause",tyCause);

        keyMap.put("LandCrack",landCrack);
        keyMap.put("GoRelaCrack",goRelaCrack);

        keyMap.put("AgeTopSeam",ageTopSeam);
        keyMap.put("ThiTopSeam",thiTopSeam);
        keyMap.put("AgeCraSoil",ageCraSoil);
        keyMap.put("ThiCraSoil",thiCraSoil);
        keyMap.put("TimCraUnBed",timCraUnBed);
        keyMap.put("LitCraUnBed",litCraUnBed);
        keyMap.put("TimCrack",timCrack);
        keyMap.put("LitCrack",litCrack);

        keyMap.put("ThiSweShr",thiSweShr);
        keyMap.put("SweShr",sweShr);
        keyMap.put("WaSweShr",waSweShr);

        // The two numbered triples use suffixes 1 and 2 so their keys stay distinct, e.g.
        // "TenCraFra1" and "TenCraFra2".
        keyMap.put("GoCraFra1",goCraFra1);
        keyMap.put("TenCraFra1",tenCraFra1);
        keyMap.put("DipCraFra1",dipCraFra1);

        keyMap.put("GoCraFra2",goCraFra2);
        keyMap.put("TenCraFra2",tenCraFra2);
        keyMap.put("DipCraFra2",dipCraFra2);

        keyMap.put("TenFraRock",tenFraRock);
        keyMap.put("DipFraRock",dipFraRock);

        keyMap.put("NewFraSoil",newFraSoil);
        keyMap.put("NewTenSoil",newTenSoil);
        keyMap.put("NewDipSoil",newDipSoil);

        keyMap.put("GoMainFra1",goMainFra1);
        keyMap.put("TenMainFra1",tenMainFra1);
        keyMap.put("DipMainFra1",dipMainFra1);

        keyMap.put("GoMainFra2",goMainFra2);
        keyMap.put("TenMainFra2",tenMainFra2);
        keyMap.put("DipMainFra2",dipMainFra2);

        keyMap.put("NewSweFra",newSweFra);
        keyMap.put("NewSweTen",newSweTen);
        keyMap.put("NewSweDip",newSweDip);

        // Cave entries are copied as text. An empty string here is a real entry, not an absent
        // key.
        keyMap.put("FacPow",facPow);
        keyMap.put("DepCave",depCave);
        keyMap.put("ScaCave",scaCave);
        keyMap.put("LonCave",lonCave);
        keyMap.put("WidCave",widCave);
        keyMap.put("HighCave",highCave);
        keyMap.put("PosRelCave",posRelCave);
        keyMap.put("YeaExcCave",yeaExcCave);
        keyMap.put("WayExcCave",wayExcCave);
        keyMap.put("StrExcCave",strExcCave);

        keyMap.put("PumGwater",pumGwater);
        keyMap.put("PumDep",pumDep);
        keyMap.put("PumWatel",pumWatel);
        keyMap.put("PumVol",pumVol);
        keyMap.put("DayPumVol",dayPumVol);
        keyMap.put("PumRelLoc",pumRelLoc);
        keyMap.put("YeaStaPum",yeaStaPum);
        keyMap.put("YeaStoPum",yeaStoPum);
        keyMap.put("StaPum",staPum);

        keyMap.put("EaqIntensity",eaqIntensity);
        keyMap.put("YeaEap",yeaEap);

        // The doFault group's keys, like the rest, must match the names a reader of keyMap asks
        // for, letter for letter.
        keyMap.put("DoFault",doFault);
        keyMap.put("LocDoFault",locDoFault);
        keyMap.put("TenDoFault",tenDoFault);
        keyMap.put("DipDoFault",dipDoFault);
        keyMap.put("LonDoFault",lonDoFault);
        keyMap.put("NatDoFault",natDoFault);
        keyMap.put("YeaDoFault",yeaDoFault);
        keyMap.put("RatDoFault",ratDoFault);
        keyMap.put("DisDoFault",disDoFault);

        keyMap.put("ActWatSou",actWatSou);
        keyMap.put("YeaWatSou",yeaWatSou);
        keyMap.put("QuaWatSou",quaWatSou);
        keyMap.put("UloExc",uloExc);
        keyMap.put("DwVarelse",dwVarelse);
        keyMap.put("TyWatSou",tyWatSou);
        keyMap.put("YeaWatSouExc",yeaWatSouExc);
        keyMap.put("WayWatSouExc",wayWatSouExc);
        keyMap.put("DepWatSouExc",depWatSouExc);

        // The last group before the record key. New fields added to the class need a put here, or
        // they never reach the map.
        keyMap.put("StopTraf",stopTraf);
        keyMap.put("HourStopTraf",hourStopTraf);
        keyMap.put("DirLoss",dirLoss);
        keyMap.put("CraDevPre",craDevPre);
        keyMap.put("HidTraf",hidTraf);
        keyMap.put("ThrBelong",thrBelong);
        keyMap.put("RankDange",rankDange);
        keyMap.put("MeaPrevent",meaPrevent);
        // A null field is stored as a null entry, which HashMap accepts. get then returns null for
        // both a stored null and a missing key, and only containsKey tells them apart.
        keyMap.put("FidldNO",fidldNO);
    }

    /**
     * Sets the fields to "" so later String method calls on them do not meet null. keyMap is left
     * as it was, so call buildKeyMap afterwards if the map should show the cleared values.
     */
    public static void resetFields() {
        // Follows the same grouping as the declarations and buildKeyMap. A field declared above
        // but missing here would carry the previous record's value across a reset.
        sinForm1 = "";
        dirSinForm1 = "";
        treSinForm1 = "";
        dipSinForm1 = "";
        lenSinForm1 = "";
        widSinForm1 = "";
        depSinForm1 = "";
        rankSinForm1 = "";
        natSinForm1 = "";
        disSinForm1 = "";
        filSinForm1 = "";
        yeaSinForm1 = "";
        doSinForm1 = "";

        sinForm2 = "";
        dirSinForm2 = "";
        treSinForm2 = "";
        dipSinForm2 = "";
        lenSinForm2 = "";
        widSinForm2 = "";
        depSinForm2 = "";
        rankSinForm2 = "";
        natSinForm2 = "";
        disSinForm2 = "";
        filSinForm2 = "";
        yeaSinForm2 = "";
        doSinForm2 = "";

        sinForm3 = "";
        dirSinForm3 = "";
        treSinForm3 = "";
        dipSinForm3 = "";
        lenSinForm3 = "";
        widSinForm3 = "";
        depSinForm3 = "";
        rankSinForm3 = "";
        natSinForm3 = "";
        disSinForm3 = "";
        filSinForm3 = "";
        yeaSinForm3 = "";
        doSinForm3 = "";

        // Single fields are cleared in the same place they hold among the declarations, which
        // keeps the three lists easy to compare.
        groSeamNum = "";

        areaCrack = "";
        disCrack = "";
        shpCrack = "";
        parTenCrack = "";
        parDipCrack = "";
        parStepDir = "";
        oblTenCrack = "";
        oblDipCrack = "";
        oblStepDir = "";

        lonRingLoc = "";
        latRingLoc = "";
        lenCrackMax = "";
        lenCrackMin = "";
        widCrackMax = "";
        widCrackMin = "";
        depCrackMax = "";
        depCrackMin = "";

        oriYear = "";
        ladYear = "";
        ladCutYear = "";
        cutYear = "";
        nowDev = "";
        rankScale = "";
        tyCause = "";

        landCrack = "";
        goRelaCrack = "";

        ageTopSeam = "";
        thiTopSeam = "";
        ageCraSoil = "";
        thiCraSoil = "";
        timCraUnBed = "";
        litCraUnBed = "";
        timCrack = "";
        litCrack = "";

        thiSweShr = "";
        sweShr = "";
        waSweShr = "";

        goCraFra1 = "";
        tenCraFra1 = "";
        dipCraFra1 = "";

        goCraFra2 = "";
        tenCraFra2 = "";
        dipCraFra2 = "";

        tenFraRock = "";
        dipFraRock = "";

        newFraSoil = "";
        newTenSoil = "";
        newDipSoil = "";

        goMainFra1 = "";
        tenMainFra1 = "";
        dipMainFra1 = "";

        goMainFra2 = "";
        tenMainFra2 = "";
        dipMainFra2 = "";

        newSweFra = "";
        newSweTen = "";
        newSweDip = "";

        // Cleared to "" like the rest; an earlier keyMap keeps its cave values until the next
        // build.
        facPow = "";
        depCave = "";
        scaCave = "";
        lonCave = "";
        widCave = "";
        highCave = "";
        posRelCave = "";
        yeaExcCave = "";
        wayExcCave = "";
        strExcCave = "";

        pumGwater = "";
        pumDep = "";
        pumWatel = "";
        pumVol = "";
        dayPumVol = "";
        pumRelLoc = "";
        yeaStaPum = "";
        yeaStoPum = "";
        staPum = "";

        eaqIntensity = "";
        yeaEap = "";

        doFault = "";
        locDoFault = "";
        tenDoFault = "";
        dipDoFault = "";
        lonDoFault = "";
        natDoFault = "";
        yeaDoFault = "";
        ratDoFault = "";
        disDoFault = "";

        // These fields become empty strings, not null, so a map built after the reset stores ""
        // under each of their keys.
        actWatSou = "";
        yeaWatSou = "";
        quaWatSou = "";
        uloExc = "";
        dwVarelse = "";
        tyWatSou = "";
        yeaWatSouExc = "";
        wayWatSouExc = "";
        depWatSouExc = "";

        stopTraf = "";
        hourStopTraf = "";
        dirLoss = "";
        craDevPre = "";
        hidTraf = "";
        thrBelong = "";
        rankDange = "";
        meaPrevent = "";

        // Cleared with the rest. The DisasterFields value that LandslideFields stores under the
        // same key is not touched here.
        fidldNO = "";
    }
}
