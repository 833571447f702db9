/*
 * Holds one record as static String fields that the whole program shares, so only one such record
 * exists at a time and any class can read or overwrite it. resetValues sets every field to the
 * empty string, the fields are then assigned, clearDefaultMarkers turns "-1" placeholders into
 * empty strings, and buildKeyMap copies the values into keyMap under fixed key names. The code
 * needs this order: building before clearing exports the "-1" placeholders, and clearing before
 * any reset or assignment throws on the first field that is still null.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

public class DisasterFields {
    /**
     * Each field is null until resetValues or an assignment sets it. buildKeyMap stores such nulls
     * as map values, and clearDefaultMarkers throws a NullPointerException on the first null field
     * it reaches.
     */
    public static String rankDisaster;
    public static String damHouse;
    public static String damBuild;
    public static String thHouse;
    public static String thBuild;
    public static String levDanger;
    public static String natFactor;
    public static String humFactor;
    public static String reachDevel;
    public static String thObject;
    public static String hidEcoLoss;
    public static String basSitua;
    public static String damOb;
    public static String surDep;
    public static String emgMea;
    public static String emgSug;
    public static String getPho;
    public static String surPer;
    public static String record;
    public static String verify;
    /**
     * Each buildKeyMap call replaces the whole map, so a caller that kept the previous reference
     * still sees the older snapshot. The field is null until the first call.
     */
    public static Map<String,String> keyMap;//指标名到当前字段值的映射
    public static String filTime;
    /**
     * Exported under the key "FidldNO", with capital N and O.
     */
    public static String fidldNo;
    public static String taxianCheck;
    public static String uniNo;
    public static String imgCheck;
    public static String xiepoCheck;
    public static String name;
    public static String submitTime;
    public static String province;
    public static String submitType;
    public static String city;
    public static String userName;
    public static String region;
    public static String geoLocation;
    public static String longitude;
    public static String latitude;
    public static String rightAngleX;
    public static String rightAngleY;
    public static String hapYear;
    public static String hapMonth;
    public static String hapDay;
    public static String hapHour;
    public static String typeDisaster;
    public static String scaleDisaster;
    public static String doomNum;
    public static String missNum;
    public static String hurtNum;
    public static String huMInfo;
    public static String evcPerson;
    public static String evcNum;
    public static String thNum;
    public static String dirEcoLoss;
    /**
     * These check fields use their own names as map keys, with a lower-case first letter, unlike
     * most other keys.
     */
    public static String bengtaCheck;
    public static String chengjiangCheck;
    public static String diliefengCheck;
    public static String huapoCheck;
    public static String nishiliuCheck;

    /**
     * Puts the current value of each field into a new HashMap under a fixed key. The map holds the
     * String values themselves, so later assignments to a field do not reach the map until this
     * method runs again. For example, if city is "A" when the map is built and later becomes "B",
     * get("City") still returns "A".
     */
    public static void buildKeyMap() {
        keyMap=new HashMap<>();
        // Most keys capitalise the field name, but some differ: "FidldNO", "UniNO", "Imgcheck",
        // and lower-case keys such as "rightAngleX" and "submitTime". Lookups are case-sensitive,
        // so readers must use these exact strings.
        keyMap.put("FidldNO", fidldNo);
        keyMap.put("UniNO", uniNo);
        keyMap.put("Name", name);
        keyMap.put("Province", province);
        keyMap.put("City", city);
        keyMap.put("Region", region);
        keyMap.put("GeoLocation", geoLocation);
        keyMap.put("Longitude", longitude);
        keyMap.put("Latitude", latitude);
        keyMap.put("rightAngleX", rightAngleX);
        keyMap.put("rightAngleY", rightAngleY);
        keyMap.put("HapYear", hapYear);
        keyMap.put("HapMonth", hapMonth);
        keyMap.put("HapDay", hapDay);
        keyMap.put("HapHour", hapHour);
        keyMap.put("TypeDisaster", typeDisaster);
        keyMap.put("ScaleDisaster", scaleDisaster);
        keyMap.put("DoomNum", doomNum);
        keyMap.put("MissNum", missNum);
        keyMap.put("HurtNum", hurtNum);
        keyMap.put("HuMInfo", huMInfo);
        keyMap.put("EvcPerson", evcPerson);
        keyMap.put("EvcNum", evcNum);
        keyMap.put("ThNum", thNum);
        keyMap.put("DirEcoLoss", dirEcoLoss);
        keyMap.put("RankDisaster", rankDisaster);
        keyMap.put("DamHouse", damHouse);
        keyMap.put("DamBuild", damBuild);
        keyMap.put("ThHouse", thHouse);
        keyMap.put("ThBuild", thBuild);
        keyMap.put("LevDanger", levDanger);
        keyMap.put("NatFactor", natFactor);
        keyMap.put("HumFactor", humFactor);
        keyMap.put("ReachDevel", reachDevel);
        keyMap.put("ThObject", thObject);
        keyMap.put("HidEcoLoss", hidEcoLoss);
        keyMap.put("BasSitua", basSitua);
        keyMap.put("DamOb", damOb);
        keyMap.put("SurDep", surDep);
        keyMap.put("EmgMea", emgMea);
        keyMap.put("EmgSug", emgSug);
        keyMap.put("GetPho", getPho);
        keyMap.put("SurPer", surPer);
        keyMap.put("Record", record);
        keyMap.put("Verify", verify);
        keyMap.put("FilTime", filTime);
        keyMap.put("bengtaCheck", bengtaCheck);
        keyMap.put("chengjiangCheck", chengjiangCheck);
        keyMap.put("diliefengCheck", diliefengCheck);
        keyMap.put("huapoCheck", huapoCheck);
        keyMap.put("nishiliuCheck", nishiliuCheck);
        keyMap.put("taxianCheck", taxianCheck);
        // The key is "Imgcheck" with a lower-case c, so get("ImgCheck") returns null.
        keyMap.put("Imgcheck", imgCheck);
        keyMap.put("xiepoCheck", xiepoCheck);
        keyMap.put("submitTime", submitTime);
        keyMap.put("submitType", submitType);
        // No key is repeated, so each put adds one entry and none overwrites another.
        keyMap.put("userName", userName);
    }

    /**
     * Gives every field a non-null empty value, so a following clearDefaultMarkers call cannot
     * fail on null. Values from the previous record are also dropped, so they cannot leak into the
     * next map. keyMap is not touched, so a map built earlier keeps the old values.
     */
    public static void resetValues() {
        fidldNo = "";
        uniNo = "";
        name = "";
        province = "";
        city = "";
        region = "";
        geoLocation = "";
        longitude = "";
        latitude = "";
        rightAngleX = "";
        rightAngleY = "";
        hapYear = "";
        hapMonth = "";
        hapDay = "";
        hapHour = "";
        typeDisaster = "";
        scaleDisaster = "";
        doomNum = "";
        missNum = "";
        hurtNum = "";
        huMInfo = "";
        evcPerson = "";
        evcNum = "";
        thNum = "";
        dirEcoLoss = "";
        rankDisaster = "";
        damHouse = "";
        damBuild = "";
        thHouse = "";
        thBuild = "";
        levDanger = "";
        natFactor = "";
        humFactor = "";
        reachDevel = "";
        thObject = "";
        hidEcoLoss = "";
        basSitua = "";
        damOb = "";
        surDep = "";
        emgMea = "";
        emgSug = "";
        getPho = "";
        surPer = "";
        record = "";
        verify = "";
        filTime = "";
        bengtaCheck = "";
        chengjiangCheck = "";
        diliefengCheck = "";
        huapoCheck = "";
        nishiliuCheck = "";
        taxianCheck = "";
        imgCheck = "";
        xiepoCheck = "";
        submitTime = "";
        submitType = "";
        userName = "";
    }
    /**
     * Only an exact "-1" is blanked. "-1" becomes "", while "-10", " -1" and "-1.0" stay
     * unchanged, and empty fields are left alone. keyMap is not rebuilt here, so call buildKeyMap
     * afterwards for the map to show the blanked values.
     */
    public static void clearDefaultMarkers(){//将默认值-1清为空串
        // equals is called on the field itself, so a null here ends the method with a
        // NullPointerException and leaves every later field uncleared.
        if (fidldNo.equals("-1")) {
            fidldNo = "";
        }
        if (uniNo.equals("-1")) {
            uniNo = "";
        }
        if (name.equals("-1")) {
            name = "";
        }
        if (province.equals("-1")) {
            province = "";
        }
        if (city.equals("-1")) {
            city = "";
        }
        if (region.equals("-1")) {
            region = "";
        }
        if (geoLocation.equals("-1")) {
            geoLocation = "";
        }
        if (longitude.equals("-1")) {
            longitude = "";
        }
        if (latitude.equals("-1")) {
            latitude = "";
        }
        if (rightAngleX.equals("-1")) {
            rightAngleX = "";
        }
        if (rightAngleY.equals("-1")) {
            rightAngleY = "";
        }
        if (hapYear.equals("-1")) {
            hapYear = "";
        }
        if (hapMonth.equals("-1")) {
            hapMonth = "";
        }
        if (hapDay.equals("-1")) {
            hapDay = "";
        }
        if (hapHour.equals("-1")) {
            hapHour = "";
        }
        if (typeDisaster.equals("-1")) {
            typeDisaster = "";
        }
        if (scaleDisaster.equals("-1")) {
            scaleDisaster = "";
        }
        if (doomNum.equals("-1")) {
            doomNum = "";
        }
        if (missNum.equals("-1")) {
            missNum = "";
        }
        if (hurtNum.equals("-1")) {
            hurtNum = "";
        }
        if (huMInfo.equals("-1")) {
            huMInfo = "";
        }
        if (evcPerson.equals("-1")) {
            evcPerson = "";
        }
        if (evcNum.equals("-1")) {
            evcNum = "";
        }
        if (thNum.equals("-1")) {
            thNum = "";
        }
        if (dirEcoLoss.equals("-1")) {
            dirEcoLoss = "";
        }
        if (rankDisaster.equals("-1")) {
            rankDisaster = "";
        }
        if (damHouse.equals("-1")) {
            damHouse = "";
        }
        if (damBuild.equals("-1")) {
            damBuild = "";
        }
        if (thHouse.equals("-1")) {
            thHouse = "";
        }
        if (thBuild.equals("-1")) {
            thBuild = "";
        }
        if (levDanger.equals("-1")) {
            levDanger = "";
        }
        if (natFactor.equals("-1")) {
            natFactor = "";
        }
        if (humFactor.equals("-1")) {
            humFactor = "";
        }
        if (reachDevel.equals("-1")) {
            reachDevel = "";
        }
        if (thObject.equals("-1")) {
            thObject = "";
        }
        if (hidEcoLoss.equals("-1")) {
            hidEcoLoss = "";
        }
        if (basSitua.equals("-1")) {
            basSitua = "";
        }
        if (damOb.equals("-1")) {
            damOb = "";
        }
        if (surDep.equals("-1")) {
            surDep = "";
        }
        if (emgMea.equals("-1")) {
            emgMea = "";
        }
        if (emgSug.equals("-1")) {
            emgSug = "";
        }
        if (getPho.equals("-1")) {
            getPho = "";
        }
        if (surPer.equals("-1")) {
            surPer = "";
        }
        if (record.equals("-1")) {
            record = "";
        }
        if (verify.equals("-1")) {
            verify = "";
        }
        if (filTime.equals("-1")) {
            filTime = "";
        }
        if (bengtaCheck.equals("-1")) {
            bengtaCheck = "";
        }
        if (chengjiangCheck.equals("-1")) {
            chengjiangCheck = "";
        }
        if (diliefengCheck.equals("-1")) {
            diliefengCheck = "";
        }
        if (huapoCheck.equals("-1")) {
            huapoCheck = "";
        }
        if (nishiliuCheck.equals("-1")) {
            nishiliuCheck = "";
        }
        if (taxianCheck.equals("-1")) {
            taxianCheck = "";
        }
        if (imgCheck.equals("-1")) {
            imgCheck = "";
        }
        if (xiepoCheck.equals("-1")) {
            xiepoCheck = "";
        }
        if (submitTime.equals("-1")) {
            submitTime = "";
        }
        // A new field must be added here, in resetValues and in buildKeyMap. Nothing walks the
        // fields automatically, so a field missing from one method is silently skipped by it.
        if (submitType.equals("-1")) {
            submitType = "";
        }
        if (userName.equals("-1")) {
            userName = "";
        }
    }
}
